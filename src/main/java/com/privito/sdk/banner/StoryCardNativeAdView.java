/*
 * Provides a native ad view for story cards. BUILDER inflates the story card layout and binds its
 * child views by ID, including a cover image. The three constructors pass straight to
 * NativeAdView, so the layout inflater can build this class from XML.
 */
package com.privito.sdk.banner;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.privito.sdk.R;

/**
 * A {@link NativeAdView} inflated from the story card layout, with a cover image.
 */
@Keep
public class StoryCardNativeAdView extends NativeAdView {
    /**
     * Shared and stateless, so every createAdView call inflates a fresh view rather than reusing
     * one.
     */
    @NonNull
    public static final Builder BUILDER = new Builder() {
        @NonNull
        @Override
        public NativeAdView createAdView(@NonNull final Context context,
                                         @Nullable final ViewGroup viewGroup) {
            return inflateStoryCard(context, viewGroup);
        }

        @NonNull
        public StoryCardNativeAdView inflateStoryCard(@NonNull final Context context,
                                                      @Nullable final ViewGroup viewGroup) {
            // The cast only works if the layout's root element is this class. With attachToRoot
            // false, the viewGroup only supplies layout params and the caller must add the view
            // itself. A null viewGroup means the root's XML layout params are ignored.
            final StoryCardNativeAdView adView = (StoryCardNativeAdView) LayoutInflater.from(context)
                    .inflate(R.layout.native_ad_story_card, viewGroup, false);
            adView.setIconView(R.id.native_ad_icon);
            // The cover image binding is what sets this card apart from the list card. The other
            // eight bindings use the same IDs.
            adView.setCoverImageView(R.id.native_ad_image);
            adView.setTextView(R.id.native_ad_text);
            adView.setTitleView(R.id.native_ad_title);
            adView.setCallToActionView(R.id.native_ad_call_to_action);
            adView.setStarRatingView(R.id.native_ad_star_rating);
            adView.setAdChoiceContainerView(R.id.native_ad_choices_container);
            adView.setAdChoiceIconView(R.id.native_ad_choices_icon);
            adView.setAdAttributionView(R.id.native_ad_attribution);
            return adView;
        }
    };

    public StoryCardNativeAdView(@NonNull final Context context) {
        super(context);
    }

    public StoryCardNativeAdView(@NonNull final Context context,
                                 @Nullable final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Three-argument form used when inflating with a style attribute.
     */
    @SuppressWarnings("unused")
    public StoryCardNativeAdView(@NonNull final Context context,
                                 @Nullable final AttributeSet attributeSet,
                                 final int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
