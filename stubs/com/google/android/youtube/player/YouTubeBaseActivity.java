/* Stand-in for the YouTube Android Player API, which no registry serves: a plain activity. */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
