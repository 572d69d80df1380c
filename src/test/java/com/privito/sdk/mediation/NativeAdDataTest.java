/*
 * Checks how NativeAdData.Builder reads the string map of a SHOW_AD command. Without a
 * destinationUrl it builds nothing. With one, it parses the rating as a number, keeps the icon
 * URL, and reads impressionUrls as a JSON array, while the image stays null and the click URL list
 * stays empty.
 */
package com.privito.sdk.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativeAdDataTest {

    @Test
    public void readsShowAdParams() {
        Map<String, String> params = new HashMap<>();
        params.put("title", "Title");
        params.put("rating", "4.5");
        params.put("iconUrl", "http://host/icon.png");
        params.put("adChoiceIconUrl", "http://host/choice.png");
        params.put("impressionUrls", "[\"http://host/i1\",\"http://host/i2\"]");
        // destinationUrl is the key not set yet, and build returns null without it.
        assertNull(new NativeAdData.Builder(params).build());

        params.put("destinationUrl", "http://host/landing");
        NativeAdData data = new NativeAdData.Builder(params).build();
        assertEquals("Title", data.adData.title);
        // The rating string "4.5" must arrive as the exact double 4.5, hence the zero tolerance.
        assertEquals(4.5, data.adData.starRating.value, 0);
        assertEquals("http://host/icon.png", data.adData.icon.url);
        assertNull(data.adData.image);
        assertNull(data.adData.adChoice);
        assertEquals(Arrays.asList("http://host/i1", "http://host/i2"), data.callbacks.impressionUrls);
        // No clickUrls key was given, and the list comes back empty rather than null.
        assertEquals(0, data.callbacks.clickUrls.size());
    }
}
