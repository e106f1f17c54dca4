/*
 * A full-screen lock screen shows over the keyguard with a clock refreshed twice a second, a
 * slide-to-unlock control and an optional ad from the remote locker ad config. The clock's Timer
 * runs off the main thread and posts each tick through a main-looper Handler to setDate. onCreate
 * and onResume start the clock; onPause and onDestroy stop it. The unlock control fades and zooms
 * the background view and closes the activity when the slide completes. Video ads are reported
 * through reportAd only when their listener says playback succeeded.
 */
package com.landatro.xxwadg.ad.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import ad.manager.FullVideoAdManager;
import ad.manager.RewardAdManager;
import app.core.AppConfigManager;
import app.user.session.UserSession;
import app.common.base.util.LogUtils;
import app.common.base.util.PageUtils;

import com.libs.dependence.utils.ScreenUtils;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.ad.entity.AdConfig;
import com.landatro.xxwadg.ad.view.widget.AdSpaceView;
import com.landatro.xxwadg.services.TouchUnLockScreenView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 锁屏界面，滑动解锁后结束当前的Activity
 */
public class LockSceenActivity extends AppCompatActivity {
    public static final String TAG = "LockSceenActivity";
    public TouchUnLockScreenView unlockView;
    public TextView timeView;
    public TextView dateView;
    public View backgroundView;
    /**
     * A non-null clockTask means the clock is running; startClock and stopClock set or clear
     * clockTask and clockTimer together.
     */
    public ClockTickTask clockTask;
    public Timer clockTimer;
    public Handler handler;
    /**
     * 广告容器
     */
    public AdSpaceView adSpaceView;

    private void startClock() {
        // The guard stops the onResume that follows onCreate from starting a second Timer; the
        // task runs at once and then every 500 ms.
        if(clockTask == null) {
            clockTimer = new Timer();
            clockTask = new ClockTickTask();
            clockTimer.schedule(clockTask, 0, 500);
        }
    }

    private void stopClock() {
        if(clockTask != null) {
            clockTask.cancel();
            clockTask = null;
        }
        // A cancelled Timer cannot schedule again, so both references are nulled and the next
        // startClock builds a new Timer and task.
        if(clockTimer != null) {
            clockTimer.cancel();
            clockTimer = null;
        }
    }

    /**
     * LockScreenService calls this from its screen receiver, a non-activity context, which is why
     * createIntent adds FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startActivity(Context context) {
        context.startActivity(createIntent(context));
    }

    public Handler getHandler(){
        if(handler == null){
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @NonNull
    public static Intent createIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.setClass(context, LockSceenActivity.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Keeps the lock screen out of the recent-apps list after it closes.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return localIntent;
    }

    public String getMIMEType(File file) {
        String name = file.getName();
        // The extension is the text after the last dot, lower-cased, or the whole name when there
        // is no dot; MimeTypeMap gives null for unknown types.
        String extension = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureWindow(getWindow());

        setContentView(R.layout.app_activity_locker);
        bindViews();
        startClock();
        AdConfig config = AppConfigManager.getInstance().getConfig().getLocker_ad_config();
        // A null locker config skips every ad branch and leaves only the clock and the unlock
        // control.
        if(config != null){
            // Only source "1" shows anything: type "4" plays a reward video, "5" a full-screen
            // video, and any other type loads a view ad into the layout. Source "2" and unknown
            // sources are only logged.
            if("1".equals(config.getAd_source())){
                LogUtils.info(TAG, "穿山甲广告");
                if("4".equals(config.getAd_type())){
                    // 展示激励视频
                    RewardAdManager.getInstance().showAd(config.getAd_code(), "锁屏", "4", new RewardAdManager.RewardListener() {
                        @Override
                        public void onVideoFinish(boolean success) {
                            // The ad is reported only when playback succeeded; a failed or
                            // unfinished video sends no report.
                            if(success){
                                reportAd(config);
                            }
                        }
                    });
                } else if("5".equals(config.getAd_type())){
                    // 展示全屏视频
                    FullVideoAdManager.getInstance().showAd(config.getAd_code(), "锁屏", "4", new FullVideoAdManager.FullVideoListener() {
                        @Override
                        public void onVideoFinish(boolean success) {
                            if(success){
                                reportAd(config);
                            }
                        }
                    });
                } else {
                    // The view ad spans the screen width, and its delay is converted by PageUtils
                    // from the config's delayed_second.
                    adSpaceView = (AdSpaceView) findViewById(R.id.view_ad_view);
                    adSpaceView.setAdCode(config.getAd_code());
                    adSpaceView.setAdType(config.getAd_type());
                    adSpaceView.setWidth(ScreenUtils.getInstance().getScreenWidth());
                    adSpaceView.setStyle("4");
                    adSpaceView.setDelayMillis(PageUtils.getInstance().toDelayMillis(config.getDelayed_second()));
                    adSpaceView.load();
                }
            } else if("2".equals(config.getAd_source())){
                LogUtils.info(TAG, "腾讯广告");
            } else {
                LogUtils.info(TAG, "无法识别的广告平台");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log(TAG, "onDestroy-->");
        if(adSpaceView != null) {
            adSpaceView.destroy();
            adSpaceView = null;
        }

        // The clock is stopped before the handler is cleared, and removeCallbacksAndMessages(null)
        // then drops any setDate posts still queued.
        stopClock();

        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The clock and unlock animation pause while the activity is not in front and restart in
        // onResume.
        stopClock();
        if(unlockView != null) {
            unlockView.stopAnim();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A failure to switch to full screen is printed and ignored, so the clock and animation
        // still start.
        try {
            ScreenUtils.getInstance().setFullScreen(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startClock();
        if(unlockView != null) {
            unlockView.startAnim();
        }
    }

    /**
     * 锁屏时显示窗口并隐藏状态栏
     */
    private void configureWindow(Window window) {
        // setStatusBarColor exists only from API 21, so older versions use a translucent status
        // bar instead. Both branches add FLAG_SHOW_WHEN_LOCKED and FLAG_DISMISS_KEYGUARD so the
        // window appears over the keyguard.
        if (Build.VERSION.SDK_INT < 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN); // Hide status bar
    }


    private void bindViews(){
        timeView = (TextView) findViewById(R.id.tv_time);
        dateView = (TextView) findViewById(R.id.tv_date);
        backgroundView = findViewById(R.id.view_locker_bg);
        // 滑动解锁控件
        unlockView = (TouchUnLockScreenView) findViewById(R.id.view_unlockView);
        unlockView.setOnTouchToUnlockListener(new TouchUnLockScreenView.OnTouchToUnlockListener() {
            @Override
            public void onTouchProgress(float touchp) {
                if(backgroundView != null){
                    // The background fades and grows with the slide. touchp 0.5 gives alpha 0.5
                    // and scale 1.04. touchp 1.2 gives alpha -0.2, raised to the 0.05 floor, and
                    // scale 1.08 because touchp is clamped to 1 first.
                    float alpha = 1f - touchp;
                    backgroundView.setAlpha(alpha < 0.05f ? 0.05f : alpha);
                    touchp = touchp > 1f ? 1f : touchp;
                    float scale = 1.0f + touchp * 0.08f;
                    backgroundView.setScaleX(scale);
                    backgroundView.setScaleY(scale);
                }
            }

            @Override
            public void onTouchStart() {
                if(backgroundView != null){
                    // The background is tinted translucent black while a touch is in progress;
                    // onTouchReset clears the tint.
                    backgroundView.setBackgroundColor(Color.parseColor("#66000000"));
                }
            }

            @Override
            public void onSlideToUnlock() {
                Log.d("LockerActivity", "onSlideToUnlock.....onSlideToUnlock....");
                // A completed slide only closes the activity; onPause and onDestroy then stop the
                // clock and animation.
                finish();
            }

            @Override
            public void onTouchReset() {
                if(backgroundView != null){
                    backgroundView.setAlpha(1);
                    backgroundView.setBackgroundColor(Color.TRANSPARENT);
                    backgroundView.setScaleX(1);
                    backgroundView.setScaleY(1);
                }
            }
        });
    }

    public class ClockTickTask extends TimerTask {

        @Override
        public void run() {
            // TimerTask.run executes on the Timer's own thread, so the text update is posted to
            // the main thread, where views may be changed.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    setDate();
                }
            });
        }
    }
    /**
     *  时间显示格式转换，获取当天的时间、日期并显示
     *
     */
    public void setDate(){
        // hh is a 12-hour field with no AM/PM marker. The single "-" in the pattern splits the
        // text into two parts: the time with a trailing space, and the weekday with month and day,
        // one part for each view.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm -E MM月dd日", Locale.CHINESE);
        String time = sdf.format(new Date());
        String[] timeArr = time.split("-");
        if(timeView == null) {
            timeView = (TextView) findViewById(R.id.tv_time);
        }
        if(dateView == null) {
            dateView = (TextView) findViewById(R.id.tv_date);
        }
        timeView.setText(timeArr[0]);
        dateView.setText(timeArr[1]);
    }

    /**
     * 视频播放完成后上报锁屏广告
     */
    private void reportAd(AdConfig adConfig) {
        // The first and last arguments are null and the second is "4"; the ad's source, type and
        // code come from the locker config.
        UserSession.getInstance().reportAd(null, "4", adConfig.getAd_source(),
                adConfig.getAd_type(), adConfig.getAd_code(), null);
    }
}
