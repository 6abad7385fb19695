// Stand-in for the YouTube Android Player API: the player a Provider hands out. Nothing is drawn; it keeps the
// cued/loaded video id, playing, fullscreen and style as state and reports changes to the listeners. Like the
// real player, state events reach the listener later on the main thread. After release() it drops its
// listeners and ignores further calls.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

class StandInPlayer implements YouTubePlayer {
    private String mVideoId;
    private boolean mPlaying;
    private boolean mFullscreen;
    private boolean mReleased;
    private PlayerStyle mStyle = PlayerStyle.DEFAULT;
    private PlayerStateChangeListener mStateListener;
    private OnFullscreenListener mFullscreenListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private interface Event {
        void send(PlayerStateChangeListener listener);
    }

    private void post(Event event) {
        mHandler.post(() -> {
            if (!mReleased && mStateListener != null) event.send(mStateListener);
        });
    }

    @Override
    public void cueVideo(String videoId) {
        if (mReleased) return;
        mVideoId = videoId;
        mPlaying = false;
        post(PlayerStateChangeListener::onLoading);
        post(listener -> listener.onLoaded(videoId));
    }

    @Override
    public void loadVideo(String videoId) {
        cueVideo(videoId);
        play();
    }

    @Override
    public void play() {
        if (mReleased || mVideoId == null || mPlaying) return;
        mPlaying = true;
        post(PlayerStateChangeListener::onVideoStarted);
    }

    @Override
    public void pause() {
        mPlaying = false;
    }

    @Override
    public void release() {
        mReleased = true;
        mPlaying = false;
        mStateListener = null;
        mFullscreenListener = null;
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
        if (!mReleased) mStyle = style;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        if (!mReleased) mStateListener = listener;
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        if (!mReleased) mFullscreenListener = listener;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (mReleased || mFullscreen == fullscreen) return;
        mFullscreen = fullscreen;
        if (mFullscreenListener != null) mFullscreenListener.onFullscreen(fullscreen);
    }
}
