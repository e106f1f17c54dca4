/*
 * Robolectric tests for deep-link routing, the version update flow and ad selection, each run
 * against a backend started for the test. Deep links go through SchemeRouter.openUri, and next()
 * reads back the activity starts they queue. The version test edits the server's version JSON in
 * place and later swaps in a Backend subclass that fails every check. The ad test pushes an
 * AppConfigBean into AppConfigManager and reads AdManager's rotation and code rewriting. tearDown
 * stops the server and clears both the AdManager singleton and the config, so one test's overrides
 * and counts do not leak into the next.
 */
package app.core;

import static com.landatro.xxwadg.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.ad.entity.AdConfig;
import com.landatro.xxwadg.spread.ui.activity.VersionUpdateActivity;
import com.landatro.xxwadg.user.entity.AppChangeAdConfig;
import com.landatro.xxwadg.user.entity.AppConfigBean;
import com.landatro.xxwadg.webview.ui.activity.WebActivity;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.backend.Backend;
import server.backend.BackendServer;

/** Deep links and their parsing, the version update, which ad comes next and the ad-code override. */
@RunWith(RobolectricTestRunner.class)
public class RouterVersionAdTest {

    @After
    public void tearDown() {
        stopServer();
        // adSelectionAndCodeOverride assigns an overriding subclass here, and clearing the field
        // keeps it from staying in place for later tests.
        AdManager.INSTANCE = null;
        AppConfigManager.getInstance().updateConfig(null);
    }

    /**
     * Pops the oldest activity start recorded on the application, or null when none is left; each
     * call consumes one, so starts are read in the order they were made.
     */
    private static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void deepLinkOpensItsScreenOrFallsBack() {
        // A percent-encoded JSON object for the content parameter; its title and url fields are
        // what the web page shows and loads below.
        String json = "&content=%7B%22title%22%3A%22Help%22%2C%22url%22%3A%22about%3Ablank%22%7D";
        SchemeRouter.openUri("huayan://jump?type=2" + json);
        // Building WebActivity from the queued intent proves that type 2 resolved to the web
        // screen and that the payload's title and url arrived as extras.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, next()).setup().get();
        assertEquals("Help", ((TextView) page.findViewById(R.id.base_title_text)).getText().toString());
        assertEquals("about:blank", shadowOf(page.webView).getLastLoadedUrl());

        SchemeRouter.openUri("HUAYAN://JUMP?type=99" + json); // unknown: home, cleared above, with the extras
        Intent home = next();
        // The upper-case scheme and host still route, so matching does not depend on case.
        assertEquals("com.landatro.xxwadg.index.ui.activity.MainActivity", home.getComponent().getClassName());
        // The clear-top flag makes the fallback return to an existing home screen instead of
        // stacking a new one on top.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("about:blank", home.getStringExtra("url"));
        // The navigation host's start carries the host name in its "intent" extra.
        SchemeRouter.openUri("huayan://navigation?type=11");
        assertEquals("navigation", next().getStringExtra("intent"));
        // (An opaque link, with no "//", has no query to read.)
        for (String none : new String[] {"huayan://jump?id=1", "huayan://x?type=2", "http://h/?type=2", "", "huayan:jump?type=2"}) {
            SchemeRouter.openUri(none);
        }
        // A single null check covers the whole loop because any start would still sit in the
        // queue; an empty queue shows that none of the five links started an activity.
        assertNull(next());

        // A type field inside the JSON payload wins over the query's type=5, so the map holds "7"
        // as a string.
        assertEquals("7", SchemeRouter.parseParams("huayan://jump?type=5&content=%7B%22type%22%3A7%7D").get("type"));
        // A content value that is not JSON stays in the map as raw text under content.
        assertEquals("bad", SchemeRouter.parseParams("huayan://jump?content=bad").get("content"));
        // The payload is the content parameter's own value, wherever else the word stands.
        Map<?, ?> params = SchemeRouter.parseParams("huayan://jump/content?type=content&content=%7B%22id%22%3A%221%22%7D&from=push");
        // The payload's keys join the map (here id=1), while the query's type keeps its literal
        // value even though that value is the word content.
        assertEquals("1", params.get("id"));
        assertEquals("content", params.get("type"));
        // With no query at all, getTypeParam gives null rather than an empty string.
        assertNull(SchemeRouter.getTypeParam("huayan://jump"));
        assertEquals("", SchemeRouter.resolveRoute(""));
        assertNull(SchemeRouter.createIntentWithExtras("X", "id", "5", "tab").getExtras()); // odd: none
    }

    /**
     * Starts a version check and returns the update screen built from the intent that check
     * launches. awaitStarted skips unrelated starts until this one appears, so the server must
     * report a newer version or the wait fails after 20 seconds.
     */
    private VersionUpdateActivity checkVersion() {
        VersionManager.getInstance().checkVersion(null, true); // as the home screen does
        return Robolectric.buildActivity(VersionUpdateActivity.class,
                awaitStarted(VersionUpdateActivity.class.getName())).setup().get();
    }

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        BackendServer server = startServer();
        // Edits go to the server's own JSON object, and later checks read the same object, so the
        // second round only has to change down_url.
        JsonObject version = server.backend.data.getAsJsonObject("version");
        version.addProperty("version_code", "14004");
        version.addProperty("version", "1.4.04");
        // Points at a path the server does not serve, so the download fails with HTTP 404 and the
        // button switches to its retry label.
        version.addProperty("down_url", "{base}/missing.apk");
        VersionUpdateActivity failing = checkVersion();
        failing.updateView.performClick();
        await("download error", () -> "重新下载".equals(failing.updateView.getText().toString()));
        assertEquals("下载失败：HTTP 404", ShadowToast.getTextOfLatestToast());
        failing.finish();

        version.addProperty("down_url", "{base}/media/app.apk");
        VersionUpdateActivity screen = checkVersion();
        assertEquals("发现新版本 1.4.04", screen.titleView.getText().toString());
        screen.updateView.performClick();
        // After a successful download the button shows its install label; the second click then
        // starts an intent typed as an Android package archive.
        await("download", () -> "立即安装".equals(screen.updateView.getText().toString()));
        screen.updateView.performClick();
        assertEquals("application/vnd.android.package-archive", next().getType());

        // A check that keeps failing is retried a few times, then left.
        AtomicInteger asked = new AtomicInteger();
        // The running server now uses this subclass: version_compare always answers 500, and other
        // paths fall through to freshly loaded default data. asked is atomic because the server's
        // threads increment it.
        server.backend = new Backend(Backend.loadData(null)) {
            @Override
            public synchronized JsonObject call(String path, Map<String, String> p, String base) {
                if (path.equals("user/version_compare")) {
                    asked.incrementAndGet();
                    return fail(500, "x");
                }
                return super.call(path, p, base);
            }
        };
        VersionManager.getInstance().checkVersion(null, true);
        // autoRetries is static state in the callback, and the retrying stops once it exceeds
        // MAX_AUTO_RETRIES.
        await("retries", () -> VersionCheckCallback.autoRetries > VersionCheckCallback.MAX_AUTO_RETRIES);
        // Advancing the looper clock, sleeping and idling again gives any retry that was still
        // pending a chance to reach the server, so the count below would catch an extra call.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // The server sees the first check plus one call per allowed retry; with a limit of 3, for
        // example, that is 4 calls.
        assertEquals(1 + VersionCheckCallback.MAX_AUTO_RETRIES, asked.get());
    }

    /**
     * The code is the literal "server", so any rewrite by the override shows in the assertions.
     */
    private static AdConfig ad(String type) {
        AdConfig a = new AdConfig();
        a.setAd_type(type);
        a.setAd_code("server");
        return a;
    }

    @Test
    public void adSelectionAndCodeOverride() {
        AppConfigBean c = new AppConfigBean();
        AppChangeAdConfig change = new AppChangeAdConfig();
        // One object serves both the app-switch rotation and the home rotation: two full-screen
        // ads and one insert ad per round.
        change.setFull_screen_ad("2");
        change.setTable_screen_ad("1");
        c.setChange_app_ad_config(change);
        c.setChange_main_ad_config(change);
        c.setMain_ad_config(ad(""));
        c.setVip_ad_config(ad("4"));
        c.setSplash_ad_config(ad("9"));
        c.setLocker_ad_config(ad("1"));
        AppConfigManager.getInstance().updateConfig(c);
        AdManager m = AdManager.getInstance();
        String app = "", main = "";
        // Each of the four rounds takes the next type from both rotations and decrements the
        // matching counter, which is what moves each rotation on; 2 is full-screen, anything else
        // counts as insert.
        for (int i = 0; i < 4; i++) {
            int t = m.nextChangedAdType();
            app += t;
            if (t == 2) m.decreaseFullAdCount(); else m.decreaseInsertAdCount();
            t = m.nextChangedMainAdType();
            main += t;
            if (t == 2) m.decreaseMainFullAdCount(); else m.decreaseMainInsertAdCount();
        }
        assertEquals("2212", app);  // full screen first, then the counts reload
        assertEquals("1221", main); // insert first
        assertEquals("server", c.getVip_ad_config().getAd_code()); // override off: codes as sent

        // isAdCodeOverrideEnabled is forced on through the singleton field, and updateConfig runs
        // again because the codes are rewritten in place while the config is applied.
        AdManager.INSTANCE = new AdManager() {
            @Override
            public boolean isAdCodeOverrideEnabled() {
                return true;
            }
        };
        AppConfigManager.getInstance().updateConfig(c);
        assertEquals("AD_CODE_1", c.getMain_ad_config().getAd_code());   // no type: the slot's code
        assertEquals("AD_CODE_2", c.getVip_ad_config().getAd_code());    // by type
        assertEquals("server", c.getSplash_ad_config().getAd_code());    // unknown type: kept
        assertEquals("AD_CODE_7", c.getLocker_ad_config().getAd_code()); // locker: its own

        AppConfigManager.getInstance().updateConfig(new AppConfigBean()); // no change or locker config
        // Both counts are set to zero and then decremented below zero, and the next app-switch
        // type comes out 0 because there is no change config to reload from.
        AdManager.getInstance().setChangedCount(0, 0);
        AdManager.getInstance().decreaseFullAdCount();
        assertEquals(0, AdManager.getInstance().nextChangedAdType());
        // Without a locker config, hasLockerAd reports false.
        assertFalse(AdManager.getInstance().hasLockerAd());
    }
}
