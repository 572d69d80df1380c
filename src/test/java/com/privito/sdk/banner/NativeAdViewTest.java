/*
 * Exercises how NativeAdView renders NativeAdData.AdData. Both builders, the feed card and the
 * story card, must put the title, text, call to action, attribution, icon and star rating into
 * their own views. Only the story card is checked for a cover image. Further tests inspect the
 * layered drawable behind a fractional rating, the attributes that style the title and align the
 * cover, and the hidden cover when data has no image.
 */
package com.privito.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.privito.sdk.R;
import com.privito.sdk.mediation.NativeAdData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Two distinct ColorDrawables, told apart by their colour values 1 and 2, let assertSame prove
     * which drawable landed in which view.
     */
    private final Drawable icon = new ColorDrawable(1);
    private final Drawable image = new ColorDrawable(2);

    /**
     * Shared base data without an image; tests that need one add it with setImage before build.
     */
    private NativeAdData.AdData.Builder adData() {
        return new NativeAdData.AdData.Builder().setTitle("Title").setText("Text").setCallToAction("Install")
                .setIcon(b -> b.setDrawable(icon))
                .setStarRating(b -> b.setValue(3.5));
    }

    @Test
    public void buildersShowEachPartInItsView() {
        NativeAdData.AdData data = adData().setImage(b -> b.setDrawable(image)).build();
        for (NativeAdView.Builder builder : new NativeAdView.Builder[]{FeedCardNativeAdView.BUILDER, StoryCardNativeAdView.BUILDER}) {
            NativeAdView view = builder.createAdView(context, null);
            view.renderAdData(data);
            assertEquals("Title", view.getTitleView().getText().toString());
            assertEquals("Text", view.getTextView().getText().toString());
            assertEquals("Install", view.getCallToActionView().getText().toString());
            // The data built here sets no attribution text, so "Ad" comes from a default rather
            // than from the data.
            assertEquals("Ad", view.getAdAttributionView().getText().toString());
            assertSame(icon, view.getIconView().getDrawable());
            assertEquals(3.5f, view.getStarRatingView().getRating(), 0.01f);
            // The bar always shows five stars whatever the value, and 3.5 fills three and a half
            // of them.
            assertEquals(5, view.getStarRatingView().getNumStars());
        }
        NativeAdView story = StoryCardNativeAdView.BUILDER.createAdView(context, null);
        story.renderAdData(data);
        assertSame(image, story.getCoverImageView().getDrawable());
    }

    @Test
    public void ratingOfThreeAndAHalfShowsFullHalfAndEmptyStars() {
        NativeAdView view = FeedCardNativeAdView.BUILDER.createAdView(context, null);
        view.renderAdData(adData().build());
        LayerDrawable stars = (LayerDrawable) view.getStarRatingView().getProgressDrawable();
        // Each layer's level is the share of the 5 stars it covers: full stars up to 3.5, the
        // half-filled layer up to 4, the empty stars unclipped under both.
        assertEquals(3.5, 5 * stars.findDrawableByLayerId(android.R.id.progress).getLevel() / 10000.0, 0.01);
        Drawable half = stars.findDrawableByLayerId(android.R.id.secondaryProgress);
        assertTrue(half instanceof ClipDrawable);
        // Level 8000 of 10000 covers 4 of the 5 stars, which is the half-filled fourth star's
        // right edge.
        assertEquals(4, 5 * half.getLevel() / 10000.0, 0.01);
        assertTrue(stars.findDrawableByLayerId(android.R.id.background) instanceof ShapeDrawable);
    }

    @Test
    public void layoutAttributesStyleTheTitleAndAlignTheCoverImage() {
        // Robolectric builds an attribute set as if the view were inflated from layout XML
        // carrying these three custom attributes.
        NativeAdView view = new NativeAdView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.privitoTitleTextColor, "#ff0000").addAttribute(R.attr.privitoTitleMaxLengthEms, "7")
                .addAttribute(R.attr.privitoCoverImageAlignment, "top").build());
        // The title and cover views are supplied by hand rather than by a builder, so only the
        // attributes decide their styling.
        TextView title = new TextView(context);
        ImageView cover = new ImageView(context);
        // The cover needs a RelativeLayout parent so that it carries RelativeLayout.LayoutParams,
        // which the last assertion casts to and reads.
        new RelativeLayout(context).addView(cover);
        view.setTitleView(title);
        view.setCoverImageView(cover);
        view.renderAdData(adData().build());
        assertEquals(0xffff0000, title.getCurrentTextColor());
        assertEquals(7, title.getMaxEms());
        // The "top" alignment becomes an ALIGN_PARENT_TOP rule, whose set value is
        // RelativeLayout.TRUE.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) cover.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP));
    }

    @Test
    public void dataWithoutImageLeavesCoverImageEmpty() {
        NativeAdView view = StoryCardNativeAdView.BUILDER.createAdView(context, null);
        view.renderAdData(adData().build());
        // With no image in the data, the cover keeps no drawable and is set to GONE, so it takes
        // no room in the layout.
        assertNull(view.getCoverImageView().getDrawable());
        assertEquals(View.GONE, view.getCoverImageView().getVisibility());
    }
}
