/*
 * Robolectric tests of app start-up against a backend started for each test. The first test grants
 * the phone-state and location permissions and checks that the launcher intent targets
 * SpreadActivity. It waits through the guest login and the splash ad, builds MainActivity from the
 * intent the splash starts, and waits until the pager and the first list are filled, saving a
 * screenshot at each stage. The second test removes the SDK section from the served config and
 * expects the splash to finish with an error toast. Native graphics mode is set so the screenshots
 * can actually draw.
 */
package com.landatro.xxwadg;

import static com.landatro.xxwadg.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.landatro.xxwadg.index.ui.activity.MainActivity;
import com.landatro.xxwadg.spread.ui.activity.SpreadActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.user.session.UserSession;

/**
 * The start: the launcher screen logs in as a guest, loads the config, asks for the phone-state
 * permission, shows the splash ad and opens the home screen with the config's pages. Each screen
 * reached is drawn to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void splashLogsInLoadsConfigAndOpensHome() throws Exception {
        startServer();
        // Granting these before the splash starts keeps a permission request from holding up the
        // flow.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SpreadActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<SpreadActivity> splash = Robolectric.buildActivity(SpreadActivity.class, launch).setup();
        screenshot(splash.get(), "1-splash");
        // Each await drives the main looper in 50 ms steps for up to 20 seconds.
        await("guest login", () -> UserSession.getInstance().isLogin());
        ViewGroup adGroup = splash.get().findViewById(R.id.ad_group);
        // The splash ad counts as shown once the ad container has a child view.
        await("splash ad", () -> adGroup.getChildCount() > 0);
        screenshot(splash.get(), "2-splash-ad");
        Intent home = awaitStarted(MainActivity.class.getName());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup();
        // The pager is looked up inside the condition because it may not exist, or have an
        // adapter, until the config's pages are added.
        await("home pages", () -> {
            ViewPager pager = main.get().findViewById(R.id.view_pager);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
        });
        await("first list page", () -> {
            RecyclerView list = main.get().findViewById(R.id.recycler_view);
            // The first page counts as loaded once its BaseQuickAdapter holds data.
            return list != null && list.getAdapter() instanceof BaseQuickAdapter
                    && ((BaseQuickAdapter) list.getAdapter()).getData().size() > 0;
        });
        screenshot(main.get(), "3-home");
    }

    @Test
    public void splashWithoutTheSdkConfigStops() throws Exception {
        // app_sdk_config is removed from the served config before the splash asks for it.
        startServer().backend.data.getAsJsonObject("config").remove("app_sdk_config");
        SpreadActivity splash = Robolectric.buildActivity(SpreadActivity.class).setup().get();
        // The splash gives up by finishing itself, and the toast it leaves names the incomplete
        // app id setting.
        await("stop", splash::isFinishing);
        assertEquals("启动失败！APP_ID配置不全！", ShadowToast.getTextOfLatestToast());
    }
}
