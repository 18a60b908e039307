package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for AMap's location client (it shadows the served jar's class): each start reports,
 * on the main thread, the last position Android's LocationManager has, with the city Android's
 * Geocoder gives for it. With no position known it reports error 12 a second later, as the SDK
 * does after its own attempt.
 */
public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) throws Exception {
        this.context = context.getApplicationContext();
    }

    public static void updatePrivacyShow(Context context, boolean contains, boolean show) {
    }

    public static void updatePrivacyAgree(Context context, boolean agree) {
    }

    /**
     * The option is ignored in this stub, unlike AMap's client, which applies its settings such as
     * the location mode and the repeat interval; here each startLocation gives exactly one report
     * and nothing repeats it.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        final AMapLocation fix = locate();
        main.postDelayed(() -> {
            if (started && listener != null) listener.onLocationChanged(fix);
        }, fix.getErrorCode() == 0 ? 0 : 1000);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    public AMapLocation getLastKnownLocation() {
        return locate();
    }

    private AMapLocation locate() {
        Location last = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String p : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                    LocationManager.PASSIVE_PROVIDER}) {
                if (last == null) last = lm.getLastKnownLocation(p);
            }
        } catch (SecurityException e) {
            last = null;
        }
        if (last == null) {
            AMapLocation err = new AMapLocation("");
            err.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            err.setErrorInfo("no position known");
            return err;
        }
        AMapLocation fix = new AMapLocation(last);
        fix.setErrorCode(0);
        try {
            List<Address> found = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                fix.setProvince(a.getAdminArea() == null ? "" : a.getAdminArea());
                fix.setCity(a.getLocality() == null ? "" : a.getLocality());
                fix.setDistrict(a.getSubLocality() == null ? "" : a.getSubLocality());
                fix.setAddress(a.getAddressLine(0) == null ? "" : a.getAddressLine(0));
            }
        } catch (Exception e) {
            // no address for the position: the fix keeps its coordinates only
        }
        return fix;
    }
}
