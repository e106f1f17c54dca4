// Stand-in for com.ksyun.media.player.KSYMediaPlayer (KSYun player SDK): a clock that plays a source without decoding it.
package com.ksyun.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Goes through the player's states and reports them through the listeners on the main thread:
 * prepared, buffering start/end, progress (buffering updates) and completion, or an error for a
 * source that cannot be played (missing local file, unknown scheme). Position moves with the
 * clock while playing; every source lasts DURATION_MS.
 */
public class KSYMediaPlayer implements IMediaPlayer {

    public static final long DURATION_MS = 15000;
    static final long PREPARE_MS = 200;
    static final long BUFFER_MS = 300;
    static final long TICK_MS = 500;

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, STOPPED = 6, COMPLETED = 7, ERROR = 8, END = 9;

    private final Handler handler = new Handler(Looper.getMainLooper());
    // Read from the caller's progress timer thread as well.
    private volatile int state = IDLE;
    private String source;
    private boolean looping;
    private boolean buffering;
    private boolean firstStart;
    // Position reached before the current run of the clock, and when that run began.
    private volatile long basePosition;
    private volatile long runStartedAt = -1;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    /**
     * Kept but never called, because no video is decoded; the SDK reports each stream's frame size
     * through this listener.
     */
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != STARTED) {
                return;
            }
            long pos = getCurrentPosition();
            if (pos >= DURATION_MS) {
                if (looping) {
                    basePosition = 0;
                    runStartedAt = SystemClock.uptimeMillis();
                } else {
                    basePosition = DURATION_MS;
                    runStartedAt = -1;
                    state = COMPLETED;
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(KSYMediaPlayer.this);
                    }
                    return;
                }
            }
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(KSYMediaPlayer.this, getBufferPercentage());
            }
            handler.postDelayed(this, Math.min(TICK_MS, Math.max(1, DURATION_MS - getCurrentPosition())));
        }
    };

    private final Runnable bufferStart = new Runnable() {
        @Override
        public void run() {
            if (state == STARTED && buffering) {
                info(MEDIA_INFO_BUFFERING_START);
            }
        }
    };

    private final Runnable bufferEnd = new Runnable() {
        @Override
        public void run() {
            if (state != STARTED || !buffering) {
                return;
            }
            buffering = false;
            info(MEDIA_INFO_BUFFERING_END);
            info(MEDIA_INFO_VIDEO_RENDERING_START);
            runClock();
        }
    };

    KSYMediaPlayer() {
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (state != IDLE) {
            throw new IllegalStateException("setDataSource called in state " + state);
        }
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("empty data source");
        }
        source = path;
        state = INITIALIZED;
    }

    @Override
    public void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) {
            throw new IllegalStateException("prepareAsync called in state " + state);
        }
        state = PREPARING;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != PREPARING) {
                    return;
                }
                int error = checkSource(source);
                if (error != 0) {
                    fail(error);
                    return;
                }
                state = PREPARED;
                basePosition = 0;
                firstStart = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(KSYMediaPlayer.this);
                }
            }
        }, PREPARE_MS);
    }

    @Override
    public void start() {
        if (state == COMPLETED) {
            basePosition = 0;
        } else if (state != PREPARED && state != PAUSED) {
            if (state == STARTED) {
                return;
            }
            throw new IllegalStateException("start called in state " + state);
        }
        state = STARTED;
        if (firstStart) {
            // The first start buffers briefly before the clock runs.
            firstStart = false;
            buffering = true;
            handler.post(bufferStart);
            handler.postDelayed(bufferEnd, BUFFER_MS);
        } else {
            runClock();
        }
    }

    @Override
    public void pause() {
        if (state == STARTED) {
            basePosition = getCurrentPosition();
            runStartedAt = -1;
            if (buffering) {
                // Paused while buffering: the next start buffers again.
                buffering = false;
                firstStart = true;
            }
            handler.removeCallbacks(tick);
            handler.removeCallbacks(bufferStart);
            handler.removeCallbacks(bufferEnd);
            state = PAUSED;
        }
    }

    @Override
    public void stop() {
        if (state == IDLE || state == INITIALIZED || state == END || state == ERROR) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        basePosition = 0;
        runStartedAt = -1;
        buffering = false;
        state = STOPPED;
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        source = null;
        basePosition = 0;
        runStartedAt = -1;
        buffering = false;
        if (state != END) {
            state = IDLE;
        }
    }

    @Override
    public void release() {
        reset();
        state = END;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public void seekTo(long msec) {
        if (state != PREPARED && state != STARTED && state != PAUSED && state != COMPLETED) {
            throw new IllegalStateException("seekTo called in state " + state);
        }
        basePosition = Math.max(0, Math.min(msec, DURATION_MS));
        if (state == COMPLETED && basePosition < DURATION_MS) {
            state = PAUSED;
        }
        if (state == STARTED && !buffering) {
            runStartedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(KSYMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public long getDuration() {
        return state >= PREPARED && state != STOPPED && state != ERROR && state != END ? DURATION_MS : 0;
    }

    @Override
    public long getCurrentPosition() {
        long pos = basePosition;
        if (state == STARTED && runStartedAt >= 0) {
            pos += SystemClock.uptimeMillis() - runStartedAt;
        }
        return Math.min(pos, DURATION_MS);
    }

    @Override
    public boolean isPlaying() {
        return state == STARTED;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public int getBufferPercentage() {
        if (getDuration() == 0) {
            return 0;
        }
        // Nothing is downloaded; the buffer is shown five seconds ahead of the position.
        return (int) Math.min(100, (getCurrentPosition() + 5000) * 100 / DURATION_MS);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    private void runClock() {
        runStartedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    private void info(int what) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, what, 0);
        }
    }

    private void fail(int what) {
        handler.removeCallbacksAndMessages(null);
        state = ERROR;
        runStartedAt = -1;
        // The texture view treats every error as handled, so no completion follows.
        if (onErrorListener != null) {
            onErrorListener.onError(this, what, 0);
        }
    }

    // 0 when the source looks playable, else the error to report.
    private static int checkSource(String path) {
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            String file = scheme == null ? path : uri.getPath();
            // A local file counts as playable whenever it exists, whatever it holds, whereas the
            // SDK reports a file it cannot decode through the error listener.
            return file != null && new File(file).isFile() ? 0 : MEDIA_ERROR_IO;
        }
        scheme = scheme.toLowerCase();
        // These sources are never opened here, so an unreachable or unplayable stream still
        // prepares, whereas the SDK reports it through the error listener.
        if (scheme.equals("http") || scheme.equals("https") || scheme.equals("rtmp")
                || scheme.equals("rtsp") || scheme.equals("content")) {
            return 0;
        }
        return MEDIA_ERROR_UNSUPPORTED;
    }
}
