/*
 * Static helpers that build the JSON fragments used in ad request bodies. buildRequestJson
 * assembles the inventory object from user, device, location, SDK and app parts, each read from
 * device, user and adapter providers. buildSizeJson produces the ad-place size, and buildKeyJson
 * wraps the handshake key. Optional parts are skipped when their data is missing, and some helpers
 * return null, which org.json's put treats as removing the key, so the field is left out.
 */
package com.privito.sdk.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.privito.sdk.Privito;
import com.privito.sdk.consts.BannerType;
import com.privito.sdk.device.AdvertisingIdInfoRetriever;
import com.privito.sdk.device.DeviceDataProvider;
import com.privito.sdk.device.DeviceId;
import com.privito.sdk.device.DynamicDeviceData;
import com.privito.sdk.device.StaticDeviceData;
import com.privito.sdk.mediation.BannerSize;
import com.privito.sdk.mediation.MediationAdapterRegistry;
import com.privito.sdk.user.UserData;
import com.privito.sdk.user.UserDataStorage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RequestJson {

    @NonNull
    static JSONObject buildSizeJson(@NonNull Context context, @NonNull BannerSize bannerSize,
                                    @NonNull BannerType type) throws JSONException {
        int width;
        int height;
        final JSONObject json = new JSONObject();
        // Interstitial size is taken from the display's pixel size divided by density and
        // truncated. For example, 1080x1920 px at density 3.0 gives 360x640. Other sizes use the
        // width and height stored on the enum constant.
        switch (bannerSize) {
            case BANNER_SIZE_INTERSTITIAL:
                Point point = DeviceDataProvider.getDisplaySize(context);
                width = (int) (point.x / context.getResources().getDisplayMetrics().density);
                height = (int) (point.y / context.getResources().getDisplayMetrics().density);
                break;
            default:
                width = bannerSize.width;
                height = bannerSize.height;
                break;
        }

        // Video always reports landscape, with w as the larger side. For example, 360x640 becomes
        // w 640 and h 360, and equal sides stay unchanged.
        if (type == BannerType.VIDEO) {
            json.put("w", width < height ? height : width);
            json.put("h", width < height ? width : height);
        } else {
            json.put("w", width);
            json.put("h", height);
        }

        return json;
    }

    @NonNull
    public static JSONObject buildKeyJson(@Nullable String handshakeKey) throws JSONException {
        final JSONObject json = new JSONObject();
        // A null key removes the mapping, so the result is then an empty object.
        json.put("key", handshakeKey);
        return json;
    }

    @NonNull
    @WorkerThread
    public static JSONObject buildRequestJson(@NonNull Context context) throws JSONException {
        final DynamicDeviceData dynamicDeviceData = DeviceDataProvider.getDynamicDeviceData(context);
        final LatLng latLng = dynamicDeviceData.getLocation();
        final JSONObject json = new JSONObject();

        // The user part is added only when stored user data is non-empty. buildUserJson then adds
        // only the fields that are actually set.
        if (!UserDataStorage.getInstance().getUserData().isEmpty()) {
            json.put("user", buildUserJson());
        }
        json.put("device", buildDeviceJson(context));

        // Location is added only when both coordinates are present, since LatLng may hold null
        // latitude or longitude.
        if (latLng != null && latLng.latitude != null && latLng.longitude != null) {
            json.put("location", buildLocationJson(latLng));
        }

        json.put("sdk", buildSdkJson(context));
        json.put("app", buildAppJson(context));

        return json;
    }

    @NonNull
    private static JSONObject buildUserJson() throws JSONException {
        final UserData userData = UserDataStorage.getInstance().getUserData();
        final JSONObject json = new JSONObject();
        if (userData.hasBirthday()) {
            Date birthday = userData.getBirthday();
            // Locale.US keeps the yyyy-MM-dd output in ASCII digits whatever the device locale is.
            final String dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday);
            json.put("birthday", dateStr);
        }
        if (userData.hasGender()) {
            json.put("gender", userData.getGender());
        }
        if (userData.hasInterests()) {
            final JSONArray interests = new JSONArray();
            for (String interest : userData.getInterests()) {
                interests.put(interest);
            }
            json.put("interests", interests);
        }
        return json;
    }

    @NonNull
    private static JSONObject buildDeviceJson(@NonNull Context context) throws JSONException {
        final StaticDeviceData data = DeviceDataProvider.getStaticDeviceData(context);
        final DynamicDeviceData dynamicDeviceData = DeviceDataProvider.getDynamicDeviceData(context);
        // A new retriever is created on every call to read the limit-ad-tracking flag.
        final AdvertisingIdInfoRetriever identityInfo = new AdvertisingIdInfoRetriever(context);

        final JSONObject json = new JSONObject();

        final DeviceId deviceId = data.getDeviceId();
        json.put("id", deviceId.id);
        json.put("idType", deviceId.idType);
        json.put("platform", "ANDROID");
        json.put("vendor", StaticDeviceData.VENDOR);
        json.put("model", StaticDeviceData.MODEL);
        json.put("osVersion", StaticDeviceData.OS_VERSION);
        json.put("userAgent", data.getUserAgent());
        json.put("screenSize", buildScreenJson(data));
        json.put("locale", buildLocaleJson(data));
        // A null carrier makes buildCarrierJson return null, and put then leaves carrier out of
        // the device object.
        json.put("carrier", buildCarrierJson(dynamicDeviceData.getCarrier()));
        json.put("limitTracking", identityInfo.isLimitAdTrackingEnabled());
        json.put("screenOrientation", dynamicDeviceData.getScreenOrientation());
        json.put("connectionType", dynamicDeviceData.getConnectionType());

        return json;
    }

    @NonNull
    private static JSONObject buildScreenJson(@NonNull StaticDeviceData deviceData) throws JSONException {
        // The screen size is always sent in portrait form, with w as the smaller side. For
        // example, 1920x1080 becomes w 1080 and h 1920, the opposite of the video rule in
        // buildSizeJson.
        final int width = deviceData.getScreenSize().x;
        final int height = deviceData.getScreenSize().y;
        final JSONObject json = new JSONObject();
        if (width < height) {
            json.put("w", width);
            json.put("h", height);
        } else {
            json.put("w", height);
            json.put("h", width);
        }

        return json;
    }

    @NonNull
    private static JSONObject buildLocaleJson(@NonNull StaticDeviceData deviceData) throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("country", deviceData.getLocale().country);
        json.put("language", deviceData.getLocale().language);

        return json;
    }

    @Nullable
    private static JSONObject buildCarrierJson(@Nullable MccMnc carrier) throws JSONException {
        JSONObject json = null;
        if (carrier != null) {
            json = new JSONObject();
            // MCC and MNC are sent as strings through String.valueOf, not as JSON numbers.
            json.put("mcc", String.valueOf(carrier.mcc));
            json.put("mnc", String.valueOf(carrier.mnc));
        }
        return json;
    }

    @NonNull
    private static JSONObject buildLocationJson(@NonNull LatLng latLng) throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("lat", latLng.latitude);
        json.put("lon", latLng.longitude);

        return json;
    }

    @NonNull
    @WorkerThread
    private static JSONObject buildSdkJson(@NonNull Context context) throws JSONException {
        final Set<String> adapters = MediationAdapterRegistry.getAvailableAdapters(context);

        final JSONObject json = new JSONObject();
        // clientAdapters is written only when at least one adapter is available, while version is
        // always written.
        if (!adapters.isEmpty()) {
            final JSONArray adaptersJson = new JSONArray();
            for (String adapterName : adapters) {
                adaptersJson.put(adapterName);
            }
            json.put("clientAdapters", adaptersJson);
        }

        json.put("version", Privito.sdkVersion());

        return json;
    }

    @Nullable
    private static JSONObject buildAppJson(@NonNull Context context) throws JSONException {
        try {
            final PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            final JSONObject json = new JSONObject();
            json.put("bundle", pInfo.packageName);
            json.put("version", pInfo.versionName);

            return json;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
