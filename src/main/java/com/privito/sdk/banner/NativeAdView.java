/*
 * Renders a native ad's data into a FrameLayout whose child views (icon, cover image, title, text,
 * star rating, call to action, ad choice and attribution) are registered through setters, either
 * as view objects or as ids looked up with findViewById. renderAdData first applies optional
 * styling from Attributes, then fills or hides each registered view from NativeAdData.AdData; the
 * three-argument form then places a given ad choice view and media view into their containers.
 * Attributes is built from the NativeAdView XML attributes or in code through Setter callbacks. It
 * splits into parts (the Text and Image hierarchies, StarRating, Margin) that each read their own
 * styleable indexes through AttributeReader and style one view. Child views must be registered
 * before rendering, since styling and content only reach views registered at that moment.
 */
package com.privito.sdk.banner;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Printer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privito.sdk.R;
import com.privito.sdk.mediation.NativeAdData;

import java.util.ArrayList;
import java.util.List;

/**
 * Base native ad view implementation.
 *
 * @see NativeAdView.Attributes
 */
public class NativeAdView extends FrameLayout {
    /**
     * Child views that the render methods fill; each is null until registered through its setter,
     * and every render and styling step skips a null one.
     */
    @Nullable
    private ImageView iconView;
    @Nullable
    private ImageView coverImageView;
    @Nullable
    private ViewGroup mediaContainerView;
    @Nullable
    private TextView titleView;
    @Nullable
    private TextView textView;
    @Nullable
    private RatingBar starRatingView;
    @Nullable
    private TextView callToActionView;
    @Nullable
    private ImageView adChoiceIconView;
    @Nullable
    private TextView adAttributionView;
    @Nullable
    private ViewGroup adChoiceContainerView;

    /**
     * Styling applied at the start of each renderAdData call; the XML constructors set it, the
     * context-only constructor leaves it null until setAttributes is called.
     */
    @Nullable
    private Attributes attributes;

    /**
     * Read only by toString, which dump also prints; an unset value shows as "adId: null".
     */
    @Nullable
    public String adId;

    /**
     * No XML is read here, so attributes stays null and renderAdData applies no styling unless
     * setAttributes supplies some.
     */
    public NativeAdView(@NonNull Context context) {
        super(context);
    }

    public NativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The XML attributes are read once here but applied on each render, because no child view
        // is registered while the constructor runs.
        attributes = new Attributes(context, attrs);
    }

    public NativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = new Attributes(context, attrs);
    }

    /**
     * Shows the image, or clears the drawable and hides the view when image is null, so no picture
     * from a previous ad remains. With adjustViewBounds on, the max width and height cap the view
     * at the image's pixel size, e.g. a 120 by 80 image is never drawn larger than 120 by 80 px;
     * when sizePixels is null, caps from an earlier call stay.
     */
    protected static void renderImageView(@Nullable ImageView imageView, @Nullable NativeAdData.AdData.Image image) {
        if (imageView != null) {
            if (image != null) {
                imageView.setVisibility(VISIBLE);
                imageView.setAdjustViewBounds(true);
                if (image.sizePixels != null) {
                    imageView.setMaxWidth(image.sizePixels.width);
                    imageView.setMaxHeight(image.sizePixels.height);
                }
                imageView.setImageDrawable(image.drawable);
            } else {
                imageView.setImageDrawable(null);
                imageView.setVisibility(GONE);
            }
        }
    }

    /**
     * The text is set even when null or empty, which clears old text, and the view is then hidden;
     * e.g. "" gives an empty, GONE view.
     */
    protected static void renderTextView(@Nullable TextView textView, @Nullable CharSequence text) {
        if (textView != null) {
            textView.setText(text);
            textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }

    /**
     * The bar is made read-only and steps by 0.1 so fractional ratings show, e.g. value 4.3 fills
     * 4.3 stars. The scale is truncated to a whole star count: 5.0 gives 5 stars, 4.9 gives 4.
     */
    public static void renderRatingBarView(RatingBar starRatingView, @Nullable NativeAdData.AdData.Rating starRating) {
        if (starRatingView != null) {
            starRatingView.setStepSize(0.1f);
            starRatingView.setIsIndicator(true);
            if (starRating != null) {
                starRatingView.setNumStars((int) starRating.scale);
                starRatingView.setRating((float) starRating.value);
                starRatingView.setVisibility(VISIBLE);
            } else {
                starRatingView.setVisibility(GONE);
            }
        }
    }

    /**
     * Replaces the styling used by later renderAdData calls; null turns styling off, and views
     * already styled keep what was applied to them.
     */
    public void setAttributes(@Nullable Attributes attributes) {
        this.attributes = attributes;
    }

    @Nullable
    public ImageView getIconView() {
        return iconView;
    }

    public void setIconView(@Nullable ImageView iconView) {
        this.iconView = iconView;
    }

    /**
     * The id-based setters search this view's own subtree, so the child must already be added or
     * inflated; an id that is not found stores null, and a view of another type throws
     * ClassCastException at the cast.
     */
    public void setIconView(@IdRes int iconViewResId) {
        iconView = (ImageView) findViewById(iconViewResId);
    }

    @Nullable
    public ImageView getCoverImageView() {
        return coverImageView;
    }

    public void setCoverImageView(@Nullable ImageView coverImageView) {
        this.coverImageView = coverImageView;
    }

    public void setCoverImageView(@IdRes int coverImageViewResId) {
        coverImageView = (ImageView) findViewById(coverImageViewResId);
    }

    @Nullable
    public ViewGroup getMediaContainerView() {
        return mediaContainerView;
    }

    public void setMediaContainerView(@Nullable ViewGroup mediaContainerView) {
        this.mediaContainerView = mediaContainerView;
    }

    public void setMediaContainerView(@IdRes int mediaContainerViewResId) {
        mediaContainerView = (ViewGroup) findViewById(mediaContainerViewResId);
    }

    @Nullable
    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleView(@Nullable TextView titleView) {
        this.titleView = titleView;
    }

    public void setTitleView(@IdRes int titleViewResId) {
        titleView = (TextView) findViewById(titleViewResId);
    }

    @Nullable
    public TextView getTextView() {
        return textView;
    }

    public void setTextView(@Nullable TextView textView) {
        this.textView = textView;
    }

    public void setTextView(@IdRes int textViewResId) {
        textView = (TextView) findViewById(textViewResId);
    }

    @Nullable
    public RatingBar getStarRatingView() {
        return starRatingView;
    }

    public void setStarRatingView(@Nullable RatingBar starRatingView) {
        this.starRatingView = starRatingView;
    }

    public void setStarRatingView(@IdRes int starRatingViewResId) {
        starRatingView = (RatingBar) findViewById(starRatingViewResId);
    }

    @Nullable
    public TextView getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(@Nullable TextView callToActionView) {
        this.callToActionView = callToActionView;
    }

    public void setCallToActionView(@IdRes int callToActionViewResId) {
        callToActionView = (TextView) findViewById(callToActionViewResId);
    }

    @Nullable
    public ViewGroup getAdChoiceContainerView() {
        return adChoiceContainerView;
    }

    public void setAdChoiceContainerView(@IdRes int adChoiceContainerViewResId) {
        adChoiceContainerView = (ViewGroup) findViewById(adChoiceContainerViewResId);
    }

    public void setAdChoiceContainerView(@Nullable ViewGroup adChoiceContainerView) {
        this.adChoiceContainerView = adChoiceContainerView;
    }

    @Nullable
    public ImageView getAdChoiceIconView() {
        return adChoiceIconView;
    }

    public void setAdChoiceIconView(@Nullable ImageView adChoiceIconView) {
        this.adChoiceIconView = adChoiceIconView;
    }

    public void setAdChoiceIconView(@IdRes int adChoiceIconViewResId) {
        adChoiceIconView = (ImageView) findViewById(adChoiceIconViewResId);
    }

    @Nullable
    public TextView getAdAttributionView() {
        return adAttributionView;
    }

    public void setAdAttributionView(@IdRes int adAttributionViewResId) {
        adAttributionView = (TextView) findViewById(adAttributionViewResId);
    }

    public void setAdAttributionView(@Nullable TextView adAttributionView) {
        this.adAttributionView = adAttributionView;
    }

    /**
     * Renders the base fields first, which empties and hides both containers. A given provider
     * view is then placed in its container and replaces the built-in counterpart: an ad choice
     * view hides the ad choice icon, and a media view clears and hides the cover image. With no
     * media view the cover image is rendered again from adData.image, giving the same result as
     * the base render.
     */
    public void renderAdData(@NonNull NativeAdData.AdData adData, @Nullable View adChoiceView, @Nullable View mediaView) {
        renderAdData(adData);
        if (adChoiceContainerView != null) {
            if (adChoiceView != null) {
                adChoiceContainerView.setVisibility(VISIBLE);
                // Clearing first keeps each container to exactly one child; the provider view must
                // not already have another parent, or addView throws.
                adChoiceContainerView.removeAllViews();
                adChoiceContainerView.addView(adChoiceView);
                if (adChoiceIconView != null) {
                    adChoiceIconView.setVisibility(GONE);
                }
            } else {
                adChoiceContainerView.setVisibility(GONE);
                adChoiceContainerView.removeAllViews();
            }
        }
        if (mediaContainerView != null) {
            if (mediaView != null) {
                mediaContainerView.setVisibility(VISIBLE);
                mediaContainerView.removeAllViews();
                mediaContainerView.addView(mediaView);
                if (coverImageView != null) {
                    coverImageView.setImageDrawable(null);
                    coverImageView.setVisibility(GONE);
                }
            } else {
                mediaContainerView.setVisibility(GONE);
                mediaContainerView.removeAllViews();
                renderImageView(coverImageView, adData.image);
            }
        }
    }

    /**
     * Styling runs before content. Styling therefore sees each view's previous state:
     * AdAttribution and CallToAction insert default text only into views that are still empty, and
     * the star bar's width uses its star count from before renderRatingBarView below updates it.
     */
    public void renderAdData(@NonNull NativeAdData.AdData adData) {
        if (attributes != null) {
            attributes.apply(this);
        }
        renderImageView(iconView, adData.icon);
        renderImageView(coverImageView, adData.image);
        renderTextView(textView, adData.text);
        renderTextView(titleView, adData.title);
        renderRatingBarView(starRatingView, adData.starRating);
        // The icon opens adChoice.clickUrl in a browsable activity; with no ad choice the
        // drawable, the listener and the visibility are all reset so nothing from a previous ad
        // stays clickable. adChoice.icon is dereferenced directly, so it must be present whenever
        // adChoice is.
        if (adChoiceIconView != null) {
            if (adData.adChoice != null) {
                adChoiceIconView.setImageDrawable(adData.adChoice.icon.drawable);
                adChoiceIconView.setOnClickListener(new ClickUrlListener(adData.adChoice.clickUrl));
                adChoiceIconView.setVisibility(VISIBLE);
            } else {
                adChoiceIconView.setImageDrawable(null);
                adChoiceIconView.setOnClickListener(null);
                adChoiceIconView.setVisibility(GONE);
            }
        }
        // Both containers are always emptied and hidden here; only the three-argument form refills
        // them, so calling this form alone drops any provider views added earlier.
        if (adChoiceContainerView != null) {
            adChoiceContainerView.setVisibility(GONE);
            adChoiceContainerView.removeAllViews();
        }
        if (mediaContainerView != null) {
            mediaContainerView.setVisibility(GONE);
            mediaContainerView.removeAllViews();
        }
        // Precedence: the ad's own text, else text already in the view (from the layout or from
        // CallToAction default text applied above), else the library string. E.g. ad text
        // "Install" wins; with no ad text and a view showing "Open" from XML, "Open" stays.
        if (callToActionView != null) {
            if (!TextUtils.isEmpty(adData.callToAction)) {
                callToActionView.setText(adData.callToAction);
            } else if (TextUtils.isEmpty(callToActionView.getText())) {
                callToActionView.setText(R.string.default_call_to_action_text);
            }
        }
        // Attribution text never comes from the ad; the library default fills the view only when
        // neither the layout nor the AdAttribution default text has set one.
        if (adAttributionView != null) {
            if (TextUtils.isEmpty(adAttributionView.getText())) {
                adAttributionView.setText(R.string.default_ad_attribution_text);
            }
        }
    }

    /**
     * Collects the registered icon, cover image, title and call to action in that order, whether
     * visible or not; the description, rating, ad choice and media views are never included, and
     * unregistered views are left out, so the list can be empty.
     */
    @NonNull
    public List<View> getClickableViews() {
        ArrayList<View> clickableViews = new ArrayList<>();

        if (iconView != null) {
            clickableViews.add(iconView);
        }
        if (coverImageView != null) {
            clickableViews.add(coverImageView);
        }
        if (titleView != null) {
            clickableViews.add(titleView);
        }
        if (callToActionView != null) {
            clickableViews.add(callToActionView);
        }

        return clickableViews;
    }


    /**
     * Writes one line made of the prefix, the toString output and this object's identity hash in
     * hex, which tells apart views sharing the same adId.
     */
    public void dump(@NonNull Printer printer, @NonNull String prefix) {
        printer.println(prefix + "NativeAdView (" + toString() + ") {" + Integer.toHexString(System.identityHashCode(this)) + "}");
    }

    @Override
    public @NonNull String toString() {
        return "adId: " + adId;
    }

    /**
     * Factory contract: returns a non-null NativeAdView for the given context and optional parent.
     */
    public interface Builder {
        @NonNull
        NativeAdView createAdView(@NonNull Context context, @Nullable ViewGroup parent);
    }

    /**
     * The intent is built once and reused on every click. FLAG_ACTIVITY_NEW_TASK lets
     * startActivity run from the clicked view's context even when that context is not an Activity;
     * if no app can handle the URI, startActivity throws.
     */
    private static class ClickUrlListener implements OnClickListener {
        @NonNull
        private final Intent intent = new Intent();

        public ClickUrlListener(@NonNull String clickUrl) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Uri.parse does not validate the string, so a malformed URL still builds an intent
            // and only shows up when clicked.
            intent.setData(Uri.parse(clickUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        @Override
        public void onClick(View v) {
            v.getContext().startActivity(intent);
        }
    }

    /**
     * Holds one styling part per child view kind; every part is non-null, whether created empty,
     * read from XML or then edited through the set methods, and apply hands each part its
     * registered view.
     */
    public static class Attributes {
        @NonNull
        private final Icon icon;
        @NonNull
        private final CoverImage coverImage;
        @NonNull
        private final StarRating starRating;
        @NonNull
        private final AdAttribution adAttribution;
        @NonNull
        private final Title title;
        @NonNull
        private final Description description;
        @NonNull
        private final CallToAction callToAction;

        /**
         * All values start null, so applying changes no text or image settings; the icon, cover
         * image, description and call-to-action parts still pass through Margin.applyTo, which
         * needs MarginLayoutParams on those views.
         */
        public Attributes() {
            icon = new Icon();
            coverImage = new CoverImage();
            starRating = new StarRating();
            adAttribution = new AdAttribution();
            title = new Title();
            description = new Description();
            callToAction = new CallToAction();
        }

        public Attributes(@NonNull Context context, @Nullable AttributeSet attrs) {
            // Every part reads from the same TypedArray, which finally recycles even if one part
            // throws. StarRating builds its drawable during this block because it needs the
            // array's Resources while the array is still valid.
            AttributeReader reader = new AttributeReader(context.obtainStyledAttributes(attrs, R.styleable.NativeAdView));
            try {
                this.starRating = new StarRating(reader);
                this.icon = new Icon(reader);
                this.coverImage = new CoverImage(reader);
                this.adAttribution = new AdAttribution(reader);
                this.title = new Title(reader);
                this.description = new Description(reader);
                this.callToAction = new CallToAction(reader);
            } finally {
                reader.recycle();
            }
        }

        /**
         * Each set method passes the live part to the setter so its chained setters edit it in
         * place; the setter's return value is ignored and this Attributes is returned for
         * chaining.
         */
        @NonNull
        public Attributes setStarRating(@NonNull Setter<StarRating> setter) {
            setter.set(starRating);
            return this;
        }

        @NonNull
        public Attributes setAdAttribution(@NonNull Setter<AdAttribution> setter) {
            setter.set(adAttribution);
            return this;
        }

        @NonNull
        public Attributes setTitle(@NonNull Setter<Title> setter) {
            setter.set(title);
            return this;
        }

        @NonNull
        public Attributes setIcon(@NonNull Setter<Icon> setter) {
            setter.set(icon);
            return this;
        }

        @NonNull
        public Attributes setCoverImage(@NonNull Setter<CoverImage> setter) {
            setter.set(coverImage);
            return this;
        }

        @NonNull
        public Attributes setDescription(@NonNull Setter<Description> setter) {
            setter.set(description);
            return this;
        }

        @NonNull
        public Attributes setCallToAction(@NonNull Setter<CallToAction> setter) {
            setter.set(callToAction);
            return this;
        }

        /**
         * Styles only the views registered on adView at the moment of the call; a part whose view
         * is null is skipped.
         */
        public void apply(@NonNull NativeAdView adView) {
            if (adView.getStarRatingView() != null) {
                starRating.apply(adView.getStarRatingView());
            }
            if (adView.getAdAttributionView() != null) {
               adAttribution.apply(adView.getAdAttributionView());
            }
            if (adView.getTitleView() != null) {
                title.apply(adView.getTitleView());
            }
            if (adView.getIconView() != null) {
                icon.applyTo(adView.getIconView());
            }
            if (adView.getCoverImageView() != null) {
                coverImage.applyTo(adView.getCoverImageView());
            }
            if (adView.getTextView() != null) {
                description.apply(adView.getTextView());
            }
            if (adView.getCallToActionView() != null) {
                callToAction.apply(adView.getCallToActionView());
            }
        }

        /**
         * Wraps the TypedArray so each lookup gives null when the attribute is absent, holds that
         * getter's sentinel value, or cannot be read; read exceptions are swallowed and reported
         * as null.
         */
        private static final class AttributeReader {
            @NonNull
            private final TypedArray typedArray;

            private AttributeReader(@NonNull TypedArray typedArray) {
                this.typedArray = typedArray;
            }

            /**
             * Positions follow the XML enum: 0 default, 1 default bold, 2 monospace, 3 sans serif,
             * 4 serif; any other value, including -1 from a missing one, gives null, which leaves
             * the typeface untouched.
             */
            @Nullable
            private static Typeface typefaceForPosition(int position) {
                Typeface typeface;
                switch (position) {
                    case 0: {
                        typeface = Typeface.DEFAULT;
                        break;
                    }
                    case 1: {
                        typeface = Typeface.DEFAULT_BOLD;
                        break;
                    }
                    case 2: {
                        typeface = Typeface.MONOSPACE;
                        break;
                    }
                    case 3: {
                        typeface = Typeface.SANS_SERIF;
                        break;
                    }
                    case 4: {
                        typeface = Typeface.SERIF;
                        break;
                    }
                    default: {
                        typeface = null;
                        break;
                    }
                }
                return typeface;
            }

            private void recycle() {
                typedArray.recycle();
            }

            /**
             * StarRating uses this to load its star drawables, so it must be called before
             * recycle.
             */
            @NonNull
            private Resources getResources() {
                return typedArray.getResources();
            }

            /**
             * Zero is never a valid resource id, so it doubles as "not set".
             */
            @Nullable
            private Integer getResourceIdOrNull(@StyleableRes int index) {
                Integer resourceId = null;
                if (typedArray.hasValue(index)) {
                    try {
                        resourceId = typedArray.getResourceId(index, 0);
                        if (resourceId == 0) {
                            resourceId = null;
                        }
                    } catch (Exception ignored) {
                    }
                }
                return resourceId;
            }

            /**
             * A color of 0, fully transparent black, counts as not set, so XML cannot request a
             * transparent color this way; the code setters can.
             */
            @Nullable
            private Integer getColorOrNull(@StyleableRes int index) {
                Integer color = null;
                if (typedArray.hasValue(index)) {
                    try {
                        color = typedArray.getColor(index, 0);
                        if (color == 0) {
                            color = null;
                        }
                    } catch (Exception ignored) {
                    }
                }
                return color;
            }

            /**
             * No sentinel here: any present text, including an empty string, is returned as read.
             */
            @Nullable
            private CharSequence getTextOrNull(@StyleableRes int index) {
                CharSequence text = null;
                if (typedArray.hasValue(index)) {
                    try {
                        text = typedArray.getText(index);
                    } catch (Exception ignored) {
                    }
                }
                return text;
            }

            /**
             * The index is nullable because Margin.Builder leaves sides it has no attribute for as
             * null; a null index or a -1 result gives null. Results are whole pixels, e.g. 8dp at
             * density 2.0 gives 16.
             */
            @Nullable
            private Integer getDimensionPixelSizeOrNull(@Nullable @StyleableRes Integer index) {
                Integer size = null;
                if (index != null && typedArray.hasValue(index)) {
                    try {
                        size = typedArray.getDimensionPixelSize(index, -1);
                        if (size == -1) {
                            size = null;
                        }
                    } catch (Exception ignored) {
                    }
                }
                return size;
            }

            /**
             * Reads the enum's int and maps it through typefaceForPosition; e.g. 4 gives SERIF and
             * 9 gives null.
             */
            @Nullable
            private Typeface getTypefaceOrNull(int index) {
                Typeface typeface = null;
                if (typedArray.hasValue(index)) {
                    try {
                        typeface = typefaceForPosition(typedArray.getInt(index, -1));
                    } catch (Exception ignored) {
                    }
                }
                return typeface;
            }

            /**
             * -1 is the sentinel, so an attribute explicitly set to -1 reads as absent.
             */
            @Nullable
            private Integer getIntOrNull(int index) {
                Integer value = null;
                if (typedArray.hasValue(index)) {
                    try {
                        value = typedArray.getInt(index, -1);
                        if (value == -1) {
                            value = null;
                        }
                    } catch (Exception ignored) {
                    }
                }
                return value;
            }
        }

        /**
         * Receives the live part to modify in place; Attributes ignores the returned value.
         */
        public interface Setter<T> {
            T set(@NonNull T part);
        }

        /**
         * Shared text styling of font, pixel size and color, each applied only when set; T is the
         * concrete subclass so chained setters return it through self().
         */
        protected abstract static class Text<T extends Text<T>> {
            @Nullable
            protected Typeface typeface;
            @Nullable
            protected Integer textSize;
            @Nullable
            protected Integer textColor;

            protected Text() {
            }

            /**
             * The indexes point into the NativeAdView styleable; with a null reader all three
             * values stay null.
             */
            protected Text(@Nullable AttributeReader reader, @NonNull Indexes indexes) {
                if (reader != null) {
                    typeface = reader.getTypefaceOrNull(indexes.textFontIndex);
                    textSize = reader.getDimensionPixelSizeOrNull(indexes.textSizeIndex);
                    textColor = reader.getColorOrNull(indexes.textColorIndex);
                }
            }

            /**
             * Stored sizes are pixels, so the unit is COMPLEX_UNIT_PX; a size of 0 or less is
             * ignored, e.g. setTextSizePixels(0) leaves the view's size unchanged.
             */
            @CallSuper
            public void apply(@NonNull TextView textView) {
                if (typeface != null) {
                    textView.setTypeface(typeface);
                }
                if (textSize != null && textSize > 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                if (textColor != null) {
                    textView.setTextColor(textColor);
                }
            }

            /**
             * Takes the same positions as the XML enum, so 1 gives bold; an unknown value sets
             * null, which apply then skips.
             */
            @NonNull
            public T setTextFont(int value) {
                typeface = AttributeReader.typefaceForPosition(value);
                return self();
            }

            @NonNull
            public T setTextSizePixels(int value) {
                textSize = value;
                return self();
            }

            @NonNull
            public T setTextColor(@ColorInt int value) {
                textColor = value;
                return self();
            }

            @NonNull
            abstract T self();

            /**
             * Holds styleable indexes, not values; the Text constructor resolves them through the
             * reader.
             */
            protected static class Indexes {
                protected int textFontIndex;
                protected int textSizeIndex;
                protected int textColorIndex;

                @NonNull
                protected Indexes setTextFont(int textFont) {
                    textFontIndex = textFont;
                    return this;
                }

                @NonNull
                protected Indexes setTextSize(int textSize) {
                    textSizeIndex = textSize;
                    return this;
                }

                @NonNull
                protected Indexes setTextColor(int textColor) {
                    textColorIndex = textColor;
                    return this;
                }
            }
        }

        /**
         * Adds an optional maximum width in ems on top of the Text styling.
         */
        protected abstract static class SizedText<T extends SizedText<T>> extends Text<T> {
            @Nullable
            private Integer maxLengthEms;

            protected SizedText() {
            }

            /**
             * SizedText.Indexes is its own class, not a subclass of Text.Indexes, so its three
             * text indexes are copied into a new Text.Indexes for the super constructor.
             */
            protected SizedText(@Nullable AttributeReader reader, @NonNull Indexes indexes) {
                super(reader, new Text.Indexes().setTextFont(indexes.textFontIndex)
                        .setTextSize(indexes.textSizeIndex)
                        .setTextColor(indexes.textColorIndex));
                if (reader != null) {
                    maxLengthEms = reader.getIntOrNull(indexes.maxLengthEmsIndex);
                }
            }

            @Override
            public void apply(@NonNull TextView textView) {
                super.apply(textView);
                // setMaxEms caps the view's width, e.g. 10 limits it to the width of ten em units
                // in the current font.
                if (maxLengthEms != null) {
                    textView.setMaxEms(maxLengthEms);
                }
            }

            @NonNull
            public T setMaxLengthEms(int value) {
                maxLengthEms = value;
                return self();
            }

            /**
             * Mirrors Text.Indexes and adds the max-ems index; the SizedText constructor copies
             * the three shared fields across one by one, so a new text index must be added to both
             * classes.
             */
            protected static class Indexes {
                protected int maxLengthEmsIndex;
                protected int textFontIndex;
                protected int textSizeIndex;
                protected int textColorIndex;

                @NonNull
                protected Indexes setTextFont(int textFont) {
                    textFontIndex = textFont;
                    return this;
                }

                @NonNull
                protected Indexes setTextSize(int textSize) {
                    textSizeIndex = textSize;
                    return this;
                }

                @NonNull
                protected Indexes setTextColor(int textColor) {
                    textColorIndex = textColor;
                    return this;
                }

                @NonNull
                protected Indexes setMaxLengthEms(int maxLengthEms) {
                    maxLengthEmsIndex = maxLengthEms;
                    return this;
                }
            }
        }

        /**
         * Image parts share one Margin; the side setters write straight into it, and applyTo
         * always passes through Margin.applyTo even when no side is set.
         */
        protected abstract static class Image<T extends Image<T>> {
            @NonNull
            protected Margin margin;

            protected Image() {
                margin = new Margin();
            }

            protected Image(@NonNull Margin margin) {
                this.margin = margin;
            }

            @CallSuper
            protected void applyTo(@NonNull ImageView imageView) {
                margin.applyTo(imageView);
            }

            /**
             * Left and right accept null to clear a side, top and bottom take an int, and
             * setMargin writes one value to all four sides.
             */
            @NonNull
            public T setMarginLeft(@Nullable Integer value) {
                margin.left = value;
                return self();
            }

            @NonNull
            public T setMarginRight(@Nullable Integer value) {
                margin.right = value;
                return self();
            }

            @NonNull
            public T setMarginTop(int value) {
                margin.top = value;
                return self();
            }

            @NonNull
            public T setMarginBottom(int value) {
                margin.bottom = value;
                return self();
            }

            @NonNull
            public T setMargin(int value) {
                margin.setAll(value);
                return self();
            }

            @NonNull
            protected abstract T self();
        }

        /**
         * Cover image styling: four margins, an alignment bit mask, and a background color and
         * resource, read from XML or set in code.
         */
        public static class CoverImage extends Image {
            @Nullable
            private Integer position;
            @Nullable
            private Integer backgroundColor;
            @Nullable
            private Integer backgroundResource;

            public CoverImage() {
            }

            public CoverImage(@Nullable AttributeReader reader) {
                super(new Margin.Builder().setLeft(R.styleable.NativeAdView_privitoCoverImageMarginLeft)
                        .setRight(R.styleable.NativeAdView_privitoCoverImageMarginRight)
                        .setTop(R.styleable.NativeAdView_privitoCoverImageMarginTop)
                        .setBottom(R.styleable.NativeAdView_privitoCoverImageMarginBottom)
                        .build(reader));
                if (reader != null) {
                    backgroundColor = reader.getColorOrNull(R.styleable.NativeAdView_privitoCoverImageBackgroundColor);
                    backgroundResource = reader.getResourceIdOrNull(R.styleable.NativeAdView_privitoCoverImageBackgroundResource);
                    // The alignment is a bit mask read as an int, so -1 counts as unset.
                    position = reader.getIntOrNull(R.styleable.NativeAdView_privitoCoverImageAlignment);
                }
            }

            /**
             * Only RelativeLayout and LinearLayout params are touched; any other LayoutParams type
             * is left unchanged. RelativeLayout takes the parent-alignment rule for the gravity
             * (left and right for start and end, which it lacks before API 17).
             */
            private static void addGravity(@NonNull ViewGroup.LayoutParams lp, int gravity) {
                if (lp instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) lp).addRule(toRule(gravity), RelativeLayout.TRUE);
                }
                if (lp instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) lp).gravity = gravity;
                }
            }

            /**
             * Unmatched gravities, CENTER_HORIZONTAL among them, fall to the default
             * CENTER_HORIZONTAL rule.
             */
            private static int toRule(int gravity) {
                switch (gravity) {
                    case Gravity.TOP: return RelativeLayout.ALIGN_PARENT_TOP;
                    case Gravity.BOTTOM: return RelativeLayout.ALIGN_PARENT_BOTTOM;
                    case Gravity.START: return RelativeLayout.ALIGN_PARENT_LEFT;
                    case Gravity.END: return RelativeLayout.ALIGN_PARENT_RIGHT;
                    case Gravity.CENTER: return RelativeLayout.CENTER_IN_PARENT;
                    case Gravity.CENTER_VERTICAL: return RelativeLayout.CENTER_VERTICAL;
                    default: return RelativeLayout.CENTER_HORIZONTAL;
                }
            }

            @NonNull
            protected CoverImage self() {
                return this;
            }

            @Override
            protected void applyTo(@NonNull ImageView imageView) {
                super.applyTo(imageView);
                // Each set bit adds one gravity in bit order, e.g. 0x14 (0x04 and 0x10) adds START
                // then CENTER. RelativeLayout params keep both rules, ALIGN_PARENT_LEFT and
                // CENTER_IN_PARENT, while LinearLayout params overwrite gravity each time, so the
                // highest set bit wins and the result is CENTER.
                if (position != null) {
                    final ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    // alignment flag bits mapped to gravity values
                    if ((position & 0x01) > 0) addGravity(lp, Gravity.TOP);
                    if ((position & 0x02) > 0) addGravity(lp, Gravity.BOTTOM);
                    if ((position & 0x04) > 0) addGravity(lp, Gravity.START);
                    if ((position & 0x08) > 0) addGravity(lp, Gravity.END);
                    if ((position & 0x10) > 0) addGravity(lp, Gravity.CENTER);
                    if ((position & 0x20) > 0) addGravity(lp, Gravity.CENTER_VERTICAL);
                    if ((position & 0x40) > 0) addGravity(lp, Gravity.CENTER_HORIZONTAL);
                    imageView.setLayoutParams(lp);
                }
                // The color is applied before the resource, so when both are set the resource
                // background replaces the color.
                if (backgroundColor != null) {
                    imageView.setBackgroundColor(backgroundColor);
                }
                if (backgroundResource != null) {
                    imageView.setBackgroundResource(backgroundResource);
                }
            }

            @NonNull
            public CoverImage setBackgroundColor(int value) {
                backgroundColor = value;
                return this;
            }

            @NonNull
            public CoverImage setBackgroundResource(int value) {
                backgroundResource = value;
                return this;
            }

            @NonNull
            public CoverImage setPosition(int value) {
                position = value;
                return this;
            }
        }

        /**
         * Icon styling: left and right margins plus an optional size; XML gives no top or bottom
         * margin index, so those stay null unless set in code.
         */
        public static class Icon extends Image {
            @Nullable
            protected Integer width;
            @Nullable
            protected Integer height;

            public Icon() {
            }

            public Icon(@Nullable AttributeReader reader) {
                super(new Margin.Builder().setLeft(R.styleable.NativeAdView_privitoIconMarginLeft)
                        .setRight(R.styleable.NativeAdView_privitoIconMarginRight)
                        .build(reader));
                if (reader != null) {
                    width = reader.getDimensionPixelSizeOrNull(R.styleable.NativeAdView_privitoIconWidth);
                    height = reader.getDimensionPixelSizeOrNull(R.styleable.NativeAdView_privitoIconHeight);
                }
            }

            @NonNull
            protected Icon self() {
                return this;
            }

            @Override
            protected void applyTo(@NonNull ImageView imageView) {
                super.applyTo(imageView);
                // Only the given dimensions are overridden, e.g. width 48 with no height leaves
                // lp.height as it was; the icon must already have layout params.
                if (width != null || height != null) {
                    final ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    if (width != null) {
                        lp.width = width;
                    }
                    if (height != null) {
                        lp.height = height;
                    }
                    imageView.setLayoutParams(lp);
                }
            }

            @NonNull
            public Icon setWidth(@Nullable Integer value) {
                width = value;
                return this;
            }

            @NonNull
            public Icon setHeight(@Nullable Integer value) {
                height = value;
                return this;
            }
        }

        /**
         * The description adds its own left and right margins on top of SizedText styling.
         */
        public static class Description extends SizedText {
            @NonNull
            private final Margin margin;

            public Description() {
                margin = new Margin();
            }

            public Description(@Nullable AttributeReader reader) {
                super(reader, new SizedText.Indexes().setTextFont(R.styleable.NativeAdView_privitoDescriptionTextFont)
                        .setTextSize(R.styleable.NativeAdView_privitoDescriptionTextSize)
                        .setTextColor(R.styleable.NativeAdView_privitoDescriptionTextColor)
                        .setMaxLengthEms(R.styleable.NativeAdView_privitoDescriptionMaxLengthEms));
                margin = new Margin.Builder().setLeft(R.styleable.NativeAdView_privitoDescriptionMarginLeft)
                        .setRight(R.styleable.NativeAdView_privitoDescriptionMarginRight)
                        .build(reader);
            }

            @NonNull
            Description self() {
                return this;
            }

            /**
             * Text styling comes first, then the margins through Margin.applyTo, which needs
             * MarginLayoutParams on the view.
             */
            @Override
            public void apply(@NonNull TextView textView) {
                super.apply(textView);
                margin.applyTo(textView);
            }

            @NonNull
            public Description setMarginLeft(int value) {
                margin.left = value;
                return this;
            }

            @NonNull
            public Description setMarginRight(int value) {
                margin.right = value;
                return this;
            }
        }

        /**
         * Title styling is plain SizedText read from the title indexes, with no extra fields.
         */
        public static class Title extends SizedText {
            public Title() {
            }

            public Title(@Nullable AttributeReader reader) {
                super(reader, new SizedText.Indexes().setTextFont(R.styleable.NativeAdView_privitoTitleTextFont)
                        .setTextSize(R.styleable.NativeAdView_privitoTitleTextSize)
                        .setTextColor(R.styleable.NativeAdView_privitoTitleTextColor)
                        .setMaxLengthEms(R.styleable.NativeAdView_privitoTitleMaxLengthEms));
            }

            @NonNull
            Title self() {
                return this;
            }
        }

        /**
         * Attribution styling plus default text used only when the view is empty; XML fills only
         * defaultText, while defaultTextResId comes only from setDefaultText(int).
         */
        public static class AdAttribution extends Text {
            @Nullable
            @StringRes
            private Integer defaultTextResId;
            @Nullable
            private CharSequence defaultText;

            public AdAttribution() {
            }

            public AdAttribution(@Nullable AttributeReader reader) {
                super(reader, new Text.Indexes().setTextFont(R.styleable.NativeAdView_privitoAdAttributionTextFont)
                        .setTextSize(R.styleable.NativeAdView_privitoAdAttributionTextSize)
                        .setTextColor(R.styleable.NativeAdView_privitoAdAttributionTextColor));
                if (reader != null) {
                    defaultText = reader.getTextOrNull(R.styleable.NativeAdView_privitoAdAttributionDefaultText);
                }
            }

            @NonNull
            AdAttribution self() {
                return this;
            }

            /**
             * When both defaults are set the resource id wins, and neither replaces text already
             * present, e.g. a view showing "Ad" keeps it.
             */
            @Override
            public void apply(@NonNull TextView textView) {
                super.apply(textView);
                if (TextUtils.isEmpty(textView.getText())) {
                    if (defaultTextResId != null) {
                        textView.setText(defaultTextResId);
                    } else if (defaultText != null) {
                        textView.setText(defaultText);
                    }
                }
            }

            @NonNull
            public AdAttribution setDefaultText(@StringRes int resId) {
                defaultTextResId = resId;
                return this;
            }

            @NonNull
            public AdAttribution setDefaultText(@NonNull CharSequence value) {
                defaultText = value;
                return this;
            }
        }

        /**
         * Replaces the RatingBar's progress drawable with one built from the style's three star
         * images and sizes the bar to fit; a null style leaves the bar unchanged.
         */
        public static class StarRating {
            /**
             * Eight values, an x and a y radius for each of the four corners, all 5 px.
             */
            private static final float[] cornerRadii = {5, 5, 5, 5, 5, 5, 5, 5};
            @Nullable
            private Style style;
            @Nullable
            private Drawable drawable;

            public StarRating() {
            }

            /**
             * Any value other than 0 or 2 selects MEDIUM, e.g. 1 or 7; a missing or -1 value
             * leaves style null and builds no drawable.
             */
            public StarRating(@Nullable AttributeReader reader) {
                if (reader != null) {
                    final Integer index = reader.getIntOrNull(R.styleable.NativeAdView_privitoStarRatingStyle);
                    if (index != null) {
                        switch (index) {
                            case 0:
                                style = Style.SMALL;
                                break;
                            case 2:
                                style = Style.LARGE;
                                break;
                            case 1:
                            default:
                                style = Style.MEDIUM;
                                break;
                        }
                        drawable = createRatingDrawable(reader.getResources(), style.getIds());
                    }
                }
            }

            @NonNull
            private static Drawable createRatingDrawable(@NonNull Resources resources, @DrawableRes int [] resIds) {
                LayerDrawable layerDrawable = new LayerDrawable(new Drawable [] {
                        createShapeDrawable(resources.getDrawable(resIds[0])),
                        createClipDrawable(resources.getDrawable(resIds[1])),
                        createClipDrawable(resources.getDrawable(resIds[2]))
                });
                // RatingBar finds the layers by these ids to drive progress and secondary
                // progress. The ids are set by array index, so reordering the array above means
                // changing them too. The empty stars are the unclipped background; RatingBar rounds
                // the secondary progress up to the next whole star, so the half-filled layer shows
                // in the star the rating ends in.
                layerDrawable.setId(0, android.R.id.background);
                layerDrawable.setId(1, android.R.id.secondaryProgress);
                layerDrawable.setId(2, android.R.id.progress);
                return layerDrawable;
            }

            /**
             * Rasterizes the star image and wraps it in a ClipDrawable clipped horizontally from
             * the start, so the RatingBar's level reveals a fraction of the width; e.g. rating 3.5
             * of 5 stars shows the left 70%. A null drawable gives null.
             */
            @Nullable
            private static ClipDrawable createClipDrawable(@Nullable Drawable drawable) {
                return drawable == null ? null : new ClipDrawable(createBitmapShapeDrawable(toBitmap(drawable)), Gravity.START, ClipDrawable.HORIZONTAL);
            }

            /**
             * Background layer: the star bitmap fills a rounded rectangle through a BitmapShader
             * that repeats horizontally, so one star image tiles across the bar at the bitmap's
             * own width, and clamps vertically; it is never clipped, so every empty star shows.
             */
            @Nullable
            private static ShapeDrawable createShapeDrawable(@Nullable Drawable drawable) {
                if (drawable == null) {
                    return null;
                } else {
                    final ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
                    shapeDrawable.getPaint().setShader(new BitmapShader(toBitmap(drawable), Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
                    return shapeDrawable;
                }
            }

            /**
             * Same shader fill as createShapeDrawable, but from a bitmap; used for the two clipped
             * layers.
             */
            @NonNull
            private static ShapeDrawable createBitmapShapeDrawable(@NonNull Bitmap bitmap) {
                final ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
                shapeDrawable.getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
                return shapeDrawable;
            }

            /**
             * A BitmapDrawable's own bitmap is returned as is. Any other drawable is drawn into a
             * new ARGB_8888 bitmap at its intrinsic size, with 1 for a size of 0 or less; e.g. a
             * drawable reporting -1 by 24 gives a 1 by 24 bitmap.
             */
            @NonNull
            private static Bitmap toBitmap(@NonNull Drawable drawable) {
                if (drawable instanceof BitmapDrawable) {
                    final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    if (bitmapDrawable.getBitmap() != null) {
                        return bitmapDrawable.getBitmap();
                    }
                }

                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();

                final Bitmap bitmap =  Bitmap.createBitmap(width <= 0 ? 1 : width, height <= 0 ? 1 : height, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);

                return bitmap;
            }

            /**
             * Clears the cached drawable so the next apply rebuilds it for the new style from the
             * view's resources.
             */
            public StarRating setStarRatingStyle(@NonNull Style style) {
                this.style = style;
                drawable = null;
                return this;
            }

            /**
             * The drawable is built on first apply and then reused on later calls. Width is star
             * count times the style's pixel size, e.g. 5 stars at 32 px gives a 160 by 32 px bar;
             * the bar must already have layout params.
             */
            public void apply(@NonNull RatingBar view) {
                if (style != null) {
                    if (drawable == null) {
                        drawable = createRatingDrawable(view.getResources(), style.getIds());
                    }

                    final ViewGroup.LayoutParams lp = view.getLayoutParams();
                    final int size = style.getPixelSize(view.getContext());
                    lp.width = view.getNumStars() * size;
                    lp.height = size;
                    view.setLayoutParams(lp);

                    view.setProgressDrawable(drawable);
                }
            }

            /**
             * Each style pairs a star size dimension with three drawables in the order empty, half
             * filled, filled; createRatingDrawable reads them by index 0, 1 and 2, so that order
             * must be kept.
             */
            public enum Style {
                SMALL(R.dimen.rating_star_small, R.drawable.star_empty_10dp, R.drawable.star_half_fill_10dp, R.drawable.star_fill_10dp),
                MEDIUM(R.dimen.rating_star_medium, R.drawable.star_empty_16dp, R.drawable.star_half_fill_16dp, R.drawable.star_fill_16dp),
                LARGE(R.dimen.rating_star_large, R.drawable.star_empty_22dp, R.drawable.star_half_fill_22dp, R.drawable.star_fill_22dp);

                @DimenRes
                private final int dimenResId;
                @NonNull
                private final int[] ids;

                Style(@DimenRes int dimenResId, @NonNull @DrawableRes int... ids) {
                    this.dimenResId = dimenResId;
                    this.ids = ids;
                }

                @NonNull
                @DrawableRes
                public int[] getIds() {
                    return ids;
                }

                public int getPixelSize(@NonNull Context context) {
                    return context.getResources().getDimensionPixelSize(dimenResId);
                }
            }
        }

        /**
         * Call-to-action styling: SizedText plus four margins, a background color and resource,
         * and default text for an empty view.
         */
        public static class CallToAction extends SizedText {
            @NonNull
            private final Margin margin;
            @Nullable
            private Integer backgroundColor;
            @Nullable
            private Integer backgroundResource;
            @Nullable
            @StringRes
            private Integer defaultTextResId;
            @Nullable
            private CharSequence defaultText;

            public CallToAction() {
                margin = new Margin();
            }

            public CallToAction(@Nullable AttributeReader reader) {
                super(reader, new SizedText.Indexes().setTextFont(R.styleable.NativeAdView_privitoCallToActionTextFont)
                        .setTextSize(R.styleable.NativeAdView_privitoCallToActionTextSize)
                        .setTextColor(R.styleable.NativeAdView_privitoCallToActionTextColor)
                        .setMaxLengthEms(R.styleable.NativeAdView_privitoCallToActionMaxLengthEms));
                margin = new Margin.Builder().setLeft(R.styleable.NativeAdView_privitoCallToActionMarginLeft)
                        .setRight(R.styleable.NativeAdView_privitoCallToActionMarginRight)
                        .setTop(R.styleable.NativeAdView_privitoCallToActionMarginTop)
                        .setBottom(R.styleable.NativeAdView_privitoCallToActionMarginBottom)
                        .build(reader);
                if (reader != null) {
                    backgroundColor = reader.getColorOrNull(R.styleable.NativeAdView_privitoCallToActionBackgroundColor);
                    backgroundResource = reader.getResourceIdOrNull(R.styleable.NativeAdView_privitoCallToActionBackgroundResource);
                    defaultText = reader.getTextOrNull(R.styleable.NativeAdView_privitoCallToActionDefaultText);
                }
            }

            @NonNull
            CallToAction self() {
                return this;
            }

            /**
             * Order is text style, margins, background color then resource (the resource replaces
             * the color when both are set), then default text only if the view is empty, with the
             * resource id preferred over defaultText.
             */
            @Override
            public void apply(@NonNull TextView textView) {
                super.apply(textView);
                margin.applyTo(textView);
                if (backgroundColor != null) {
                    textView.setBackgroundColor(backgroundColor);
                }
                if (backgroundResource != null) {
                    textView.setBackgroundResource(backgroundResource);
                }
                if (TextUtils.isEmpty(textView.getText())) {
                    if (defaultTextResId != null) {
                        textView.setText(defaultTextResId);
                    } else if (defaultText != null) {
                        textView.setText(defaultText);
                    }
                }
            }

            @NonNull
            public CallToAction setBackgroundColor(int value) {
                backgroundColor = value;
                return this;
            }

            @NonNull
            public CallToAction setBackgroundResource(int value) {
                backgroundResource = value;
                return this;
            }

            @NonNull
            public CallToAction setMarginLeft(int value) {
                margin.left = value;
                return this;
            }

            @NonNull
            public CallToAction setMarginRight(int value) {
                margin.right = value;
                return this;
            }

            @NonNull
            public CallToAction setMarginTop(int value) {
                margin.top = value;
                return this;
            }

            @NonNull
            public CallToAction setMarginBottom(int value) {
                margin.bottom = value;
                return this;
            }

            @NonNull
            public CallToAction setMargin(int value) {
                margin.setAll(value);
                return this;
            }

            @NonNull
            public CallToAction setDefaultText(@StringRes int resId) {
                defaultTextResId = resId;
                return this;
            }

            @NonNull
            public CallToAction setDefaultText(@NonNull CharSequence value) {
                defaultText = value;
                return this;
            }
        }

        /**
         * Per-side margins in pixels; a null side leaves that side of the layout params untouched.
         */
        private static class Margin {
            @Nullable
            private Integer left;
            @Nullable
            private Integer right;
            @Nullable
            private Integer top;
            @Nullable
            private Integer bottom;

            private Margin() {
            }

            private Margin(@Nullable Integer left, @Nullable Integer right, @Nullable Integer top, @Nullable Integer bottom) {
                this.left = left;
                this.right = right;
                this.top = top;
                this.bottom = bottom;
            }

            /**
             * The view's layout params must be MarginLayoutParams for the cast. From API 17 left
             * and right map to start and end, so in a right-to-left layout the left value lands on
             * the right-hand side; earlier versions set leftMargin and rightMargin directly.
             * setLayoutParams runs even when no side is set, which requests a new layout.
             */
            private void applyTo(@NonNull View view) {
                final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                if (left != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        layoutParams.setMarginStart(left);
                    } else {
                        layoutParams.leftMargin = left;
                    }
                }
                if (top != null) {
                    layoutParams.topMargin = top;
                }
                if (right != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        layoutParams.setMarginEnd(right);
                    } else {
                        layoutParams.rightMargin = right;
                    }
                }
                if (bottom != null) {
                    layoutParams.bottomMargin = bottom;
                }
                view.setLayoutParams(layoutParams);
            }

            /**
             * Used by setMargin; passing null clears all four sides so none is applied.
             */
            private void setAll(@Nullable Integer value) {
                left = value;
                right = value;
                top = value;
                bottom = value;
            }

            /**
             * Collects styleable indexes, not pixel values; build resolves each one through the
             * reader, a side never given keeps a null index and so a null margin, and a null
             * reader gives an all-null Margin.
             */
            public static class Builder {
                @Nullable
                private Integer left;
                @Nullable
                private Integer right;
                @Nullable
                private Integer top;
                @Nullable
                private Integer bottom;

                @NonNull
                private Builder setLeft(@Nullable Integer left) {
                    this.left = left;
                    return this;
                }

                @NonNull
                private Builder setRight(@Nullable Integer right) {
                    this.right = right;
                    return this;
                }

                @NonNull
                private Builder setTop(@Nullable Integer top) {
                    this.top = top;
                    return this;
                }

                @NonNull
                private Builder setBottom(@Nullable Integer bottom) {
                    this.bottom = bottom;
                    return this;
                }

                @NonNull
                private Margin build(@Nullable AttributeReader reader) {
                    return reader == null ? new Margin() : new Margin(reader.getDimensionPixelSizeOrNull(left),
                            reader.getDimensionPixelSizeOrNull(right),
                            reader.getDimensionPixelSizeOrNull(top),
                            reader.getDimensionPixelSizeOrNull(bottom));
                }
            }
        }
    }
}
