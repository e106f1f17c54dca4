/*
 * Runs a one-shot location request through the Baidu location SDK and hands the outcome to one
 * callback. startLocation replaces any running client, registers the inner listener and starts it.
 * On a result with a city, the listener stores it in UserSession, rebuilds the common request
 * params, stops the client, and invokes then clears the callback. Diagnostic and hotspot events
 * also invoke the callback with null, so whichever listener method fires first decides what the
 * caller receives.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import app.common.base.util.LogUtils;

import app.request.CommonParamsHelper;
import app.user.session.UserSession;
import net.request.RequestConfig;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.landatro.xxwadg.spread.entity.LocationInfo;

/**
 * 百度地图定位
 */
public class LocationHelper {

    public static final String TAG = "BaiduLocationHelp";
    public LocationClient locationClient;
    /**
     * Single-use: every listener path sets it to null after invoking it.
     */
    public LocationCallback callback;

    public interface LocationCallback {
        void onLocationResult(LocationInfo location);
    }

    public void startLocation(Context context, LocationCallback callback) {
        // A null argument keeps the previously set callback instead of clearing it.
        if (callback != null) {
            this.callback = callback;
        }
        // The old client's listener reads this same callback field, so leaving that client running
        // could let it consume the new callback.
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
        locationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        BDAbstractLocationListener listener = new BaiduLocationListener();
        locationClient.registerLocationListener(listener);
        // 配置定位参数
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        // A span of 0 asks the SDK for a single fix instead of periodic updates, which matches the
        // one-shot flow in the listener.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setNeedDeviceDirect(false);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.SetIgnoreCacheException(false);
        option.setOpenGps(true);
        option.setIsNeedAltitude(false);
        locationClient.setLocOption(option);
        locationClient.start(); // 开启定位
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    public void setCallback(LocationCallback cb) {
        this.callback = cb;
    }


    public class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            LogUtils.log(TAG, "onReceiveLocation:");
            // Stays null unless the SDK reports a non-empty city, so a fix without address data
            // still reaches the callback as null.
            LocationInfo locationInfo = null;
            double latitude;
            double longitude;
            String province;
            String city;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            location.getRadius();
            city = location.getCity();
            if (!TextUtils.isEmpty(city)) {
                locationInfo = new LocationInfo();
                locationInfo.setLatitudel(latitude + "");
                locationInfo.setLongitude(longitude + "");
                locationInfo.setCity(city);
                province = location.getProvince();
                locationInfo.setProvince(province);
                UserSession.getInstance().setLocationInfo(locationInfo);
                RequestConfig.setCommonParams(CommonParamsHelper.getInstance().buildParams());
                LogUtils.log(TAG, "location;" + locationInfo.toString());
            }
            // The client is stopped on every received result, with or without a city. The callback
            // runs afterwards and is cleared so that a later event cannot call it again.
            stopLocation();
            if (callback != null) {
                callback.onLocationResult(locationInfo);
                callback = null;
            }
        }

        // 未取得定位结果，回调 null
        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
            LogUtils.log(TAG, "onConnectHotSpotMessage-->s:" + diagnosticMessage + ",i:" + locType + ",i1:" + diagnosticType);
            // This path does not stop the client. A later onReceiveLocation can still update
            // UserSession but finds the callback already cleared.
            if (callback != null) {
                callback.onLocationResult(null);
                callback = null;
            }
        }

        // 未取得定位结果，回调 null
        @Override
        public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
            super.onConnectHotSpotMessage(connectWifiMac, hotSpotState);
            LogUtils.log(TAG, "onConnectHotSpotMessage-->s:" + connectWifiMac + ",i:" + hotSpotState);
            // If this arrives before onReceiveLocation, the caller gets null even when a fix
            // follows.
            if (callback != null) {
                callback.onLocationResult(null);
                callback = null;
            }
        }
    }
}
