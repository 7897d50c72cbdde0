/*
 * Declares how the app obtains every web service URL it requests. In AllUrlBuilderImpl, init must
 * be called first, since the other methods depend on the context and base URL it sets.
 */
package com.telritec.mobile.news.factory.interfaces;

import android.content.Context;

/**
 * All the methods that should be implemented in order to handle the URL call.
 */
public interface IUrlBuilderFactory {

    void init(Context context);

    public String getBaseUrl();

    public String getHighlightedSectionUrl();

    public String getMenuUrl();

    /**
     * In AllUrlBuilderImpl, only a page above zero adds a page query parameter.
     */
    public String getArticlesUrl(String sectionUrl, int page);

    public String getArticleUrlFromNid(String articleId);

    public String formatArticleFullUrl(String articleFullUrl);

    public String formatArticlePictureUrl(String pictureUrl);

    public String getSubscriptionUrl(String userId, String contractorId);

    public String getSubscriptionStep2Url();

    public String getSubscriptionStep3Url();

    public String getLostPasswordUrl();

}
