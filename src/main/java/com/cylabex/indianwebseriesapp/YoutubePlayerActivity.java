/*
 * Reads the video ID and name from the launching intent and shows the name. It registers a
 * receiver for screen on and off broadcasts. It then loads or hides the banner by the shared
 * config string and initializes the player view with the API key. On success the video is loaded
 * unless the player restored its own state, and the player is handed to the receiver. The receiver
 * is registered in onCreate and unregistered in onDestroy, so the two calls bracket the activity's
 * life.
 */
package com.cylabex.indianwebseriesapp;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cylabex.indianwebseriesapp.YouTubeClass.YouTubeConstants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Plays the "videoID" extra and shows the "videoName" extra. The player is handed to a
 * ScreenStateReceiver, which pauses it while the screen is off.
 */
public class YoutubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private String mVideoId;
    /**
     * Final and created once, so the instance unregistered in onDestroy is the same one that was
     * registered; unregistering another instance would throw IllegalArgumentException.
     */
    private final ScreenStateReceiver mScreenStateReceiver = new ScreenStateReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        mVideoId = getIntent().getStringExtra("videoID");
        ((TextView) findViewById(R.id.textViewVideoName)).setText(getIntent().getStringExtra("videoName"));

        // Both actions go on one filter, so one receiver sees the screen turning off and on.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered before the player exists, so a broadcast that arrives before initialization
        // succeeds finds no player handed over yet.
        registerReceiver(mScreenStateReceiver, filter);

        // The banner shows only when Remote Config turns it on.
        AdView adView = findViewById(R.id.adViewBannerPlayer);
        if ("true".equals(YouTubeShareClass.getInstance().isBannerAdOnPlayerActivityEnabled)) {
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            adView.setVisibility(View.GONE);
        }

        YouTubePlayerView playerView = findViewById(R.id.youtube_player_view);
        // The result comes back asynchronously through this activity's onInitializationSuccess or
        // onInitializationFailure.
        playerView.initialize(YouTubeConstants.youtube_API_key, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // wasRestored is true when the player brought back its earlier state, for example after
        // recreation; loading again would restart the video from the beginning.
        if (!wasRestored) {
            player.loadVideo(mVideoId);
        }
        mScreenStateReceiver.player = player;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // The result's name appears in the text, for example SERVICE_MISSING when the YouTube app
        // is not installed.
        Toast.makeText(this, "Failed to initialize the player: " + result, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mScreenStateReceiver);
        super.onDestroy();
    }
}
