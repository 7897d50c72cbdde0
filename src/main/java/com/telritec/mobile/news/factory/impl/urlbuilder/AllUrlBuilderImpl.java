/*
 * Builds the web service URLs the app calls, mostly by joining a configured base URL with relative
 * paths read from AppConfigurator. init must run first: it stores the context, then reads and
 * cleans the base URL and fetches the locale, and format needs both. Article list URLs get an
 * optional page query parameter. Subscription URLs use a separate registration base URL.
 * Highlighted section and lost password URLs are returned as configured.
 */
package com.telritec.mobile.news.factory.impl.urlbuilder;

import android.content.Context;

import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.factory.interfaces.IUrlBuilderFactory;

import java.util.Locale;

public class AllUrlBuilderImpl implements IUrlBuilderFactory {
    protected static final String TAG = "AllUrlBuilderImpl";

    protected Context mContext;
    private String mBaseUrl;
    private Locale mLocale;

    /**
     * Joins the base URL and the path with no separator, so any slash between them must come from
     * one of the two strings.
     */
    protected String format(String url) {
        return String.format(mLocale, "%s%s", mBaseUrl, url);
    }

    private String clean(String url) {
        if(url != null) {
            url = url.replace("//", "/");   // Remove major parts of duplicated slashes.
            url = url.replace("http:/", "http://");
            url = url.replace("https:/", "https://");
        }
        return url;
    }

    @Override
    public void init(Context context) {
        this.mContext = context;
        // mContext must already be set, because getBaseUrl reads the configuration through it.
        mBaseUrl = getBaseUrl();
        mLocale = AppConfigurator.getLocale();
    }

    @Override
    public String getBaseUrl() {
        return clean(AppConfigurator.getWebserviceNewsUrl(mContext));
    }

    @Override
    public String getHighlightedSectionUrl() {
        return AppConfigurator.getWebserviceHighlightedSectionUrl(mContext);
    }

    @Override
    public String getMenuUrl() {
        return format(AppConfigurator.getWebserviceNewsMenuUrl(mContext));
    }

    @Override
    public String getArticlesUrl(String sectionUrl, int page) {
        // A page of zero or less leaves the URL as it is. For example, "sport?x=1" with page 2
        // becomes "sport?x=1&page=2".
        if(page > 0) {
            String pageHint = sectionUrl.contains("?") ? "%s&page=%d" : "%s?page=%d";
            sectionUrl = String.format(mLocale, pageHint, sectionUrl, page);
        }
        // Absolute URLs are kept as they are, and relative ones get the base URL in front.
        return (!sectionUrl.startsWith("http")) ? format(sectionUrl) : sectionUrl;
    }

    @Override
    public String getArticleUrlFromNid(String nid) {
        // The configured scheme is a format string whose placeholder receives the nid.
        return format(String.format(mLocale, AppConfigurator.getWebserviceSingleArticleScheme(mContext), nid));
    }

    @Override
    public String formatArticleFullUrl(String url) {
        // Cleaning after the join removes a doubled slash at the seam, for example when the base
        // ends with "/" and the path starts with one.
        return clean(format(url));
    }

    @Override
    public String formatArticlePictureUrl(String url) {
        // Relative picture paths are prefixed with the base url
        if(!url.startsWith("http://") && !url.startsWith("https://")) {
            url = format(url);
        }
        return url;
    }

    @Override
    public String getSubscriptionUrl(String userId, String contractorId) {
        return String.format(mLocale, "%s/api/user/" + userId + "/contractor/" + contractorId, AppConfigurator.getFeatureRegistrationBaseUrl(mContext));
    }

    @Override
    public String getSubscriptionStep2Url() {
        return String.format(mLocale, "%s/api/enriched_purchase/start", AppConfigurator.getFeatureRegistrationBaseUrl(mContext));
    }

    @Override
    public String getSubscriptionStep3Url() {
        return String.format(mLocale, "%s/api/enriched_purchase/commit", AppConfigurator.getFeatureRegistrationBaseUrl(mContext));
    }

    @Override
    public String getLostPasswordUrl() {
        return AppConfigurator.getWebserviceAccountLostPasswordUrl(mContext);
    }
}
