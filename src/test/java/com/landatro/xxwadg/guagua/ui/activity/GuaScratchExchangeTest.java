/*
 * Robolectric test of the scratch-card flow through to the withdrawal records, run against a
 * server whose Backend is replaced by a subclass. The subclass holds back the balance detail's
 * second page on a latch until the test releases it, so a pull to refresh can happen while that
 * page is still loading. The test opens the scratch index with deep link type 38 and scratches the
 * first card. It then sets the guest's balance on the server to 12, tries three exchanges, and
 * checks the withdrawal records, the paged balance detail and the balance shown on the withdrawal
 * screen.
 */
package com.landatro.xxwadg.guagua.ui.activity;

import static com.landatro.xxwadg.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.guagua.ui.fragment.GuaScratchIndexFragment;
import com.landatro.xxwadg.withdrawal.ui.BalanceDetailActivity;
import com.landatro.xxwadg.withdrawal.ui.WithdrawalActivity;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.SchemeRouter;
import app.user.session.UserSession;
import server.backend.Backend;
import server.backend.BackendServer;

/** Scratch a card; exchange vouchers (refused when short or unbound); the records and balance detail. */
@RunWith(RobolectricTestRunner.class)
public class GuaScratchExchangeTest {

    @After
    public void tearDown() {
        stopServer();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Waits for rows, then lays the list out through clickItem (which also clicks row 0) and
     * returns that row's title.
     */
    private static String firstRow(View list) {
        await("rows", () -> ((BaseQuickAdapter) ((RecyclerView) list).getAdapter()).getData().size() > 0);
        clickItem((RecyclerView) list, 0); // lays it out
        return text(((RecyclerView) list).findViewHolderForAdapterPosition(0).itemView, R.id.item_title);
    }

    /**
     * Picks the amount by adapter position and the platform by child index in the platform row,
     * then submits; the exchange screen must already be set up with its amounts listed.
     */
    private static void pick(GuaExchangeActivity ex, int amount, int platform) {
        clickItem(ex.moneyRecyclerView, amount);
        ((ViewGroup) ex.findViewById(R.id.exchange_platform_select)).getChildAt(platform).performClick();
        ex.findViewById(R.id.exchange_submit).performClick();
    }

    @Test
    public void scratchExchangeAndRecords() throws Exception {
        BackendServer server = startServer();
        // The balance detail's second page waits until the test lets it answer.
        CountDownLatch secondPage = new CountDownLatch(1);
        // Set from the server side so the test knows the second-page request has arrived before it
        // pulls.
        AtomicBoolean secondPageAsked = new AtomicBoolean();
        server.backend = new Backend(Backend.loadData(null)) {
            @Override
            public JsonObject call(String path, Map<String, String> p, String base) {
                if (path.equals("money/detail_list") && "2".equals(p.get("page"))) {
                    secondPageAsked.set(true);
                    try {
                        secondPage.await();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return super.call(path, p, base);
            }
        };
        Backend backend = server.backend;
        login(true);
        // The server's record for the logged-in guest; its money field is read and set directly
        // below.
        Backend.User user = backend.users.get(UserSession.getInstance().getUserId());
        // openUri starts the activity at once, so its intent can be taken straight from the queue.
        SchemeRouter.openUri("huayan://jump?type=38");
        GuaScratchIndexActivity index = Robolectric.buildActivity(GuaScratchIndexActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        GuaScratchIndexFragment cards = (GuaScratchIndexFragment) index.getSupportFragmentManager().findFragmentById(R.id.scratch_container);
        // The fragment's adapter must hold all four cards before the first one is tapped.
        await("cards", () -> cards.adapter.getData().size() == 4);
        clickItem(index.findViewById(R.id.recycler_view), 0);
        await("card", () -> cards.cardDialog != null);
        cards.cardDialog.findViewById(R.id.scratch_cover).performClick();
        // Both sides must agree: the server balance is positive and the coupon count shows that
        // same value in plain form.
        await("prize", () -> user.money.signum() > 0 && user.money.toPlainString().equals(cards.couponView.getText().toString()));
        assertEquals("获得兑换券 " + user.money + " 张", text(cards.cardDialog.getWindow().getDecorView(), R.id.scratch_prize));

        // A balance of 12 places the amounts below on known sides: 50 is too much, 10 is allowed,
        // and 2 remains afterwards.
        user.money = new BigDecimal(12);
        index.findViewById(R.id.scratch_exchange).performClick();
        GuaExchangeActivity ex = Robolectric.buildActivity(GuaExchangeActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        await("account", () -> "12".equals(ex.totalMoneyView.getText().toString()));
        assertEquals("游客" + user.id, ex.accountView.getText().toString());
        pick(ex, 3, 0); // 50: more than held
        assertEquals("余额不足", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tips_dailog_title));
        ShadowDialog.getLatestDialog().dismiss();
        pick(ex, 1, 1); // 10 to Alipay, not bound
        await("not bound", () -> "请先绑定支付宝账户".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal also makes the bind control visible.
        assertEquals(View.VISIBLE, ex.modifyBindView.getVisibility());
        pick(ex, 1, 0); // 10 to WeChat
        await("withdrawn", ex::isFinishing);
        // 12 minus 10 leaves 2; compareTo is used so that a different BigDecimal scale still
        // compares equal.
        assertEquals(0, user.money.compareTo(new BigDecimal(2)));

        // The title bar's right button opens the withdrawal records, whose first row is the
        // withdrawal just made.
        ex.findViewById(R.id.base_title_right).performClick();
        assertEquals("提现到微信", firstRow(Robolectric.buildActivity(GuaWithRecordActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get().findViewById(R.id.recycler_view)));
        // One row a page: a pull while the second page loads waits for it, and that page is added.
        backend.settings.addProperty("page_size", 1);
        BalanceDetailActivity detail = Robolectric.buildActivity(BalanceDetailActivity.class).setup().get();
        clickItem(detail.findViewById(R.id.recycler_view), 0); // lays out the load-more row
        // The second-page request is now held in the server.
        await("second page asked", secondPageAsked::get);
        // pull calls the refresh listener directly, reading it by reflection from
        // SwipeRefreshLayout's mListener field.
        pull(detail.refreshLayout);
        secondPage.countDown();
        // With one row per page, the first page's row plus the appended second page's row make 2,
        // which shows the refresh did not throw away the page that was still loading.
        await("second page", () -> detail.adapter.getData().size() == 2);
        // After the refresh, the first row is still the withdrawal.
        assertEquals("提现到微信", firstRow(detail.findViewById(R.id.recycler_view)));
        WithdrawalActivity withdraw = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        // The withdrawal screen shows the 2 left on the server after the exchange.
        await("balance", () -> "2".equals(withdraw.totalMoneyView.getText().toString()));
    }
}
