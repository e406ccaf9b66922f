/*
 * Stand-in for the YouTube Android Player API, which no registry serves: an empty view whose
 * player plays nothing but keeps its state. As the real one, it fails to initialise without the
 * YouTube app.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private static final String TAG = "YouTubePlayer";

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        try {
            getContext().getPackageManager().getPackageInfo("com.google.android.youtube", 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
            return;
        }
        listener.onInitializationSuccess(this, new StatePlayer(), false);
    }

    private static class StatePlayer implements YouTubePlayer {
        private boolean playing;

        @Override
        public void loadVideo(String videoId) {
            Log.i(TAG, "load " + videoId);
            playing = true;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void play() {
            Log.i(TAG, "play");
            playing = true;
        }

        @Override
        public void pause() {
            Log.i(TAG, "pause");
            playing = false;
        }
    }
}
