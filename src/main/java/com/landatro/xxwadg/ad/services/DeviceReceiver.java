/*
 * Starts LockScreenService for every broadcast it receives, without looking at the intent's action
 * or extras.
 */
package com.landatro.xxwadg.ad.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DeviceReceiver extends BroadcastReceiver {
    public static final String TAG = "DeviceReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        // 启动LockScreenService
        LockScreenService.startService(context);
    }
}
