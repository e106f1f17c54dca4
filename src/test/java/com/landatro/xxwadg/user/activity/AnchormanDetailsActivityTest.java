/*
 * Opens an anchor's page against the test backend and follows it into the anchor's image and video
 * lists and an image preview. The page's profile texts and its two media strips load from the
 * server. Reloading a strip for a user with no media hides its list, and reloading it for the
 * anchor shows the list again. The image list hands its three items to MediaDataManager and opens
 * the preview at the tapped position, and a video list for a user with nothing shows the server's
 * no-data message.
 */
package com.landatro.xxwadg.user.activity;

import static com.landatro.xxwadg.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.landatro.xxwadg.R;
import com.landatro.xxwadg.media.ui.activity.HoriAnchorImagePreviewActivity;
import com.landatro.xxwadg.media.ui.activity.MediaUserImageActivity;
import com.landatro.xxwadg.media.ui.activity.MediaUserVideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.main.base.media.data.MediaDataManager;

/** An anchor's page, their image and video lists, and opening an image from the list. */
@RunWith(RobolectricTestRunner.class)
public class AnchormanDetailsActivityTest {

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void anchorPageShowsProfileAndOpensMediaLists() throws Exception {
        startServer();
        login(false);
        // The anchor id travels in the to_usreid extra, the key the later intents also carry.
        Intent open = new Intent(app(), AnchormanDetailsActivity.class).putExtra("to_usreid", "2001");
        AnchormanDetailsActivity page = Robolectric.buildActivity(AnchormanDetailsActivity.class, open).setup().get();
        TextView name = page.findViewById(R.id.anchor_nickname);
        await("profile", () -> "小鹿".equals(name.getText().toString()));
        assertEquals("22岁 · 上海", ((TextView) page.findViewById(R.id.anchor_info)).getText().toString());
        await("strips", () -> page.imageView.adapter.getData().size() == 3 && page.videoView.adapter.getData().size() == 3);
        // The strip's counter shows how many items it loaded.
        assertEquals("3", ((TextView) page.imageView.findViewById(R.id.view_count)).getText().toString());
        // An empty answer hides the strip's list; the next load shows it again.
        View strip = page.imageView.findViewById(R.id.view_list_content);
        // User 9999 has no media on the test server, so the answer is empty.
        page.imageView.loadUserMedias("9999");
        await("empty strip", () -> strip.getVisibility() == View.GONE);
        page.imageView.loadUserMedias("2001");
        await("strip again", () -> page.imageView.adapter.getData().size() == 3);
        assertEquals(View.VISIBLE, strip.getVisibility());
        page.videoView.findViewById(R.id.btn_more).performClick();
        // The more button passes the same anchor id on to the video list.
        assertEquals("2001", awaitStarted(MediaUserVideoActivity.class.getName()).getStringExtra("to_usreid"));
        page.imageView.findViewById(R.id.btn_more).performClick();
        Intent images = awaitStarted(MediaUserImageActivity.class.getName());

        // The image list: a tap opens the preview at the tapped image, with the list handed over.
        MediaUserImageActivity list = Robolectric.buildActivity(MediaUserImageActivity.class, images).setup().get();
        await("images", () -> list.adapter.getData().size() == 3);
        assertEquals("105", list.adapter.getData().get(1).getId());
        // Tapping row 1 should open the preview at the same index, passed as the string "1", with
        // all three items handed over.
        clickItem((RecyclerView) list.findViewById(R.id.recycler_view), 1);
        Intent preview = awaitStarted(HoriAnchorImagePreviewActivity.class.getName());
        assertEquals("2001", preview.getStringExtra("to_usreid"));
        assertEquals(3, MediaDataManager.getInstance().getMediaList().size());
        assertEquals("1", preview.getStringExtra("position"));

        // A user with no videos: the list shows the server's "no data" message.
        Intent none = new Intent(app(), MediaUserVideoActivity.class).putExtra("to_usreid", "9999");
        MediaUserVideoActivity empty = Robolectric.buildActivity(MediaUserVideoActivity.class, none).setup().get();
        TextView message = empty.dataChangeView.findViewById(R.id.base_change_message);
        await("empty view", () -> "没有更多数据了".equals(message.getText().toString()));
        // No rows were added; only the empty view carries the message.
        assertEquals(0, empty.adapter.getData().size());
    }
}
