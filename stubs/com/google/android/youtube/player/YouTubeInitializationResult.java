// Stand-in for the YouTube Android Player API: result of a failed initialization. The stand-in's initialization
// always succeeds, so nothing produces this; the constant lets a caller name one.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult { INTERNAL_ERROR }
