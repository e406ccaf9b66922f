/*
 * Base for the Robolectric tests. It starts the stub server lazily and reuses it while the field
 * is set, and restores the server's config map to its first snapshot before each test. Helpers
 * idle the main looper while polling conditions, toggle connectivity, follow started intents, read
 * and click dialogs, register fake viewers, and filter CleverTap log lines. Subclasses launch the
 * app with launchMain or open, then wrap anything asynchronous in waitFor.
 */
package com.cylabex.indianwebseriesapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.WordPressStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the in-process stub server. System.exit from the app's
 * exit paths is refused with a SecurityException, so a test can see it; the test JVM's own exit
 * stays allowed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Started only while null, so repeated startServer calls reuse one server.
     */
    protected static WordPressStubServer server;
    /**
     * A copy of the server's config taken when the server first starts; resetSharedState copies
     * these values back so a value one test puts does not carry into the next.
     */
    private static Map<String, String> dataFileConfig;
    /**
     * The device's original active network, captured on the first setOnline call so that
     * setOnline(true) can put it back after going offline.
     */
    private NetworkInfo network;

    static {
        // Installed in the static initializer, before any test runs, so an exit from app code
        // during any test is intercepted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                StackTraceElement[] stack = new Throwable().getStackTrace();
                // Walks the stack for the java.lang.System frame and checks its caller. Only a
                // System.exit called directly from a com.cylabex class is refused; exits from the
                // test runner pass.
                for (int i = 0; i + 1 < stack.length; i++) {
                    if (stack[i].getClassName().equals("java.lang.System") && stack[i + 1].getClassName().startsWith("com.cylabex.")) {
                        throw new SecurityException("System.exit(" + status + ")");
                    }
                }
            }

            // Left empty so every other permission check passes; only exits are policed.
            @Override
            public void checkPermission(Permission permission) {
            }
        });
    }

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = WordPressStubServer.start(0);
            dataFileConfig = new LinkedHashMap<>(server.config);
        }
        // Set on every call because some tests clear the property; restoreServerSetting calls this
        // after each test to put it back.
        System.setProperty(FirebaseRemoteConfig.SERVER_URL_PROPERTY, server.remoteConfigUrl());
    }

    @Before
    public void resetSharedState() {
        // The singleton outlives each test, so categories loaded by one test would otherwise still
        // be there in the next.
        YouTubeShareClass.getInstance().categoryList.clear();
        server.config.putAll(dataFileConfig);
        // Cleared so that events() and the log counts in subclasses see only this test's lines.
        ShadowLog.clear();
    }

    @After
    public void restoreServerSetting() throws Exception {
        startServer();
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Each poll first idles the main looper so posted work runs before the check. 500 polls of
        // 20 ms give about 10 seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Captured only once, before the first switch to offline, so it still holds the real
        // network.
        if (network == null) {
            network = manager.getActiveNetworkInfo();
        }
        // A null active network makes YouTubeShareClass.isNetworkAvailable return false.
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    /** The next activity that the app started, after waiting for it. */
    protected static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        // A one-element array carries the result out of the lambda. The intent must be stored when
        // it is first seen, because getNextStartedActivity removes it from the queue.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component; an implicit intent has none and would fail here with a
        // NullPointerException.
        Class<T> activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Launches the app at SplashActivity and opens the MainActivity that it starts, loaded. */
    protected static MainActivity launchMain() throws ClassNotFoundException {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = open(main);
        // MainActivity counts as loaded once a fragment sits in its container.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.containerView) != null);
        return activity;
    }

    protected static AlertDialog latestDialog() {
        // Idles first so that a dialog show posted to the main looper has happened before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // Null if no alert dialog has been shown yet.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void click(AlertDialog dialog, int button) {
        // button is a DialogInterface constant such as BUTTON_POSITIVE; getButton needs the dialog
        // to be showing.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs an activity that views addresses of that scheme. */
    protected static void addViewer(String scheme) throws Exception {
        // An invented package per scheme, so several viewers can coexist.
        ComponentName viewer = new ComponentName("viewer." + scheme, "Viewer");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // CATEGORY_DEFAULT is needed for implicit intents from startActivity or resolveActivity to
        // match this filter.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /** The CleverTap events of that name that the stand-in logged. */
    protected static List<String> events(String name) {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CleverTap")) {
            // The trailing space keeps a name from matching a longer one, so "Video" does not
            // count "Video Viewed" lines.
            if (item.msg.startsWith("event " + name + " ")) {
                events.add(item.msg);
            }
        }
        return events;
    }
}
