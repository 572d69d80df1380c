/*
 * MRAIDView calls these with the values exactly as the creative sent them. tel: and sms: links
 * arrive whole, and any other non-mraid link arrives at the browser call. The rest receive the url
 * or eventJSON query parameter.
 */
package com.privito.sdk.mraid;

/**
 * Hears the creative's requests for device features: links, calls, SMS, calendar, video and
 * pictures.
 */
public interface MRAIDNativeFeatureListener {
    void mraidNativeFeatureCallTel(String url);

    void mraidNativeFeatureCreateCalendarEvent(String eventJSON);

    void mraidNativeFeaturePlayVideo(String url);

    void mraidNativeFeatureOpenBrowser(String url);

    void mraidNativeFeatureStorePicture(String url);

    void mraidNativeFeatureSendSms(String url);
}
