package fr.norvodor.sdk.cpcutils;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int DialogSpotColor = 2130968576;
        public static final int DialogSpotCount = 2130968577;
        public static final int DialogTitleAppearance = 2130968578;
        public static final int DialogTitleText = 2130968579;
        public static final int barColor = 2130968651;
        public static final int barLength = 2130968652;
        public static final int barWidth = 2130968653;
        public static final int circleColor = 2130968735;
        public static final int contourColor = 2130968785;
        public static final int contourSize = 2130968786;
        public static final int coordinatorLayoutStyle = 2130968788;
        public static final int delayMillis = 2130968812;
        public static final int font = 2130968883;
        public static final int fontProviderAuthority = 2130968885;
        public static final int fontProviderCerts = 2130968886;
        public static final int fontProviderFetchStrategy = 2130968887;
        public static final int fontProviderFetchTimeout = 2130968888;
        public static final int fontProviderPackage = 2130968889;
        public static final int fontProviderQuery = 2130968890;
        public static final int fontStyle = 2130968892;
        public static final int fontWeight = 2130968894;
        public static final int keylines = 2130968953;
        public static final int layout_anchor = 2130968961;
        public static final int layout_anchorGravity = 2130968962;
        public static final int layout_behavior = 2130968963;
        public static final int layout_dodgeInsetEdges = 2130968966;
        public static final int layout_insetEdge = 2130968967;
        public static final int layout_keyline = 2130968968;
        public static final int max = 2130969013;
        public static final int radius = 2130969056;
        public static final int rimColor = 2130969063;
        public static final int rimWidth = 2130969064;
        public static final int ringColor = 2130969065;
        public static final int ringProgressColor = 2130969066;
        public static final int ringWidth = 2130969067;
        public static final int spinSpeed = 2130969101;
        public static final int statusBarBackground = 2130969123;
        public static final int style = 2130969128;
        public static final int text = 2130969166;
        public static final int textColor = 2130969190;
        public static final int textIsShow = 2130969195;
        public static final int textSize = 2130969197;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int bar_color = 2131099682;
        public static final int blue = 2131099683;
        public static final int cream = 2131099699;
        public static final int darkblue = 2131099700;
        public static final int darkgreen = 2131099701;
        public static final int darkorange = 2131099702;
        public static final int darkpurple = 2131099703;
        public static final int darkred = 2131099704;
        public static final int green = 2131099751;
        public static final int grey = 2131099752;
        public static final int notification_action_color_filter = 2131099828;
        public static final int notification_icon_bg_color = 2131099829;
        public static final int notification_material_background_media_default_color = 2131099830;
        public static final int orange = 2131099831;
        public static final int primary_text_default_material_dark = 2131099836;
        public static final int purple = 2131099840;
        public static final int red = 2131099841;
        public static final int rim_color = 2131099842;
        public static final int ripple_material_light = 2131099844;
        public static final int secondary_text_default_material_dark = 2131099845;
        public static final int secondary_text_default_material_light = 2131099846;
        public static final int spots_dialog_color = 2131099849;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165266;
        public static final int activity_vertical_margin = 2131165267;
        public static final int compat_button_inset_horizontal_material = 2131165272;
        public static final int compat_button_inset_vertical_material = 2131165273;
        public static final int compat_button_padding_horizontal_material = 2131165274;
        public static final int compat_button_padding_vertical_material = 2131165275;
        public static final int compat_control_corner_material = 2131165276;
        public static final int fragment_horizontal_margin = 2131165331;
        public static final int fragment_vertical_margin = 2131165332;
        public static final int item_margin = 2131165340;
        public static final int item_width = 2131165344;
        public static final int notification_action_icon_size = 2131165495;
        public static final int notification_action_text_size = 2131165496;
        public static final int notification_big_circle_margin = 2131165497;
        public static final int notification_content_margin_start = 2131165498;
        public static final int notification_large_icon_height = 2131165499;
        public static final int notification_large_icon_width = 2131165500;
        public static final int notification_main_column_padding_top = 2131165501;
        public static final int notification_media_narrow_margin = 2131165502;
        public static final int notification_right_icon_size = 2131165503;
        public static final int notification_right_side_padding_top = 2131165504;
        public static final int notification_small_icon_background_padding = 2131165505;
        public static final int notification_small_icon_size_as_large = 2131165506;
        public static final int notification_subtext_size = 2131165507;
        public static final int notification_top_pad = 2131165508;
        public static final int notification_top_pad_large_text = 2131165509;
        public static final int progress_margin = 2131165510;
        public static final int progress_width = 2131165511;
        public static final int spot_size = 2131165512;
        public static final int text_margin = 2131165518;
        public static final int title_margin = 2131165519;
        public static final int tv_margin_horizontal = 2131165528;
        public static final int tv_margin_vertical = 2131165529;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int divider = 2131230821;
        public static final int dmax_spots_spot = 2131230822;
        public static final int ic_action_next_item = 2131230823;
        public static final int ic_action_refresh = 2131230824;
        public static final int ic_action_remove = 2131230825;
        public static final int notification_action_background = 2131230855;
        public static final int notification_bg = 2131230856;
        public static final int notification_bg_low = 2131230857;
        public static final int notification_bg_low_normal = 2131230858;
        public static final int notification_bg_low_pressed = 2131230859;
        public static final int notification_bg_normal = 2131230860;
        public static final int notification_bg_normal_pressed = 2131230861;
        public static final int notification_icon_background = 2131230862;
        public static final int notification_template_icon_bg = 2131230863;
        public static final int notification_template_icon_low_bg = 2131230864;
        public static final int notification_tile_bg = 2131230865;
        public static final int notify_panel_notification_icon_bg = 2131230866;

        private drawable() {
        }
    }

    public static final class id {
        public static final int FILL = 2131296260;
        public static final int STROKE = 2131296264;
        public static final int action0 = 2131296301;
        public static final int action_container = 2131296309;
        public static final int action_divider = 2131296311;
        public static final int action_image = 2131296312;
        public static final int action_text = 2131296318;
        public static final int actions = 2131296319;
        public static final int alert_btn_cancel = 2131296323;
        public static final int alert_btn_ok = 2131296324;
        public static final int alert_btn_redo = 2131296325;
        public static final int alert_message = 2131296326;
        public static final int async = 2131296330;
        public static final int blocking = 2131296333;
        public static final int bottom = 2131296334;
        public static final int cancel_action = 2131296336;
        public static final int chronometer = 2131296346;
        public static final int div1 = 2131296369;
        public static final int div2 = 2131296370;
        public static final int dmax_spots_progress = 2131296371;
        public static final int dmax_spots_title = 2131296372;
        public static final int end = 2131296375;
        public static final int end_padder = 2131296376;
        public static final int forever = 2131296392;
        public static final int fragment_version = 2131296394;
        public static final int icon = 2131296401;
        public static final int icon_group = 2131296402;
        public static final int info = 2131296405;
        public static final int italic = 2131296406;
        public static final int left = 2131296410;
        public static final int line1 = 2131296411;
        public static final int line3 = 2131296412;
        public static final int media_actions = 2131296418;
        public static final int message = 2131296419;
        public static final int none = 2131296452;
        public static final int normal = 2131296453;
        public static final int notification_background = 2131296454;
        public static final int notification_main_column = 2131296455;
        public static final int notification_main_column_container = 2131296456;
        public static final int number_picker = 2131296457;
        public static final int right = 2131296471;
        public static final int right_icon = 2131296472;
        public static final int right_side = 2131296473;
        public static final int ring_progress_id = 2131296474;
        public static final int slider_preference_layout = 2131296504;
        public static final int slider_preference_seekbar = 2131296505;
        public static final int start = 2131296517;
        public static final int status_bar_latest_event_content = 2131296518;
        public static final int tag_transition_group = 2131296532;
        public static final int text = 2131296538;
        public static final int text2 = 2131296539;
        public static final int time = 2131296549;
        public static final int title = 2131296550;
        public static final int top = 2131296553;
        public static final int tvCopyRight = 2131296561;
        public static final int tvDescription = 2131296562;
        public static final int tvVersion = 2131296563;
        public static final int tvVersionValue = 2131296564;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361812;

        private integer() {
        }
    }

    public static final class layout {
        public static final int dialog_continue = 2131492908;
        public static final int dialog_progress = 2131492909;
        public static final int dialog_retry = 2131492910;
        public static final int dialog_retry_2 = 2131492911;
        public static final int dmax_spots_dialog = 2131492912;
        public static final int layout_version = 2131492913;
        public static final int notification_action = 2131492942;
        public static final int notification_action_tombstone = 2131492943;
        public static final int notification_media_action = 2131492944;
        public static final int notification_media_cancel_action = 2131492945;
        public static final int notification_template_big_media = 2131492946;
        public static final int notification_template_big_media_custom = 2131492947;
        public static final int notification_template_big_media_narrow = 2131492948;
        public static final int notification_template_big_media_narrow_custom = 2131492949;
        public static final int notification_template_custom_big = 2131492950;
        public static final int notification_template_icon_group = 2131492951;
        public static final int notification_template_lines_media = 2131492952;
        public static final int notification_template_media = 2131492953;
        public static final int notification_template_media_custom = 2131492954;
        public static final int notification_template_part_chronometer = 2131492955;
        public static final int notification_template_part_time = 2131492956;
        public static final int number_picker_dialog = 2131492957;
        public static final int slider_preference_dialog = 2131492961;

        private layout() {
        }
    }

    public static final class raw {
        public static final int beep_nok = 2131689472;
        public static final int beep_ok = 2131689473;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755036;
        public static final int copyright = 2131755052;
        public static final int dlg_continue = 2131755054;
        public static final int dlg_negative = 2131755055;
        public static final int dlg_positive = 2131755056;
        public static final int dlg_retry = 2131755057;
        public static final int dlg_stop = 2131755058;
        public static final int status_bar_notification_info_overflow = 2131755116;
        public static final int version = 2131755117;
        public static final int version_key = 2131755118;

        private string() {
        }
    }

    public static final class style {
        public static final int SpotsDialogDefault = 2131820829;
        public static final int TextAppearance_Compat_Notification = 2131820889;
        public static final int TextAppearance_Compat_Notification_Info = 2131820890;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820891;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820892;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820893;
        public static final int TextAppearance_Compat_Notification_Media = 2131820894;
        public static final int TextAppearance_Compat_Notification_Time = 2131820895;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820896;
        public static final int TextAppearance_Compat_Notification_Title = 2131820897;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820898;
        public static final int Widget_Compat_NotificationActionContainer = 2131821120;
        public static final int Widget_Compat_NotificationActionText = 2131821121;
        public static final int Widget_Support_CoordinatorLayout = 2131821224;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int Dialog_DialogSpotColor = 0;
        public static final int Dialog_DialogSpotCount = 1;
        public static final int Dialog_DialogTitleAppearance = 2;
        public static final int Dialog_DialogTitleText = 3;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int Progress_textColor = 0;
        public static final int Progress_textSize = 1;
        public static final int ProgressWheel_barColor = 0;
        public static final int ProgressWheel_barLength = 1;
        public static final int ProgressWheel_barWidth = 2;
        public static final int ProgressWheel_circleColor = 3;
        public static final int ProgressWheel_contourColor = 4;
        public static final int ProgressWheel_contourSize = 5;
        public static final int ProgressWheel_delayMillis = 6;
        public static final int ProgressWheel_radius = 7;
        public static final int ProgressWheel_rimColor = 8;
        public static final int ProgressWheel_rimWidth = 9;
        public static final int ProgressWheel_spinSpeed = 10;
        public static final int ProgressWheel_text = 11;
        public static final int ProgressWheel_textColor = 12;
        public static final int ProgressWheel_textSize = 13;
        public static final int RingProgressBar_max = 0;
        public static final int RingProgressBar_ringColor = 1;
        public static final int RingProgressBar_ringProgressColor = 2;
        public static final int RingProgressBar_ringWidth = 3;
        public static final int RingProgressBar_style = 4;
        public static final int RingProgressBar_textColor = 5;
        public static final int RingProgressBar_textIsShow = 6;
        public static final int RingProgressBar_textSize = 7;
        public static final int SliderPreference_android_summary = 0;
        public static final int[] CoordinatorLayout = {2130968953, 2130969123};
        public static final int[] CoordinatorLayout_Layout = new int[]{16842931, 2130968961, 2130968962, 2130968963, 2130968966, 2130968967, 2130968968};
        public static final int[] Dialog = new int[]{2130968576, 2130968577, 2130968578, 2130968579};
        public static final int[] FontFamily = new int[]{2130968885, 2130968886, 2130968887, 2130968888, 2130968889, 2130968890, 2130968891};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968883, 2130968892, 2130968893, 2130968894, 2130969230};
        public static final int[] Progress = new int[]{2130969190, 2130969197};
        public static final int[] ProgressWheel = new int[]{2130968651, 2130968652, 2130968653, 2130968735, 2130968785, 2130968786, 2130968812, 2130969056, 2130969063, 2130969064, 2130969101, 2130969166, 2130969190, 2130969197};
        public static final int[] RingProgressBar = new int[]{2130969013, 2130969065, 2130969066, 2130969067, 2130969128, 2130969190, 2130969195, 2130969197};
        public static final int[] SliderPreference = new int[]{16843241};

        private styleable() {
        }
    }
}
