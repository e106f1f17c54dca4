/*
 * Tests the user centre and the login gate against the test backend, opening each screen through
 * SchemeRouter and building the activity from the intent it started. The user-centre test puts a
 * one-megabyte file in the cache directory, so the cache row has a size to show and clear. It then
 * checks the balance, the guest nickname, the ad slot and the activities its menu rows start. The
 * login test shows the gate with an error passed in the link and lets the automatic login close
 * it. It then stops the server so that a second automatic login fails, and the retry succeeds once
 * the server is back.
 */
package com.landatro.xxwadg.user.activity;

import static com.landatro.xxwadg.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.landatro.xxwadg.R;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.SchemeRouter;
import app.user.session.UserSession;
import core.kit.base.cache.CacheManager;

/** The user centre (info, ad slot, cache, menu) and the login gate. */
@RunWith(RobolectricTestRunner.class)
public class UserIndexActivityTest {

    @After
    public void tearDown() {
        stopServer();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Pops the next started intent; getShortClassName gives the class name relative to the
     * package, hence the leading dot in the checks below.
     */
    private static String started() {
        return shadowOf(app()).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void userCentreShowsInfoClearsCacheAndOpensMenu() throws Exception {
        startServer();
        login(true);
        try (RandomAccessFile f = new RandomAccessFile(new File(CacheManager.getInstance().getCachePath(), "x"), "rw")) {
            // 1024 * 1024 bytes, which the cache row should show as 1.0M.
            f.setLength(1024 * 1024);
        }
        SchemeRouter.openUri("huayan://jump?type=11");
        // The activity is built from the intent the router started, so it gets the same extras.
        UserIndexActivity a = Robolectric.buildActivity(UserIndexActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        View cache = a.findViewById(R.id.tab_cache);
        await("info and cache size", () -> "0".equals(text(a, R.id.money_num)) && "1.0M".equals(text(cache, R.id.base_item_more_title)));
        // A guest's nickname is the prefix followed by the user id.
        assertEquals("游客" + UserSession.getInstance().getUserId(), text(a, R.id.view_tv_nickname));
        await("ad slot loaded", () -> a.adSpaceView.getVisibility() == View.VISIBLE);

        cache.performClick();
        assertEquals("已清除本地缓存", ShadowToast.getTextOfLatestToast());
        await("cache emptied", () -> "0.0M".equals(text(cache, R.id.base_item_more_title)));
        a.findViewById(R.id.tab_assets).performClick();
        assertEquals(".withdrawal.ui.BalanceDetailActivity", started());
        a.findViewById(R.id.btn_withdraw).performClick();
        assertEquals(".withdrawal.ui.WithdrawalActivity", started());
        a.findViewById(R.id.tab_user).performClick();
        assertEquals(".webview.ui.activity.WebActivity", started());
        a.findViewById(R.id.tab_version).performClick(); // the server has nothing newer
        await("version answer", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginGateShowsErrorAndLogsInAgain() throws Exception {
        startServer();
        UserSession.getInstance().reset();
        // The content is URL-encoded JSON carrying code 3001 and message x, which the gate's
        // message must repeat.
        SchemeRouter.openUri("huayan://jump?type=4&content=%7B%22code%22%3A3001%2C%22message%22%3A%22x%22%7D");
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        assertTrue(text(a, R.id.tv_message).startsWith("账号异常！错误码：3001，错误信息：x。"));
        await("auto login closes the gate", a::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserSession.getInstance().isLogin());

        stopServer(); // a failed automatic login offers a retry
        UserSession.getInstance().reset();
        ShadowToast.reset();
        UserLoginActivity b = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        await("login error", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_title) != null);
        // Restarting the server before confirming lets the retried login succeed.
        startServer();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_confirm).performClick();
        await("logged in", b::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }
}
