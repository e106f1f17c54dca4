package com.android.video.play.libs.manager;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio focus for the player: requested before each play or resume, abandoned on release.
 */
public class PlayerManager implements AudioManager.OnAudioFocusChangeListener {

    /** Told when another app takes or gives back the audio focus. */
    public interface Callback {
        void onAudioFocusChange(int focusChange);
    }

    public AudioManager audioManager;
    public Callback callback;

    public PlayerManager(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * @return true when the focus was granted
     */
    public boolean request(Callback callback) {
        this.callback = callback;
        if (audioManager == null) {
            return false;
        }
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void release() {
        callback = null;
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (callback != null) {
            callback.onAudioFocusChange(focusChange);
        }
    }
}
