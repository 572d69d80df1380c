package com.privito.sdk;

/**
 * Android resource identifiers of the SDK.
 */
public final class R {
    /** The styleable class for the NativeAdView attributes */
    public static final class styleable {

        public static final int[] NativeAdView = {
                R.attr.privitoAdAttributionDefaultText,
                R.attr.privitoAdAttributionTextColor,
                R.attr.privitoAdAttributionTextFont,
                R.attr.privitoAdAttributionTextSize,
                R.attr.privitoCallToActionBackgroundColor,
                R.attr.privitoCallToActionBackgroundResource,
                R.attr.privitoCallToActionDefaultText,
                R.attr.privitoCallToActionMargin,
                R.attr.privitoCallToActionMarginBottom,
                R.attr.privitoCallToActionMarginLeft,
                R.attr.privitoCallToActionMarginRight,
                R.attr.privitoCallToActionMarginTop,
                R.attr.privitoCallToActionMaxLengthEms,
                R.attr.privitoCallToActionTextColor,
                R.attr.privitoCallToActionTextFont,
                R.attr.privitoCallToActionTextSize,
                R.attr.privitoCoverImageAlignment,
                R.attr.privitoCoverImageBackgroundColor,
                R.attr.privitoCoverImageBackgroundResource,
                R.attr.privitoCoverImageMarginBottom,
                R.attr.privitoCoverImageMarginLeft,
                R.attr.privitoCoverImageMarginRight,
                R.attr.privitoCoverImageMarginTop,
                R.attr.privitoDescriptionMarginLeft,
                R.attr.privitoDescriptionMarginRight,
                R.attr.privitoDescriptionMaxLengthEms,
                R.attr.privitoDescriptionTextColor,
                R.attr.privitoDescriptionTextFont,
                R.attr.privitoDescriptionTextSize,
                R.attr.privitoIconHeight,
                R.attr.privitoIconMarginLeft,
                R.attr.privitoIconMarginRight,
                R.attr.privitoIconWidth,
                R.attr.privitoStarRatingStyle,
                R.attr.privitoTitleMaxLengthEms,
                R.attr.privitoTitleTextColor,
                R.attr.privitoTitleTextFont,
                R.attr.privitoTitleTextSize,
        };

        public static final int NativeAdView_privitoAdAttributionDefaultText = 0;
        public static final int NativeAdView_privitoAdAttributionTextColor = 1;
        public static final int NativeAdView_privitoAdAttributionTextFont = 2;
        public static final int NativeAdView_privitoAdAttributionTextSize = 3;
        public static final int NativeAdView_privitoCallToActionBackgroundColor = 4;
        public static final int NativeAdView_privitoCallToActionBackgroundResource = 5;
        public static final int NativeAdView_privitoCallToActionDefaultText = 6;
        public static final int NativeAdView_privitoCallToActionMargin = 7;
        public static final int NativeAdView_privitoCallToActionMarginBottom = 8;
        public static final int NativeAdView_privitoCallToActionMarginLeft = 9;
        public static final int NativeAdView_privitoCallToActionMarginRight = 10;
        public static final int NativeAdView_privitoCallToActionMarginTop = 11;
        public static final int NativeAdView_privitoCallToActionMaxLengthEms = 12;
        public static final int NativeAdView_privitoCallToActionTextColor = 13;
        public static final int NativeAdView_privitoCallToActionTextFont = 14;
        public static final int NativeAdView_privitoCallToActionTextSize = 15;
        public static final int NativeAdView_privitoCoverImageAlignment = 16;
        public static final int NativeAdView_privitoCoverImageBackgroundColor = 17;
        public static final int NativeAdView_privitoCoverImageBackgroundResource = 18;
        public static final int NativeAdView_privitoCoverImageMarginBottom = 19;
        public static final int NativeAdView_privitoCoverImageMarginLeft = 20;
        public static final int NativeAdView_privitoCoverImageMarginRight = 21;
        public static final int NativeAdView_privitoCoverImageMarginTop = 22;
        public static final int NativeAdView_privitoDescriptionMarginLeft = 23;
        public static final int NativeAdView_privitoDescriptionMarginRight = 24;
        public static final int NativeAdView_privitoDescriptionMaxLengthEms = 25;
        public static final int NativeAdView_privitoDescriptionTextColor = 26;
        public static final int NativeAdView_privitoDescriptionTextFont = 27;
        public static final int NativeAdView_privitoDescriptionTextSize = 28;
        public static final int NativeAdView_privitoIconHeight = 29;
        public static final int NativeAdView_privitoIconMarginLeft = 30;
        public static final int NativeAdView_privitoIconMarginRight = 31;
        public static final int NativeAdView_privitoIconWidth = 32;
        public static final int NativeAdView_privitoStarRatingStyle = 33;
        public static final int NativeAdView_privitoTitleMaxLengthEms = 34;
        public static final int NativeAdView_privitoTitleTextColor = 35;
        public static final int NativeAdView_privitoTitleTextFont = 36;
        public static final int NativeAdView_privitoTitleTextSize = 37;
    }

    /** The string class for custom internal strings */
    public static final class string {

        public static final int default_ad_attribution_text = 2131230865;
        public static final int default_call_to_action_text = 2131230866;
    }

    /** The drawable class for custom internal drawables */
    public static final class drawable {

        public static final int ic_error_outline_black_24dp = 2130837721;
        public static final int ic_highlight_off_black_24dp = 2130837739;
        public static final int ic_pause_circle_outline_black_24dp = 2130837837;
        public static final int ic_play_circle_outline_black_24dp = 2130837840;
        public static final int star_empty_10dp = 2130837927;
        public static final int star_empty_16dp = 2130837928;
        public static final int star_empty_22dp = 2130837929;
        public static final int star_fill_10dp = 2130837930;
        public static final int star_fill_16dp = 2130837931;
        public static final int star_fill_22dp = 2130837932;
        public static final int star_half_fill_10dp = 2130837933;
        public static final int star_half_fill_16dp = 2130837934;
        public static final int star_half_fill_22dp = 2130837935;
    }

    /** The layout class for custom internal layouts */
    public static final class layout {

        public static final int native_ad_list_card = 2130968625;
        public static final int native_ad_story_card = 2130968626;
        public static final int native_ad_video_card = 2130968627;
    }

    /** The id class for custom internal ids */
    public static final class id {

        public static final int DEFAULT = 2131623967;
        public static final int DEFAULT_BOLD = 2131623968;
        public static final int LARGE = 2131623980;
        public static final int MEDIUM = 2131623981;
        public static final int MONOSPACE = 2131623969;
        public static final int SANS_SERIF = 2131623970;
        public static final int SERIF = 2131623971;
        public static final int SMALL = 2131623982;
        public static final int bottom = 2131623972;
        public static final int center = 2131623973;
        public static final int center_horizontal = 2131623974;
        public static final int center_vertical = 2131623975;
        public static final int left = 2131623976;
        public static final int native_ad_attribution = 2131624206;
        public static final int native_ad_call_to_action = 2131624213;
        public static final int native_ad_choices_container = 2131624208;
        public static final int native_ad_choices_icon = 2131624207;
        public static final int native_ad_icon = 2131624209;
        public static final int native_ad_image = 2131624214;
        public static final int native_ad_media_container = 2131624215;
        public static final int native_ad_star_rating = 2131624212;
        public static final int native_ad_text = 2131624211;
        public static final int native_ad_title = 2131624210;
        public static final int right = 2131623977;
        public static final int top = 2131623978;
        public static final int undefine = 2131623979;
        public static final int vast_close = 2131623960;
        public static final int vast_companion = 2131623961;
        public static final int vast_icon = 2131623962;
        public static final int vast_info = 2131623963;
        public static final int vast_play_pause = 2131623964;
        public static final int vast_surface = 2131623965;
    }

    /** The dimen class for custom internal dimens */
    public static final class dimen {

        public static final int rating_star_large = 2131296409;
        public static final int rating_star_medium = 2131296410;
        public static final int rating_star_small = 2131296411;
    }

    /** The attr class for custom internal attributes */
    public static final class attr {

        public static final int privitoAdAttributionDefaultText = 2130771969;
        public static final int privitoAdAttributionTextColor = 2130771970;
        public static final int privitoAdAttributionTextFont = 2130771971;
        public static final int privitoAdAttributionTextSize = 2130771972;
        public static final int privitoCallToActionBackgroundColor = 2130771973;
        public static final int privitoCallToActionBackgroundResource = 2130771974;
        public static final int privitoCallToActionDefaultText = 2130771975;
        public static final int privitoCallToActionMargin = 2130771976;
        public static final int privitoCallToActionMarginBottom = 2130771977;
        public static final int privitoCallToActionMarginLeft = 2130771978;
        public static final int privitoCallToActionMarginRight = 2130771979;
        public static final int privitoCallToActionMarginTop = 2130771980;
        public static final int privitoCallToActionMaxLengthEms = 2130771981;
        public static final int privitoCallToActionTextColor = 2130771982;
        public static final int privitoCallToActionTextFont = 2130771983;
        public static final int privitoCallToActionTextSize = 2130771984;
        public static final int privitoCoverImageAlignment = 2130771985;
        public static final int privitoCoverImageBackgroundColor = 2130771986;
        public static final int privitoCoverImageBackgroundResource = 2130771987;
        public static final int privitoCoverImageMarginBottom = 2130771988;
        public static final int privitoCoverImageMarginLeft = 2130771989;
        public static final int privitoCoverImageMarginRight = 2130771990;
        public static final int privitoCoverImageMarginTop = 2130771991;
        public static final int privitoDescriptionMarginLeft = 2130771992;
        public static final int privitoDescriptionMarginRight = 2130771993;
        public static final int privitoDescriptionMaxLengthEms = 2130771994;
        public static final int privitoDescriptionTextColor = 2130771995;
        public static final int privitoDescriptionTextFont = 2130771996;
        public static final int privitoDescriptionTextSize = 2130771997;
        public static final int privitoIconHeight = 2130771998;
        public static final int privitoIconMarginLeft = 2130771999;
        public static final int privitoIconMarginRight = 2130772000;
        public static final int privitoIconWidth = 2130772001;
        public static final int privitoStarRatingStyle = 2130772002;
        public static final int privitoTitleMaxLengthEms = 2130772003;
        public static final int privitoTitleTextColor = 2130772004;
        public static final int privitoTitleTextFont = 2130772005;
        public static final int privitoTitleTextSize = 2130772006;
    }
}
