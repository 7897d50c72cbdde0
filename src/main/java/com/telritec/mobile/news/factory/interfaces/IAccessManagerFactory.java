package com.telritec.mobile.news.factory.interfaces;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.interfaces.fragment.IArticleDetailFragment;

/**
 * All the methods that should be implemented in order to control article access.
 */
public interface IAccessManagerFactory {

    /**
     * Which logo marks a paid article; NONE shows none.
     */
    enum PaidArticleLogo {
        NONE,
        UNION,
        EST_ECLAIR
    }

    boolean checkPaidArticleBySection();

    boolean usePass();

    PaidArticleLogo getPaidArticleLogo();

    /**
     * Returns nothing, so any verdict reaches the caller only through the given fragment.
     */
    void canReadArticle(Context context, LoaderManager loaderManager, Article article, IArticleDetailFragment fragment);
}
