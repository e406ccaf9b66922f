/*
 * Resumes a YouTube player when the screen turns on and pauses it when the screen turns off. It
 * does this only after its owner has assigned player. Screen on and off broadcasts reach only
 * receivers registered in code.
 */
package com.cylabex.indianwebseriesapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.youtube.player.YouTubePlayer;

public class ScreenStateReceiver extends BroadcastReceiver {
    /**
     * Null until the owner assigns it. While it is null, each broadcast is only logged.
     */
    public YouTubePlayer player;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("#ScreenONOFF", "onReceive= " + action);

        if (player != null) {
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.d("#ScreenONOFF", "ScreenON");
                // YouTubePlayer throws once it has been released, so any exception from play or
                // pause is logged and dropped.
                try {
                    if (!player.isPlaying()) {
                        player.play();
                    }
                } catch (Exception e) {
                    Log.d("#Exception", "player play exception");
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Log.d("#ScreenONOFF", "ScreenOFF");
                try {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                } catch (Exception e) {
                    Log.d("#Exception", "player play exception");
                }
            }
        }
    }
}
