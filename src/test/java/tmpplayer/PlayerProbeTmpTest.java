package tmpplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.android.video.play.libs.model.VideoPlayerState;
import com.android.video.play.libs.view.VideoPlayerTrack;
import com.landatro.xxwadg.index.entity.MediaInfo;
import com.landatro.xxwadg.media.ui.activity.VerVideoPlayerAvtivity;

import app.main.base.media.data.MediaDataManager;
import app.video.pager.MediaVideoPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerProbeTmpTest {
    @Test
    public void probe() throws Exception {
        ShadowLog.stream = System.out;
        List<MediaInfo> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            MediaInfo m = new MediaInfo();
            m.setId("" + i);
            m.setUrl("http://127.0.0.1:1/v" + i + ".mp4");
            list.add(m);
        }
        MediaDataManager.getInstance().setMediaList(list, 0);
        Intent intent = new Intent();
        intent.putExtra("position", "0");
        intent.putExtra("media_type", 1);
        ActivityController<VerVideoPlayerAvtivity> c = Robolectric.buildActivity(VerVideoPlayerAvtivity.class, intent).setup();
        VerVideoPlayerAvtivity a = c.get();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("pages=" + a.pageMap.keySet() + " finishing=" + a.isFinishing());
        MediaVideoPager p = (MediaVideoPager) a.pageMap.get(0);
        assertNotNull(p);
        VideoPlayerTrack t = p.playerTrack;
        System.out.println("state=" + t.getVideoPlayerState() + " visible=" + p.isVisible());
        for (int i = 0; i < 30; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); }
        System.out.println("state2=" + t.getVideoPlayerState() + " cover=" + t.getVideoCover().getVisibility());
        t.togglePlayback();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("state3=" + t.getVideoPlayerState());
        a.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (int i = 0; i < 10; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); }
        MediaVideoPager p1 = (MediaVideoPager) a.pageMap.get(1);
        System.out.println("page1 state=" + p1.playerTrack.getVideoPlayerState() + " page0 state=" + t.getVideoPlayerState());
        c.pause().stop().destroy();
    }
}
