/*
 * Splash screen that gates app start on connectivity, loads Firebase Remote Config, and may prompt
 * for an update before opening MainActivity. onCreate resolves the config key names from string
 * resources. showNoInternetConnection then either shows a Retry/Exit dialog or calls
 * initializeAppSetting. That method seeds Remote Config defaults from values saved on an earlier
 * run and starts a fetch. On success the fetched values are activated, saved back to preferences
 * and checked for a newer version; on failure the defaults are used as they are. showMainActivity
 * copies the active config into the YouTubeShareClass singleton, which other screens read, and the
 * isUpdate flag tells the fetch callback whether an update dialog now controls the next step.
 */
package com.cylabex.indianwebseriesapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends AppCompatActivity {

    /**
     * Assigned in initializeAppSetting before the fetch starts, so the fetch callback and the
     * dialog handlers that read it find it set.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private static String TAG = "#Json exception";
    private String[] CategoryListIds;
    /**
     * Remote Config key names, filled from string resources in onCreate before any method that
     * uses them runs.
     */
    String forceUpdateRequiredKey;
    String currentVersionKey;
    String storeUrlKey;
    String latestCategoryIdKey;
    String categoryIdsKey;
    String apiEndpointKey;
    String isAdEnabledKey;
    /**
     * Reset by each update check; true means an update dialog is showing, so the caller must not
     * start MainActivity itself.
     */
    private Boolean isUpdate = false;

    /**
     * Reports the Remote Config fetch outcome as a CleverTap "Firebase Init" event, sending the
     * flag as the text "True" or "False" along with the date and the app version.
     */
    private  void fireEventFirebase(Boolean isSuccess){
        String isInitSuccess = isSuccess ? "True" : "False";
        HashMap<String,Object> EventProperty = new HashMap<String,Object>();
        EventProperty.put("Date", new Date());
        EventProperty.put("Version", YouTubeShareClass.getInstance().getVersionOfApp());
        EventProperty.put("Init Success", isInitSuccess);
        YouTubeShareClass.getInstance().pushCleverTapEvents("Firebase Init", EventProperty, this);
    }

    /**
     * Sends an event named after the dialog that led to the store, forced or optional, so the two
     * cases are counted separately.
     */
    private  void fireEventUpdate(Boolean isForceUpdate){
        String isForceUpdateStr = isForceUpdate ? "Force Update Clicked" : "Update Clicked";
        HashMap<String,Object> EventProperty = new HashMap<String,Object>();
        EventProperty.put("Date", new Date());
        EventProperty.put("Version", YouTubeShareClass.getInstance().getVersionOfApp());
        YouTubeShareClass.getInstance().pushCleverTapEvents(isForceUpdateStr, EventProperty, this);
    }

    /**
     * Builds defaults from the preferences that updateConfigValuesToSharedPreference wrote on the
     * last successful fetch, so a failed fetch or a missing key falls back to those saved values.
     */
    private  void initializeAppSetting(){
        String storedCurrentVersion = YouTubeShareClass.getInstance().getPreferenceForFirebaseConfig(this, currentVersionKey);
        // If the stored version equals the empty string it becomes "1". When the fetched config
        // also lacks this key, showForceUpdateIfRequired compares the installed version with 1, so
        // an installed version of 1 or higher gets no prompt.
        storedCurrentVersion = "".equals(storedCurrentVersion) ? "1" : storedCurrentVersion;
        String storedStoreUrl = YouTubeShareClass.getInstance().getPreferenceForFirebaseConfig(this, storeUrlKey);
        String storedLatestCategoryId = YouTubeShareClass.getInstance().getPreferenceForFirebaseConfig(this, latestCategoryIdKey);
        String storedCategoryId = YouTubeShareClass.getInstance().getPreferenceForFirebaseConfig(this, categoryIdsKey);
        String storedApiEndpoint = YouTubeShareClass.getInstance().getPreferenceForFirebaseConfig(this, apiEndpointKey);
        String isAdVisible = YouTubeShareClass.getInstance().getPreferenceForFirebaseConfig(this, isAdEnabledKey);
        Map<String, Object> configDefaults = new HashMap<String, Object>();
        // The force flag is never saved to preferences, so its default is false on every launch
        // and only a fetched true can force an update.
        configDefaults.put(forceUpdateRequiredKey, false);
        configDefaults.put(currentVersionKey, storedCurrentVersion);
        configDefaults.put(storeUrlKey, storedStoreUrl);
        configDefaults.put(latestCategoryIdKey, storedLatestCategoryId);
        configDefaults.put(categoryIdsKey, storedCategoryId);
        configDefaults.put(apiEndpointKey, storedApiEndpoint);
        configDefaults.put(isAdEnabledKey, isAdVisible);

        // Firebase is initialized here, before FirebaseRemoteConfig.getInstance is called below.
        FirebaseApp.initializeApp(this);
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(configDefaults);

        // Fetched values are reused for up to 60 seconds, so a relaunch inside that window is
        // served from the Remote Config cache instead of the network.
        long cacheExpiration = 60;
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d("#firebase", "success");
                            // Activation must come before the reads below; without it getString
                            // would still return the earlier active values or the defaults.
                            mFirebaseRemoteConfig.activateFetched();
                            // Saving here means the next launch seeds its defaults with these
                            // fetched values.
                            updateConfigValuesToSharedPreference();
                            showForceUpdateIfRequired();
                            fireEventFirebase(true);

                            // showForceUpdateIfRequired sets isUpdate when it shows a dialog. The
                            // dialog then decides whether MainActivity opens, so it is not
                            // started here.
                            if(!isUpdate)
                                showMainActivity();
                        }
                        else {
                            // Nothing is activated on failure, so showMainActivity reads the
                            // defaults, which are the values saved on the last successful run.
                            Log.d("#firebase", "failure");
                            fireEventFirebase(false);
                            showMainActivity();
                        }
                    }
                });
    }

    /**
     * Opens the Play Store link held in a string resource, not the store URL fetched from Remote
     * Config.
     */
    private  void openPlaystoreUrl(){
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(Uri.parse(getString(R.string.play_store_url)));
        startActivity(goToMarket);
    }

    /**
     * Compares the fetched latest version with the installed version. When the installed version
     * is older, it shows either a non-cancelable forced dialog or an optional dialog that a stored
     * counter limits.
     */
    private  void showForceUpdateIfRequired(){
        Boolean forceUpdate = mFirebaseRemoteConfig.getBoolean(getString(R.string.force_update_required));
        Log.d("#Firebase update ", forceUpdate.toString());
        String storeVersion = mFirebaseRemoteConfig.getString(getString(R.string.force_update_current_version));
        int currentVersion = YouTubeShareClass.getInstance().getVersionOfApp();
        Log.d("#Firebase storeVersion", storeVersion.toString());
        Log.d("#Firebase currentVers", Integer.toString(currentVersion));
        // Reset at the start so a result left over from an earlier call cannot stop the caller
        // from launching MainActivity.
        isUpdate = false;

        // Example: installed version 5 and fetched "6" gives 5 < 6, so a dialog is considered;
        // fetched "5" shows nothing and the caller goes straight on.
        if(currentVersion < Integer.parseInt(storeVersion))
        {
            if(forceUpdate)
            {
                isUpdate = true;
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.update_header_title_text))
                        .setMessage(getString(R.string.update_force_text))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                openPlaystoreUrl();
                                fireEventUpdate(true);
                                // After the hand-off to the store the process is ended, so this
                                // dialog offers no way to continue on the installed version.
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }})
                        .setCancelable(false)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
            else
            {
                // The optional prompt appears on at most three launches. Stored counts 0, 1 and 2
                // show it and save 1, 2 and 3; after that isUpdate stays false and MainActivity
                // opens directly.
                int count = YouTubeShareClass.getInstance().getPreferenceForAppUpdate(this);
                Log.d("#update count", Integer.toString(count));
                if(count < 3)
                {
                    isUpdate = true;
                    // The count is saved before the dialog is shown, so a launch counts even if
                    // the user leaves without answering.
                    YouTubeShareClass.getInstance().storePreferenceForAppUpdate(this, ++count);
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.update_header_title_text))
                            .setMessage(getString(R.string.update_inform_text))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    openPlaystoreUrl();
                                    fireEventUpdate(false);
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(1);
                                }})
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining, here or by cancelling the dialog, is the only
                                    // path from this dialog that opens MainActivity.
                                    showMainActivity();
                                    dialog.dismiss();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                // This dialog keeps the default cancelable behaviour, so pressing
                                // back also leads here and opens MainActivity.
                                public void onCancel(DialogInterface dialog) {
                                    showMainActivity();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                }
            }
        }
    }

    /**
     * Copies the active config values into the YouTubeShareClass singleton, where other screens
     * read them; for example, VideoAdapter uses PlayStoreUrl in its share text.
     */
    private  void showMainActivity(){
        YouTubeShareClass.getInstance().ApiEndPoint = mFirebaseRemoteConfig.getString(getString(R.string.api_endpoint));
        YouTubeShareClass.getInstance().CategoryIdForLatest = mFirebaseRemoteConfig.getString(getString(R.string.fetch_latest_category_id));
        YouTubeShareClass.getInstance().PlayStoreUrl = mFirebaseRemoteConfig.getString(getString(R.string.force_update_store_url));

        YouTubeShareClass.getInstance().isBannerAdOnPlayerActivityEnabled = mFirebaseRemoteConfig.getString(getString(R.string.fetch_is_ad_enabled));
        String listOfCategory = mFirebaseRemoteConfig.getString(getString(R.string.fetch_category_ids));
        // MainActivity is started only when the category list string is non-null, after that
        // string has been stored for fetching.
        if(listOfCategory != null)
        {
            YouTubeShareClass.getInstance().CategoryIdsToFetch = listOfCategory;
            Log.d("#API point", YouTubeShareClass.getInstance().ApiEndPoint);
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
        }
    }

    /**
     * Checks the network again on every run. Retry calls this method again, so a device that is
     * still offline gets a fresh dialog, and the config load starts only once a check succeeds.
     */
    private  void showNoInternetConnection(){
        Boolean isConnected = YouTubeShareClass.getInstance().isNetworkAvailable(this);
        Log.d("#network", isConnected.toString());
        if(!isConnected)
        {
            new AlertDialog.Builder(this)
                    .setTitle("No Internet Connection")
                    .setMessage("Please check Internet Connection.")
                    .setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            showNoInternetConnection();
                        }
                    })
                    .setPositiveButton("Exit App", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Both calls end the app. The dialog cannot be cancelled, so Retry and
                            // Exit App are the only ways out of it.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(1);
                        }})
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
        else
        {
            initializeAppSetting();
        }
    }

    /**
     * Saves six active string values so the next launch can use them as defaults; the force flag
     * is left out, matching its fixed false default.
     */
    private  void updateConfigValuesToSharedPreference(){
        String newCurrentVersion = mFirebaseRemoteConfig.getString(currentVersionKey);
        String newStoredStoreUrl = mFirebaseRemoteConfig.getString(storeUrlKey);
        String newStoredLatestCategoryId = mFirebaseRemoteConfig.getString(latestCategoryIdKey);
        String newStoredCategoryId = mFirebaseRemoteConfig.getString(categoryIdsKey);
        String newStoredApiEndpoint = mFirebaseRemoteConfig.getString(apiEndpointKey);
        String isAdVisible = mFirebaseRemoteConfig.getString(isAdEnabledKey);

        YouTubeShareClass.getInstance().storePreferenceForFirebaseConfig(this, currentVersionKey, newCurrentVersion);
        YouTubeShareClass.getInstance().storePreferenceForFirebaseConfig(this, storeUrlKey, newStoredStoreUrl);
        YouTubeShareClass.getInstance().storePreferenceForFirebaseConfig(this, latestCategoryIdKey, newStoredLatestCategoryId);
        YouTubeShareClass.getInstance().storePreferenceForFirebaseConfig(this, categoryIdsKey, newStoredCategoryId);
        YouTubeShareClass.getInstance().storePreferenceForFirebaseConfig(this, apiEndpointKey, newStoredApiEndpoint);
        YouTubeShareClass.getInstance().storePreferenceForFirebaseConfig(this, isAdEnabledKey, isAdVisible);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before setContentView adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Keys are resolved before the network check because initializeAppSetting, which that
        // check may call, uses them.
        forceUpdateRequiredKey = getString(R.string.force_update_required);
        currentVersionKey = getString(R.string.force_update_current_version);
        storeUrlKey = getString(R.string.force_update_store_url);
        latestCategoryIdKey = getString(R.string.fetch_latest_category_id);
        categoryIdsKey = getString(R.string.fetch_category_ids);
        apiEndpointKey = getString(R.string.api_endpoint);
        isAdEnabledKey  = getString(R.string.fetch_is_ad_enabled);

        showNoInternetConnection();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try{
            // Passes notification extras to CleverTap; any Throwable is caught and printed so
            // super.onNewIntent still runs.
            CleverTapAPI.getInstance(this).event.pushNotificationEvent(intent.getExtras());
        }catch (Throwable t ) {
            t.printStackTrace();
        }
        super.onNewIntent(intent);
    }
}
