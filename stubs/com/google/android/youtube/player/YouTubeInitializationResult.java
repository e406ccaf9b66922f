/* Stand-in for the YouTube Android Player API, which no registry serves. */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
