/*
 * Reads the app's configuration from Android resources and hands each value out through a static
 * getter that takes a Context. Flags, strings, arrays, an integer and a dimension are read
 * straight from resources on every call, with nothing cached here. Endpoint getters that have
 * stage and prod variants first ask one of four environment resolvers, which compare a shared
 * stage marker with a per-service value, and then return the matching resource. A few getters do
 * more than one lookup: they merge URL lists, turn subscription names into product objects, and
 * build an ordered map from a string array.
 */
package com.telritec.mobile.news.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.purchase.entity.AbstractInAppProduct;
import com.telritec.mobile.news.purchase.entity.SubscriptionYear;
import com.telritec.mobile.utils.util.AndroidXmlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Extends the shared utilities configurator, so the Environment type and the init entry point that
 * AppManager calls at startup come from the base class; every member added here is static.
 */
public class AppConfigurator extends com.telritec.mobile.utils.manager.AppConfigurator {

	/**
	 * Separator passed with the support references array to AndroidXmlUtils when the map is built
	 * in getSupportReferences.
	 */
	private static final String SPLIT_SEPARATOR = "==";

	/**
	 * Returns STAGE only when the news environment string equals the shared stage marker exactly
	 * (String.equals, so case and spacing count); any other value gives PROD. The three resolvers
	 * below apply the same rule, each to its own resource, so each service can be switched on its
	 * own.
	 */
	public static AppConfigurator.Environment getEnvironmentNews( Context context ) {
		String confEnvironment = context.getResources().getString( R.string.conf__environment__stage );
		String newsEnvironment = context.getString( R.string.conf_environment_news );
		if( confEnvironment.equals( newsEnvironment ) ) {
			return AppConfigurator.Environment.STAGE;
		}
		else {
			return AppConfigurator.Environment.PROD;
		}
	}

	/**
	 * Same comparison as the news resolver, applied to the replica environment resource.
	 */
	public static AppConfigurator.Environment getEnvironmentReplica( Context context ) {
		String confEnvironment = context.getResources().getString( R.string.conf__environment__stage );
		String replicaEnvironment = context.getString( R.string.conf_environment_replica );
		if( confEnvironment.equals( replicaEnvironment ) ) {
			return AppConfigurator.Environment.STAGE;
		}
		else {
			return AppConfigurator.Environment.PROD;
		}
	}

	/**
	 * This resolver drives the registration, subscription page, Auth0 and ChargeBee URLs, so
	 * setting the SSO value to the stage marker moves all four to stage together.
	 */
	public static AppConfigurator.Environment getEnvironmentSSO( Context context ) {
		String confEnvironment = context.getResources().getString( R.string.conf__environment__stage );
		String ssoEnvironment = context.getString( R.string.conf_environment_sso );
		if( confEnvironment.equals( ssoEnvironment ) ) {
			return AppConfigurator.Environment.STAGE;
		}
		else {
			return AppConfigurator.Environment.PROD;
		}
	}

	/**
	 * Same comparison as the news resolver, applied to the advertising environment resource.
	 */
	public static AppConfigurator.Environment getEnvironmentAdvertising( Context context ) {
		String confEnvironment = context.getResources().getString( R.string.conf__environment__stage );
		String advertisingEnvironment = context.getString( R.string.conf_environment_advertising );
		if( confEnvironment.equals( advertisingEnvironment ) ) {
			return AppConfigurator.Environment.STAGE;
		}
		else {
			return AppConfigurator.Environment.PROD;
		}
	}

	/* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - */

	/* Feature */

	/**
	 * Display section color or not
	 */
	public static boolean isFeatureThemeToolbarSectionColor( Context context ) {
		return context.getResources().getBoolean( R.bool.conf_feature_theme_toolbarSectionColor );
	}

	/**
	 * Display menu news or not
	 */
	public static boolean isMenuNewsDisplayed( Context context ) {
		return context.getResources().getBoolean( R.bool.conf_feature_news_mainMenuItemNewsDisplayed );
	}

	public static boolean isFeatureNewsInfiniteScrollEnabled( Context context ) {
		return context.getResources().getBoolean( R.bool.conf_feature_news_infiniteScrollEnabled );
	}

	/* Feature - News */

	/**
	 * Display logo on first section or not
	 */
	public static boolean isFeatureNewsLogoFirstSectionDisplayed( Context context ) {
		return context.getResources().getBoolean( R.bool.conf_feature_news_logoFirstSectionDisplayed );
	}

	public static boolean isFeatureArticleDetailGalleryDisplayed( Context context ) {
		return context.getResources().getBoolean( R.bool.conf_feature_article_detail_gallery_displayed );
	}

	public static boolean isFeatureArticleDetailAuthorsDisplayed( Context context ) {
		return context.getResources().getBoolean( R.bool.conf_feature_article_detail_author_displayed );
	}

	public static boolean isFeatureArticleDetailAuthorsPenDisplayed( Context context ) {
		return context.getResources().getBoolean( R.bool.conf_feature_article_detail_authorPen_displayed );
	}

	public static boolean isFeatureArticleDetailForeTitleDisplayed( Context context ) {
		return context.getResources().getBoolean( R.bool.conf_feature_article_detail_foreTitle_displayed );
	}

	public static boolean isFeatureArticleDetailCommentsEnabled( Context context ) {
		return context.getResources().getBoolean( R.bool.conf_feature_article_detail_comments_enabled );
	}

	public static boolean isFeatureArticleDetailCommentsButtonEnabled( Context context ) {
		// Read from its own flag, apart from the comments flag above; neither flag is derived from
		// the other here.
		return context.getResources().getBoolean( R.bool.onf_feature_article_detail_comments_button_enabled );
	}

	public static String confFeatureArticleDetailCSS( Context context ) {
		return context.getResources().getString( R.string.conf_feature_article_detail_CSS );
	}

	/* Feature - Registration */

	public static String getFeatureRegistrationBaseUrl( Context context ) {
		// Chooses by the SSO environment, not the news one, so a stage news backend can still
		// register against prod.
		if( AppConfigurator.Environment.STAGE == getEnvironmentSSO( context ) ) {
			return context.getResources().getString( R.string.conf_feature_registration_url_stage );
		}
		else {
			return context.getResources().getString( R.string.conf_feature_registration_url_prod );
		}
	}

	public static boolean isFeatureRegistrationEnabled( Context context ) {
		return context.getResources().getBoolean( R.bool.conf_feature_registration_enabled );
	}

	public static boolean isFeatureRegistrationFreeOfferEnabled( Context context ) {
		return context.getResources().getBoolean( R.bool.conf_feature_registration_freeOffer_enabled );
	}

	public static String getFeatureRegistrationStoreID( Context context ) {
		return context.getResources().getString( R.string.conf_feature_registration_storeId );
	}

	public static String getFeatureRegistrationFreeOfferId60( Context context ) {
		return context.getResources().getString( R.string.conf_feature_registration_freeOfferMobile60 );
	}

	public static String getFeatureRegistrationFreeOfferId90( Context context ) {
		return context.getResources().getString( R.string.conf_feature_registration_freeOfferMobile90 );
	}

	/* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - */

	/* Webservices - News */

	public static String[] getMenuItems( Context context ) {
		// Returned in resource order, with no filtering of empty entries.
		return context.getResources().getStringArray( R.array.conf_menu_items );
	}

	public static String getWebserviceNewsUrl( Context context ) {
		// Chooses by the news environment; getWebserviceSingleArticleReadableUrls follows the same
		// switch.
		if( AppConfigurator.Environment.STAGE == getEnvironmentNews( context ) ) {
			return context.getString( R.string.conf_webservice_news_url_stage );
		}
		else {
			return context.getString( R.string.conf_webservice_news_url_prod );
		}
	}

	public static String getAboUrl( Context context ) {
		if( AppConfigurator.Environment.STAGE == getEnvironmentSSO( context ) ) {
			return context.getString( R.string.conf_feature_abo_url_stage );
		}
		else {
			return context.getString( R.string.conf_feature_abo_url_prod );
		}
	}

	public static String getWebserviceNewsMenuUrl( Context context ) {
		return context.getString( R.string.conf_webservice_news_menu_url );
	}

	public static String getWebserviceHighlightedSectionUrl( Context context ) {
		return context.getString( R.string.conf_webservice_news_highlighted_section_url );
	}

	/* Webservices - Auth0 */

	public static String getAuth0Url( Context context ) {
		if( AppConfigurator.Environment.STAGE == getEnvironmentSSO( context ) ) {
			return context.getString( R.string.conf_auth0_url_stage );
		}
		else {
			return context.getString( R.string.conf_auth0_url_prod );
		}
	}

	public static String getAuth0ProfileUrl( Context context ) {
		return context.getString( R.string.conf_auth0_profile_url );
	}

	public static String getAuth0ApiKey( Context context ) {
		return context.getString( R.string.conf_auth0_api_key );
	}

	public static String getAuth0ApiKeySecret( Context context ) {
		return context.getString( R.string.conf_auth0_api_secret );
	}

	public static String getAuth0realmParams( Context context ) {
		return context.getString( R.string.conf_auth0_realm_params );
	}

	/* Webservices - ChargeBee */

	public static String getChargeBeeUrl( Context context ) {
		if( AppConfigurator.Environment.STAGE == getEnvironmentSSO( context ) ) {
			return context.getString( R.string.conf_chargeBee_url_stage );
		}
		else {
			return context.getString( R.string.conf_chargeBee_url_prod );
		}
	}

	public static String getChargeBeeApiKey( Context context ) {
		return context.getString( R.string.conf_chargeBee_api_key );
	}

	public static String getChargeBeeSubscriptionOffer( Context context ) {
		return context.getString( R.string.conf_chargeBee_subscription_plan );
	}

	/* Webservices - Account */

	public static String getWebserviceAccountLostPasswordUrl( Context context ) {
		return context.getString( R.string.conf_webservice_account_lostPassword_url );
	}

	/* Webservice - SingleArticle */

	public static String getWebserviceSingleArticleScheme( Context context ) {
		return context.getString( R.string.conf_webservice_singleArticle_scheme );
	}

	public static String[] getWebserviceSingleArticleReadableUrls( Context context ) {
		// On stage, the result accepts both URL sets. For example, 2 stage URLs and 3 prod URLs
		// give an array of 5: stage ones at indices 0–1, then prod ones at 2–4. Any code that
		// reads the first match therefore sees stage URLs first.
		if( AppConfigurator.Environment.STAGE == getEnvironmentNews( context ) ) {

			final String[] stageUrls = context.getResources().getStringArray( R.array.conf_webservice_singleArticle_readable_urls_stage );
			final String[] prodUrls = context.getResources().getStringArray( R.array.conf_webservice_singleArticle_readable_urls_prod );
			// Sized to hold both arrays exactly; i keeps counting across both loops, so prod
			// entries start right after the last stage entry.
			final String[] urlsTmp = new String[ stageUrls.length + prodUrls.length ];
			int i = 0;

			for( String url : stageUrls ) {
				urlsTmp[ i ] = url;
				i++;
			}

			for( String url : prodUrls ) {
				urlsTmp[ i ] = url;
				i++;
			}
			return urlsTmp;
		}
		else {
			// On prod, only the prod list is returned; stage URLs are not included.
			return context.getResources().getStringArray( R.array.conf_webservice_singleArticle_readable_urls_prod );
		}
	}

	/* Webservice - External services */

	public static String[] getExternalServicesUrls( Context context ) {
		return context.getResources().getStringArray( R.array.conf_external_services_urls );
	}

	/* Billing */

	public static boolean isBilling_InAppPurchaseEnabled( Context context ) {
		return context.getResources().getBoolean( R.bool.conf_billing_inAppPurchase_enabled );
	}

	/**
	 * Builds a fresh list each call from the configured in-app names. An entry is kept only if it
	 * is non-empty and equals the yearly subscription name, and each match adds a new
	 * SubscriptionYear. Unknown names are skipped. A duplicate name yields two products, and an
	 * empty array yields an empty list.
	 */
	public static List<AbstractInAppProduct> getInAppSubscription( Context context ) {

		final List<AbstractInAppProduct> inAppSubscriptions = new ArrayList<>();
		final List<String> inAppSubscriptionsTmp = Arrays.asList( context.getResources().getStringArray( R.array.conf_billing_inApps ) );

		for( String subscriptionStr : inAppSubscriptionsTmp ) {
			if( ! TextUtils.isEmpty( subscriptionStr ) ) {
				// The yearly name is read again for every entry; the comparison is exact
				// String.equals.
				if( subscriptionStr.equals( context.getString( R.string.conf__inApp__subscription__ABO_YEAR ) ) ) {
					inAppSubscriptions.add( new SubscriptionYear( context ) );
				}
			}
		}
		return inAppSubscriptions;
	}

	public static String getInAppSubscriptionSkuStoreYear( Context context ) {
		return context.getString( R.string.conf__inApp__subscription__skuStore__year );
	}

	/* Utils */

	public static double getDpiImageRatioMedium( Context context ) {
		// Reads the ratio as a float dimension resource. Passing true resolves resource references
		// to their final value before getFloat, and the float is then widened to double.
		TypedValue value = new TypedValue();
		context.getResources().getValue( R.dimen.conf_dpi_image_ratio_medium, value, true );
		return value.getFloat();
	}

	public static String getLegalDidomiApiKey( Context context ) {
		return context.getString( R.string.conf__legal__didomi__apiKey );
	}

	/* Analytics */

	static String getAnalyticsGoogleAnalyticsTrackingId( Context context ) {
		// Package-private, so only classes in this package can read the tracking id.
		return context.getString( R.string.conf_analytics_googleAnalytics_tracking_id );
	}

	public static String getAnalyticsGemiusLuxDomain( Context context ) {
		return context.getString( R.string.conf_analytics_gemiusLux_domain );
	}

	public static String getAnalyticsGemiusLuxLocale( Context context ) {
		return context.getString( R.string.conf_analytics_gemiusLux_locale );
	}

	public static String getAnalyticsGemiusLuxPath( Context context ) {
		return context.getString( R.string.conf_analytics_gemiusLux_path );
	}

	public static int getAnalyticsPianoTrackingId( Context context ) {
		// Fully qualified R, which is the same class as the imported one.
		return context.getResources().getInteger( com.telritec.mobile.news.R.integer.conf__analytics__piano__trackingId );
	}

	public static String getAnalyticsPianoTrackingCollectDomain( Context context ) {
		return context.getString( com.telritec.mobile.news.R.string.conf__analytics__piano__trackingCollectDomain );
	}

	/* Customization */

	/**
	 * Method allow overriding package to read layouts resources.
	 */
	public static List<String> getCustomizationPackageLayoutPrefixes( Context context ) {
		// Copied into a new ArrayList, so the caller gets a list it can change; an empty array
		// gives an empty list.
		final List<String> packageResourceLayoutPrefixes = new ArrayList<>();
		// Add layouts resources prefixes
		Collections.addAll( packageResourceLayoutPrefixes, context.getResources().getStringArray( R.array.conf_customization_packageLayout_prefixes ) );
		return packageResourceLayoutPrefixes;
	}

	public static LinkedHashMap<String, String> getSupportReferences( final Context context ) {
		// Raw entries are passed unchanged with SPLIT_SEPARATOR. The LinkedHashMap return type
		// keeps entries in insertion order.
		final String[] mapKeyValue = context.getResources().getStringArray( R.array.conf_support_references );
		return AndroidXmlUtils.getMapFromArrayResource( mapKeyValue, SPLIT_SEPARATOR );
	}

	/* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - */
}
