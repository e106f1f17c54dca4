package com.landatro.xxwadg.media.ui.activity;

import static com.landatro.xxwadg.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.index.entity.MediaInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.dialog.video.QueryVideoDialog;
import app.main.base.media.data.MediaDataManager;
import app.user.session.UserSession;
import app.video.pager.MediaPreviewItem;
import app.video.pager.MediaVideoPager;
import server.backend.Backend;
import server.backend.BackendServer;
import ui.dialog.preview.VideoPreviewDialog;

/**
 * The image previews and the video feed (with its two video dialogs) over a list
 * handed over from a list screen; with them the session's unlock paths (4000 with its ad, the ad
 * report, VIP).
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPreviewTest {

    private static final String LOCKED = "观看一段广告即可解锁观看";
    private BackendServer server;
    private Backend.User user;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        login(true);
        user = server.backend.users.get(UserSession.getInstance().getUserId());
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** The media as the server lists them for this user, handed to the preview screens. */
    private void handOver(String... ids) {
        List<MediaInfo> medias = new ArrayList<>();
        for (String id : ids) {
            medias.add(new Gson().fromJson(server.backend.media(server.backend.medias.get(id), user, server.getBaseUrl()), MediaInfo.class));
        }
        MediaDataManager.getInstance().setMediaList(medias, 0);
    }

    @Test
    public void imagePreviewsOpenAtPositionSwipeLikeAndUnlock() {
        server.backend.medias.get("105").addProperty("_lock", true);
        handOver("101", "105", "109");
        // Opened at the third image (this failed while the pager was not joined).
        Intent open = new Intent(app(), HoriAnchorImagePreviewActivity.class).putExtra("position", "2").putExtra("to_usreid", "2001");
        HoriAnchorImagePreviewActivity hori = Robolectric.buildActivity(HoriAnchorImagePreviewActivity.class, open).setup().get();
        assertEquals(2, hori.viewPager.getCurrentItem());
        assertEquals("3/3", hori.previewLayout.numText.getText().toString());
        await("third page", () -> hori.pageMap.get(2) != null && ((MediaPreviewItem) hori.pageMap.get(2)).isVisible());
        hori.previewLayout.likeButton.performClick();
        await("liked", () -> user.liked.contains("109") && "19".equals(hori.previewLayout.likeButton.title.getText().toString()));
        hori.viewPager.setCurrentItem(1);
        assertEquals("2/3", hori.previewLayout.numText.getText().toString());
        await("locked toast", () -> LOCKED.equals(ShadowToast.getTextOfLatestToast()));
        // A new list handed to the open preview rebuilds its pages.
        handOver("109", "105", "101");
        hori.onNewIntent(new Intent().putExtra("position", "0").putExtra("to_usreid", "2001"));
        await("new first page", () -> hori.pageMap.get(0) != null && "109".equals(((MediaPreviewItem) hori.pageMap.get(0)).mediaInfo.getId()));

        // The vertical preview: a tap asks for the locked image again, which opens once the user is VIP.
        ShadowToast.reset();
        open = new Intent(app(), VerImagePreviewActivity.class).putExtra("position", "1").putExtra("to_usreid", "2001");
        VerImagePreviewActivity ver = Robolectric.buildActivity(VerImagePreviewActivity.class, open).setup().get();
        await("locked toast", () -> LOCKED.equals(ShadowToast.getTextOfLatestToast()));
        MediaPreviewItem page = (MediaPreviewItem) ver.pageMap.get(1);
        user.vip = true; // as the VIP dialog grants it
        page.previewLayout.likeButton.performClick();
        await("image url", () -> !TextUtils.isEmpty(page.mediaInfo.getUrl()));
        page.previewLayout.likeButton.performClick();
        await("liked", () -> user.liked.contains("105"));

        // The last image asks for the next page; the page on screen stays shown when it arrives.
        ver.viewPager.setCurrentItem(2);
        await("last image", () -> ver.pageMap.get(2) != null && ((MediaPreviewItem) ver.pageMap.get(2)).isVisible());
        Object last = ver.pageMap.get(2);
        await("next page", () -> ver.adapter.getCount() == 5);
        assertSame(last, ver.pageMap.get(2));
        assertTrue(((MediaPreviewItem) last).isVisible());
    }

    @Test
    public void videoFeedPlaysPausesLikesAndUnlocksByRewardAd() {
        ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        handOver("113", "115", "121");
        server.backend.settings.addProperty("page_size", 1);
        Intent open = new Intent(app(), VerVideoPlayerAvtivity.class).putExtra("position", "0").putExtra("to_usreid", "2001");
        VerVideoPlayerAvtivity feed = Robolectric.buildActivity(VerVideoPlayerAvtivity.class, open).setup().get();
        MediaVideoPager first = (MediaVideoPager) feed.pageMap.get(0);
        await("first video plays", () -> first.playerTrack.videoView.isPlaying());
        first.playerTrack.performClick();
        assertFalse(first.playerTrack.videoView.isPlaying());
        first.playerTrack.performClick();
        assertTrue(first.playerTrack.videoView.isPlaying());
        first.previewLayout.likeButton.performClick();
        await("liked", () -> user.liked.contains("113") && "21".equals(first.previewLayout.likeButton.title.getText().toString()));

        // Next: a locked video offers the ad from its 4000 answer; the reward ad watched unlocks and plays it.
        feed.viewPager.setCurrentItem(1);
        await("lock dialog", () -> ShadowDialog.getLatestDialog() instanceof VideoPreviewDialog);
        assertFalse(first.playerTrack.videoView.isPlaying());
        VideoPreviewDialog lock = (VideoPreviewDialog) ShadowDialog.getLatestDialog();
        assertEquals(LOCKED, ((TextView) lock.findViewById(R.id.view_content)).getText().toString());
        lock.findViewById(R.id.btn_lock).performClick();
        assertEquals("AD_CODE_2", watchRewardAd().getStringExtra("slot_id"));
        MediaVideoPager second = (MediaVideoPager) feed.pageMap.get(1);
        await("unlocked video plays", () -> user.unlocked.contains("115") && second.playerTrack.videoView.isPlaying());
        assertEquals("one lock dialog", 1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof VideoPreviewDialog).count());

        // A video taken down since the list came: the query dialog says so.
        server.backend.medias.remove("121");
        feed.viewPager.setCurrentItem(2);
        await("gone dialog", () -> ShadowDialog.getLatestDialog() instanceof QueryVideoDialog);
        assertEquals("该视频已下架", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        // Opened from an anchor's list, the last video fetched that anchor's next page: 113, then 117.
        await("anchor's next page", () -> feed.mediaList.size() == 4);
        assertEquals("117", feed.mediaList.get(3).getId());
    }
}
