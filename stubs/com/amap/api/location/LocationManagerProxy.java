// Stand-in for the AMap location SDK's LocationManagerProxy: answers with the location Android's
// LocationManager gives. A request first reports the newest last known fix of the network
// provider (and of GPS once setGpsEnable(true)), or null when there is none, then passes on the
// updates those providers deliver. All callbacks come on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

    private static final String TAG = "AMapStandIn";

    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, Request> requests = new HashMap<AMapLocationListener, Request>();
    private boolean gpsEnable;

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /** Also use the GPS provider for requests that have not yet started. */
    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    /** provider is the AMap mode name ("lbs"); the Android providers used are network and, if enabled, GPS. */
    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        // The provider argument is never read, while AMap uses it to choose its positioning mode;
        // here only setGpsEnable decides which Android providers are used.
        removeUpdates(listener);
        Request request = new Request(listener, minTime, minDistance);
        requests.put(listener, request);
        // Started from the queue so a setGpsEnable call made right after this one still counts.
        mainHandler.post(request);
    }

    public void removeUpdates(AMapLocationListener listener) {
        Request request = requests.remove(listener);
        if (request != null) {
            request.cancel();
        }
    }

    public void destroy() {
        for (Request request : new ArrayList<Request>(requests.values())) {
            request.cancel();
        }
        requests.clear();
    }

    private List<String> providers() {
        List<String> list = new ArrayList<String>();
        if (gpsEnable) {
            list.add(LocationManager.GPS_PROVIDER);
        }
        list.add(LocationManager.NETWORK_PROVIDER);
        return list;
    }

    private class Request implements Runnable, LocationListener {

        final AMapLocationListener listener;
        final long minTime;
        final float minDistance;
        boolean cancelled;
        boolean registered;

        Request(AMapLocationListener listener, long minTime, float minDistance) {
            this.listener = listener;
            this.minTime = minTime;
            this.minDistance = minDistance;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            Location best = null;
            for (String p : providers()) {
                Location l = null;
                try {
                    l = locationManager == null ? null : locationManager.getLastKnownLocation(p);
                } catch (RuntimeException e) {
                    // No such provider, or no location permission.
                    Log.w(TAG, "no last location from " + p + ": " + e);
                }
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            for (String p : providers()) {
                try {
                    if (locationManager != null) {
                        locationManager.requestLocationUpdates(p, minTime, minDistance, this, Looper.getMainLooper());
                        registered = true;
                    }
                } catch (RuntimeException e) {
                    Log.w(TAG, "no updates from " + p + ": " + e);
                }
            }
            // AMap answers with a fix from its own positioning; this stub instead reports whatever
            // last known fix Android holds, which can be stale or null.
            listener.onLocationChanged(best == null ? null : new AMapLocation(best));
        }

        void cancel() {
            cancelled = true;
            mainHandler.removeCallbacks(this);
            if (registered) {
                locationManager.removeUpdates(this);
                registered = false;
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            if (!cancelled) {
                listener.onLocationChanged(new AMapLocation(location));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (!cancelled) {
                listener.onStatusChanged(provider, status, extras);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (!cancelled) {
                listener.onProviderEnabled(provider);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (!cancelled) {
                listener.onProviderDisabled(provider);
            }
        }
    }
}
