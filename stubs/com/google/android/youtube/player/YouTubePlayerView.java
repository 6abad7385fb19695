// Stand-in for the YouTube Android Player API: a View that provides a player. Nothing is drawn; initialize
// succeeds and, like the real player once connected, hands a new player later on the main thread (the key is
// ignored).
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {
    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String apiKey, YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, new StandInPlayer(), false));
    }
}
