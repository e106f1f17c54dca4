/*
 * Renders the player's states in the default controller layout. Each player callback picks either
 * an idle look, with the start button and an optional message, or a playing look, where the start
 * button is hidden and the spinner shows only while loading. Progress arrives on the timer thread
 * through onProgress. That method stores duration and position in volatile fields and moves the
 * bar. refreshProgress later formats those fields into the time labels on the UI thread. The bar
 * runs on a 0 to 1000 scale so that play position and buffer share it.
 */
package com.android.video.play.libs.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.video.play.libs.R;
import com.android.video.play.libs.base.BaseVideoController;

import java.util.Locale;

/**
 * Default controller: a start/retry button, a buffering spinner, an error line, and a bottom bar
 * with the progress and the time labels. A tap on the player shows or hides the bottom bar.
 */
public class PlayerVideoController extends BaseVideoController {

    public ImageView startButton;
    public ProgressBar loadingView;
    public TextView messageView;
    public View bottomBar;
    public ProgressBar progressBar;
    public TextView positionView;
    public TextView durationView;

    // written by the timer thread, read on the UI thread
    public volatile long duration;
    public volatile long position;

    public PlayerVideoController(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.libs_view_video_controller, this);
        startButton = findViewById(R.id.libs_btn_start);
        loadingView = findViewById(R.id.libs_view_loading);
        messageView = findViewById(R.id.libs_tv_message);
        bottomBar = findViewById(R.id.libs_view_bottom_bar);
        progressBar = findViewById(R.id.libs_progress);
        positionView = findViewById(R.id.libs_tv_position);
        durationView = findViewById(R.id.libs_tv_duration);
        // Per-mille scale: onProgress maps position over duration onto it and buffer percent times
        // 10 onto it. For example, 30000 of 120000 ms gives 250.
        progressBar.setMax(1000);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and is cleared by onDestroy, so a tap after destroy
                // does nothing.
                if (startListener != null) {
                    startListener.onStart();
                }
            }
        });
        // Starts in the idle look with the message line hidden.
        showIdle(null);
    }

    /** Start button (clickable, as play or retry) and an optional message. */
    private void showIdle(String message) {
        loadingView.setVisibility(GONE);
        startButton.setVisibility(VISIBLE);
        // Clicks are turned back on after a pause had disabled them, so a tap reaches the start
        // listener as play or retry.
        startButton.setClickable(true);
        messageView.setText(message);
        // An empty or null message hides the line, so no blank gap stays in the layout.
        messageView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
    }

    private void showPlaying(boolean loading) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        startButton.setVisibility(GONE);
        messageView.setVisibility(GONE);
    }

    @Override
    public void onPlayerClick() {
        bottomBar.setVisibility(bottomBar.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    @Override
    public void onNoSource() {
        showIdle("暂无播放地址");
    }

    @Override
    public void onPlayerStop() {
        showIdle(null);
    }

    @Override
    public void onPlayerPrepare() {
        // Clears the values of a previous source before the first onProgress, so the labels read
        // 00:00 while preparing.
        duration = 0;
        position = 0;
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        refreshProgress();
        showPlaying(true);
    }

    @Override
    public void onPlayerBuffer() {
        showPlaying(true);
    }

    @Override
    public void onPlayerStart() {
        showPlaying(false);
    }

    @Override
    public void onPlayerPlay() {
        showPlaying(false);
    }

    /** Shows the play sign only; a tap goes through to the player, which resumes. */
    @Override
    public void onPlayerPause() {
        loadingView.setVisibility(GONE);
        messageView.setVisibility(GONE);
        startButton.setVisibility(VISIBLE);
        startButton.setClickable(false);
    }

    @Override
    public void onPlayerMobile() {
        showIdle("正在使用移动网络播放");
    }

    @Override
    public void onPlayerError(int code, String message) {
        showIdle(TextUtils.isEmpty(message) ? "播放失败，点击重试" : message);
    }

    @Override
    public void onProgress(long duration, long position, int bufferPercent) {
        this.duration = duration;
        this.position = position;
        if (duration > 0) {
            // Multiplies before dividing to keep precision in long math. For example, 45000 of
            // 90000 ms gives 500. A zero duration leaves the bar where it was instead of dividing
            // by zero.
            progressBar.setProgress((int) (position * 1000 / duration));
        }
        // Buffer percent 0 to 100 maps onto the 0 to 1000 scale, so 37 becomes 370.
        progressBar.setSecondaryProgress(bufferPercent * 10);
    }

    @Override
    public void refreshProgress() {
        positionView.setText(formatTime(position));
        durationView.setText(formatTime(duration));
    }

    @Override
    public void updateBuffer(int percent) {
        progressBar.setSecondaryProgress(percent * 10);
    }

    public static String formatTime(long millis) {
        // Negative times clamp to zero, and minutes are not wrapped into hours, so 3725000 ms
        // gives 62:05. Locale.US keeps the digits ASCII.
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
