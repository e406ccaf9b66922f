package com.cylabex.indianwebseriesapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

/** J1 to J4: SplashActivity's connection check, Remote Config settings and update prompts. */
public class LaunchTest extends AppTestBase {

    @Test
    public void offlineDialogRetriesAndExits() {
        setOnline(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog dialog = latestDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle());
        assertFalse(shadowOf(dialog).isCancelable());

        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog again = latestDialog();
        assertNotSame(dialog, again);
        assertThrows(SecurityException.class, () -> click(again, DialogInterface.BUTTON_POSITIVE));

        setOnline(true);
        click(again, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
