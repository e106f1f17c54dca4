/*
 * Supplies the app's version name and code as fixed values, and the distribution channel, which it
 * looks up once through ChannelInfoLoader and caches.
 */
package app.core;

import android.text.TextUtils;

import com.libs.dependence.manager.LibApplication;

public class AppInfo {
    public static volatile AppInfo instance = null;
    public static AppInfo getInstance() {
        synchronized(AppInfo.class) {
            synchronized (AppInfo.class) {
                if (null == instance) {
                    instance = new AppInfo();
                }
            }
            return instance;
        }
    }

    public String getVersionName() {
        return "1.4.03";
    }
    public int getVersionCode() {
        return 14003;
    }

    public String channel;
    public String getChannel() {
        // While the field is empty, each call repeats the lookup. The fixed fallback makes the
        // field non-empty, so later calls return the cached value without a lookup.
        if(TextUtils.isEmpty(channel) ) {
            channel = ChannelInfoLoader.getInstance().getAgentId(LibApplication.getInstance().getContext());
            if(TextUtils.isEmpty(channel) ) {
                channel = "guoshen";
            }
        }
        return channel;
    }
}
