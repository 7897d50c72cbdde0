package com.telritec.mobile.utils;

public final class R {
	private R() { }

    public static final class array {
        private array() {}

        public static int conf_customization_fonts_definition = 2130903043;
        public static int fontDefinition__MONTSERRAT = 2130903051;
        public static int fontDefinition__OSWALD = 2130903052;
        public static int fontDefinition__PLAIFAIR_DISPLAY = 2130903053;
        public static int fontDefinition__RALEWAY = 2130903054;
        public static int fontDefinition__ROBOTO = 2130903055;
        public static int fontStyle__MONTSERRAT__BOLD = 2130903056;
        public static int fontStyle__MONTSERRAT__REGULAR = 2130903057;
        public static int fontStyle__OSWALD__BOLD = 2130903058;
        public static int fontStyle__OSWALD__EXTRA_LIGHT = 2130903059;
        public static int fontStyle__OSWALD__LIGHT = 2130903060;
        public static int fontStyle__OSWALD__MEDIUM = 2130903061;
        public static int fontStyle__OSWALD__REGULAR = 2130903062;
        public static int fontStyle__OSWALD__SEMI_BOLD = 2130903063;
        public static int fontStyle__PLAIFAIR_DISPLAY__BOLD = 2130903064;
        public static int fontStyle__PLAIFAIR_DISPLAY__BOLD_ITALIC = 2130903065;
        public static int fontStyle__PLAIFAIR_DISPLAY__ITALIC = 2130903066;
        public static int fontStyle__PLAIFAIR_DISPLAY__REGULAR = 2130903067;
        public static int fontStyle__RALEWAY__BOLD = 2130903068;
        public static int fontStyle__RALEWAY__BOLD_ITALIC = 2130903069;
        public static int fontStyle__RALEWAY__ITALIC = 2130903070;
        public static int fontStyle__RALEWAY__LIGHT = 2130903071;
        public static int fontStyle__RALEWAY__MEDIUM = 2130903072;
        public static int fontStyle__RALEWAY__REGULAR = 2130903073;
        public static int fontStyle__RALEWAY__SEMI_BOLD = 2130903074;
        public static int fontStyle__ROBOTO__BOLD = 2130903075;
        public static int fontStyle__ROBOTO__BOLD_ITALIC = 2130903076;
        public static int fontStyle__ROBOTO__CONDENSED_BOLD = 2130903077;
        public static int fontStyle__ROBOTO__CONDENSED_LIGHT = 2130903078;
        public static int fontStyle__ROBOTO__CONDENSED_REGULAR = 2130903079;
        public static int fontStyle__ROBOTO__ITALIC = 2130903080;
        public static int fontStyle__ROBOTO__LIGHT = 2130903081;
        public static int fontStyle__ROBOTO__MEDIUM = 2130903082;
        public static int fontStyle__ROBOTO__REGULAR = 2130903083;
        public static int fontStyles__MONTSERRAT = 2130903084;
        public static int fontStyles__OSWALD = 2130903085;
        public static int fontStyles__PLAIFAIR_DISPLAY = 2130903086;
        public static int fontStyles__RALEWAY = 2130903087;
        public static int fontStyles__ROBOTO = 2130903088;
    }

    public static final class attr {
        private attr() {}

        public static int badgeBackgroundColor = 2130968671;
        public static int badgePosition = 2130968675;
        public static int badgeTextStyle = 2130968683;
        public static int centered = 2130968782;
        public static int clipPadding = 2130968831;
        public static int curlMode = 2130968976;
        public static int curlSpeed = 2130968977;
        public static int customFont = 2130968987;
        public static int customFontStyle = 2130968988;
        public static int enableDebugMode = 2130969066;
        public static int fadeDelay = 2130969125;
        public static int fadeLength = 2130969126;
        public static int fades = 2130969127;
        public static int fillColor = 2130969134;
        public static int footerColor = 2130969184;
        public static int footerIndicatorHeight = 2130969185;
        public static int footerIndicatorStyle = 2130969186;
        public static int footerIndicatorUnderlinePadding = 2130969187;
        public static int footerLineHeight = 2130969188;
        public static int footerPadding = 2130969189;
        public static int gapWidth = 2130969198;
        public static int initialEdgeOffset = 2130969259;
        public static int linePosition = 2130969394;
        public static int lineWidth = 2130969396;
        public static int pageColor = 2130969633;
        public static int progressIndicatorBackgroundColor = 2130969687;
        public static int progressIndicatorForegroundColor = 2130969688;
        public static int progressIndicatorType = 2130969689;
        public static int radius = 2130969697;
        public static int refreshActionItemBackground = 2130969707;
        public static int refreshActionItemIcon = 2130969708;
        public static int refreshActionItemStyle = 2130969709;
        public static int selectedBold = 2130969747;
        public static int selectedColor = 2130969748;
        public static int snap = 2130969794;
        public static int strokeColor = 2130969834;
        public static int strokeWidth = 2130969835;
        public static int titlePadding = 2130970015;
        public static int topPadding = 2130970034;
        public static int unselectedColor = 2130970080;
        public static int updateRate = 2130970082;
        public static int vpiCirclePageIndicatorStyle = 2130970102;
        public static int vpiIconPageIndicatorStyle = 2130970103;
        public static int vpiLinePageIndicatorStyle = 2130970104;
        public static int vpiTabPageIndicatorStyle = 2130970105;
        public static int vpiTitlePageIndicatorStyle = 2130970106;
        public static int vpiUnderlinePageIndicatorStyle = 2130970107;
    }
    
    public static final class bool {
        private bool() {}

        public static int conf_feature_theme_buttonTextLowerCase = 2131034146;
        public static int default_circle_indicator_centered = 2131034152;
        public static int default_circle_indicator_snap = 2131034153;
        public static int default_line_indicator_centered = 2131034154;
        public static int default_title_indicator_selected_bold = 2131034155;
        public static int default_underline_indicator_fades = 2131034156;
        public static int is_LargeScreen = 2131034160;
        public static int is_landscape = 2131034161;
        public static int is_xLargeScreen = 2131034162;
    }

    public static final class color {
        private color() {}

        public static int default_circle_indicator_fill_color = 2131099742;
        public static int default_circle_indicator_page_color = 2131099743;
        public static int default_circle_indicator_stroke_color = 2131099744;
        public static int default_line_indicator_selected_color = 2131099745;
        public static int default_line_indicator_unselected_color = 2131099746;
        public static int default_title_indicator_footer_color = 2131099747;
        public static int default_title_indicator_selected_color = 2131099748;
        public static int default_title_indicator_text_color = 2131099749;
        public static int default_underline_indicator_selected_color = 2131099750;

        public static int grey1 = 2131099836;
        public static int grey10 = 2131099837;
        public static int grey12 = 2131099838;
        public static int grey14 = 2131099839;
        public static int grey15 = 2131099840;
        public static int grey16 = 2131099841;
        public static int grey18 = 2131099842;
        public static int grey19 = 2131099843;
        public static int grey2 = 2131099844;
        public static int grey20 = 2131099845;
        public static int grey4 = 2131099846;
        public static int grey5 = 2131099847;
        public static int grey6 = 2131099848;
        public static int grey7 = 2131099849;
        public static int grey8 = 2131099850;

        public static int refreshActionItem_ft = 2131100611;
        public static int snackBar_error_bg = 2131100627;
    }

    public static final class dimen {
        private dimen() {}

        public static int abs__action_bar_default_height = 2131165265;
        public static int abs__action_bar_icon_vertical_padding = 2131165266;
        public static int default_circle_indicator_radius = 2131165317;
        public static int default_circle_indicator_stroke_width = 2131165318;
        public static int default_line_indicator_gap_width = 2131165319;
        public static int default_line_indicator_line_width = 2131165320;
        public static int default_line_indicator_stroke_width = 2131165321;
        public static int default_title_indicator_clip_padding = 2131165322;
        public static int default_title_indicator_footer_indicator_height = 2131165323;
        public static int default_title_indicator_footer_indicator_underline_padding = 2131165324;
        public static int default_title_indicator_footer_line_height = 2131165325;
        public static int default_title_indicator_footer_padding = 2131165326;
        public static int default_title_indicator_text_size = 2131165327;
        public static int default_title_indicator_title_padding = 2131165328;
        public static int default_title_indicator_top_padding = 2131165329;
    }

    public static final class drawable {
        private drawable() {}

        public static int divider_simple = 2131230920;
        public static int t1 = 2131231096;
        public static int t2 = 2131231097;
    }

    public static final class id {
        private id() {}

        public static int Dynamic = 2131296260;
        public static int Simple = 2131296270;
        public static int bottom = 2131296372;
        public static int determinate_progress_indicator = 2131296526;
        public static int imageView = 2131296666;
        public static int indeterminate_progress_indicator = 2131296721;
        public static int linearLayout = 2131296765;
        public static int none = 2131296881;
        public static int progressBar = 2131296937;
        public static int refresh_button = 2131296958;
        public static int textView = 2131297117;
        public static int top = 2131297265;
        public static int triangle = 2131297281;
        public static int underline = 2131297319;
    }

    public static final class integer {
        private integer() {}

        public static int default_circle_indicator_orientation = 2131361810;
        public static int default_title_indicator_footer_indicator_style = 2131361811;
        public static int default_title_indicator_line_position = 2131361812;
        public static int default_underline_indicator_fade_delay = 2131361813;
        public static int default_underline_indicator_fade_length = 2131361814;
    }

    public static final class layout {
        private layout() {}

        public static int item_bottom_bar = 2131493057;
        public static int item_line = 2131493059;
        public static int item_load_more = 2131493060;
        public static int rai__action_item = 2131493182;
    }

    public static final class string {
        private string() {}

        public static int action_ok = 2131886118;
        public static int button__font = 2131886259;
        public static int cancel = 2131886267;
        public static int conf_feature_lang = 2131886369;
        public static int conf_feature_locale = 2131886370;
        public static int default__fontFamily = 2131886431;
        public static int fontFamily__MONTSERRAT = 2131886647;
        public static int fontFamily__OSWALD = 2131886648;
        public static int fontFamily__PLAIFAIR_DISPLAY = 2131886649;
        public static int fontFamily__RALEWAY = 2131886650;
        public static int fontFamily__ROBOTO = 2131886651;
        public static int fontStyle__BOLD = 2131886652;
        public static int fontStyle__BOLD_ITALIC = 2131886653;
        public static int fontStyle__CONDENSED_BOLD = 2131886654;
        public static int fontStyle__CONDENSED_LIGHT = 2131886655;
        public static int fontStyle__CONDENSED_MEDIUM = 2131886656;
        public static int fontStyle__CONDENSED_REGULAR = 2131886657;
        public static int fontStyle__ITALIC = 2131886658;
        public static int fontStyle__LIGHT = 2131886659;
        public static int fontStyle__LIGHT_ITALIC = 2131886660;
        public static int fontStyle__MEDIUM = 2131886661;
        public static int fontStyle__REGULAR = 2131886662;
        public static int fontStyle__ROMAN = 2131886663;
        public static int fontStyle__SEMI_BOLD = 2131886664;
        public static int fontStyle__SEMI_BOLD_ITALIC = 2131886665;
        public static int font__MONTSERRAT__BOLD = 2131886666;
        public static int font__MONTSERRAT__REGULAR = 2131886667;
        public static int font__OSWALD__BOLD = 2131886668;
        public static int font__OSWALD__EXTRA_LIGHT = 2131886669;
        public static int font__OSWALD__LIGHT = 2131886670;
        public static int font__OSWALD__MEDIUM = 2131886671;
        public static int font__OSWALD__REGULAR = 2131886672;
        public static int font__OSWALD__SEMI_BOLD = 2131886673;
        public static int font__PLAIFAIR_DISPLAY__BOLD = 2131886674;
        public static int font__PLAIFAIR_DISPLAY__BOLD_ITALIC = 2131886675;
        public static int font__PLAIFAIR_DISPLAY__ITALIC = 2131886676;
        public static int font__PLAIFAIR_DISPLAY__REGULAR = 2131886677;
        public static int font__RALEWAY__BOLD = 2131886678;
        public static int font__RALEWAY__BOLD_ITALIC = 2131886679;
        public static int font__RALEWAY__ITALIC = 2131886680;
        public static int font__RALEWAY__LIGHT = 2131886681;
        public static int font__RALEWAY__MEDIUM = 2131886682;
        public static int font__RALEWAY__REGULAR = 2131886683;
        public static int font__RALEWAY__SEMI_BOLD = 2131886684;
        public static int font__ROBOTO__BOLD = 2131886685;
        public static int font__ROBOTO__BOLD_ITALIC = 2131886686;
        public static int font__ROBOTO__CONDENSED_BOLD = 2131886687;
        public static int font__ROBOTO__CONDENSED_LIGHT = 2131886688;
        public static int font__ROBOTO__CONDENSED_REGULAR = 2131886689;
        public static int font__ROBOTO__ITALIC = 2131886690;
        public static int font__ROBOTO__LIGHT = 2131886691;
        public static int font__ROBOTO__MEDIUM = 2131886692;
        public static int font__ROBOTO__REGULAR = 2131886693;
        public static int form__font = 2131886694;
        public static int lorem_ipsum = 2131886793;
        public static int message__sharing__appNotInstalled = 2131886859;
        public static int no = 2131886926;
        public static int off = 2131886932;
        public static int ok = 2131886941;
        public static int on = 2131886942;
        public static int send = 2131886998;
        public static int sharingIntentHelper_popupTitle_email = 2131887045;
        public static int sharingIntentHelper_popupTitle_shareAll = 2131887046;
        public static int switch__font = 2131887059;
        public static int yes = 2131887104;
        public static int prefs_user = 2131886951;
    }

    public static final class style {
        private style() {}

        public static int Widget = 2131952520;
        public static int Widget_RefreshActionItem = 2131952916;
        public static int Widget_RefreshActionItem_Dark = 2131952917;
        public static int Widget_RefreshActionItem_TextAppearance = 2131952918;
        public static int customAlertDialog = 2131952923;
    }

    public static final class styleable {
        private styleable() {}

        public static int CirclePageIndicator_android_background = 1;
        public static int CirclePageIndicator_android_orientation = 0;
        public static int CirclePageIndicator_centered = 2;
        public static int CirclePageIndicator_fillColor = 3;
        public static int CirclePageIndicator_pageColor = 4;
        public static int CirclePageIndicator_radius = 5;
        public static int CirclePageIndicator_snap = 6;
        public static int CirclePageIndicator_strokeColor = 7;
        public static int CirclePageIndicator_strokeWidth = 8;
        public static int CustomFontTextView_customFont = 0;
        public static int CustomFontTextView_customFontStyle = 1;
        public static int LinePageIndicator_android_background = 0;
        public static int LinePageIndicator_centered = 1;
        public static int LinePageIndicator_gapWidth = 2;
        public static int LinePageIndicator_lineWidth = 3;
        public static int LinePageIndicator_selectedColor = 4;
        public static int LinePageIndicator_strokeWidth = 5;
        public static int LinePageIndicator_unselectedColor = 6;
        public static int PageCurlView_curlMode = 0;
        public static int PageCurlView_curlSpeed = 1;
        public static int PageCurlView_enableDebugMode = 2;
        public static int PageCurlView_initialEdgeOffset = 3;
        public static int PageCurlView_updateRate = 4;
        public static int RefreshActionItem_badgeBackgroundColor = 0;
        public static int RefreshActionItem_badgePosition = 1;
        public static int RefreshActionItem_badgeTextStyle = 2;
        public static int RefreshActionItem_progressIndicatorBackgroundColor = 3;
        public static int RefreshActionItem_progressIndicatorForegroundColor = 4;
        public static int RefreshActionItem_progressIndicatorType = 5;
        public static int RefreshActionItem_refreshActionItemBackground = 6;
        public static int RefreshActionItem_refreshActionItemIcon = 7;
        public static int TitlePageIndicator_android_background = 2;
        public static int TitlePageIndicator_android_textColor = 1;
        public static int TitlePageIndicator_android_textSize = 0;
        public static int TitlePageIndicator_clipPadding = 3;
        public static int TitlePageIndicator_footerColor = 4;
        public static int TitlePageIndicator_footerIndicatorHeight = 5;
        public static int TitlePageIndicator_footerIndicatorStyle = 6;
        public static int TitlePageIndicator_footerIndicatorUnderlinePadding = 7;
        public static int TitlePageIndicator_footerLineHeight = 8;
        public static int TitlePageIndicator_footerPadding = 9;
        public static int TitlePageIndicator_linePosition = 10;
        public static int TitlePageIndicator_selectedBold = 11;
        public static int TitlePageIndicator_selectedColor = 12;
        public static int TitlePageIndicator_titlePadding = 13;
        public static int TitlePageIndicator_topPadding = 14;
        public static int UnderlinePageIndicator_android_background = 0;
        public static int UnderlinePageIndicator_fadeDelay = 1;
        public static int UnderlinePageIndicator_fadeLength = 2;
        public static int UnderlinePageIndicator_fades = 3;
        public static int UnderlinePageIndicator_selectedColor = 4;
        public static int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
        public static int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 4;
        public static int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;

        public static int[] CirclePageIndicator = new int[]{16842948, 16842964, 2130968782, 2130969134, 2130969633, 2130969697, 2130969794, 2130969834, 2130969835};
        public static int[] CustomFontTextView = new int[]{2130968987, 2130968988};
        public static int[] LinePageIndicator = new int[]{16842964, 2130968782, 2130969198, 2130969396, 2130969748, 2130969835, 2130970080};
        public static int[] PageCurlView = new int[]{2130968976, 2130968977, 2130969066, 2130969259, 2130970082};
        public static int[] RefreshActionItem = new int[]{2130968671, 2130968675, 2130968683, 2130969687, 2130969688, 2130969689, 2130969707, 2130969708};
        public static int[] TitlePageIndicator = new int[]{16842901, 16842904, 16842964, 2130968831, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969394, 2130969747, 2130969748, 2130970015, 2130970034};
        public static int[] UnderlinePageIndicator = new int[]{16842964, 2130969125, 2130969126, 2130969127, 2130969748};
        public static int[] ViewPagerIndicator = new int[]{2130970102, 2130970103, 2130970104, 2130970105, 2130970106, 2130970107};
    }

}
