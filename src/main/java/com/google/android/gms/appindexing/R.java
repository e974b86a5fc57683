package com.google.android.gms.appindexing;

public final class R {

    public static final class styleable {
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] LoadingImageView = new int[]{2130772264, 2130772265, 2130772266};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SignInButton = new int[]{2130772355, 2130772356, 2130772357};
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131296373;
        public static final int auth_google_play_services_client_google_display_name = 2131296374;
        public static final int common_google_play_services_api_unavailable_text = 2131296275;
        public static final int common_google_play_services_enable_button = 2131296276;
        public static final int common_google_play_services_enable_text = 2131296277;
        public static final int common_google_play_services_enable_title = 2131296278;
        public static final int common_google_play_services_install_button = 2131296279;
        public static final int common_google_play_services_install_text_phone = 2131296280;
        public static final int common_google_play_services_install_text_tablet = 2131296281;
        public static final int common_google_play_services_install_title = 2131296282;
        public static final int common_google_play_services_invalid_account_text = 2131296283;
        public static final int common_google_play_services_invalid_account_title = 2131296284;
        public static final int common_google_play_services_network_error_text = 2131296285;
        public static final int common_google_play_services_network_error_title = 2131296286;
        public static final int common_google_play_services_notification_ticker = 2131296287;
        public static final int common_google_play_services_restricted_profile_text = 2131296288;
        public static final int common_google_play_services_restricted_profile_title = 2131296289;
        public static final int common_google_play_services_sign_in_failed_text = 2131296290;
        public static final int common_google_play_services_sign_in_failed_title = 2131296291;
        public static final int common_google_play_services_unknown_issue = 2131296292;
        public static final int common_google_play_services_unsupported_text = 2131296293;
        public static final int common_google_play_services_unsupported_title = 2131296294;
        public static final int common_google_play_services_update_button = 2131296295;
        public static final int common_google_play_services_update_text = 2131296296;
        public static final int common_google_play_services_update_title = 2131296297;
        public static final int common_google_play_services_updating_text = 2131296298;
        public static final int common_google_play_services_updating_title = 2131296299;
        public static final int common_google_play_services_wear_update_text = 2131296300;
        public static final int common_open_on_phone = 2131296301;
        public static final int common_signin_button_text = 2131296302;
        public static final int common_signin_button_text_long = 2131296303;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131623950;
    }

    public static final class id {
        public static final int adjust_height = 2131755124;
        public static final int adjust_width = 2131755125;
        public static final int auto = 2131755087;
        public static final int dark = 2131755153;
        public static final int icon_only = 2131755150;
        public static final int light = 2131755154;
        public static final int none = 2131755069;
        public static final int normal = 2131755065;
        public static final int standard = 2131755151;
        public static final int wide = 2131755152;
        public static final int wrap_content = 2131755086;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837764;
        public static final int common_google_signin_btn_icon_dark = 2130837765;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837766;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837767;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837768;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837769;
        public static final int common_google_signin_btn_icon_light = 2130837770;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837771;
        public static final int common_google_signin_btn_icon_light_focused = 2130837772;
        public static final int common_google_signin_btn_icon_light_normal = 2130837773;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837774;
        public static final int common_google_signin_btn_text_dark = 2130837775;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837776;
        public static final int common_google_signin_btn_text_dark_focused = 2130837777;
        public static final int common_google_signin_btn_text_dark_normal = 2130837778;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837779;
        public static final int common_google_signin_btn_text_light = 2130837780;
        public static final int common_google_signin_btn_text_light_disabled = 2130837781;
        public static final int common_google_signin_btn_text_light_focused = 2130837782;
        public static final int common_google_signin_btn_text_light_normal = 2130837783;
        public static final int common_google_signin_btn_text_light_pressed = 2130837784;
        public static final int common_ic_googleplayservices = 2130837785;
        public static final int common_plus_signin_btn_icon_dark = 2130837786;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837787;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837788;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837789;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837790;
        public static final int common_plus_signin_btn_icon_light = 2130837791;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837792;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837793;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837794;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837795;
        public static final int common_plus_signin_btn_text_dark = 2130837796;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837797;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837798;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837799;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837800;
        public static final int common_plus_signin_btn_text_light = 2130837801;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837802;
        public static final int common_plus_signin_btn_text_light_focused = 2130837803;
        public static final int common_plus_signin_btn_text_light_normal = 2130837804;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837805;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131492921;
        public static final int common_google_signin_btn_text_dark = 2131493126;
        public static final int common_google_signin_btn_text_dark_default = 2131492923;
        public static final int common_google_signin_btn_text_dark_disabled = 2131492924;
        public static final int common_google_signin_btn_text_dark_focused = 2131492925;
        public static final int common_google_signin_btn_text_dark_pressed = 2131492926;
        public static final int common_google_signin_btn_text_light = 2131493127;
        public static final int common_google_signin_btn_text_light_default = 2131492927;
        public static final int common_google_signin_btn_text_light_disabled = 2131492928;
        public static final int common_google_signin_btn_text_light_focused = 2131492929;
        public static final int common_google_signin_btn_text_light_pressed = 2131492930;
        public static final int common_plus_signin_btn_text_dark = 2131493128;
        public static final int common_plus_signin_btn_text_dark_default = 2131492931;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131492932;
        public static final int common_plus_signin_btn_text_dark_focused = 2131492933;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131492934;
        public static final int common_plus_signin_btn_text_light = 2131493129;
        public static final int common_plus_signin_btn_text_light_default = 2131492935;
        public static final int common_plus_signin_btn_text_light_disabled = 2131492936;
        public static final int common_plus_signin_btn_text_light_focused = 2131492937;
        public static final int common_plus_signin_btn_text_light_pressed = 2131492938;
    }

    public static final class attr {
        public static final int buttonSize = 2130772355;
        public static final int circleCrop = 2130772266;
        public static final int colorScheme = 2130772356;
        public static final int imageAspectRatio = 2130772265;
        public static final int imageAspectRatioAdjust = 2130772264;
        public static final int scopeUris = 2130772357;
    }
}
