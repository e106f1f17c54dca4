// Stand-in for com.baidu.location.LocationClient (Baidu location SDK): answers from Android's LocationManager and Geocoder.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the SDK's client, this one checks no API key and contacts no server. Every fix comes from
 * a provider's last known location or from one fresh LocationManager update, and a run that finds
 * neither is reported as failed.
 */
public class LocationClient {

    private static final String TAG = "LocationClient";
    // How long a fresh fix is waited for before a failure is reported.
    private static final long FIX_TIMEOUT_MS = 10000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    // Bumped by start/stop so that late answers of an earlier run are dropped.
    private int generation;
    private LocationListener pendingListener;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        final int gen = ++generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                requestFix(gen);
            }
        });
    }

    public void stop() {
        started = false;
        generation++;
        handler.removeCallbacksAndMessages(null);
        cancelPending();
    }

    private void requestFix(final int gen) {
        if (gen != generation) {
            return;
        }
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            fail(gen, BDLocation.TypeServerError);
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            fail(gen, BDLocation.TypeCriteriaException);
            return;
        }
        List<String> providers = new ArrayList<>();
        if (option.openGps && option.locationMode != LocationClientOption.LocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.locationMode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        providers.add(LocationManager.PASSIVE_PROVIDER);

        Location best = null;
        String live = null;
        for (String p : providers) {
            try {
                if (!lm.isProviderEnabled(p)) {
                    continue;
                }
                if (live == null && !LocationManager.PASSIVE_PROVIDER.equals(p)) {
                    live = p;
                }
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (RuntimeException e) {
                // SecurityException or an unknown provider: try the next one.
            }
        }
        if (best != null) {
            resolve(gen, best);
        } else if (live != null) {
            waitForFix(gen, lm, live);
        } else {
            fail(gen, BDLocation.TypeCriteriaException);
        }
    }

    private void waitForFix(final int gen, final LocationManager lm, String provider) {
        pendingListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                cancelPending();
                resolve(gen, location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            lm.requestSingleUpdate(provider, pendingListener, Looper.getMainLooper());
        } catch (RuntimeException e) {
            pendingListener = null;
            fail(gen, BDLocation.TypeCriteriaException);
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingListener != null) {
                    cancelPending();
                    fail(gen, BDLocation.TypeCriteriaException);
                }
            }
        }, FIX_TIMEOUT_MS);
    }

    private void cancelPending() {
        if (pendingListener != null) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            try {
                if (lm != null) {
                    lm.removeUpdates(pendingListener);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "removeUpdates: " + e);
            }
            pendingListener = null;
        }
    }

    private void resolve(final int gen, Location fix) {
        final BDLocation result = new BDLocation();
        result.setLocType(LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        result.setLatitude(fix.getLatitude());
        result.setLongitude(fix.getLongitude());
        result.setRadius(fix.getAccuracy());
        // Android gives WGS84; no shift to the asked coordinate type is made.
        if (!option.isNeedAddress || !Geocoder.isPresent()) {
            deliver(gen, result);
            return;
        }
        // Geocoder blocks, so it runs off the main thread; the answer comes back on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> list = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(result.getLatitude(), result.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        Address a = list.get(0);
                        String city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
                        // Only province and city are filled, from the first Geocoder match. The
                        // SDK's result also carries district, street and a full address string,
                        // and BDLocation here has no fields for them.
                        result.setAddress(a.getAdminArea(), city);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "geocoder: " + e);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(gen, result);
                    }
                });
            }
        }, "LocationClient-geocoder").start();
    }

    private void fail(int gen, int locType) {
        BDLocation result = new BDLocation();
        result.setLocType(locType);
        deliver(gen, result);
    }

    private void deliver(final int gen, BDLocation result) {
        if (gen != generation || !started) {
            return;
        }
        Log.d(TAG, "onReceiveLocation " + result);
        for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(result);
        }
        // A scan span of 1000 ms or more repeats the request; less means one fix.
        if (started && gen == generation && option.scanSpan >= 1000) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestFix(gen);
                }
            }, option.scanSpan);
        }
    }

    private boolean hasPermission(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
