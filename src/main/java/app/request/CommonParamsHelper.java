/*
 * Builds the map of device, app, channel and location params that ApiClient puts first in each
 * form when RequestConfig gives no common params, so user and request params with the same key
 * override them. The map is rebuilt on every call, so a location set later in UserSession shows up
 * in the next request.
 */
package app.request;

import android.os.Build;
import android.text.TextUtils;

import com.kkk.http.domain.GoagalInfo;
import com.landatro.xxwadg.spread.entity.LocationInfo;

import java.util.HashMap;
import java.util.Map;

import app.core.AppInfo;
import app.user.session.UserSession;
import core.channel.lib.data.holder.ChannelHolder;

/**
 * Builds the common params of every request: device id, channel, version, device and location.
 */
public class CommonParamsHelper {

    public static volatile CommonParamsHelper instance;

    public static CommonParamsHelper getInstance() {
        if (null == instance) {
            synchronized (CommonParamsHelper.class) {
                if (null == instance) {
                    instance = new CommonParamsHelper();
                }
            }
        }
        return instance;
    }

    public Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        GoagalInfo info = GoagalInfo.get();
        // uuid is left out entirely when the device id is not filled yet, rather than being sent
        // empty.
        if (info != null && !TextUtils.isEmpty(info.uuid)) {
            params.put("uuid", info.uuid);
        }
        String channel = ChannelHolder.getChannel();
        // The channel from ChannelHolder wins, and the app's own channel is used only when that
        // one is null or empty.
        params.put("agent_id", TextUtils.isEmpty(channel) ? AppInfo.getInstance().getChannel() : channel);
        params.put("version_name", AppInfo.getInstance().getVersionName());
        params.put("version_code", String.valueOf(AppInfo.getInstance().getVersionCode()));
        params.put("os", "android");
        // String.valueOf turns a null Build field into the text "null", so these keys are always
        // present.
        params.put("os_version", String.valueOf(Build.VERSION.RELEASE));
        params.put("model", String.valueOf(Build.MODEL));
        LocationInfo location = UserSession.getInstance().getLocationInfo();
        // Without a location no location keys are sent, and a location field that is null or empty
        // is skipped on its own.
        if (location != null) {
            putIfSet(params, "latitude", location.getLatitude());
            putIfSet(params, "longitude", location.getLongitude());
            putIfSet(params, "city", location.getCity());
            putIfSet(params, "province", location.getProvince());
        }
        return params;
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
