/*
 * Robolectric tests of the reward and full-screen ad screens and of the lock screen, each run with
 * a fresh server and a guest logged in with the server config. The listeners built by reward() and
 * full() append what they hear to the shared heard buffer. Each section clears that buffer first
 * and compares it afterwards, so both the results and their order are checked. The lock-screen
 * test sends system broadcasts, starts LockScreenService by hand from the intent they queue, and
 * then drives the unlock slider with synthetic touches.
 */
package com.landatro.xxwadg.ad.view.activity;

import static com.landatro.xxwadg.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.landatro.xxwadg.R;
import com.landatro.xxwadg.ad.services.LockScreenService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ad.manager.AdManager;
import ad.manager.FullVideoAdManager;
import ad.manager.RewardAdManager;
import app.core.AppConfigManager;

/** The reward and full-screen ad screens and what their callers hear; the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {
    /**
     * Callback log shared by both listener kinds; it is cleared with setLength(0) before each
     * case.
     */
    private final StringBuilder heard = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        startServer();
        login(true); // the config brings the ad app id and a locker ad
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * Logs finish:true or finish:false for each reward report.
     */
    private RewardAdManager.RewardListener reward() {
        return new RewardAdManager.RewardListener() {
            public void onVideoFinish(boolean success) { heard.append("finish:").append(success); }
        };
    }

    /**
     * Logs each full-screen result followed by a comma, so two reports read "false,true,".
     */
    private FullVideoAdManager.FullVideoListener full() {
        return new FullVideoAdManager.FullVideoListener() {
            public void onVideoFinish(boolean success) { heard.append(success).append(','); }
        };
    }

    @Test
    public void adScreensPlayAndReport() throws Exception {
        // AD_CODE_2 is the slot and the reward name is non-empty; watchRewardAd then plays the
        // started screen to its end.
        RewardAdManager.getInstance().showAd("AD_CODE_2", "解锁", "8", reward());
        watchRewardAd();
        assertEquals("finish:true", heard.toString());

        // The ad preloaded for AD_CODE_2 is not shown for another slot: that slot loads its own.
        heard.setLength(0);
        // Waits until a reward ad for AD_CODE_2 is held, so what is tested next is the slot
        // mismatch and not a missing preload.
        await("preloaded", () -> AdManager.getInstance().hasRewardAd("AD_CODE_2"));
        RewardAdManager.getInstance().showAd("AD_CODE_7", "解锁", "8", reward());
        ActivityController<RewardAdVideoActivity> other = Robolectric.buildActivity(RewardAdVideoActivity.class,
                awaitStarted(RewardAdVideoActivity.class.getName())).setup();
        // The loading status shows this screen fetching an ad of its own rather than reusing the
        // held one.
        assertEquals(app().getString(R.string.ads_video_loading), other.get().statusView.getText().toString());
        await("own ad played", () -> other.get().isFinishing());
        other.pause().stop().destroy();
        assertEquals("finish:true", heard.toString());

        heard.setLength(0);
        FullVideoAdManager.getInstance().showAd("AD_CODE_3", "全屏", "8", full());
        ActivityController<FullAdVideoActivity> screen = Robolectric.buildActivity(FullAdVideoActivity.class,
                awaitStarted(FullAdVideoActivity.class.getName())).setup();
        // A second request made while the first screen is still up is refused at once, so its
        // listener reports false before the first screen reports true.
        FullVideoAdManager.getInstance().showAd("AD_CODE_3", "全屏", "8", full()); // one at a time
        await("full-screen ad played", () -> screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals("false,true,", heard.toString());

        heard.setLength(0); // no reward name: closed at once, not counted
        RewardAdManager.getInstance().showAd("AD_CODE_2", "", "8", reward());
        ActivityController<RewardAdVideoActivity> bad = Robolectric.buildActivity(RewardAdVideoActivity.class,
                awaitStarted(RewardAdVideoActivity.class.getName())).setup();
        // The toast comes from the check that rejects an empty slot or reward name.
        assertEquals("广告位或奖励名称为空", ShadowToast.getTextOfLatestToast());
        bad.pause().stop().destroy();
        assertEquals("finish:false", heard.toString());
    }

    /**
     * Builds a single-pointer event at x, with y fixed at 10, and sends it straight to the unlock
     * view.
     */
    private static void touch(LockSceenActivity lock, int action, float x) {
        lock.unlockView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void screenOffShowsLockScreenAndSlideUnlocks() {
        // The queue is emptied so that the service start asserted below can only come from the
        // broadcast.
        while (shadowOf(app()).getNextStartedService() != null) {
            // drop the start that the config made
        }
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT)); // to DeviceReceiver
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), service.getComponent().getClassName());
        // create and startCommand run the service by hand, and the screen-off broadcast below
        // depends on the service running.
        Robolectric.buildService(LockScreenService.class, service).create().startCommand(0, 1);

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        LockSceenActivity lock = Robolectric.buildActivity(LockSceenActivity.class,
                awaitStarted(LockSceenActivity.class.getName())).setup().get();
        // Waits until the clock shows text and the locker ad has been added to the ad space.
        await("clock and ad", () -> lock.timeView.getText().length() > 0 && lock.adSpaceView.getChildCount() > 0);
        // The moves are derived from the view's own unlock distance, so they land at exactly half
        // and full whatever that distance is.
        float distance = lock.unlockView.getUnlockDistance();
        touch(lock, MotionEvent.ACTION_DOWN, 0);
        touch(lock, MotionEvent.ACTION_MOVE, distance / 2);
        assertEquals(0.5f, lock.backgroundView.getAlpha(), 0.01f); // half way: faded and grown
        assertEquals(1.04f, lock.backgroundView.getScaleX(), 0.01f);
        touch(lock, MotionEvent.ACTION_UP, distance / 2);          // let go early: back as it was
        assertEquals(1f, lock.backgroundView.getAlpha(), 0.01f);
        touch(lock, MotionEvent.ACTION_DOWN, 0);
        touch(lock, MotionEvent.ACTION_MOVE, distance);
        // A full slide followed by a release finishes the activity.
        touch(lock, MotionEvent.ACTION_UP, distance);
        assertTrue(lock.isFinishing());

        AppConfigManager.getInstance().getConfig().setLocker_ad_config(null); // no locker ad: no lock screen
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so that any start would already be queued when the null check
        // runs.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
