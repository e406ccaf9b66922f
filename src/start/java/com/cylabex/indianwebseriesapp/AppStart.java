/*
 * Drives the app one screen at a time. The loop records each activity's visible text, then takes
 * the next intent the app started and builds that activity. It stops when the app starts nothing,
 * or starts an intent with no component. show idles the main looper until the collected text stays
 * the same, and collect walks the view tree depth first, adding each non-empty visible text.
 */
package com.cylabex.indianwebseriesapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.WordPressStubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part only. It starts the stub server in-process, launches the app at its
 * launcher activity, SplashActivity, under Robolectric, starts each activity that the app starts
 * as Android would, lets its loads finish, and prints what each screen shows.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the operating system choose a free port; baseUrl reports the one chosen.
        WordPressStubServer server = WordPressStubServer.start(0);
        // Set before SplashActivity is built, so its Remote Config fetch goes to the stub server.
        System.setProperty(FirebaseRemoteConfig.SERVER_URL_PROPERTY, server.remoteConfigUrl());
        System.out.println("Stub server at " + server.baseUrl());
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (activity != null) {
            show(activity);
            // getNextStartedActivity removes the intent it returns, so each started intent is
            // followed at most once. Only one is taken per screen.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            activity = null;
            // An implicit intent, such as a store VIEW, has no component to build; it is printed
            // and the loop ends.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() drives the new activity through create, start and resume with the intent
                // the app built.
                activity = Robolectric.buildActivity(type, next).setup().get();
            } else if (next != null) {
                System.out.println("The app asked Android to open " + next);
            }
        }
        server.stop();
    }

    /** Runs the main looper until the screen's texts have stayed the same for a second. */
    private static void show(Activity activity) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        // same counts consecutive unchanged polls: 20 polls of 50 ms is about one second of
        // stability. The cap of 400 polls, about 20 seconds, ends the wait even on a screen that
        // keeps changing.
        for (int same = 0, i = 0; same < 20 && i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> now = new ArrayList<>();
            collect(activity.getWindow().getDecorView(), now);
            // A dialog draws in its own window rather than in the activity's decor view, so its
            // text is collected separately; only the latest dialog is read.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), now);
            }
            // Any change resets the run to 0, so the one-second count starts again.
            same = now.equals(texts) ? same + 1 : 0;
            texts = now;
            Thread.sleep(50);
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become " / " so each text prints on one output line.
            texts.add(((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
