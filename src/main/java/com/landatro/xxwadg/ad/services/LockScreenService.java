/*
 * A service listens for screen-on, screen-off, power-connected and system-dialog-closing
 * broadcasts. onCreate registers one ScreenEventReceiver and onDestroy unregisters it, so the
 * receiver lives as long as the service. While a locker ad exists, the screen and power events
 * open LockSceenActivity. A home-key close of system dialogs records a home press on the
 * application object when the app is in the foreground. The static startService method is how
 * outside code, such as DeviceReceiver, starts the service.
 */
package com.landatro.xxwadg.ad.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.core.AdManager;
import common.lib.base.system.AppStateManager;
import app.common.base.util.LogUtils;

import com.libs.dependence.manager.LibApplication;
import com.landatro.xxwadg.ad.view.activity.LockSceenActivity;

import java.io.File;

public class LockScreenService extends Service {
    public static final String TAG = "LockScreenService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, and onCreate then
        // runs again and registers the receiver again.
        return START_STICKY;
    }


    /**
     * Null while no receiver is registered; the register and unregister methods use it to avoid
     * registering twice or unregistering twice.
     */
    public ScreenEventReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        registerScreenReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterScreenReceiver();
    }

    /**
     * Screen-on and screen-off broadcasts reach only receivers registered at run time, which is
     * why the filter is built in code here.
     */
    private void registerScreenReceiver() {
        if (receiver != null)
            return;
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        receiver = new ScreenEventReceiver();
        registerReceiver(receiver, filter);

    }

    private void unregisterScreenReceiver() {
        if (receiver == null)
            return;
        unregisterReceiver(receiver);
        receiver = null;
    }

    public String getMimeType(File file) {
        String name = file.getName();
        // Takes the text after the last dot, lower-cased: "Clip.MP4" gives "mp4". A name with no
        // dot gives lastIndexOf -1, so the whole name is used, and MimeTypeMap returns null for an
        // extension it does not know.
        String extension = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public class ScreenEventReceiver extends BroadcastReceiver {
        public String SYSTEM_DIALOG_REASON_KEY = "reason";
        public String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        public String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            LogUtils.log(TAG, "onReceive-->action:" + action);

            // A broadcast without an action is dropped, so the equals calls below never run on
            // null.
            if(TextUtils.isEmpty(action)){
                return;
            }
            // 若没有锁屏广告，直接跳过
            if(!AdManager.getInstance().hasLockerAd()){
                return;
            }

            if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                LogUtils.log(TAG, ("ACTION_POWER_CONNECTED"));
                if (checkLockEnabled())
                    LockSceenActivity.startActivity(context);
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // 开屏
                LogUtils.log(TAG, "ACTION_SCREEN_ON");
                if (checkLockEnabled())
                    LockSceenActivity.startActivity(context);
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // 锁屏
                LogUtils.log(TAG, "ACTION_SCREEN_OFF");
                if (checkLockEnabled())
                    LockSceenActivity.startActivity(context);
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                //监听Home键
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // The "reason" extra says why dialogs closed; only the home-key case changes
                // state. The locker-ad check above also skips this branch when no locker ad
                // exists.
                if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    boolean appOnForeground = AppStateManager.getInstance().isAppOnForeground(context);
                    LogUtils.log(TAG, "HOMEKEY--appOnForeground:"+appOnForeground);
                    if(appOnForeground){
                        LibApplication.getInstance().setClickHome(true);
                    }
                } else if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                    // 监听最近应用列表键
                    LogUtils.log(TAG,"APPKEY");
                }
            }
        }

        /**
         * Returns the same locker-ad check that onReceive already made at its top.
         */
        private boolean checkLockEnabled() {
            return AdManager.getInstance().hasLockerAd();
        }
    }


    /**
     * 启动Service
     */
    public static void startService(Context context) {
        // Starting a service can throw, for example an IllegalStateException on newer Android
        // versions when the app is in the background; any exception is printed and swallowed so
        // callers such as broadcast receivers do not crash.
        try {
            Intent intent = new Intent(context, LockScreenService.class);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startService(intent);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
