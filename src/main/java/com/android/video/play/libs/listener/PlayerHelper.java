package com.android.video.play.libs.listener;

/**
 * Type of BaseVideoPlayer's spare helper field; the player keeps no helper of its own.
 */
public class PlayerHelper {
}
