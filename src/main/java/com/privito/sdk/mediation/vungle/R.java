package com.privito.sdk.mediation.vungle;

public final class R {
    public static final class attr {
        public static final int privitoAdAttributionDefaultText = 0x7f010001;
        public static final int privitoAdAttributionTextColor = 0x7f010002;
        public static final int privitoAdAttributionTextFont = 0x7f010003;
        public static final int privitoAdAttributionTextSize = 0x7f010004;
        public static final int privitoCallToActionBackgroundColor = 0x7f010005;
        public static final int privitoCallToActionBackgroundResource = 0x7f010006;
        public static final int privitoCallToActionDefaultText = 0x7f010007;
        public static final int privitoCallToActionMargin = 0x7f010008;
        public static final int privitoCallToActionMarginBottom = 0x7f010009;
        public static final int privitoCallToActionMarginLeft = 0x7f01000a;
        public static final int privitoCallToActionMarginRight = 0x7f01000b;
        public static final int privitoCallToActionMarginTop = 0x7f01000c;
        public static final int privitoCallToActionMaxLengthEms = 0x7f01000d;
        public static final int privitoCallToActionTextColor = 0x7f01000e;
        public static final int privitoCallToActionTextFont = 0x7f01000f;
        public static final int privitoCallToActionTextSize = 0x7f010010;
        public static final int privitoCoverImageAlignment = 0x7f010011;
        public static final int privitoCoverImageBackgroundColor = 0x7f010012;
        public static final int privitoCoverImageBackgroundResource = 0x7f010013;
        public static final int privitoCoverImageMarginBottom = 0x7f010014;
        public static final int privitoCoverImageMarginLeft = 0x7f010015;
        public static final int privitoCoverImageMarginRight = 0x7f010016;
        public static final int privitoCoverImageMarginTop = 0x7f010017;
        public static final int privitoDescriptionMarginLeft = 0x7f010018;
        public static final int privitoDescriptionMarginRight = 0x7f010019;
        public static final int privitoDescriptionMaxLengthEms = 0x7f01001a;
        public static final int privitoDescriptionTextColor = 0x7f01001b;
        public static final int privitoDescriptionTextFont = 0x7f01001c;
        public static final int privitoDescriptionTextSize = 0x7f01001d;
        public static final int privitoIconHeight = 0x7f01001e;
        public static final int privitoIconMarginLeft = 0x7f01001f;
        public static final int privitoIconMarginRight = 0x7f010020;
        public static final int privitoIconWidth = 0x7f010021;
        public static final int privitoStarRatingStyle = 0x7f010022;
        public static final int privitoTitleMaxLengthEms = 0x7f010023;
        public static final int privitoTitleTextColor = 0x7f010024;
        public static final int privitoTitleTextFont = 0x7f010025;
        public static final int privitoTitleTextSize = 0x7f010026;
        public static final int buttonSize = 0x7f010183;
        public static final int circleCrop = 0x7f010149;
        public static final int colorScheme = 0x7f010184;
        public static final int imageAspectRatio = 0x7f010148;
        public static final int imageAspectRatioAdjust = 0x7f010147;
        public static final int scopeUris = 0x7f010185;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 0x7f0d008d;
        public static final int common_google_signin_btn_text_dark_default = 0x7f0d0035;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0d0036;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0d0037;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0d0038;
        public static final int common_google_signin_btn_text_light = 0x7f0d008e;
        public static final int common_google_signin_btn_text_light_default = 0x7f0d0039;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0d003a;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0d003b;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0d003c;
    }

    public static final class dimen {
        public static final int rating_star_large = 0x7f090099;
        public static final int rating_star_medium = 0x7f09009a;
        public static final int rating_star_small = 0x7f09009b;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f02009c;
        public static final int common_google_signin_btn_icon_dark = 0x7f02009d;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f02009e;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f02009f;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f0200a0;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f0200a1;
        public static final int common_google_signin_btn_icon_light = 0x7f0200a2;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f0200a3;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f0200a4;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f0200a5;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f0200a6;
        public static final int common_google_signin_btn_text_dark = 0x7f0200a7;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0200a8;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0200a9;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f0200aa;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0200ab;
        public static final int common_google_signin_btn_text_light = 0x7f0200ac;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0200ad;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0200ae;
        public static final int common_google_signin_btn_text_light_normal = 0x7f0200af;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0200b0;
        public static final int ic_error_outline_black_24dp = 0x7f0200d9;
        public static final int ic_highlight_off_black_24dp = 0x7f0200eb;
        public static final int ic_pause_circle_outline_black_24dp = 0x7f02014d;
        public static final int ic_play_circle_outline_black_24dp = 0x7f020150;
        public static final int star_empty_10dp = 0x7f0201a7;
        public static final int star_empty_16dp = 0x7f0201a8;
        public static final int star_empty_22dp = 0x7f0201a9;
        public static final int star_fill_10dp = 0x7f0201aa;
        public static final int star_fill_16dp = 0x7f0201ab;
        public static final int star_fill_22dp = 0x7f0201ac;
        public static final int star_half_fill_10dp = 0x7f0201ad;
        public static final int star_half_fill_16dp = 0x7f0201ae;
        public static final int star_half_fill_22dp = 0x7f0201af;
    }

    public static final class id {
        public static final int adjust_height = 0x7f0e0054;
        public static final int adjust_width = 0x7f0e0055;
        public static final int auto = 0x7f0e006b;
        public static final int bottom = 0x7f0e0024;
        public static final int center = 0x7f0e0025;
        public static final int center_horizontal = 0x7f0e0026;
        public static final int center_vertical = 0x7f0e0027;
        public static final int dark = 0x7f0e0042;
        public static final int DEFAULT = 0x7f0e001f;
        public static final int DEFAULT_BOLD = 0x7f0e0020;
        public static final int icon_only = 0x7f0e0068;
        public static final int LARGE = 0x7f0e002c;
        public static final int left = 0x7f0e0028;
        public static final int light = 0x7f0e0043;
        public static final int MEDIUM = 0x7f0e002d;
        public static final int MONOSPACE = 0x7f0e0021;
        public static final int native_ad_attribution = 0x7f0e010e;
        public static final int native_ad_call_to_action = 0x7f0e0115;
        public static final int native_ad_choices_container = 0x7f0e0110;
        public static final int native_ad_choices_icon = 0x7f0e010f;
        public static final int native_ad_icon = 0x7f0e0111;
        public static final int native_ad_image = 0x7f0e0116;
        public static final int native_ad_media_container = 0x7f0e0117;
        public static final int native_ad_star_rating = 0x7f0e0114;
        public static final int native_ad_text = 0x7f0e0113;
        public static final int native_ad_title = 0x7f0e0112;
        public static final int none = 0x7f0e0034;
        public static final int right = 0x7f0e0029;
        public static final int SANS_SERIF = 0x7f0e0022;
        public static final int SERIF = 0x7f0e0023;
        public static final int SMALL = 0x7f0e002e;
        public static final int standard = 0x7f0e0069;
        public static final int top = 0x7f0e002a;
        public static final int undefine = 0x7f0e002b;
        public static final int vast_close = 0x7f0e0018;
        public static final int vast_companion = 0x7f0e0019;
        public static final int vast_icon = 0x7f0e001a;
        public static final int vast_info = 0x7f0e001b;
        public static final int vast_play_pause = 0x7f0e001c;
        public static final int vast_surface = 0x7f0e001d;
        public static final int wide = 0x7f0e006a;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f0f0004;
    }

    public static final class layout {
        public static final int native_ad_list_card = 0x7f040031;
        public static final int native_ad_story_card = 0x7f040032;
        public static final int native_ad_video_card = 0x7f040033;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 0x7f08004c;
        public static final int common_google_play_services_enable_text = 0x7f08004d;
        public static final int common_google_play_services_enable_title = 0x7f08004e;
        public static final int common_google_play_services_install_button = 0x7f08004f;
        public static final int common_google_play_services_install_text = 0x7f080050;
        public static final int common_google_play_services_install_title = 0x7f080051;
        public static final int common_google_play_services_notification_ticker = 0x7f080052;
        public static final int common_google_play_services_unknown_issue = 0x7f080053;
        public static final int common_google_play_services_unsupported_text = 0x7f080054;
        public static final int common_google_play_services_update_button = 0x7f080055;
        public static final int common_google_play_services_update_text = 0x7f080056;
        public static final int common_google_play_services_update_title = 0x7f080057;
        public static final int common_google_play_services_updating_text = 0x7f080058;
        public static final int common_google_play_services_wear_update_text = 0x7f080059;
        public static final int common_open_on_phone = 0x7f08005a;
        public static final int common_signin_button_text = 0x7f08005b;
        public static final int common_signin_button_text_long = 0x7f08005c;
        public static final int default_ad_attribution_text = 0x7f080091;
        public static final int default_call_to_action_text = 0x7f080092;
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a LoadingImageView.
         */
        public static final int[] LoadingImageView = {
            0x7f010147, 0x7f010148, 0x7f010149
        };
        /**
         * Attributes that can be used with a NativeAdView.
         */
        public static final int[] NativeAdView = {
            0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
            0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
            0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
            0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
            0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024,
            0x7f010025, 0x7f010026
        };
        /**
         * Attributes that can be used with a SignInButton.
         */
        public static final int[] SignInButton = {
            0x7f010183, 0x7f010184, 0x7f010185
        };
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#imageAspectRatioAdjust}
         * attribute's value can be found in the {@link #LoadingImageView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#imageAspectRatioAdjust
         */
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#imageAspectRatio}
         * attribute's value can be found in the {@link #LoadingImageView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#imageAspectRatio
         */
        public static final int LoadingImageView_imageAspectRatio = 1;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#circleCrop}
         * attribute's value can be found in the {@link #LoadingImageView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#circleCrop
         */
        public static final int LoadingImageView_circleCrop = 2;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoAdAttributionDefaultText}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoAdAttributionDefaultText
         */
        public static final int NativeAdView_privitoAdAttributionDefaultText = 0;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoAdAttributionTextColor}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoAdAttributionTextColor
         */
        public static final int NativeAdView_privitoAdAttributionTextColor = 1;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoAdAttributionTextFont}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoAdAttributionTextFont
         */
        public static final int NativeAdView_privitoAdAttributionTextFont = 2;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoAdAttributionTextSize}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoAdAttributionTextSize
         */
        public static final int NativeAdView_privitoAdAttributionTextSize = 3;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionBackgroundColor}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionBackgroundColor
         */
        public static final int NativeAdView_privitoCallToActionBackgroundColor = 4;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionBackgroundResource}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionBackgroundResource
         */
        public static final int NativeAdView_privitoCallToActionBackgroundResource = 5;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionDefaultText}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionDefaultText
         */
        public static final int NativeAdView_privitoCallToActionDefaultText = 6;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionMargin}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionMargin
         */
        public static final int NativeAdView_privitoCallToActionMargin = 7;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionMarginBottom}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionMarginBottom
         */
        public static final int NativeAdView_privitoCallToActionMarginBottom = 8;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionMarginLeft}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionMarginLeft
         */
        public static final int NativeAdView_privitoCallToActionMarginLeft = 9;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionMarginRight}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionMarginRight
         */
        public static final int NativeAdView_privitoCallToActionMarginRight = 10;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionMarginTop}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionMarginTop
         */
        public static final int NativeAdView_privitoCallToActionMarginTop = 11;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionMaxLengthEms}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionMaxLengthEms
         */
        public static final int NativeAdView_privitoCallToActionMaxLengthEms = 12;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionTextColor}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionTextColor
         */
        public static final int NativeAdView_privitoCallToActionTextColor = 13;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionTextFont}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionTextFont
         */
        public static final int NativeAdView_privitoCallToActionTextFont = 14;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionTextSize}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoCallToActionTextSize
         */
        public static final int NativeAdView_privitoCallToActionTextSize = 15;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoCoverImageAlignment}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoCoverImageAlignment
         */
        public static final int NativeAdView_privitoCoverImageAlignment = 16;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoCoverImageBackgroundColor}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoCoverImageBackgroundColor
         */
        public static final int NativeAdView_privitoCoverImageBackgroundColor = 17;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoCoverImageBackgroundResource}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoCoverImageBackgroundResource
         */
        public static final int NativeAdView_privitoCoverImageBackgroundResource = 18;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoCoverImageMarginBottom}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoCoverImageMarginBottom
         */
        public static final int NativeAdView_privitoCoverImageMarginBottom = 19;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoCoverImageMarginLeft}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoCoverImageMarginLeft
         */
        public static final int NativeAdView_privitoCoverImageMarginLeft = 20;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoCoverImageMarginRight}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoCoverImageMarginRight
         */
        public static final int NativeAdView_privitoCoverImageMarginRight = 21;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoCoverImageMarginTop}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoCoverImageMarginTop
         */
        public static final int NativeAdView_privitoCoverImageMarginTop = 22;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoDescriptionMarginLeft}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoDescriptionMarginLeft
         */
        public static final int NativeAdView_privitoDescriptionMarginLeft = 23;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoDescriptionMarginRight}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoDescriptionMarginRight
         */
        public static final int NativeAdView_privitoDescriptionMarginRight = 24;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoDescriptionMaxLengthEms}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoDescriptionMaxLengthEms
         */
        public static final int NativeAdView_privitoDescriptionMaxLengthEms = 25;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoDescriptionTextColor}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoDescriptionTextColor
         */
        public static final int NativeAdView_privitoDescriptionTextColor = 26;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoDescriptionTextFont}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoDescriptionTextFont
         */
        public static final int NativeAdView_privitoDescriptionTextFont = 27;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoDescriptionTextSize}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoDescriptionTextSize
         */
        public static final int NativeAdView_privitoDescriptionTextSize = 28;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoIconHeight}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoIconHeight
         */
        public static final int NativeAdView_privitoIconHeight = 29;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoIconMarginLeft}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoIconMarginLeft
         */
        public static final int NativeAdView_privitoIconMarginLeft = 30;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoIconMarginRight}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoIconMarginRight
         */
        public static final int NativeAdView_privitoIconMarginRight = 31;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoIconWidth}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoIconWidth
         */
        public static final int NativeAdView_privitoIconWidth = 32;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoStarRatingStyle}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoStarRatingStyle
         */
        public static final int NativeAdView_privitoStarRatingStyle = 33;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoTitleMaxLengthEms}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoTitleMaxLengthEms
         */
        public static final int NativeAdView_privitoTitleMaxLengthEms = 34;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoTitleTextColor}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoTitleTextColor
         */
        public static final int NativeAdView_privitoTitleTextColor = 35;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoTitleTextFont}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoTitleTextFont
         */
        public static final int NativeAdView_privitoTitleTextFont = 36;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#privitoTitleTextSize}
         * attribute's value can be found in the {@link #NativeAdView} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#privitoTitleTextSize
         */
        public static final int NativeAdView_privitoTitleTextSize = 37;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#buttonSize}
         * attribute's value can be found in the {@link #SignInButton} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#buttonSize
         */
        public static final int SignInButton_buttonSize = 0;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#colorScheme}
         * attribute's value can be found in the {@link #SignInButton} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#colorScheme
         */
        public static final int SignInButton_colorScheme = 1;
        /**
         * <p>This symbol is the offset where the {@link
         * com.privito.sdk.mediation.vungle.R.attr#scopeUris}
         * attribute's value can be found in the {@link #SignInButton} array.
         *
         * @attr ref com.privito.sdk.mediation.vungle.R.attr#scopeUris
         */
        public static final int SignInButton_scopeUris = 2;
    }
}
