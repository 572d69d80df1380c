/*
 * Reads each value fresh in every getter call from the context it was given, so two calls can
 * differ. The constructor is package-private, so code outside the package gets an instance through
 * DeviceDataProvider.
 */
package com.privito.sdk.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.privito.sdk.network.LatLng;
import com.privito.sdk.network.MccMnc;

/**
 * What may change between two requests: location, carrier, orientation and connection.
 */
public class DynamicDeviceData {
    @NonNull
    private final Context context;

    DynamicDeviceData(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Null without a location permission or a known fix.
     */
    @Nullable
    public LatLng getLocation() {
        // Reuses DeviceIdentity's permission check and newest-fix choice, then copies only
        // latitude and longitude into a new LatLng; time, accuracy and altitude are dropped.
        final Location location = DeviceIdentity.getLocation(context);
        if (location == null) {
            return null;
        }
        final LatLng latLng = new LatLng();
        latLng.latitude = location.getLatitude();
        latLng.longitude = location.getLongitude();
        return latLng;
    }

    /**
     * The network operator's codes; null when there is no valid one, e.g. without a SIM.
     */
    @Nullable
    public MccMnc getCarrier() {
        final String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getNetworkOperator();
        // getNetworkOperator gives MCC and MNC run together: the first three characters are the
        // MCC and the rest the MNC, e.g. "310260" splits into "310" and "260". A string shorter
        // than three characters, such as an empty one, throws IndexOutOfBoundsException and yields
        // null. An IllegalArgumentException raised while building MccMnc also yields null.
        try {
            return new MccMnc(operator.substring(0, 3), operator.substring(3));
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * "PORTRAIT" or "LANDSCAPE".
     */
    @NonNull
    public String getScreenOrientation() {
        // Any orientation other than landscape, including undefined, reports PORTRAIT.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "LANDSCAPE" : "PORTRAIT";
    }

    /**
     * "WIFI", "CELLULAR", "OTHER" or "NONE"; null without the ACCESS_NETWORK_STATE permission.
     */
    @Nullable
    public String getConnectionType() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        final NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // A null active network and one that exists but is not connected both count as NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "CELLULAR";
            // Any other network type, e.g. TYPE_ETHERNET, reports OTHER.
            default:
                return "OTHER";
        }
    }
}
