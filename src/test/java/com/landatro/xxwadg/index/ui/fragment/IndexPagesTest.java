/*
 * Drives the home's five pages, built from a main_content config written into a test backend whose
 * call override fails one chosen api path with a 500 error. setUp seeds the config and thirty-six
 * extra anchors, logs in, locates the user, stores the consent and first-start flags, and waits
 * for the pages. Each test then reaches into the page fragments' adapters, presenters and refresh
 * layouts. The shared failing field is set and cleared mid-test to drive the error, retry and
 * failed-refresh paths, and scrollUntil repeatedly scrolls and lays out a list so that reaching
 * its end asks for the next page.
 */
package com.landatro.xxwadg.index.ui.fragment;

import static com.landatro.xxwadg.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.index.entity.MediaInfo;
import com.landatro.xxwadg.index.ui.activity.MainActivity;
import com.landatro.xxwadg.media.ui.activity.HoriAnchorImagePreviewActivity;
import com.landatro.xxwadg.user.activity.AnchormanDetailsActivity;
import com.landatro.xxwadg.user.activity.UserIndexActivity;
import com.landatro.xxwadg.withdrawal.ui.BalanceDetailActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.main.base.media.data.MediaDataManager;
import app.user.session.UserSession;
import core.kit.base.utils.SpUtils;
import server.backend.Backend;
import server.backend.BackendServer;

/** The home's list pages, the nearby page, an unknown page and the user page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class IndexPagesTest {
    /** The api path the backend fails, if any. */
    static volatile String failing;
    BackendServer server;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // The mixed list ("user/") fails until the test mends it.
        failing = "user/";
        // The override reads failing on each request, so the test can start or stop a failure at
        // any point; volatile makes the test thread's writes visible to the thread that serves the
        // call.
        server.backend = new Backend(Backend.loadData(null)) {
            @Override
            public synchronized JsonObject call(String path, Map<String, String> p, String base) {
                // Only an exact match fails, so a path such as user/nearby_list still succeeds
                // while failing is user/.
                return path.equals(failing) ? fail(500, "服务器开小差了") : super.call(path, p, base);
            }
        };
        // Five top pages in this order: the first two carry sub pages, 111 is the nearby page, 99
        // is an id the app cannot resolve and 2 is the user page, matching the casts and checks in
        // the tests.
        server.backend.data.getAsJsonObject("config").add("main_content", JsonParser.parseString("["
                + "{target_id:'11',text:'首页',son_page:[{target_id:'112',type:'1',text:'视频'},{target_id:'113',type:'1',text:'图片'}]},"
                + "{target_id:'1',text:'推荐',son_page:[{target_id:'114',type:'1',text:'全部'}]},"
                + "{target_id:'111',text:'附近'},{target_id:'99',text:'新'},{target_id:'2',text:'我的'}]"));
        // i from 10 to 45 adds anchors 2010 to 2045, named N10 to N45, with latitudes 50 to 85,
        // which gives the nearby list enough rows for a second page.
        for (int i = 10; i < 46; i++) {
            server.backend.anchors.put("20" + i, JsonParser.parseString(
                    "{userid:'20" + i + "',nickname:'N" + i + "',_lat:" + (40 + i) + ",_lng:116}").getAsJsonObject());
        }
        login(true);
        locateAt(30.27, 120.15);
        // Stores consent as the accepted privacy dialog leaves it, and sets sp_first_start, before
        // the activity is built.
        SpUtils.getInstance().putInt("sp_receive_service", 1);
        SpUtils.getInstance().putInt("sp_first_start", 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Five fragments, one for each main_content entry.
        await("pages", () -> main.fragments != null && main.fragments.size() == 5);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void listPagesLoadPageByPageRefreshAndRetry() throws Exception {
        Tab1ContentFragment tab1 = (Tab1ContentFragment) main.fragments.get(0);
        await("tab 1 pages", () -> tab1.fragments != null);
        IndexVideoFragment videos = (IndexVideoFragment) tab1.fragments.get(0);
        await("first page", () -> ids(videos).size() == 10);
        assertEquals("113", ids(videos).get(0));
        // A feed ad's cell shows the ad's view, registered with it: a tap is the ad's click and opens no media.
        MediaInfo ad = videos.adapter.getData().get(3);
        // Type 9 is the feed ad; ids skips types of 8 and up, so the ten ids counted above are
        // media besides it.
        assertEquals(9, ad.getItemType());
        // Counted now, so the check after the tap can show that the tap opened no dialog either.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Empties the queue of started activities, so the null check after the tap sees only what
        // the tap itself started.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // drop the starts made so far (the config's full-screen ad)
        }
        clickItem(videos.getView().findViewById(R.id.recycler_view), 3);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        View adContainer = (View) ad.getFeedAd().getAdView().getParent();
        assertEquals(R.id.item_ad_container, adContainer.getId());
        assertTrue(adContainer.hasOnClickListeners());
        // Twelve ids means the second page added two media to the first ten.
        scrollUntil(videos.getView(), "second page", () -> ids(videos).size() == 12);
        // Scrolling continues until the page counter reaches 3 with no load in flight.
        scrollUntil(videos.getView(), "end", () -> videos.page == 3 && !videos.presenter.isLoading());
        pull(videos.refreshLayout);
        // Back to ten, so a refresh replaces the list rather than appending to it.
        await("refreshed", () -> ids(videos).size() == 10);

        // The image list waits until its tab is shown.
        IndexImageFragment images = (IndexImageFragment) tab1.fragments.get(1);
        // Still empty: this sub page has not been selected, so it has not loaded.
        assertEquals(0, images.adapter.getData().size());
        ((TabLayout) tab1.findViewById(R.id.tab_layout)).getTabAt(1).select();
        await("images", () -> ids(images).size() == 10);
        assertEquals("101", ids(images).get(0));

        // A server error shows on the empty list; a tap on it retries.
        Tab2ContentFragment tab2 = (Tab2ContentFragment) main.fragments.get(1);
        await("tab 2 pages", () -> tab2.fragments != null);
        IndexVideo2Fragment mixed = (IndexVideo2Fragment) tab2.fragments.get(0);
        TextView message = mixed.emptyView.findViewById(R.id.base_change_message);
        await("error", () -> "服务器开小差了".equals(message.getText().toString()));
        // Clearing failing lets the next user/ call succeed, so the tap below gets a full page.
        failing = null;
        mixed.emptyView.findViewById(R.id.base_change_message_layout).performClick();
        await("retried", () -> ids(mixed).size() == 10);
    }

    @Test
    public void nearbyPagesOpenAnAnchorAndOtherPagesShow() throws Exception {
        server.backend.users.get(UserSession.getInstance().getUserId()).money = new BigDecimal("12.5");
        main.viewPager.setCurrentItem(2);
        PositionFragment nearby = (PositionFragment) main.fragments.get(2);
        await("nearby", () -> nearby.adapter.getData().size() == 10);
        assertEquals("阿晴", nearby.adapter.getData().get(0).getNickname());
        // The second page is the next ten, not the first again.
        scrollUntil(nearby.getView(), "second page", () -> nearby.adapter.getData().size() == 20);
        // Index 10 is the first row of the second page.
        assertEquals("N16", nearby.adapter.getData().get(10).getNickname());
        RecyclerView people = nearby.getView().findViewById(R.id.recycler_view);
        // A refresh that fails keeps the rows shown; the retried next page is added to them.
        await("idle", () -> !nearby.presenter.isLoading());
        // The row count and the first row are kept to prove that the failed refresh neither clears
        // nor replaces them.
        int shown = nearby.adapter.getData().size();
        Object firstRow = nearby.adapter.getData().get(0);
        failing = "user/nearby_list";
        pull(nearby.refreshLayout);
        await("refresh failed", () -> !nearby.presenter.isLoading());
        failing = null;
        // performClick returns true only once the row at position shown, just past the kept rows,
        // is bound and has a click listener, so scrolling repeats until that row can take the tap.
        scrollUntil(nearby.getView(), "retry tapped", () -> { // the failed load-more row asks again
            RecyclerView.ViewHolder row = people.findViewHolderForAdapterPosition(shown);
            return row != null && row.itemView.performClick();
        });
        scrollUntil(nearby.getView(), "retried", () -> !nearby.presenter.isLoading() && nearby.adapter.getData().size() > shown);
        // The same object, not an equal copy: the rows from before the failed refresh are still
        // the ones shown.
        assertSame(firstRow, nearby.adapter.getData().get(0));
        people.scrollToPosition(0);
        clickItem(people, 0);
        Intent anchor = awaitStarted(AnchormanDetailsActivity.class.getName());
        // The first nearby row is anchor 2002, passed on in the extra spelt to_usreid.
        assertEquals("2002", anchor.getStringExtra("to_usreid"));

        // From an anchor page, banner items (types 5 and 6) stay out of the list handed to the preview.
        AnchormanDetailsActivity page = Robolectric.buildActivity(AnchormanDetailsActivity.class, anchor).setup().get();
        List<MediaInfo> items = new ArrayList<>();
        for (String category : Arrays.asList("type_image", "type_banner", "type_banners", "type_video")) {
            MediaInfo item = new MediaInfo();
            item.setItemCategory(category);
            items.add(item);
        }
        page.startHoriMediaDetails(items, items.get(0), "2002", 0, 1);
        awaitStarted(HoriAnchorImagePreviewActivity.class.getName());
        // Of the four categories, the two banner ones are dropped, which leaves the image and the
        // video.
        assertEquals(2, MediaDataManager.getInstance().getMediaList().size());

        // A page id the app does not know; the user page with the server's balance.
        assertEquals("无法解析的的TARGET_ID：99,当前版本号：1.4.03",
                ((TextView) main.fragments.get(3).getView().findViewById(R.id.tv_content)).getText().toString());
        View mine = main.fragments.get(4).getView();
        main.viewPager.setCurrentItem(4);
        // Waits for the 12.5 balance set on the server's user at the start of this test.
        await("balance", () -> "12.5".equals(((TextView) mine.findViewById(R.id.money_num)).getText().toString()));
        mine.findViewById(R.id.tab_assets).performClick();
        awaitStarted(BalanceDetailActivity.class.getName());
        mine.findViewById(R.id.tab_setting).performClick();
        awaitStarted(UserIndexActivity.class.getName());
    }

    /** The ids of the media shown, ads left out. */
    static List<String> ids(IndexMediaListFragment page) {
        List<String> ids = new ArrayList<>();
        for (MediaInfo m : page.adapter.getData()) {
            // Media have item types below 8; types of 8 and up, including the feed ad's 9, are
            // skipped.
            if (m.getItemType() < 8) {
                ids.add(m.getId());
            }
        }
        return ids;
    }

    /** Scrolls the page's list to its end (which asks for more) until done holds. */
    static void scrollUntil(View page, String what, BooleanSupplier done) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Each poll of await scrolls to the last item and forces a measure and layout at a fixed
        // 480 by 800, so the rows scrolled to are bound before done is checked; this is what lets
        // the end of the list ask for more.
        await(what, () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return done.getAsBoolean();
        });
    }
}
