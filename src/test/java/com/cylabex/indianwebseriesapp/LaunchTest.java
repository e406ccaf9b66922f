/*
 * Launches SplashActivity under different connectivity, Remote Config and stored-preference
 * conditions, and checks the dialog shown or the activity started next. Each test edits the stub
 * server's config map or the system property, and AppTestBase restores both afterwards. An exit
 * from the app shows up as a SecurityException, which is how tests assert that a button quits the
 * app.
 */
package com.cylabex.indianwebseriesapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 to J4: SplashActivity's connection check, Remote Config settings and update prompts. */
public class LaunchTest extends AppTestBase {
    /**
     * Built for each test instance; shared is the very singleton the app writes to.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final YouTubeShareClass shared = YouTubeShareClass.getInstance();

    @Test
    public void offlineDialogRetriesAndExits() {
        // Offline before the splash starts, so the connection check fails at once.
        setOnline(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog dialog = latestDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle());
        // Not cancelable, so Back cannot dismiss it and skip the check.
        assertFalse(shadowOf(dialog).isCancelable());

        // The negative button retries; while still offline, the retry shows a fresh dialog.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog again = latestDialog();
        assertNotSame(dialog, again);
        // The positive button exits the app, which the base class turns into a SecurityException.
        assertThrows(SecurityException.class, () -> click(again, DialogInterface.BUTTON_POSITIVE));

        setOnline(true);
        // Once online again, a retry moves on to MainActivity.
        click(again, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void fetchedSettingsAreStoredAndShared() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The endpoint is built from the stub server's base address, whose port changes with each
        // run.
        String api = server.baseUrl() + "/wp-json/wp/v2/";
        assertEquals(api, shared.ApiEndPoint);
        assertEquals("100", shared.CategoryIdsToFetch);
        assertEquals("5", shared.CategoryIdForLatest);
        assertEquals("market://details?id=com.cylabex.indianwebseriesapp", shared.PlayStoreUrl);
        assertEquals("true", shared.isBannerAdOnPlayerActivityEnabled);
        // The fetched value is also stored under its config key, which is what a later failed
        // fetch falls back on.
        assertEquals(api, shared.getPreferenceForFirebaseConfig(app, "api_endpoint"));
        assertTrue(events("Firebase Init").get(0).contains("Init Success=True"));
    }

    @Test
    public void failedFetchOpensMainOnStoredValues() {
        // Without a server address, the fetch fails.
        System.clearProperty(FirebaseRemoteConfig.SERVER_URL_PROPERTY);
        // Values seeded in preferences so the fallback is visible in the shared fields.
        shared.storePreferenceForFirebaseConfig(app, "api_endpoint", "http://stored.invalid/wp-json/wp/v2/");
        shared.storePreferenceForFirebaseConfig(app, "fetch_category_ids", "77");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("http://stored.invalid/wp-json/wp/v2/", shared.ApiEndPoint);
        assertEquals("77", shared.CategoryIdsToFetch);
        assertTrue(events("Firebase Init").get(0).contains("Init Success=False"));
    }

    @Test
    public void forcedUpdateCannotBeCancelledAndOpensTheStore() {
        // 99 is above VERSION_CODE 4, and with required set to "true" the update is forced.
        server.config.put("force_update_current_version", "99");
        server.config.put("force_update_required", "true");
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> latestDialog() != null);
        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.update_force_text), shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
        // Nothing starts while the forced dialog is up.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The button starts the store before exiting: the exit raises, but the store intent is
        // already queued.
        assertThrows(SecurityException.class, () -> click(dialog, DialogInterface.BUTTON_POSITIVE));
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(app.getString(R.string.play_store_url), store.getDataString());
    }

    @Test
    public void optionalUpdateIsOfferedThreeTimes() {
        // Without force_update_required, the same newer version only offers the update.
        server.config.put("force_update_current_version", "99");
        AlertDialog first = launchToUpdateDialog(null);
        assertEquals(app.getString(R.string.update_inform_text), shadowOf(first).getMessage());
        // Declining moves on to MainActivity.
        click(first, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        AlertDialog second = launchToUpdateDialog(first);
        // Accepting opens the store and then exits.
        assertThrows(SecurityException.class, () -> click(second, DialogInterface.BUTTON_POSITIVE));
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

        // Backing out of the third offer also moves on to MainActivity.
        launchToUpdateDialog(second).onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Each offer adds one to the stored counter; after three, the next launch goes straight to
        // MainActivity.
        assertEquals(3, shared.getPreferenceForAppUpdate(app));
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private AlertDialog launchToUpdateDialog(AlertDialog previous) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits for a new dialog, since getLatestAlertDialog still returns the previous launch's
        // one until another is shown.
        waitFor(() -> latestDialog() != previous);
        return latestDialog();
    }
}
