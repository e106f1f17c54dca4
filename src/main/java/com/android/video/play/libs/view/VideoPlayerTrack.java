/*
 * Specialises BaseVideoPlayer to the track layout and the default controller, and ties the cover
 * image to the player state. Each setState first runs the base handling. It then posts the cover
 * change to the view's message queue, so the change runs on the UI thread whatever thread called
 * setState.
 */
package com.android.video.play.libs.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.android.video.play.libs.R;
import com.android.video.play.libs.base.BaseVideoPlayer;
import com.android.video.play.libs.controller.PlayerVideoController;
import com.android.video.play.libs.model.VideoPlayerState;

/**
 * The player used by the video pages: BaseVideoPlayer with its texture view, cover and
 * controller slot. The cover is hidden while a picture is on screen.
 */
public class VideoPlayerTrack extends BaseVideoPlayer<PlayerVideoController> {

    public VideoPlayerTrack(@NonNull Context context) {
        super(context);
    }

    public VideoPlayerTrack(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayerTrack(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        return R.layout.libs_view_video_player_track;
    }

    @Override
    public void setState(final VideoPlayerState state, String text) {
        super.setState(state, text);
        post(new Runnable() {
            @Override
            public void run() {
                // With no cover view the posted update does nothing.
                if (videoCover == null) {
                    return;
                }
                switch (state) {
                    case MUSIC_PLAYER_START:
                    case MUSIC_PLAYER_PLAY:
                        videoCover.setVisibility(GONE);
                        break;
                    case MUSIC_PLAYER_STOP:
                    case MUSIC_PLAYER_ERROR:
                    case MUSIC_PLAYER_COMPLETION:
                        videoCover.setVisibility(VISIBLE);
                        break;
                    // Prepare, buffer, pause and mobile states leave the cover as it was, so the
                    // cover stays hidden while a started video is paused or buffering.
                    default:
                        break;
                }
            }
        });
    }
}
