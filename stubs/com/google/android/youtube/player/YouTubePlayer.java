// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): the player interface with the
// members the app calls. The stand-in player (StandInPlayer) draws nothing; it keeps the video id and its state.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void cueVideo(String videoId);
    void loadVideo(String videoId);
    void play();
    void pause();
    void release();
    void setPlayerStyle(PlayerStyle style);
    void setPlayerStateChangeListener(PlayerStateChangeListener listener);
    void setOnFullscreenListener(OnFullscreenListener listener);
    void setFullscreen(boolean fullscreen);

    // The stand-in never reports an error; the constant lets a caller name one.
    enum ErrorReason { UNKNOWN }

    enum PlayerStyle { DEFAULT, MINIMAL }

    interface Provider {
        void initialize(String apiKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface PlayerStateChangeListener {
        void onLoading();
        void onLoaded(String videoId);
        void onAdStarted();
        void onVideoStarted();
        void onVideoEnded();
        void onError(ErrorReason reason);
    }
}
