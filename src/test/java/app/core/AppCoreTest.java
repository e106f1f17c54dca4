/*
 * Robolectric tests of app.core. They cover the shipped config used when none is loaded, an empty
 * page build, location without permission, reading the channel and params from JSON entries in the
 * app's own package file, and image fetches against a local BackendServer. tearDown stops any
 * server a test started.
 */
package app.core;

import static com.landatro.xxwadg.AppTestSupport.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.landatro.xxwadg.index.entity.ConfigPageBean;
import com.landatro.xxwadg.spread.entity.LocationInfo;
import com.landatro.xxwadg.user.entity.AppConfigBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.backend.BackendServer;

/** The config and its fallback, the channel in the package, location refused, the image cache. */
@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void configFallsBackToTheShippedOneAndLocationToNone() {
        // Passing null makes getConfig fall back to the shipped config, which has four
        // main_content entries and no main ad config.
        AppConfigManager.getInstance().updateConfig(null);
        AppConfigBean config = AppConfigManager.getInstance().getConfig();
        assertEquals(4, config.getMain_content().size());
        assertNull(config.getMain_ad_config());
        assertNull(ConfigLoader.getInstance().readAssetFile("json/missing.json"));
        List<Object> built = new ArrayList<>();
        AppConfigManager.getInstance().buildPages(new ConfigPageBean(), (pages, titles, index) ->
                built.addAll(Arrays.asList(pages, titles, index)));
        // An empty ConfigPageBean builds null pages and titles with index 0.
        assertEquals(Arrays.asList(null, null, 0), built);

        // Without the permission the location answers null (and the home goes on without it).
        LocationInfo[] located = {new LocationInfo()};
        // Seeded with a non-null value so the await passes only once the callback has really
        // delivered null.
        new LocationHelper().startLocation(app(), info -> located[0] = info);
        await("no location", () -> located[0] == null);
    }

    @Test
    public void channelIsReadFromThePackageElseDefaults() throws Exception {
        ChannelInfoLoader loader = new ChannelInfoLoader();
        // An empty agent_id falls back to the default, and params that aren't JSON give null.
        app().getApplicationInfo().sourceDir = apk("{\"agent_id\":\"\"}", "not json");
        assertEquals("guoshen", loader.getAgentId(app()));
        assertNull(loader.getAppParams(app()));
        // Pointing sourceDir at a fresh file makes the same loader read the new values, so nothing
        // is cached between its calls.
        app().getApplicationInfo().sourceDir = apk("{\"agent_id\":\"a7\"}", "{\"site_id\":\"9\"}");
        assertEquals("a7", loader.getAgentId(app()));
        assertEquals("9", loader.getAppParams(app()).getSite_id());
    }

    @Test
    public void imagesAreDownloadedOnceThenFoundOnDisk() throws Exception {
        BackendServer server = startServer();
        String url = server.getBaseUrl() + "/media/activity_big.png";
        List<String> got = new ArrayList<>();
        CacheDownloadManager.DownloadCallback callback = new CacheDownloadManager.DownloadCallback() {
            @Override
            public void onSuccess(String localPath) {
                got.add(localPath);
            }

            @Override
            public void onFailure() {
                got.add("failed");
            }
        };
        // An empty URL and a missing file each report failure once.
        CacheDownloadManager.getInstance().fetch("", callback);
        CacheDownloadManager.getInstance().fetch(server.getBaseUrl() + "/missing.png", callback);
        await("failures", () -> got.size() == 2);
        CacheDownloadManager.getInstance().fetch(url, callback);
        await("download", () -> got.size() == 3);
        assertTrue(new File(got.get(2)).isFile());
        server.stop();
        // With the server stopped, a new manager still returns the same path. The assertion right
        // after, with no await, shows the disk hit is reported before fetch returns.
        new CacheDownloadManager().fetch(url, callback);
        assertEquals(Arrays.asList("failed", "failed", got.get(2), got.get(2)), got);
    }

    /**
     * Writes a temporary zip holding the two META-INF JSON entries the loader reads, and returns
     * its path to serve as sourceDir.
     */
    static String apk(String channel, String params) throws Exception {
        File file = File.createTempFile("app", ".apk");
        file.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("META-INF/gamechannel.json"));
            zip.write(channel.getBytes(UTF_8));
            zip.putNextEntry(new ZipEntry("META-INF/channelconfig.json"));
            zip.write(params.getBytes(UTF_8));
        }
        return file.getPath();
    }
}
