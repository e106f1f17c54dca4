package com.landatro.xxwadg;

import android.app.Application;

import com.libs.dependence.manager.LibApplication;

import app.core.ServerConfig;
import app.user.ActivityRoutes;

/**
 * Fills the app-wide context holder, registers the link routes and points the API at the server
 * named by the string resource server_base_url. The ad SDK is set up by ad.manager.AdManager when
 * the config brings its app id; crash reporting by MainActivity after the privacy consent.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LibApplication.getInstance().init(this);
        ActivityRoutes.registerRoutes();
        ServerConfig.getInstance().setBaseUrl(getString(R.string.server_base_url));
    }
}
