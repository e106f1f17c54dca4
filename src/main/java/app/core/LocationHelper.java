package app.core;

import android.content.Context;
import android.text.TextUtils;

import app.common.base.util.LogUtils;

import app.request.CommonParamsHelper;
import app.user.session.UserSession;
import net.request.RequestConfig;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.landatro.xxwadg.spread.entity.LocationInfo;

/**
 * 百度地图定位
 */
public class LocationHelper {

    public static final String TAG = "BaiduLocationHelp";
    public c.c.c.e_2 locationClient;
    public LocationCallback callback;

    public interface LocationCallback {
        void onLocationResult(LocationInfo location);
    }

    public void startLocation(Context context, LocationCallback callback) {
        // A null callback keeps the one already set.
        if (callback != null) {
            this.callback = callback;
        }
        // An existing client gets the same call as in stopLocation and is then replaced, so at
        // most one client is held.
        if (locationClient != null) {
            locationClient.k();
            locationClient = null;
        }
        locationClient = new c.c.c.e_2(context);
        LocationClientOption option = new LocationClientOption();
        c.c.c.b_2 listener = new BaiduLocationListener();
        locationClient.a(listener);
        // 配置定位参数
        option.a(LocationClientOption.LocationMode.Hight_Accuracy);
        option.b("gcj02");
        option.b(0);
        option.e(true);
        option.g(true);
        option.j(false);
        option.i(true);
        option.d(true);
        option.g(true);
        option.h(true);
        option.a(false);
        option.m(true);
        option.f(false);
        locationClient.a(option);
        locationClient.j(); // 开启定位
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.k();
        }
    }

    public void setCallback(LocationCallback cb) {
        this.callback = cb;
    }


    public class BaiduLocationListener extends c.c.c.b_2 {
        /**
         * A result counts only when the city is non-empty; otherwise the callback gets null.
         * Either way location is stopped and the callback is cleared, so it fires at most once per
         * startLocation.
         */
        @Override
        public void a(BDLocation location) {
            LogUtils.log(TAG, "onReceiveLocation:");
            LocationInfo locationInfo = null;
            double latitude;
            double longitude;
            String province;
            String city;
            latitude = location.M();
            longitude = location.S();
            location.b0();
            city = location.h();
            if (!TextUtils.isEmpty(city)) {
                locationInfo = new LocationInfo();
                // Coordinates are stored as the double's string form, so 39.9 becomes "39.9".
                locationInfo.setLatitudel(latitude + "");
                locationInfo.setLongitude(longitude + "");
                locationInfo.setCity(city);
                province = location.a0();
                locationInfo.setProvince(province);
                // The session is updated before the common request params are rebuilt.
                UserSession.getInstance().setLocationInfo(locationInfo);
                RequestConfig.setCommonParams(CommonParamsHelper.getInstance().buildParams());
                LogUtils.log(TAG, "location;" + locationInfo.toString());
            }
            stopLocation();
            if (callback != null) {
                callback.onLocationResult(locationInfo);
                callback = null;
            }
        }

        // 未取得定位结果，回调 null
        @Override
        public void a(int i, int i1, String s) {
            super.a(i, i1, s);
            LogUtils.log(TAG, "onConnectHotSpotMessage-->s:" + s + ",i:" + i + ",i1:" + i1);
            // Clearing the callback here means a result that arrives later does not reach the
            // caller.
            if (callback != null) {
                callback.onLocationResult(null);
                callback = null;
            }
        }

        // 未取得定位结果，回调 null
        @Override
        public void a(String s, int i) {
            super.a(s, i);
            LogUtils.log(TAG, "onConnectHotSpotMessage-->s:" + s + ",i:" + i);
            if (callback != null) {
                callback.onLocationResult(null);
                callback = null;
            }
        }
    }
}
