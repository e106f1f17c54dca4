package com.landatro.xxwadg.ad.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.landatro.xxwadg.R;

import java.io.File;

/**
 * Base of the reward and full-screen video screens: reads the ad extras, shows the status line,
 * ends the screen when playback ends.
 */
public abstract class BaseAdActivity extends AppCompatActivity {
    public static final String KEY_SLOT_ID = "slot_id";
    public static final String KEY_REWARD_NAME = "reward_name";
    public static final String KEY_REWARD_AMOUNT = "reward_amount";

    public String slotId;
    public String rewardName;
    public String rewardAmount;
    /** True once the video counts as watched; handed to the caller's listener on destroy. */
    public boolean videoFinished;
    public TextView statusView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract void initViews();

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        statusView = (TextView) findViewById(R.id.tv_ad_status);
        initViews();
    }

    /**
     * Reads the ad code, reward name and amount (String extras, as a scheme link sends them).
     */
    public void handleIntent(Intent intent) {
        videoFinished = false;
        slotId = intent.getStringExtra(KEY_SLOT_ID);
        rewardName = intent.getStringExtra(KEY_REWARD_NAME);
        rewardAmount = intent.getStringExtra(KEY_REWARD_AMOUNT);
        if (statusView != null) {
            statusView.setText(R.string.ads_video_loading);
        }
    }

    /** Playback is over: the screen closes. */
    public void onPlayEnd() {
        if (statusView != null) {
            statusView.setText(R.string.ads_video_end);
        }
        if (!isFinishing()) {
            finish();
        }
    }

    public void onPlayEndDelayed(long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onPlayEnd();
            }
        }, delayMillis);
    }

    /** The screen stays for the user to leave with Back. */
    public void showError(String message) {
        if (statusView != null) {
            statusView.setText(getString(R.string.ads_video_error, message == null ? "" : message));
        }
    }

    public String getMIMEType(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
