package com.landatro.xxwadg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.AppConfigManager;
import app.core.ServerConfig;
import app.user.session.UserSession;
import core.app.main.splash.presenter.SplashPresenter;
import server.backend.BackendServer;

/** Starts the stand-in backend on 127.0.0.1 for the tests and drives the main looper while work runs. */
public final class AppTestSupport {
    private static BackendServer server;

    private AppTestSupport() {
    }

    /** A fresh backend on a free loopback port, with the app pointed at it. */
    public static BackendServer startServer() throws Exception {
        stopServer();
        server = new BackendServer();
        int port = server.start(0);
        ServerConfig.getInstance().setBaseUrl("http://127.0.0.1:" + port);
        return server;
    }

    /** A fresh guest on the current server; withConfig: the server's config loaded as the splash does, else the default one. */
    public static void login(boolean withConfig) {
        UserSession.getInstance().reset();
        UserSession.getInstance().login(null);
        await("login", () -> UserSession.getInstance().isLogin());
        AppConfigManager.getInstance().updateConfig(null);
        if (withConfig) {
            new SplashPresenter().requestConfig();
            await("config", () -> AppConfigManager.getInstance().getConfig().getCopyright_ad_config() != null);
        }
    }

    /** Clicks the item at this adapter position once the list has laid it out. */
    public static void clickItem(android.support.v7.widget.RecyclerView list, int position) {
        await("item " + position, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Location granted and a fix at lat/lng; with @Config(shadows = CityGeocoder.class) it gets a city. */
    public static void locateAt(double lat, double lng) {
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location fix = new android.location.Location("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app().getSystemService(android.location.LocationManager.class)).simulateLocation(fix);
    }

    /** A geocoder that names every place Hangzhou. */
    @org.robolectric.annotation.Implements(android.location.Geocoder.class)
    public static class CityGeocoder {
        @org.robolectric.annotation.Implementation
        protected static boolean isPresent() {
            return true;
        }

        @org.robolectric.annotation.Implementation
        protected java.util.List<android.location.Address> getFromLocation(double lat, double lng, int max) {
            android.location.Address a = new android.location.Address(java.util.Locale.CHINA);
            a.setAdminArea("浙江省");
            a.setLocality("杭州市");
            return java.util.Collections.singletonList(a);
        }
    }

    /** Plays the reward ad screen that the app just started through the ad stand-in, to its end and close; its intent. */
    public static Intent watchRewardAd() {
        Intent started = awaitStarted(com.landatro.xxwadg.ad.view.activity.RewardAdVideoActivity.class.getName());
        ad.manager.AdManager.getInstance().releaseRewardAd(); // a preload left by an earlier test never answers
        org.robolectric.android.controller.ActivityController<?> screen = org.robolectric.Robolectric
                .buildActivity(com.landatro.xxwadg.ad.view.activity.RewardAdVideoActivity.class, started).setup();
        await("reward ad played", () -> screen.get().isFinishing());
        screen.pause().stop().destroy();
        return started;
    }

    /** A pull to refresh on this layout. */
    public static void pull(android.support.v4.widget.SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (moving its clock on) until the condition holds or the time is up. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The next activity that the app started, waited for. */
    public static Intent awaitStarted(String className) {
        final Intent[] found = new Intent[1];
        await(className, () -> {
            Intent next = shadowOf(app()).getNextStartedActivity();
            while (next != null && found[0] == null) {
                if (next.getComponent() != null && className.equals(next.getComponent().getClassName())) {
                    found[0] = next;
                } else {
                    next = shadowOf(app()).getNextStartedActivity();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Draws the activity's window into target/screens/NAME.png (needs native graphics). */
    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
