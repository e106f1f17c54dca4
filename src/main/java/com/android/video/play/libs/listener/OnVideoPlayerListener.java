package com.android.video.play.libs.listener;

/**
 * Player events for the screen that hosts a BaseVideoPlayer; override what is needed.
 */
public abstract class OnVideoPlayerListener {

    public void onNoSource() {
    }

    /** UI thread, about once a second. */
    public void onProgress(long position, long duration) {
    }

    public void onBufferUpdate(int percent) {
    }

    public void onPlaying() {
    }

    public void onError(int code) {
    }

    public void onCompletion() {
    }
}
