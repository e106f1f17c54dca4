/*
 * Runs the home activity under Robolectric against a local test backend whose config and version
 * data are edited first, then walks two starts through the same shared state: the server, the
 * logged-in session, the located city and the stored preferences. A start whose privacy terms are
 * refused must kill the process and leave the consent flag unset. A second start, asked by intent
 * extras for the nearby page, must show four tabs, store consent, offer a version update and land
 * on page 1. It then shows its banner and floating icon, holds insert ads back behind the first
 * start's VIP dialog, and finishes only on a second back press.
 */
package com.landatro.xxwadg.index.ui.activity;

import static com.landatro.xxwadg.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Process;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.spread.ui.activity.VersionUpdateActivity;
import com.landatro.xxwadg.widget.TopBarLayoutView;
import com.landatro.xxwadg.withdrawal.ui.WithdrawalActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import ad.manager.InsertAdManager;
import ad.manager.SdkManager;
import app.dialog.video.VideoVipDialog;
import app.user.session.UserSession;
import core.kit.base.utils.SpUtils;
import server.backend.BackendServer;

/** The home screen, from the location to the pages, privacy consent, ads and exit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        // Stops the backend the test started, so each test begins with a fresh server.
        stopServer();
    }

    @Test
    public void homeLocatesBuildsPagesKeepsConsentShowsAdsAndExitsOnDoubleBack() throws Exception {
        BackendServer server = startServer();
        JsonObject config = server.backend.data.getAsJsonObject("config");
        // (No activity_config: its big image is a GIF whose decoder is native code the JVM lacks.)
        config.remove("activity_config");
        // The link the floating icon follows; the test later expects a tap on the icon to start
        // WithdrawalActivity.
        config.getAsJsonObject("event_config").addProperty("jump_url", "huayan://jump?type=8");
        // With this version code in the server's answer, the test expects VersionUpdateActivity to
        // start once consent is given.
        server.backend.data.getAsJsonObject("version").addProperty("version_code", "99999");
        login(true);
        locateAt(30.27, 120.15);

        // Refusing the privacy terms ends the app and stores nothing.
        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("privacy dialog", () -> refused.serviceDialog != null);
        refused.serviceDialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // 0 is also the default passed in, so this holds only if the refusal wrote no other value.
        assertEquals(0, SpUtils.getInstance().getInt("sp_receive_service", 0));

        // A start asked to open the nearby page: located, pages from the config, consent kept.
        Intent nearby = new Intent(app(), MainActivity.class).putExtra("intent", "navigation").putExtra("target_id", "111");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, nearby).setup();
        MainActivity main = controller.get();
        await("privacy dialog", () -> main.serviceDialog != null);
        assertEquals("杭州市", UserSession.getInstance().getLocationInfo().getCity());
        TabLayout tabs = ((TopBarLayoutView) main.findViewById(R.id.tab_layout)).getTabLayout();
        assertEquals(4, tabs.getTabCount());
        assertEquals("附近", tabs.getTabAt(1).getText());
        main.serviceDialog.findViewById(R.id.btn_submit).performClick();
        assertEquals(1, SpUtils.getInstance().getInt("sp_receive_service", 0));
        awaitStarted(VersionUpdateActivity.class.getName());
        // Page 1 is the nearby tab that the intent asked for.
        assertEquals(1, main.viewPager.getCurrentItem());
        tabs.getTabAt(3).select();
        assertEquals(3, main.viewPager.getCurrentItem());

        // The banner, and the floating icon opening its link.
        await("banner", () -> main.bannerAdView != null && main.bannerAdView.getChildCount() == 1);
        assertEquals(View.VISIBLE, main.miniView.getVisibility());
        // A down and an up at the same point, 10 ms apart, make a tap with no movement, which the
        // icon takes as a click on its link.
        main.miniView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        main.miniView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        awaitStarted(WithdrawalActivity.class.getName());

        // The first start's VIP dialog holds insert ads back until it closes; then a return shows one.
        await("VIP dialog", () -> ShadowDialog.getLatestDialog() instanceof VideoVipDialog);
        controller.pause().resume();
        assertFalse(SdkManager.getInstance().isAdVisible());
        ShadowDialog.getLatestDialog().dismiss();
        // The second resume must find an insert ad already loaded, or there would be nothing to
        // show.
        await("insert ad loaded", () -> InsertAdManager.getInstance().isReady());
        controller.pause().resume();
        await("insert ad", () -> SdkManager.getInstance().isAdVisible());

        main.onBackPressed();
        // The first back press only shows the exit hint toast and leaves the activity running; the
        // second one finishes it.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
