/*
 * Holds the YouTube API key as a public static constant.
 */
package com.cylabex.indianwebseriesapp.YouTubeClass;

public class YouTubeConstants {
    public static final String youtube_API_key = "YOUR_YOUTUBE_API_KEY";
}
