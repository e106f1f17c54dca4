/*
 * States a BaseVideoPlayer passes to setState, from stop through prepare and play to error or
 * completion.
 */
package com.android.video.play.libs.model;

public enum VideoPlayerState {
    MUSIC_PLAYER_STOP,
    MUSIC_PLAYER_PREPARE,
    MUSIC_PLAYER_BUFFER,
    MUSIC_PLAYER_START,
    MUSIC_PLAYER_PLAY,
    MUSIC_PLAYER_PAUSE,
    // playing over mobile data
    MUSIC_PLAYER_MOBILE,
    MUSIC_PLAYER_ERROR,
    MUSIC_PLAYER_COMPLETION
}
