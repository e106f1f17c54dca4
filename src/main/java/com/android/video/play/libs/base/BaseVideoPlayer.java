/*
 * Abstract FrameLayout that hosts a KSYTextureView and an optional controller view, drives one
 * video source through prepare, play, pause, stop and release, and records each step in
 * playerState. Calls such as play, pause, resume and stop set playerState and pass it to setState,
 * which posts the matching callback to the controller and, for some states, to the
 * OnVideoPlayerListener. The player's own prepared, info, seek, completion and error callbacks
 * feed the same path. While playback is under way, a Timer ticks every 100 ms to push position,
 * duration and buffer to the controller and listener. Loop, mute, rotation and scaling are kept in
 * fields and reapplied to the player each time a source is set up.
 */
package com.android.video.play.libs.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.video.play.libs.R;
import com.android.video.play.libs.controller.PlayerVideoController;
import com.android.video.play.libs.listener.OnVideoPlayerListener;
import com.android.video.play.libs.listener.PlayerHelper;
import com.android.video.play.libs.manager.PlayerManager;
import com.android.video.play.libs.manager.ThreadManager;
import com.android.video.play.libs.model.VideoPlayerState;
import com.android.video.play.libs.utils.Logger;
import com.android.video.play.libs.utils.NetworkUtils;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * V is the controller type returned by getVideoController; the seven player listener interfaces
 * are implemented here and all seven are registered on the texture view in setupPlayer, so every
 * player callback arrives in this class.
 */
public abstract class BaseVideoPlayer<V extends BaseVideoController> extends FrameLayout implements
    IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener,
    IMediaPlayer.OnInfoListener, IMediaPlayer.OnVideoSizeChangedListener,
    IMediaPlayer.OnErrorListener, IMediaPlayer.OnSeekCompleteListener {

    public static final String TAG = "BaseVideoPlayer";
    /**
     * This field is static, so every player instance shares the audio focus helper. The state
     * below is each view's own, so a page torn down offscreen does not stop the one on screen.
     */
    public static PlayerManager sharedPlayer;
    // 播放器状态
    public VideoPlayerState playerState = VideoPlayerState.MUSIC_PLAYER_STOP;

    /**
     * Optional; state callbacks reach it only through setState's posted runnable, which is queued
     * only while a controller is set, whereas onBufferingUpdate calls it directly.
     */
    public OnVideoPlayerListener playerListener;
    // 视频播放地址
    public String dataSource;
    /**
     * Owned by this player: setController destroys the previous controller, and destroy calls
     * onDestroy on the current one.
     */
    public V controller;
    public KSYTextureView videoView;
    public ImageView videoCover;
    public Timer progressTimer;
    /**
     * Non-null exactly while the progress timer is scheduled; startProgressTimer checks it so a
     * second timer is never created.
     */
    public ProgressTask progressTask;
    /**
     * Counts timer ticks since the last stopProgressTimer, which resets it to 0; ProgressTask uses
     * it to pick every tenth tick.
     */
    public long tickCount;

    public boolean loop;
    /**
     * Passed unchanged to setVideoScalingMode; setScreenMode replaces it.
     */
    public int screenMode = 2;
    /**
     * Rotation handed to setRotateDegree; kept so setupPlayer reapplies it for each new source.
     */
    public int orientation;
    public boolean muteMode = false;
    public PlayerHelper helper;

    public BaseVideoPlayer(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutID runs here, inside the base constructor and before any subclass field
        // initializers, so it must not depend on subclass instance state.
        inflate(context, getLayoutID(), this);
        videoView = findViewById(R.id.libs_view_textureview);
        videoCover = findViewById(R.id.libs_view_video_cover);
        // Attributes are read only when the view comes from XML; a view built in code keeps the
        // cover background the layout gives it and gets no default controller.
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseVideoPlayer);
            if (null != videoCover) {
                // A drawable attribute wins; otherwise the color attribute applies, falling back
                // to black.
                Drawable cover = typedArray.getDrawable(R.styleable.FullBaseVideoPlayer_videoPlayerBackgroundDrawable);
                if (null != cover) {
                    videoCover.setBackground(cover);
                } else {
                    int color = typedArray.getColor(R.styleable.FullBaseVideoPlayer_videoPlayerBackgroundColor, Color.parseColor("#000000"));
                    videoCover.setBackgroundColor(color);
                }
            }
            // A null controller with createDefault true makes setController build a
            // PlayerVideoController.
            if (typedArray.getBoolean(R.styleable.FullBaseVideoPlayer_videoPlayerCreateDefaultController, false)) {
                setController(null, true);
            }
            typedArray.recycle();
        }
        // Taps on the whole player go to whichever controller is set at click time; with none they
        // are ignored.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != controller) {
                    controller.onPlayerClick();
                }
            }
        });
    }

    /**
     * Layout inflated into this view; the texture view, cover and controller container are looked
     * up by id, and a missing texture view leaves videoView null so the guarded calls skip the
     * player.
     */
    public abstract int getLayoutID();

    /**
     * Tears the view down for good: clearing dataSource first turns later pause and resume into
     * no-ops, and unlike releasePlayer the texture view is released as well as reset.
     */
    public void destroy() {
        dataSource = null;
        if (null != controller) {
            controller.onDestroy();
        }
        if (null != sharedPlayer) {
            sharedPlayer.release();
        }
        playerState = VideoPlayerState.MUSIC_PLAYER_STOP;
        setState(playerState, "停止播放");
        stopProgressTimer();
        if (null != videoView) {
            try {
                // Stop only while playing; reset and release follow in any state, and a
                // RuntimeException from any of them is only printed.
                if (videoView.isPlaying()) {
                    videoView.stop();
                }
                videoView.reset();
                videoView.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The old controller is detached and destroyed before the new one is chosen: an explicit
     * videoController wins, else a PlayerVideoController when createDefault is true, else none.
     * Passing the current controller again destroys it and then re-adds it. If the layout lacks
     * the container, nothing changes and videoController is not kept.
     */
    public void setController(@Nullable V videoController, boolean createDefault) {
        FrameLayout controllerLayout = findViewById(R.id.libs_view_controller);
        if (null != controllerLayout) {
            // Detaches the old controller from wherever it sits; removeAllViews below only clears
            // the container itself.
            removeFromParent(controller);
            if (controllerLayout.getChildCount() > 0) {
                controllerLayout.removeAllViews();
            }
            if (null != controller) {
                controller.onDestroy();
                controller = null;
            }
            if (null != videoController) {
                controller = videoController;
            } else if (createDefault) {
                controller = (V) new PlayerVideoController(getContext());
            }
            if (null != controller) {
                // The controller's start action replays the stored dataSource from the beginning
                // through play, not resume.
                controller.setOnStartListener(new BaseVideoController.OnStartListener() {
                    @Override
                    public void onStart() {
                        replay();
                    }
                });
                controllerLayout.addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * This prepares the view for a new source. A playing stream is stopped first, and the player
     * is reset whatever its state.
     */
    private void setupPlayer() {
        if (null == videoView) {
            return;
        }

        try {
            if (videoView.isPlaying()) {
                videoView.stop();
            }
            // reset in every state: setDataSource is only allowed on an idle player
            videoView.reset();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Applied in finally so listeners and settings are in place even when stop or reset
            // threw; loop, scaling, rotation and mute come from the fields the setters keep.
            videoView.setOnBufferingUpdateListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnPreparedListener(this);
            videoView.setOnInfoListener(this);
            videoView.setOnVideoSizeChangedListener(this);
            videoView.setOnErrorListener(this);
            videoView.setOnSeekCompleteListener(this);
            videoView.setLooping(this.loop);
            videoView.setVideoScalingMode(screenMode);
            videoView.setRotateDegree(orientation);
            videoView.setVolume(muteMode ? 0f : 1f, muteMode ? 0f : 1f);
            videoView.setBufferTimeMax(2.0f);
            videoView.setTimeout(5, 30);
        }
    }

    /**
     * Does nothing for null or for a view without a parent.
     */
    private void removeFromParent(ViewGroup viewGroup) {
        if (null != viewGroup && null != viewGroup.getParent()) {
            ((ViewGroup) viewGroup.getParent()).removeView(viewGroup);
        }
    }

    public void setVideoPlayerListener(OnVideoPlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * Tells the controller and listener directly on the calling thread, unlike setState, which
     * posts; playerState is left as it was.
     */
    public void clearPlayback() {
        if (null != controller) {
            controller.onNoSource();
        }
        if (null != playerListener) {
            playerListener.onNoSource();
        }
    }

    /**
     * Toggle keyed on playerState: STOP plays dataSource from scratch, PAUSE requests sharedPlayer
     * again and resumes, PREPARE, BUFFER, START, PLAY, MOBILE and ERROR pause, and COMPLETION
     * falls to default and does nothing. With no source it reports no source; with no texture view
     * it reports ERROR, whose text setState shows as a toast.
     */
    public void togglePlayback() {
        if (null != videoView) {
            if (!TextUtils.isEmpty(dataSource)) {
                switch (getVideoPlayerState()) {
                    case MUSIC_PLAYER_STOP:
                        play(dataSource);
                        break;
                    case MUSIC_PLAYER_PREPARE:
                        pause();
                        break;
                    case MUSIC_PLAYER_BUFFER:
                        pause();
                        break;
                    case MUSIC_PLAYER_START:
                        pause();
                        break;
                    case MUSIC_PLAYER_PLAY:
                        pause();
                        break;
                    case MUSIC_PLAYER_MOBILE:
                        pause();
                        break;
                    case MUSIC_PLAYER_ERROR:
                        pause();
                        break;
                    case MUSIC_PLAYER_PAUSE:
                        // Null until play first creates it; when present the request is repeated
                        // before resuming, as play does before starting.
                        if (null != sharedPlayer) {
                            sharedPlayer.request((PlayerManager.Callback) null);
                        }
                        resume();
                        break;
                    default:
                        break;
                }
            } else {
                clearPlayback();
            }
        } else {
            setState(VideoPlayerState.MUSIC_PLAYER_ERROR, "上下文环境为空");
        }
    }

    public V getVideoController() {
        return controller;
    }

    public ImageView getVideoCover() {
        return videoCover;
    }

    public VideoPlayerState getVideoPlayerState() {
        return playerState;
    }

    /**
     * Starts over from the stored source; an empty one reaches clearPlayback through play.
     */
    public void replay() {
        play(dataSource);
    }

    /**
     * Calls the controller directly on the caller's thread and leaves playerState unchanged.
     */
    public void showBuffering() {
        if (null != controller) {
            controller.onPlayerBuffer();
        }
    }

    /**
     * @param dataSource 视频源地址
     */
    public void play(String dataSource) {
        // Stored before any check, so an empty argument also clears the stored source, and a
        // failed network check still keeps the new source for replay or togglePlayback.
        this.dataSource = dataSource;
        if (!TextUtils.isEmpty(this.dataSource)) {
            // Without a connection the state becomes STOP, not ERROR, so the text is never shown:
            // setState uses text only for ERROR.
            if (NetworkUtils.getInstance().isNetworkConnected(getContext())) {
                // Created once, from the context of the first view that plays, and kept in the
                // static field for all instances.
                if (null == sharedPlayer) {
                    sharedPlayer = new PlayerManager(getContext());
                }
                sharedPlayer.request((PlayerManager.Callback) null);
                this.dataSource = dataSource;
                setupPlayer();
                // PREPARE is reported before setDataSource; onPrepared later moves to START,
                // onError to ERROR.
                playerState = VideoPlayerState.MUSIC_PLAYER_PREPARE;
                setState(playerState, "播放准备中");
                try {
                    videoView.setDataSource(this.dataSource);
                    videoView.prepareAsync();
                    // The timer starts once preparation is under way, so a source that throws
                    // leaves none running; ticks do nothing until videoView reports isPlaying.
                    startProgressTimer();
                } catch (IOException e) {
                    e.printStackTrace();
                    playerState = VideoPlayerState.MUSIC_PLAYER_ERROR;
                    setState(playerState, "视频流异常，播放失败");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    playerState = VideoPlayerState.MUSIC_PLAYER_ERROR;
                    setState(playerState, "视频流异常，播放失败");
                } catch (Exception e) {
                    e.printStackTrace();
                    playerState = VideoPlayerState.MUSIC_PLAYER_ERROR;
                    setState(playerState, "播放失败");
                }
            } else {
                playerState = VideoPlayerState.MUSIC_PLAYER_STOP;
                setState(playerState, "网络未连接");
            }
        } else {
            clearPlayback();
        }
    }

    /**
     * Nothing happens without a source; otherwise the timer stops and PAUSE is reported even if
     * videoView is null or its pause threw.
     */
    public void pause() {
        if (!TextUtils.isEmpty(dataSource)) {
            stopProgressTimer();
            try {
                if (null != videoView) {
                    videoView.pause();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            playerState = VideoPlayerState.MUSIC_PLAYER_PAUSE;
            setState(playerState, "暂停播放");
        }
    }

    /**
     * Mirror of pause: the timer restarts (a no-op if already running), start is called, and PLAY
     * is reported whether or not start succeeded.
     */
    public void resume() {
        if (!TextUtils.isEmpty(dataSource)) {
            startProgressTimer();
            try {
                if (null != videoView) {
                    videoView.start();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            playerState = VideoPlayerState.MUSIC_PLAYER_PLAY;
            setState(playerState, "恢复播放");
        }
    }

    /**
     * State and timer change at once on the caller's thread; the player's stop is handed to
     * ThreadManager and the reset is then posted back through the view's handler, so both are
     * still pending when this method returns.
     */
    public void stop() {
        if (null != videoView) {
            playerState = VideoPlayerState.MUSIC_PLAYER_STOP;
            setState(playerState, "停止播放");
            stopProgressTimer();
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (null != videoView) {
                            videoView.stop();
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // the player is reset back on the view's thread
                        if (null != getHandler()) {
                            // The reset is skipped when the view has no handler (not attached),
                            // leaving the player stopped but not reset.
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (null != videoView) {
                                            videoView.reset();
                                        }
                                    } catch (RuntimeException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Resets the player for reuse without releasing it; dataSource, controller and sharedPlayer
     * are kept, so replay or togglePlayback in STOP can start the same source again.
     */
    public void releasePlayer() {
        if (null != videoView) {
            try {
                if (videoView.isPlaying()) {
                    videoView.stop();
                }
                videoView.reset();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        playerState = VideoPlayerState.MUSIC_PLAYER_STOP;
        setState(playerState, "释放播放器");
    }

    /**
     * Only stores the source; nothing loads until play, replay, or togglePlayback in STOP.
     */
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Applies at once to the current player and is reapplied by setupPlayer for later sources.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
        try {
            if (null != videoView) {
                videoView.setLooping(this.loop);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Volume 0 on both channels when muted, 1 otherwise; setupPlayer applies the same rule per
     * source.
     */
    public void setMuteMode(boolean muteMode) {
        this.muteMode = muteMode;
        if (null != videoView) {
            videoView.setVolume(muteMode ? 0f : 1f, muteMode ? 0f : 1f);
        }
    }

    public void setOrientationAngle(int orientation) {
        this.orientation = orientation;
        if (null != videoView) {
            videoView.setRotateDegree(this.orientation);
        }
    }

    /**
     * Stored first, so the next setupPlayer uses it even when videoView is null now.
     */
    public void setScreenMode(int screenMode) {
        this.screenMode = screenMode;
        if (null != videoView) {
            videoView.setVideoScalingMode(screenMode);
        }
    }

    /**
     * Returns 0 when the lookup throws, including the NullPointerException from a null videoView,
     * which is a RuntimeException; otherwise whatever the player reports.
     */
    public long getDurtion() {
        long duration = 0;
        try {
            duration = videoView.getDuration();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Playback state is untouched here; onSeekComplete later restarts the timer and reports PLAY.
     */
    public void seekTo(long position) {
        try {
            if (null != videoView) {
                videoView.seekTo(position);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for STOP, COMPLETION and ERROR with a texture view present.
     */
    public boolean isIdle() {
        boolean isIdle = false;
        try {
            if (null != videoView) {
                if (playerState.equals(VideoPlayerState.MUSIC_PLAYER_STOP) ||
                    playerState.equals(VideoPlayerState.MUSIC_PLAYER_COMPLETION) ||
                    playerState.equals(VideoPlayerState.MUSIC_PLAYER_ERROR)) {
                    isIdle = true;
                }
            }
        } catch (RuntimeException e) {
        }
        return isIdle;
    }

    /**
     * True for PREPARE, START, PLAY and BUFFER; with isIdle this leaves PAUSE and MOBILE in
     * neither group, and a null videoView makes both false.
     */
    public boolean isActive() {
        boolean isActive = false;
        try {
            if (null != videoView) {
                if (playerState.equals(VideoPlayerState.MUSIC_PLAYER_PREPARE) ||
                    playerState.equals(VideoPlayerState.MUSIC_PLAYER_START) ||
                    playerState.equals(VideoPlayerState.MUSIC_PLAYER_PLAY) ||
                    playerState.equals(VideoPlayerState.MUSIC_PLAYER_BUFFER)) {
                    isActive = true;
                }
            }
        } catch (RuntimeException e) {
        }
        return isActive;
    }

    /**
     * A second call while progressTask is set does nothing. Ticks run on the Timer's own thread
     * every 100 ms, the first with no delay.
     */
    private void startProgressTimer() {
        if (null == progressTask) {
            progressTimer = new Timer();
            progressTask = new ProgressTask();
            progressTimer.schedule(progressTask, 0, 100);
        }
    }

    /**
     * Cancels the task and the timer's thread and clears tickCount, so the next start counts ticks
     * from zero.
     */
    private void stopProgressTimer() {
        if (null != progressTask) {
            progressTask.cancel();
            progressTask = null;
        }
        if (null != progressTimer) {
            progressTimer.cancel();
            progressTimer = null;
        }
        tickCount = 0;
    }

    /**
     * Hops from the timer thread to the controller's thread via post; listener updates ride in the
     * same runnable, so they are only delivered while a controller is set.
     */
    private void postProgress(final long position,
                              final long duration,
                              final int buffer) {
        if (null != controller) {
            controller.post(new Runnable() {
                @Override
                public void run() {
                    if (null != controller) {
                        controller.refreshProgress();
                    }
                    if (null != playerListener) {
                        playerListener.onProgress(position, duration);
                        playerListener.onBufferUpdate(buffer);
                    }
                }
            });
        }
    }

    /**
     * Logs and, for ERROR with a nonempty message, shows a toast on the calling thread, then posts
     * the matching callback so controller and listener run on the view's thread. The switch runs
     * later, so controller is checked again inside each case.
     */
    public void setState(final VideoPlayerState playerState, String text) {
        Logger.d(TAG, "onVideoPlayerState-->playerState:" + playerState);
        if (playerState.equals(VideoPlayerState.MUSIC_PLAYER_ERROR)) {
            if (!TextUtils.isEmpty(text)) {
                Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
            }
        }
        if (null != controller) {
            post(new Runnable() {
                @Override
                public void run() {
                    switch (playerState) {
                        case MUSIC_PLAYER_STOP:
                            if (null != controller) {
                                controller.onPlayerStop();
                            }
                            break;
                        case MUSIC_PLAYER_PREPARE:
                            if (null != controller) {
                                controller.onPlayerPrepare();
                            }
                            break;
                        case MUSIC_PLAYER_BUFFER:
                            if (null != controller) {
                                controller.onPlayerBuffer();
                            }
                            break;
                        case MUSIC_PLAYER_START:
                            if (null != controller) {
                                controller.onPlayerStart();
                            }
                            if (null != playerListener) {
                                playerListener.onPlaying();
                            }
                            break;
                        case MUSIC_PLAYER_PLAY:
                            if (null != controller) {
                                controller.onPlayerPlay();
                            }
                            if (null != playerListener) {
                                playerListener.onPlaying();
                            }
                            break;
                        case MUSIC_PLAYER_PAUSE:
                            if (null != controller) {
                                controller.onPlayerPause();
                            }
                            break;
                        case MUSIC_PLAYER_MOBILE:
                            if (null != controller) {
                                controller.onPlayerMobile();
                            }
                            break;
                        case MUSIC_PLAYER_ERROR:
                            if (null != controller) {
                                // The controller gets code 0 and the message, the listener only
                                // the fixed code 1000; states set from onError pass a null
                                // message.
                                controller.onPlayerError(0, text);
                            }
                            if (null != playerListener) {
                                playerListener.onError(1000);
                            }
                            break;
                        // Completion looks like a stop to the controller; only the listener is
                        // told it completed.
                        case MUSIC_PLAYER_COMPLETION:
                            if (null != controller) {
                                controller.onPlayerStop();
                            }
                            if (null != playerListener) {
                                playerListener.onCompletion();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Called directly on the timer thread, not posted, for nine ticks out of ten; its argument
     * order is duration, position, buffer, unlike postProgress.
     */
    public void updateProgress(long duration, long position, int buffer) {
        if (null != controller) {
            controller.onProgress(duration, position, buffer);
        }
    }

    /**
     * The controller update is posted, while the listener is called at once on whatever thread
     * delivers this callback.
     */
    public void onBufferingUpdate(final IMediaPlayer mp, final int percent) {
        if (null != controller) {
            controller.post(new Runnable() {
                @Override
                public void run() {
                    if (null != controller) {
                        controller.updateBuffer(percent);
                    }
                }
            });
        }
        if (null != playerListener) {
            playerListener.onBufferUpdate(percent);
        }
    }

    /**
     * loop is only logged; the state becomes COMPLETION with no message, so no toast appears.
     */
    public void onCompletion(IMediaPlayer mp) {
        Logger.d(TAG, "点播播放结束：" + loop);
        stopProgressTimer();
        playerState = VideoPlayerState.MUSIC_PLAYER_COMPLETION;
        setState(playerState, null);
    }

    /**
     * what and extra are ignored; the null message means no toast and a null text for the
     * controller.
     */
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Logger.d(TAG, "点播播放播放失败");
        stopProgressTimer();
        playerState = VideoPlayerState.MUSIC_PLAYER_ERROR;
        setState(playerState, null);
        // Returning true reports the error as handled, so the player sends no completion after it.
        return true;
    }

    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        Logger.d(TAG, "onInfo-->what:" + what + ",extra:" + extra);
        // 701: buffering started, 702: buffering ended
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            Logger.d(TAG, "点播缓冲开始");
            playerState = VideoPlayerState.MUSIC_PLAYER_BUFFER;
            setState(playerState, null);
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            Logger.d(TAG, "点播缓冲结束");
            playerState = VideoPlayerState.MUSIC_PLAYER_PLAY;
            setState(playerState, null);
        }
        // Any other info code is only logged.
        return false;
    }

    /**
     * Playback starts automatically once prepared; START is reported here, and a later buffering
     * end reports PLAY.
     */
    public void onPrepared(IMediaPlayer mp) {
        Logger.d(TAG, "onPrepared-->准备完成");
        if (null != videoView) {
            mp.start();
            playerState = VideoPlayerState.MUSIC_PLAYER_START;
            setState(playerState, null);
        }
    }

    /**
     * startProgressTimer does nothing if the timer already runs, and PLAY is reported whatever the
     * state was before the seek.
     */
    public void onSeekComplete(IMediaPlayer mp) {
        Logger.d(TAG, "onSeekComplete");
        startProgressTimer();
        playerState = VideoPlayerState.MUSIC_PLAYER_PLAY;
        setState(playerState, null);
    }

    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
    }

    /**
     * Runs on the Timer thread and reads the outer player's fields. Example: after
     * stopProgressTimer, tickCount is 0; the first run makes it 1, so the tenth run, 900 ms later,
     * is the first to use postProgress, then every tenth run, about once a second; the others call
     * updateProgress. Ticks while not playing still count.
     */
    public class ProgressTask extends TimerTask {
        public ProgressTask() {
        }

        @Override
        public void run() {
            tickCount++;
            try {
                if (null != videoView && videoView.isPlaying()) {
                    if (tickCount % 10 == 0) {
                        postProgress(videoView.getCurrentPosition(), videoView.getDuration(), videoView.getBufferPercentage());
                    } else {
                        updateProgress(videoView.getDuration(), videoView.getCurrentPosition(), videoView.getBufferPercentage());
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
