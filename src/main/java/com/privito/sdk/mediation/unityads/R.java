package com.privito.sdk.mediation.unityads;

public final class R {
  public static final class attr {
    public static final int privitoAdAttributionDefaultText=0x7f010001;
    public static final int privitoAdAttributionTextColor=0x7f010002;
    public static final int privitoAdAttributionTextFont=0x7f010003;
    public static final int privitoAdAttributionTextSize=0x7f010004;
    public static final int privitoCallToActionBackgroundColor=0x7f010005;
    public static final int privitoCallToActionBackgroundResource=0x7f010006;
    public static final int privitoCallToActionDefaultText=0x7f010007;
    public static final int privitoCallToActionMargin=0x7f010008;
    public static final int privitoCallToActionMarginBottom=0x7f010009;
    public static final int privitoCallToActionMarginLeft=0x7f01000a;
    public static final int privitoCallToActionMarginRight=0x7f01000b;
    public static final int privitoCallToActionMarginTop=0x7f01000c;
    public static final int privitoCallToActionMaxLengthEms=0x7f01000d;
    public static final int privitoCallToActionTextColor=0x7f01000e;
    public static final int privitoCallToActionTextFont=0x7f01000f;
    public static final int privitoCallToActionTextSize=0x7f010010;
    public static final int privitoCoverImageAlignment=0x7f010011;
    public static final int privitoCoverImageBackgroundColor=0x7f010012;
    public static final int privitoCoverImageBackgroundResource=0x7f010013;
    public static final int privitoCoverImageMarginBottom=0x7f010014;
    public static final int privitoCoverImageMarginLeft=0x7f010015;
    public static final int privitoCoverImageMarginRight=0x7f010016;
    public static final int privitoCoverImageMarginTop=0x7f010017;
    public static final int privitoDescriptionMarginLeft=0x7f010018;
    public static final int privitoDescriptionMarginRight=0x7f010019;
    public static final int privitoDescriptionMaxLengthEms=0x7f01001a;
    public static final int privitoDescriptionTextColor=0x7f01001b;
    public static final int privitoDescriptionTextFont=0x7f01001c;
    public static final int privitoDescriptionTextSize=0x7f01001d;
    public static final int privitoIconHeight=0x7f01001e;
    public static final int privitoIconMarginLeft=0x7f01001f;
    public static final int privitoIconMarginRight=0x7f010020;
    public static final int privitoIconWidth=0x7f010021;
    public static final int privitoStarRatingStyle=0x7f010022;
    public static final int privitoTitleMaxLengthEms=0x7f010023;
    public static final int privitoTitleTextColor=0x7f010024;
    public static final int privitoTitleTextFont=0x7f010025;
    public static final int privitoTitleTextSize=0x7f010026;
  }
  public static final class dimen {
    public static final int rating_star_large=0x7f090099;
    public static final int rating_star_medium=0x7f09009a;
    public static final int rating_star_small=0x7f09009b;
  }
  public static final class drawable {
    public static final int ic_error_outline_black_24dp=0x7f0200d9;
    public static final int ic_highlight_off_black_24dp=0x7f0200eb;
    public static final int ic_pause_circle_outline_black_24dp=0x7f02014d;
    public static final int ic_play_circle_outline_black_24dp=0x7f020150;
    public static final int star_empty_10dp=0x7f0201a7;
    public static final int star_empty_16dp=0x7f0201a8;
    public static final int star_empty_22dp=0x7f0201a9;
    public static final int star_fill_10dp=0x7f0201aa;
    public static final int star_fill_16dp=0x7f0201ab;
    public static final int star_fill_22dp=0x7f0201ac;
    public static final int star_half_fill_10dp=0x7f0201ad;
    public static final int star_half_fill_16dp=0x7f0201ae;
    public static final int star_half_fill_22dp=0x7f0201af;
  }
  public static final class id {
    public static final int DEFAULT=0x7f0e001f;
    public static final int DEFAULT_BOLD=0x7f0e0020;
    public static final int LARGE=0x7f0e002c;
    public static final int MEDIUM=0x7f0e002d;
    public static final int MONOSPACE=0x7f0e0021;
    public static final int SANS_SERIF=0x7f0e0022;
    public static final int SERIF=0x7f0e0023;
    public static final int SMALL=0x7f0e002e;
    public static final int bottom=0x7f0e0024;
    public static final int center=0x7f0e0025;
    public static final int center_horizontal=0x7f0e0026;
    public static final int center_vertical=0x7f0e0027;
    public static final int left=0x7f0e0028;
    public static final int native_ad_attribution=0x7f0e010e;
    public static final int native_ad_call_to_action=0x7f0e0115;
    public static final int native_ad_choices_container=0x7f0e0110;
    public static final int native_ad_choices_icon=0x7f0e010f;
    public static final int native_ad_icon=0x7f0e0111;
    public static final int native_ad_image=0x7f0e0116;
    public static final int native_ad_media_container=0x7f0e0117;
    public static final int native_ad_star_rating=0x7f0e0114;
    public static final int native_ad_text=0x7f0e0113;
    public static final int native_ad_title=0x7f0e0112;
    public static final int right=0x7f0e0029;
    public static final int top=0x7f0e002a;
    public static final int undefine=0x7f0e002b;
    public static final int vast_close=0x7f0e0018;
    public static final int vast_companion=0x7f0e0019;
    public static final int vast_icon=0x7f0e001a;
    public static final int vast_info=0x7f0e001b;
    public static final int vast_play_pause=0x7f0e001c;
    public static final int vast_surface=0x7f0e001d;
  }
  public static final class layout {
    public static final int native_ad_list_card=0x7f040031;
    public static final int native_ad_story_card=0x7f040032;
    public static final int native_ad_video_card=0x7f040033;
  }
  public static final class string {
    public static final int default_ad_attribution_text=0x7f080091;
    public static final int default_call_to_action_text=0x7f080092;
  }
  public static final class styleable {
    public static final int[] NativeAdView={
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
    public static final int NativeAdView_privitoAdAttributionDefaultText=0;
    public static final int NativeAdView_privitoAdAttributionTextColor=1;
    public static final int NativeAdView_privitoAdAttributionTextFont=2;
    public static final int NativeAdView_privitoAdAttributionTextSize=3;
    public static final int NativeAdView_privitoCallToActionBackgroundColor=4;
    public static final int NativeAdView_privitoCallToActionBackgroundResource=5;
    public static final int NativeAdView_privitoCallToActionDefaultText=6;
    public static final int NativeAdView_privitoCallToActionMargin=7;
    public static final int NativeAdView_privitoCallToActionMarginBottom=8;
    public static final int NativeAdView_privitoCallToActionMarginLeft=9;
    public static final int NativeAdView_privitoCallToActionMarginRight=10;
    public static final int NativeAdView_privitoCallToActionMarginTop=11;
    public static final int NativeAdView_privitoCallToActionMaxLengthEms=12;
    public static final int NativeAdView_privitoCallToActionTextColor=13;
    public static final int NativeAdView_privitoCallToActionTextFont=14;
    public static final int NativeAdView_privitoCallToActionTextSize=15;
    public static final int NativeAdView_privitoCoverImageAlignment=16;
    public static final int NativeAdView_privitoCoverImageBackgroundColor=17;
    public static final int NativeAdView_privitoCoverImageBackgroundResource=18;
    public static final int NativeAdView_privitoCoverImageMarginBottom=19;
    public static final int NativeAdView_privitoCoverImageMarginLeft=20;
    public static final int NativeAdView_privitoCoverImageMarginRight=21;
    public static final int NativeAdView_privitoCoverImageMarginTop=22;
    public static final int NativeAdView_privitoDescriptionMarginLeft=23;
    public static final int NativeAdView_privitoDescriptionMarginRight=24;
    public static final int NativeAdView_privitoDescriptionMaxLengthEms=25;
    public static final int NativeAdView_privitoDescriptionTextColor=26;
    public static final int NativeAdView_privitoDescriptionTextFont=27;
    public static final int NativeAdView_privitoDescriptionTextSize=28;
    public static final int NativeAdView_privitoIconHeight=29;
    public static final int NativeAdView_privitoIconMarginLeft=30;
    public static final int NativeAdView_privitoIconMarginRight=31;
    public static final int NativeAdView_privitoIconWidth=32;
    public static final int NativeAdView_privitoStarRatingStyle=33;
    public static final int NativeAdView_privitoTitleMaxLengthEms=34;
    public static final int NativeAdView_privitoTitleTextColor=35;
    public static final int NativeAdView_privitoTitleTextFont=36;
    public static final int NativeAdView_privitoTitleTextSize=37;
  }
}
