package com.landatro.xxwadg;

import android.app.Application;

public class MainApplication extends Application {
}
