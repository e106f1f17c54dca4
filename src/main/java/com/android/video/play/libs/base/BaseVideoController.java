package com.android.video.play.libs.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The controller view a BaseVideoPlayer drives: it is told every state change and the progress.
 * onProgress is called from the player's timer thread; every other call comes on the UI thread.
 */
public abstract class BaseVideoController extends FrameLayout {

    public interface OnStartListener {
        void onStart();
    }

    public OnStartListener startListener;

    public BaseVideoController(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStartListener(OnStartListener startListener) {
        this.startListener = startListener;
    }

    public abstract void onPlayerClick();

    public abstract void onNoSource();

    public abstract void onPlayerStop();

    public abstract void onPlayerPrepare();

    public abstract void onPlayerBuffer();

    public abstract void onPlayerStart();

    public abstract void onPlayerPlay();

    public abstract void onPlayerPause();

    public abstract void onPlayerMobile();

    public abstract void onPlayerError(int code, String message);

    /** Timer thread: may only touch thread-safe views (progress bars). */
    public abstract void onProgress(long duration, long position, int bufferPercent);

    /** UI thread, about once a second while playing. */
    public abstract void refreshProgress();

    public abstract void updateBuffer(int percent);

    public void onDestroy() {
        startListener = null;
    }
}
