package com.telritec.mobile.lequotidien;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int conf_customization_fonts_definition = 2130903043;
        public static int conf_external_services_urls = 2130903045;
        public static int conf_menu_items = 2130903046;
        public static int conf_support_references = 2130903048;
        public static int conf_webservice_singleArticle_readable_urls_prod = 2130903049;
        public static int conf_webservice_singleArticle_readable_urls_stage = 2130903050;
    }

    public static final class bool {
        private bool() {}

        public static int conf_billing_inAppPurchase_enabled = 2131034118;
        public static int conf_feature_analytics_crashlytics_enabled = 2131034123;
        public static int conf_feature_analytics_firebaseAnalytics_enabled = 2131034124;
        public static int conf_feature_analytics_gemius_lux_enabled = 2131034126;
        public static int conf_feature_analytics_googleAnalytics_enabled = 2131034127;
        public static int conf_feature_article_detail_authorPen_displayed = 2131034130;
        public static int conf_feature_article_detail_author_displayed = 2131034131;
        public static int conf_feature_article_detail_comments_enabled = 2131034132;
        public static int conf_feature_article_detail_facebookComments_enabled = 2131034133;
        public static int conf_feature_article_detail_foreTitle_displayed = 2131034134;
        public static int conf_feature_article_detail_gallery_displayed = 2131034135;
        public static int conf_feature_news_infiniteScrollEnabled = 2131034137;
        public static int conf_feature_news_logoFirstSectionDisplayed = 2131034138;
        public static int conf_feature_news_menuNewspaperTitleDisplayed = 2131034140;
        public static int conf_feature_registration_subscriberNumber_enabled = 2131034143;
        public static int conf_feature_startup_onboarding_enabled = 2131034144;
        public static int conf_feature_startup_splashScreenImage_enabled = 2131034145;
        public static int conf_feature_theme_toolbarSectionColor = 2131034147;
        public static int onf_feature_article_detail_comments_button_enabled = 2131034164;
    }

    public static final class color {
        private color() {}

        public static int app_color = 2131099691;
        public static int button__bgColor__validation = 2131099715;
        public static int button__bgColor__validation_login_registration = 2131099716;
        public static int custo_color_free = 2131099739;
        public static int custo_color_premium = 2131099740;
        public static int custo_grey = 2131099741;
        public static int form__textColor__hint = 2131099832;
        public static int form__textColor__hover = 2131099833;
        public static int form__textColor__input = 2131099834;
        public static int ic_launcher_background = 2131099853;
        public static int itemArticle__free_bgColor = 2131099877;
        public static int itemArticle__free_textColor = 2131099878;
        public static int itemArticle__premium_textColor = 2131099880;
        public static int material_colorAccent = 2131100351;
        public static int material_colorPrimary = 2131100352;
        public static int particular__bgColor__toolbar = 2131100591;
        public static int particular__iconeColor__toolbar = 2131100592;
        public static int pushIcoColor = 2131100610;
        public static int toolbar__bgColor__menuItem = 2131100636;
        public static int toolbar__textColor = 2131100638;
    }

    public static final class dimen {
        private dimen() {}

        public static int conf_dpi_image_ratio_article = 2131165311;
        public static int conf_dpi_image_ratio_large = 2131165312;
        public static int conf_dpi_image_ratio_medium = 2131165313;
        public static int conf_dpi_image_ratio_thumb = 2131165314;
        public static int toolbar__dimen__height = 2131166219;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_article_cell_comments_premium = 2131230932;
        public static int ic_article_cell_share_premium = 2131230934;
        public static int ic_item_article_favorite_add_premium = 2131230949;
        public static int ic_item_article_favorite_remove_premium = 2131230951;
        public static int ic_launcher = 2131230953;
        public static int ic_launcher_foreground = 2131230954;
        public static int ic_lq_paywall = 2131230958;
        public static int ic_lq_premium = 2131230959;
        public static int ic_menu_drawer_premium = 2131230967;
        public static int ic_push = 2131230984;
        public static int logo_black = 2131230995;
        public static int logo_white = 2131230996;
        public static int splash_logo = 2131231095;
    }

    public static final class id {
        private id() {}

        public static int button_login = 2131296406;
        public static int button_offer = 2131296415;
        public static int button_registration = 2131296427;
        public static int editText_email = 2131296573;
        public static int editText_password = 2131296576;
        public static int linearLayout_login = 2131296768;
        public static int switchCompat = 2131297069;
        public static int textView_authentication = 2131297119;
        public static int textView_limited_links = 2131297130;
        public static int textView_lost_pwd = 2131297134;
        public static int textView_not_a_member = 2131297139;
        public static int textView_not_a_member_description = 2131297140;
        public static int textView_subtitle = 2131297145;
        public static int textView_subtitle_limited_mail_link = 2131297146;
        public static int textView_subtitle_limited_phone_link = 2131297147;
        public static int textView_subtitle_link = 2131297148;
    }

    public static final class integer {
        private integer() {}

        public static int conf__analytics__piano__trackingId = 2131361807;
        public static int conf_feature_news_LUXSmartphoneAdapter_index = 2131361808;
    }

    public static final class layout {
        private layout() {}

        public static int activity_splash_color = 2131492903;
        public static int fragment_box_article_truncated = 2131493030;
        public static int include_authentication_form_login = 2131493040;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131689473;
        public static int ic_launcher_round = 2131689474;
    }

    public static final class string {
        private string() {}

        public static int abstractBaseActivity_internet_button = 2131886107;
        public static int abstractBaseActivity_internet_text = 2131886108;
        public static int abstractMenuActivity_navigationDrawer_button_header_login = 2131886109;
        public static int abstractMenuActivity_navigationDrawer_button_header_logout = 2131886110;
        public static int abstractMenuActivity_navigationDrawer_popup_auth_message = 2131886111;
        public static int abstractMenuActivity_navigationDrawer_popup_auth_title = 2131886112;
        public static int abstractPopupActivity_close = 2131886113;
        public static int abstractSectionFragment_no_internet_button = 2131886114;
        public static int abstractSectionFragment_no_internet_text = 2131886115;
        public static int abstractStoreActivity_delete_newspaper = 2131886116;
        public static int action__cancel = 2131886117;
        public static int action_ok = 2131886118;
        public static int activityTitle_addCommentActivity = 2131886119;
        public static int activityTitle_cgu = 2131886121;
        public static int activityTitle_chooseNewspaperActivity = 2131886122;
        public static int activityTitle_commentsActivity = 2131886124;
        public static int activityTitle_favoritesActivity = 2131886125;
        public static int activityTitle_purchasesActivity = 2131886128;
        public static int activityTitle_purchasesActivity_temp = 2131886129;
        public static int activityTitle_settingsActivity = 2131886130;
        public static int addCommentActivity_add_a_comment = 2131886134;
        public static int addCommentActivity_email = 2131886135;
        public static int addCommentActivity_name = 2131886136;
        public static int addCommentActivity_publish = 2131886137;
        public static int addCommentActivity_write_a_comment = 2131886138;
        public static int adtech_interstitial_title = 2131886139;
        public static int app_name = 2131886211;
        public static int articleDetailFragment_add_comment = 2131886213;
        public static int articleDetailFragment_format_meta = 2131886216;
        public static int articleDetailFragment_meta_1hour = 2131886217;
        public static int articleDetailFragment_meta_xMin = 2131886218;
        public static int articleDetailFragment_meta_xhour = 2131886219;
        public static int articleDetailFragment_open_extUrl_btn = 2131886221;
        public static int articleDetailFragment_show_comments = 2131886223;
        public static int articleNewsSingleActivity_loading_error = 2131886224;
        public static int article__font__title = 2131886229;
        public static int articlesNewsActivity_no_articles = 2131886230;
        public static int articlesNewsActivity_share_title = 2131886231;
        public static int articlesNewsActivity_share_with = 2131886232;
        public static int authenticationFragment_text_accessDenied_error = 2131886233;
        public static int authenticationFragment_text_accessDenied_freemium_article_not_authenticated = 2131886234;
        public static int authenticationFragment_text_accessDenied_freemium_no_subscription = 2131886235;
        public static int authenticationFragment_text_accessDenied_no_subscription = 2131886236;
        public static int authenticationFragment_text_accessDenied_not_authenticated = 2131886237;
        public static int boxArticleTruncatedFragment_already_subscribed = 2131886245;
        public static int boxArticleTruncatedFragment_authenticate = 2131886246;
        public static int boxArticleTruncatedFragment_button_offer = 2131886247;
        public static int boxArticleTruncatedFragment_limited_access_link_mail = 2131886249;
        public static int boxArticleTruncatedFragment_limited_access_link_phone = 2131886250;
        public static int boxArticleTruncatedFragment_limited_access_text3 = 2131886253;
        public static int boxArticleTruncatedFragment_month_offered = 2131886254;
        public static int boxArticleTruncatedFragment_subtitle = 2131886255;
        public static int boxArticleTruncatedFragment_subtitle_noaccess = 2131886256;
        public static int boxArticleTruncatedFragment_subtitle_noaccess_link = 2131886257;
        public static int boxArticleTruncatedFragment_title = 2131886258;
        public static int button__font = 2131886259;
        public static int cancel = 2131886267;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886275;
        public static int conf__analytics__piano__trackingCollectDomain = 2131886294;
        public static int conf_analytics_gemiusLux_domain = 2131886337;
        public static int conf_analytics_gemiusLux_locale = 2131886338;
        public static int conf_analytics_gemiusLux_path = 2131886339;
        public static int conf_analytics_gemius_identifier = 2131886340;
        public static int conf_analytics_gemius_subs = 2131886341;
        public static int conf_analytics_googleAnalytics_tracking_id = 2131886342;
        public static int conf_auth0_api_key = 2131886351;
        public static int conf_auth0_api_secret = 2131886352;
        public static int conf_auth0_profile_url = 2131886353;
        public static int conf_auth0_realm_params = 2131886354;
        public static int conf_auth0_url_prod = 2131886355;
        public static int conf_auth0_url_stage = 2131886356;
        public static int conf_billing_inAppPurchase_licenceKey = 2131886357;
        public static int conf_chargeBee_api_key = 2131886358;
        public static int conf_chargeBee_subscription_plan = 2131886359;
        public static int conf_chargeBee_url_prod = 2131886360;
        public static int conf_chargeBee_url_stage = 2131886361;
        public static int conf_environment_advertising = 2131886362;
        public static int conf_environment_news = 2131886363;
        public static int conf_environment_replica = 2131886364;
        public static int conf_environment_sso = 2131886365;
        public static int conf_feature_article_detail_CSS = 2131886368;
        public static int conf_feature_lang = 2131886369;
        public static int conf_feature_locale = 2131886370;
        public static int conf_feature_registration_freeOfferMobile60 = 2131886371;
        public static int conf_feature_registration_freeOfferMobile90 = 2131886372;
        public static int conf_feature_registration_storeId = 2131886373;
        public static int conf_feature_registration_url_prod = 2131886374;
        public static int conf_feature_registration_url_stage = 2131886375;
        public static int conf_feature_webshop_url = 2131886376;
        public static int conf_manifest_intentFilter_articlePattern = 2131886377;
        public static int conf_manifest_intentFilter_messageInApp_scheme = 2131886378;
        public static int conf_manifest_intentFilter_newsMobile = 2131886379;
        public static int conf_manifest_intentFilter_newsWeb = 2131886380;
        public static int conf_support_email = 2131886388;
        public static int conf_webservice_account_lostPassword_url = 2131886389;
        public static int conf_webservice_news_highlighted_section_url = 2131886390;
        public static int conf_webservice_news_menu_url = 2131886391;
        public static int conf_webservice_news_url_prod = 2131886393;
        public static int conf_webservice_news_url_stage = 2131886394;
        public static int conf_webservice_singleArticle_scheme = 2131886397;
        public static int default__font = 2131886430;
        public static int default__fontFamily = 2131886431;
        public static int default_web_client_id = 2131886435;
        public static int dialog__accessRights__message = 2131886437;
        public static int dialog__accessRights__title = 2131886438;
        public static int dialog__deleteFavorite__message = 2131886439;
        public static int dialog__deleteFavorite__title = 2131886440;
        public static int dialog__emptyNewspapers__message = 2131886441;
        public static int dialog__emptyNewspapers__title = 2131886442;
        public static int dialog__loginError__buttonNeutral = 2131886443;
        public static int dialog__loginError__buttonPositive = 2131886444;
        public static int dialog__loginError__link = 2131886445;
        public static int dialog__loginError__message = 2131886446;
        public static int dialog__newspaperDelete__message = 2131886447;
        public static int dialog__newspaperDelete__messageWithSupplements = 2131886448;
        public static int dialog__newspaperDelete__title = 2131886449;
        public static int drawer_close = 2131886632;
        public static int drawer_open = 2131886633;
        public static int favoritesActivity_instructions = 2131886645;
        public static int form__font = 2131886694;
        public static int gcm_defaultSenderId = 2131886697;
        public static int google_api_key = 2131886700;
        public static int google_app_id = 2131886701;
        public static int google_crash_reporting_api_key = 2131886702;
        public static int google_storage_bucket = 2131886703;
        public static int includeAuthenticationFormLogin_button_login = 2131886708;
        public static int includeAuthenticationFormLogin_button_lostPassword = 2131886709;
        public static int includeAuthenticationFormLogin_hint_password = 2131886711;
        public static int includeAuthenticationFormLogin_hint_username = 2131886712;
        public static int includeAuthenticationFormLogin_text2 = 2131886713;
        public static int includeAuthenticationFormLogin_title = 2131886714;
        public static int includeAuthenticationFormLogout__font__username = 2131886716;
        public static int includeAuthenticationFormLogout_button_logout = 2131886717;
        public static int includeAuthenticationFormLogout_text1 = 2131886718;
        public static int includeAuthenticationOffers_description = 2131886719;
        public static int includeAuthenticationOffers_text_discoverOffers = 2131886720;
        public static int includeAuthenticationOffers_title = 2131886721;
        public static int includeAuthenticationOffers_webshop = 2131886725;
        public static int includeMarketingBanner_text = 2131886726;
        public static int includeMarketingBanner_title = 2131886727;
        public static int includeMarketingDetail_button = 2131886728;
        public static int includeMarketingDetail_text1 = 2131886729;
        public static int includeMarketingDetail_text2 = 2131886730;
        public static int includeMarketingDetail_text3 = 2131886731;
        public static int includeMarketingDetail_text4 = 2131886732;
        public static int includeMarketingDetail_webAndReplica_text1 = 2131886733;
        public static int includeMarketingDetail_webAndReplica_text3 = 2131886734;
        public static int includeMarketingDetail_webOnly_text1 = 2131886735;
        public static int includeMarketingDetail_webOnly_text3 = 2131886736;
        public static int includeMarketingSubscriptionSuccess_button = 2131886737;
        public static int includeMarketingSubscriptionSuccess_text1 = 2131886738;
        public static int includeRegistrationForm__font__group = 2131886739;
        public static int includeRegistrationForm__font__text1 = 2131886740;
        public static int includeRegistrationForm__font__text2 = 2131886741;
        public static int includeRegistrationForm_button = 2131886742;
        public static int includeRegistrationForm_email_exist = 2131886743;
        public static int includeRegistrationForm_error1_email = 2131886744;
        public static int includeRegistrationForm_error1_password = 2131886745;
        public static int includeRegistrationForm_error2_email = 2131886746;
        public static int includeRegistrationForm_error2_password = 2131886747;
        public static int includeRegistrationForm_error_firstName = 2131886748;
        public static int includeRegistrationForm_error_gender = 2131886749;
        public static int includeRegistrationForm_error_lastName = 2131886750;
        public static int includeRegistrationForm_error_subscriber_number = 2131886751;
        public static int includeRegistrationForm_group1 = 2131886752;
        public static int includeRegistrationForm_group2 = 2131886753;
        public static int includeRegistrationForm_hint_email = 2131886754;
        public static int includeRegistrationForm_hint_firstName = 2131886755;
        public static int includeRegistrationForm_hint_lastName = 2131886756;
        public static int includeRegistrationForm_hint_password = 2131886757;
        public static int includeRegistrationForm_hint_passwordConfirmation = 2131886758;
        public static int includeRegistrationForm_hint_subscriberNumber = 2131886759;
        public static int includeRegistrationForm_optIn1 = 2131886760;
        public static int includeRegistrationForm_optIn2 = 2131886761;
        public static int includeRegistrationForm_radioButton_mr = 2131886764;
        public static int includeRegistrationForm_text1 = 2131886765;
        public static int includeRegistrationForm_text2 = 2131886766;
        public static int includeRegistrationForm_text3 = 2131886767;
        public static int includeRegistrationForm_title = 2131886768;
        public static int includeRegistrationSuccess__font__email = 2131886769;
        public static int includeRegistrationSuccess_button = 2131886770;
        public static int includeRegistrationSuccess_identifier = 2131886771;
        public static int includeRegistrationSuccess_text = 2131886772;
        public static int includeRegistrationSuccess_title = 2131886773;
        public static int includeStoreNewspaper_button_cancel = 2131886774;
        public static int includeStoreNewspaper_button_delete = 2131886775;
        public static int includeStoreNewspaper_pending_download = 2131886776;
        public static int itemArticleDetailLink__font__title = 2131886778;
        public static int itemArticleDetailLinksLists__font__title = 2131886779;
        public static int itemAuthenticationOffersBilling__font__label = 2131886780;
        public static int itemAuthenticationOffersBilling_billingByMonth = 2131886781;
        public static int itemAuthenticationOffersBilling_billingManaged = 2131886782;
        public static int itemNpArticleNavigationPage_page = 2131886784;
        public static int itemSectionTemplateSmartphoneNewspaperDefault__font__date = 2131886788;
        public static int itemSectionTemplateSmartphoneNewspaperDefault__font__text1 = 2131886789;
        public static int itemSectionTemplateSmartphoneNewspaperDefault__font__text2 = 2131886790;
        public static int liseret__font = 2131886792;
        public static int menu__font = 2131886833;
        public static int menu_favorites = 2131886836;
        public static int menu_highlight_section = 2131886838;
        public static int menu_news = 2131886841;
        public static int menu_purchases = 2131886842;
        public static int menu_settings = 2131886843;
        public static int message__app__version = 2131886846;
        public static int message__article__favorites_delete_confirmation = 2131886847;
        public static int message__auth__failed = 2131886848;
        public static int message__comment__post_error = 2131886849;
        public static int message__comment__post_success = 2131886850;
        public static int message__devMode__devModeEnabled = 2131886851;
        public static int message__devMode__valueCopyToClipboard = 2131886852;
        public static int message__error__unknown = 2131886853;
        public static int message__link__error = 2131886854;
        public static int message__network__no_connection = 2131886855;
        public static int message__player__error = 2131886857;
        public static int message__registration__error_login = 2131886858;
        public static int no = 2131886926;
        public static int off = 2131886932;
        public static int ok = 2131886941;
        public static int on = 2131886942;
        public static int progressBar__authentication__login = 2131886955;
        public static int progressBar__authentication__logout = 2131886956;
        public static int progressBar__registration = 2131886958;
        public static int progressBar__settings__deleteNewspapers = 2131886959;
        public static int project_id = 2131886960;
        public static int purchasesActivity_no_result = 2131886961;
        public static int radioButton_madam = 2131886978;
        public static int radioButton_mister = 2131886980;
        public static int screen__font__text = 2131886991;
        public static int screen__font__title = 2131886992;
        public static int send = 2131886998;
        public static int settingsFontFragment_example = 2131886999;
        public static int settingsFragmentStorage_category_cleaning = 2131887000;
        public static int settingsFragmentStorage_preference_deleteAllNewspapers_summary = 2131887001;
        public static int settingsFragmentStorage_preference_deleteAllNewspapers_title = 2131887002;
        public static int settingsFragment_category_account = 2131887004;
        public static int settingsFragment_category_developerMode = 2131887005;
        public static int settingsFragment_category_information = 2131887006;
        public static int settingsFragment_category_settings = 2131887007;
        public static int settingsFragment_choose_text_size = 2131887008;
        public static int settingsFragment_preference_anonymousId = 2131887009;
        public static int settingsFragment_preference_appVersion = 2131887010;
        public static int settingsFragment_preference_createAccount = 2131887011;
        public static int settingsFragment_preference_disableDevMode = 2131887012;
        public static int settingsFragment_preference_edition = 2131887013;
        public static int settingsFragment_preference_font = 2131887016;
        public static int settingsFragment_preference_login = 2131887017;
        public static int settingsFragment_preference_loginId = 2131887018;
        public static int settingsFragment_preference_logout = 2131887019;
        public static int settingsFragment_preference_marketing = 2131887020;
        public static int settingsFragment_preference_notification = 2131887021;
        public static int settingsFragment_preference_pushToken = 2131887023;
        public static int settingsFragment_preference_storage = 2131887024;
        public static int settingsFragment_text_noLoginId = 2131887025;
        public static int switch_font = 2131887060;
        public static int templateDailyNewspaper_button_buy = 2131887066;
        public static int templateDailyNewspaper_button_download = 2131887067;
        public static int templateDailyNewspaper_button_read = 2131887068;
        public static int toolbar_addFavorite = 2131887070;
        public static int toolbar_decreaseFont = 2131887072;
        public static int toolbar_editions = 2131887073;
        public static int toolbar_increaseFont = 2131887074;
        public static int toolbar_login = 2131887075;
        public static int toolbar_logout = 2131887076;
        public static int toolbar_news = 2131887077;
        public static int toolbar_readerArticles = 2131887078;
        public static int toolbar_readerSummary = 2131887079;
        public static int toolbar_removeFavorite = 2131887080;
        public static int toolbar_share = 2131887081;
        public static int yes = 2131887104;
    }

    public static final class style {
        private style() {}

        public static int RegistrationFormLogo = 2131952053;
        public static int authenticationFormLogo = 2131952922;
    }
}
