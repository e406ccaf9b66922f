/*
 * Keeps one lazily created instance that holds process-wide state in public mutable fields: Remote
 * Config values copied in by callers, the window size and the category list. It also offers
 * helpers for connectivity, alert dialogs, ads, CleverTap events, fonts, package checks and
 * sharing. Every preference helper goes through getPreferences, so all counters and stored config
 * values share one private preferences file. Counters read back as 0 and config strings as ""
 * until they are first stored. Callers read and assign the fields directly, with no locking other
 * than in getInstance.
 */
package com.cylabex.indianwebseriesapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.cylabex.indianwebseriesapp.Models.CategoryList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The state and helpers that every screen shares: the values copied from Remote Config, the
 * window size, the category list, and the preferences kept across launches.
 */
public class YouTubeShareClass {

    /**
     * Created by the first getInstance call; nothing in this class ever resets it, so it lives as
     * long as the process.
     */
    private static YouTubeShareClass instance;
    private static final String PREFERENCES = "YouTubeSharePreferences";
    private static final String INTERSTITIAL_AD_COUNT = "interstitialAdCount";
    private static final String APP_UPDATE_COUNT = "appUpdateCount";
    /**
     * The version code, the same number as the manifest's versionCode.
     */
    private static final int VERSION_CODE = 4;

    /**
     * Plain fields with Java defaults (0) until a caller assigns the measured size.
     */
    public int WindowWidth;
    public int WindowHeight;
    /**
     * These config strings stay empty until a caller copies fetched or stored values into them.
     */
    public String ApiEndPoint = "";
    public String CategoryIdsToFetch = "";
    public String CategoryIdForLatest = "";
    public String PlayStoreUrl = "";
    /**
     * The only config field here with a non-empty default.
     */
    public String MoreAppUrl = "market://search?q=pub:cylabex";
    /**
     * Kept as a string: the player activity shows the banner only on an exact "true", so "True" or
     * "" hides it.
     */
    public String isBannerAdOnPlayerActivityEnabled = "";
    /**
     * One shared mutable list; whatever a screen adds stays for every later screen until someone
     * clears it, as the tests do before each run.
     */
    public List<CategoryList> categoryList = new ArrayList<CategoryList>();

    /**
     * Synchronized so that two threads making the first call cannot each construct an instance.
     */
    public static synchronized YouTubeShareClass getInstance() {
        if (instance == null) {
            instance = new YouTubeShareClass();
        }
        return instance;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that case counts
        // as offline.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * A single OK button that only dismisses the dialog; the context must be able to show a
     * window, such as an Activity.
     */
    public void showAlertDialog(String title, String message, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }})
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Every read and write below uses this one file in MODE_PRIVATE.
     */
    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public int getPreferenceForInterestitialAd(Context context) {
        // Reads back 0 if the count has never been stored.
        return getPreferences(context).getInt(INTERSTITIAL_AD_COUNT, 0);
    }

    public void storePreferenceForInterestitialAd(Context context, int count) {
        // apply() updates the in-memory value at once and writes to disk in the background, so an
        // immediate read sees the new count.
        getPreferences(context).edit().putInt(INTERSTITIAL_AD_COUNT, count).apply();
    }

    public int getPreferenceForAppUpdate(Context context) {
        return getPreferences(context).getInt(APP_UPDATE_COUNT, 0);
    }

    public void storePreferenceForAppUpdate(Context context, int count) {
        getPreferences(context).edit().putInt(APP_UPDATE_COUNT, count).apply();
    }

    public String getPreferenceForFirebaseConfig(Context context, String key) {
        // Returns "" rather than null when the key is absent, so callers can treat a missing value
        // the same as an empty one.
        return getPreferences(context).getString(key, "");
    }

    public void storePreferenceForFirebaseConfig(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Requests an interstitial and shows it once it has loaded.
     */
    public void showInterestialAd(Activity activity, String screenName) {
        Log.d("#interstitial", screenName);
        // A new ad object on every call: nothing is cached. The ad is shown the moment it loads,
        // so it can appear after a delay. If loading fails, nothing is shown.
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The SDK's exceptions are logged only, so an event never breaks the screen that sends it.
     */
    public void pushCleverTapEvents(String eventName, HashMap<String, Object> eventProperty, Context context) {
        try {
            CleverTapAPI.getInstance(context).event.push(eventName, eventProperty);
        } catch (Exception e) {
            Log.d("#CleverTap", e.toString());
        }
    }

    public Typeface getFontCondensed(Context context) {
        // Typeface.create looks the family up by name and falls back to the default typeface if
        // the family is unknown.
        return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    }

    public Typeface getFontLight(Context context) {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean resolveStartActivity(Intent intent, Context context) {
        // A null result means no installed activity handles the intent; checking first avoids the
        // ActivityNotFoundException that startActivity would throw.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public void shareVideo(Context context, String text, String title) {
        // Plain-text ACTION_SEND wrapped in a chooser whose heading is the given title.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }

    public int getVersionOfApp() {
        return VERSION_CODE;
    }
}
