/*
 * Models a native ad and parses it from the server's string map. Builder.build() reads the params,
 * feeds each visual part through AdData.Builder's setter-style methods, and parses the tracking
 * URL lists. It returns null when the destination is missing or a list fails to parse. AdData and
 * its Image, Rating and AdChoice parts are immutable. Each part's builder starts from the current
 * part, so a Setter changes only what it touches, and each part's build() returns null when the
 * part would be empty.
 */
package com.privito.sdk.mediation;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A native creative: the parts a NativeAdView shows, the page a click opens and the tracking URLs.
 */
public final class NativeAdData {
    @NonNull
    public final AdData adData;
    @NonNull
    public final Callbacks callbacks;
    /**
     * Private and read only by openDestinationUrl; the one place that constructs NativeAdData has
     * already checked that it is non-empty.
     */
    @NonNull
    private final String destinationUrl;

    private NativeAdData(@NonNull AdData adData, @NonNull Callbacks callbacks, @NonNull String destinationUrl) {
        this.adData = adData;
        this.callbacks = callbacks;
        this.destinationUrl = destinationUrl;
    }

    /**
     * The context may be the application context, hence FLAG_ACTIVITY_NEW_TASK.
     */
    public void openDestinationUrl(@NonNull Context context) {
        // ACTION_VIEW with CATEGORY_BROWSABLE lets any app that handles browsable links of that
        // kind open it. startActivity throws ActivityNotFoundException when none can, and this
        // method does not catch it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(destinationUrl))
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Receives a builder already holding the part's current values and returns the builder to be
     * built, which may be the one passed in after calling its setters.
     */
    public interface Setter<T> {
        T set(@NonNull T builder);
    }

    /**
     * Both lists come from readUrls, so they are unmodifiable and are empty when the param is
     * missing.
     */
    public static final class Callbacks {
        @NonNull
        public final List<String> impressionUrls;
        @NonNull
        public final List<String> clickUrls;

        private Callbacks(@NonNull List<String> impressionUrls, @NonNull List<String> clickUrls) {
            this.impressionUrls = impressionUrls;
            this.clickUrls = clickUrls;
        }
    }

    /**
     * Reads the SHOW_AD params. Every value is a string; the URL lists are JSON arrays in string
     * form, the rating a number out of 5.
     */
    public static class Builder {
        @NonNull
        private final Map<String, String> params;

        public Builder(@NonNull Map<String, String> params) {
            this.params = params;
        }

        /**
         * Null when the params carry no destination URL (they are then no native ad) or a URL list
         * is not a JSON array.
         */
        @Nullable
        public NativeAdData build() {
            // An empty or missing destinationUrl ends parsing before any other field is read.
            final String destinationUrl = params.get("destinationUrl");
            if (TextUtils.isEmpty(destinationUrl)) {
                return null;
            }
            // Read outside the anonymous setter so it can be captured as an effectively final
            // local. An empty or missing value gives a null value and so no Rating, while "4.5"
            // gives a Rating of 4.5.
            final String rating = params.get("rating");
            // Every part starts empty here, so each Setter only supplies values; an absent URL
            // leaves that Image null.
            final AdData adData = new AdData.Builder()
                    .setTitle(params.get("title"))
                    .setText(params.get("text"))
                    .setCallToAction(params.get("callToAction"))
                    .setIcon(new UrlSetter(params.get("iconUrl")))
                    .setImage(new UrlSetter(params.get("imageUrl")))
                    .setStarRating(new Setter<AdData.Rating.Builder>() {
                        @Override
                        public AdData.Rating.Builder set(@NonNull AdData.Rating.Builder builder) {
                            return builder.setValue(TextUtils.isEmpty(rating) ? null : Double.valueOf(rating));
                        }
                    })
                    .setAdChoice(new Setter<AdData.AdChoice.Builder>() {
                        @Override
                        public AdData.AdChoice.Builder set(@NonNull AdData.AdChoice.Builder builder) {
                            // The AdChoice survives only if both the icon URL and the click URL
                            // are given; with just one of them, adData.adChoice is null.
                            return builder.setIcon(new UrlSetter(params.get("adChoiceIconUrl")))
                                    .setClickUrl(params.get("adChoiceClickUrl"));
                        }
                    })
                    .build();
            // The ad data is built first, but if either URL list is not a JSON array, the whole ad
            // is dropped, not just that list.
            try {
                return new NativeAdData(adData, new Callbacks(readUrls("impressionUrls"), readUrls("clickUrls")),
                        destinationUrl);
            } catch (JSONException e) {
                return null;
            }
        }

        /**
         * An empty or missing value gives an empty list. Otherwise the string is parsed as a JSON
         * array, e.g. ["a","b"] gives [a, b], while {} throws JSONException. The result is
         * unmodifiable.
         */
        @NonNull
        private List<String> readUrls(@NonNull String key) throws JSONException {
            final List<String> urls = new ArrayList<>();
            if (!TextUtils.isEmpty(params.get(key))) {
                final JSONArray array = new JSONArray(params.get(key));
                for (int i = 0; i < array.length(); i++) {
                    urls.add(array.getString(i));
                }
            }
            return Collections.unmodifiableList(urls);
        }

        /**
         * Replaces only the URL of the image builder it is handed, keeping any drawable or size
         * already there. A null or empty URL on an image without a drawable removes the image.
         */
        private static final class UrlSetter implements Setter<AdData.Image.Builder> {
            @Nullable
            private final String url;

            private UrlSetter(@Nullable String url) {
                this.url = url;
            }

            @Override
            public AdData.Image.Builder set(@NonNull AdData.Image.Builder builder) {
                return builder.setUrl(url);
            }
        }
    }

    /**
     * Immutable; a part that is null is absent from the ad.
     */
    public static final class AdData {
        @Nullable
        public final Image icon;
        @Nullable
        public final Image image;
        @Nullable
        public final String title;
        @Nullable
        public final String text;
        @Nullable
        public final String callToAction;
        @Nullable
        public final Rating starRating;
        @Nullable
        public final AdChoice adChoice;

        private AdData(@NonNull Builder builder) {
            icon = builder.icon;
            image = builder.image;
            title = builder.title;
            text = builder.text;
            callToAction = builder.callToAction;
            starRating = builder.starRating;
            adChoice = builder.adChoice;
        }

        /**
         * Starts a builder from this ad's parts, so a changed copy can be built while this object
         * stays as it is.
         */
        @NonNull
        public Builder newBuilder() {
            return new Builder(this);
        }

        /**
         * True when every image present (icon, image, ad choice icon) has its drawable.
         */
        public boolean hasAllImages() {
            // An AdChoice always has an icon, since its build() returns null without one, so
            // adChoice.icon can be read directly. An icon with a URL but no drawable gives false;
            // an ad with no image parts gives true.
            return (icon == null || icon.drawable != null)
                    && (image == null || image.drawable != null)
                    && (adChoice == null || adChoice.icon.drawable != null);
        }

        /**
         * Each setX hands the part's current content, or an empty builder, to the setter and keeps
         * what the builder it returns builds.
         */
        public static final class Builder {
            @Nullable
            private Image icon;
            @Nullable
            private Image image;
            @Nullable
            private String title;
            @Nullable
            private String text;
            @Nullable
            private String callToAction;
            @Nullable
            private Rating starRating;
            @Nullable
            private AdChoice adChoice;

            public Builder() {
            }

            /**
             * Copies references only. Since the parts are immutable, edits through this builder
             * replace parts and never alter the source AdData.
             */
            private Builder(@NonNull AdData adData) {
                icon = adData.icon;
                image = adData.image;
                title = adData.title;
                text = adData.text;
                callToAction = adData.callToAction;
                starRating = adData.starRating;
                adChoice = adData.adChoice;
            }

            @NonNull
            public Builder setTitle(@Nullable String title) {
                this.title = title;
                return this;
            }

            @NonNull
            public Builder setText(@Nullable String text) {
                this.text = text;
                return this;
            }

            @NonNull
            public Builder setCallToAction(@Nullable String callToAction) {
                this.callToAction = callToAction;
                return this;
            }

            @NonNull
            public Builder setIcon(@NonNull Setter<Image.Builder> setter) {
                // E.g. for an icon with URL u, a setter that adds drawable d yields an icon with
                // both. Clearing the URL of an icon that has no drawable sets icon to null.
                icon = setter.set(new Image.Builder(icon)).build();
                return this;
            }

            @NonNull
            public Builder setImage(@NonNull Setter<Image.Builder> setter) {
                image = setter.set(new Image.Builder(image)).build();
                return this;
            }

            @NonNull
            public Builder setStarRating(@NonNull Setter<Rating.Builder> setter) {
                // A Rating is rebuilt from its value; a setter that sets null removes the rating.
                starRating = setter.set(new Rating.Builder(starRating)).build();
                return this;
            }

            @NonNull
            public Builder setAdChoice(@NonNull Setter<AdChoice.Builder> setter) {
                adChoice = setter.set(new AdChoice.Builder(adChoice)).build();
                return this;
            }

            @NonNull
            public AdData build() {
                return new AdData(this);
            }
        }

        /**
         * A picture given by URL, by drawable, or both, with an optional pixel size; build() never
         * yields one with neither.
         */
        public static final class Image {
            @Nullable
            public final String url;
            @Nullable
            public final Drawable drawable;
            @Nullable
            public final SizePixels sizePixels;

            private Image(@NonNull Builder builder) {
                url = builder.url;
                drawable = builder.drawable;
                sizePixels = builder.sizePixels;
            }

            public static final class Builder {
                @Nullable
                private String url;
                @Nullable
                private Drawable drawable;
                @Nullable
                private SizePixels sizePixels;

                /**
                 * Private, so only the builders in AdData create image builders and hand them to a
                 * Setter; a null image gives an empty builder.
                 */
                private Builder(@Nullable Image image) {
                    if (image != null) {
                        url = image.url;
                        drawable = image.drawable;
                        sizePixels = image.sizePixels;
                    }
                }

                @NonNull
                public Builder setUrl(@Nullable String url) {
                    this.url = url;
                    return this;
                }

                @NonNull
                public Builder setDrawable(@Nullable Drawable drawable) {
                    this.drawable = drawable;
                    return this;
                }

                @NonNull
                public Builder setSizePixels(@NonNull SizePixels.Builder builder) {
                    // Copies width and height at this moment, so later changes to the
                    // SizePixels.Builder do not reach the image; unset values are 0.
                    sizePixels = new SizePixels(builder.width, builder.height);
                    return this;
                }

                /**
                 * Null for an image with neither URL nor drawable.
                 */
                @Nullable
                private Image build() {
                    // An empty URL counts as missing, so an image with URL "" and no drawable is
                    // dropped.
                    return TextUtils.isEmpty(url) && drawable == null ? null : new Image(this);
                }
            }

            /**
             * Immutable. Only Image.Builder.setSizePixels creates one, from a SizePixels.Builder
             * that apps can create through its implicit public constructor.
             */
            public static final class SizePixels {
                public final int width;
                public final int height;

                private SizePixels(int width, int height) {
                    this.width = width;
                    this.height = height;
                }

                public static final class Builder {
                    private int width;
                    private int height;

                    @NonNull
                    public Builder setWidth(int width) {
                        this.width = width;
                        return this;
                    }

                    @NonNull
                    public Builder setHeight(int height) {
                        this.height = height;
                        return this;
                    }
                }
            }
        }

        /**
         * A star value with a fixed scale; value is not checked against the scale, so 7.0 is
         * stored as is.
         */
        public static final class Rating {
            public final double value;
            /**
             * No network gives a scale; ratings are out of 5 stars.
             */
            public final double scale = 5.0;

            private Rating(double value) {
                this.value = value;
            }

            public static final class Builder {
                @Nullable
                private Double value;

                /**
                 * Starts from the existing value, boxed into a Double, or from null when there is
                 * no rating.
                 */
                private Builder(@Nullable Rating rating) {
                    value = rating == null ? null : rating.value;
                }

                @NonNull
                public Builder setValue(@Nullable Double value) {
                    this.value = value;
                    return this;
                }

                @Nullable
                private Rating build() {
                    // Only a null value means no rating; 0.0 is still a rating.
                    return value == null ? null : new Rating(value);
                }
            }
        }

        /**
         * Both fields are non-null, because AdChoice.Builder.build() creates one only with an icon
         * and a non-empty click URL.
         */
        public static final class AdChoice {
            @NonNull
            public final Image icon;
            @NonNull
            public final String clickUrl;

            private AdChoice(@NonNull Image icon, @NonNull String clickUrl) {
                this.icon = icon;
                this.clickUrl = clickUrl;
            }

            public static final class Builder {
                @Nullable
                private Image icon;
                @Nullable
                private String clickUrl;

                /**
                 * A null AdChoice gives an empty builder, so both parts must then be set for
                 * build() to return one.
                 */
                private Builder(@Nullable AdChoice adChoice) {
                    if (adChoice != null) {
                        icon = adChoice.icon;
                        clickUrl = adChoice.clickUrl;
                    }
                }

                @NonNull
                public Builder setIcon(@NonNull Setter<Image.Builder> setter) {
                    // Works as AdData.Builder.setIcon does; a null result clears the icon and so
                    // drops the whole AdChoice at build.
                    icon = setter.set(new Image.Builder(icon)).build();
                    return this;
                }

                @NonNull
                public Builder setClickUrl(@Nullable String clickUrl) {
                    this.clickUrl = clickUrl;
                    return this;
                }

                /**
                 * Null unless both the icon and the click URL are there.
                 */
                @Nullable
                private AdChoice build() {
                    // An empty click URL counts as missing.
                    return icon == null || TextUtils.isEmpty(clickUrl) ? null : new AdChoice(icon, clickUrl);
                }
            }
        }
    }
}
