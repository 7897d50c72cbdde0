/*
 * Implements the access-manager factory with every paywall option switched off: no pass, no
 * paid-article logo and no per-section paid check. Only the reading-permission check does work,
 * and it hands that check to the SSO factory singleton.
 */
package com.telritec.mobile.news.factory.impl.accessmanager;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.factory.builder.SSOFactory;
import com.telritec.mobile.news.factory.interfaces.IAccessManagerFactory;
import com.telritec.mobile.news.interfaces.fragment.IArticleDetailFragment;

public class AccessManagerImpl implements IAccessManagerFactory {

    @Override
    public boolean usePass() {
        return false;
    }

    @Override
    public PaidArticleLogo getPaidArticleLogo() {
        return PaidArticleLogo.NONE;
    }

    @Override
    public boolean checkPaidArticleBySection() {
        return false;
    }

    @Override
    public void canReadArticle(Context context, LoaderManager loaderManager, Article article, IArticleDetailFragment articleFragment) {
        try {
            SSOFactory.getInstance().canReadArticle(context, article, articleFragment);
        } catch (Exception e) {
            // Any failure in the SSO check, checked or not, reaches the caller as an unchecked
            // exception instead of being handled here.
            throw new RuntimeException(e);
        }
    }
}
