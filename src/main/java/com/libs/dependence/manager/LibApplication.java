package com.libs.dependence.manager;

import android.content.Context;

/**
 * Holds the application context for code that has no Context at hand, and app-wide flags.
 * The Application class calls init() in its onCreate.
 */
public class LibApplication {

    private static LibApplication instance;

    private Context context;
    // set when the user left the app with the Home key
    private boolean clickHome;

    public static synchronized LibApplication getInstance() {
        if (instance == null) {
            instance = new LibApplication();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        if (context == null) {
            // not initialised yet: ask the framework for the running Application
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return context;
    }

    public void setClickHome(boolean clickHome) {
        this.clickHome = clickHome;
    }
}
