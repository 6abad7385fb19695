// Stand-in for the YouTube Android Player API: the Activity base class that hosts a YouTubePlayerView.
// The stand-in view needs no lifecycle help from it.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
