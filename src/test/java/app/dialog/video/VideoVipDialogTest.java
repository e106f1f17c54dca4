/*
 * Robolectric test of the VIP gate on a user's video list. With a non-VIP guest logged in, tapping
 * a video opens VideoVipDialog, whose button starts reward ads and counts the watched ones out of
 * three. The test first shows that the default config, which has no VIP slot, starts nothing. It
 * then loads the server config the way the splash screen does and plays three ads through
 * watchRewardAd, which drives each started RewardAdVideoActivity to its finish. Afterwards both
 * the session and the server record the user as VIP, and the same tap opens the video player
 * instead.
 */
package app.dialog.video;

import static com.landatro.xxwadg.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.landatro.xxwadg.R;
import com.landatro.xxwadg.media.ui.activity.MediaUserVideoActivity;
import com.landatro.xxwadg.media.ui.activity.VerVideoPlayerAvtivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppConfigManager;
import app.user.session.UserSession;
import core.app.main.splash.presenter.SplashPresenter;
import server.backend.BackendServer;

/** A video tapped without VIP opens the VIP dialog; reward videos watched there until VIP. */
@RunWith(RobolectricTestRunner.class)
public class VideoVipDialogTest {

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void rewardVideosWatchedUntilVip() throws Exception {
        BackendServer server = startServer();
        // login(false) keeps the default config, which the first button tap below relies on to
        // start nothing.
        login(false);
        Intent open = new Intent(app(), MediaUserVideoActivity.class).putExtra("to_usreid", "2001");
        MediaUserVideoActivity list = Robolectric.buildActivity(MediaUserVideoActivity.class, open).setup().get();
        RecyclerView grid = list.findViewById(R.id.recycler_view);
        // The list for this user id is expected to load exactly three videos before the first one
        // is tapped.
        await("videos", () -> list.adapter.getData().size() == 3);
        clickItem(grid, 0);
        VideoVipDialog dialog = (VideoVipDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView label = dialog.findViewById(R.id.tv_submit);
        assertEquals("去看视频 (0/3次)", label.getText().toString());

        // The default config has no VIP ad slot: a tap starts nothing.
        dialog.findViewById(R.id.btn_submit).performClick();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("去看视频 (0/3次)", label.getText().toString());

        new SplashPresenter().requestConfig();
        // This waits until the loaded config carries a VIP ad slot, so the next taps have an ad to
        // start.
        await("config", () -> AppConfigManager.getInstance().getConfig().getVip_ad_config() != null);
        for (int watched = 1; watched <= 3; watched++) {
            dialog.findViewById(R.id.btn_submit).performClick();
            watchRewardAd();
            String counted = "去看视频 (" + watched + "/3次)";
            // Waiting for the exact counter text keeps the next click from racing the report of
            // the previous ad.
            await(counted, () -> counted.equals(label.getText().toString()));
        }
        assertFalse(dialog.isShowing());
        assertEquals("VIP领取成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserSession.getInstance().isVip());
        // The server's user record is checked as well, so the VIP grant reached the backend and
        // was not only set in the session.
        assertTrue(server.backend.users.get(UserSession.getInstance().getUserId()).vip);

        // Now a VIP, the tap opens the video feed at that video.
        clickItem(grid, 0);
        Intent feed = awaitStarted(VerVideoPlayerAvtivity.class.getName());
        // position arrives as a string extra while media_type is an int.
        assertEquals("0", feed.getStringExtra("position"));
        assertEquals(1, feed.getIntExtra("media_type", 0));
    }
}
