/*
 * Checks the access manager's decision for free, limited and premium articles as the reader's
 * rights change: signed out, granted limited services, granted all services, then logged out
 * again. Each decision is read through an article screen whose two callbacks record either the
 * paywall type's name or READ.
 */
package com.telritec.mobile.news.account;

import android.content.Context;

import com.telritec.mobile.news.AppTest;
import com.telritec.mobile.news.entity.PaywallType;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.factory.builder.AccessManagerFactory;
import com.telritec.mobile.news.factory.builder.SSOFactory;
import com.telritec.mobile.news.interfaces.fragment.IArticleDetailFragment;
import com.telritec.mobile.news.manager.CredentialsManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class AccessRulesTest extends AppTest {

    /**
     * Recorded when hidePaywall runs, and compared with the paywall type names the other callback
     * records.
     */
    private static final String READ = "read";

    @Test
    public void freeArticlesForAllLimitedOnesForLimitedReadersPremiumOnesForSubscribers() {
        final Context context = RuntimeEnvironment.getApplication();
        // Signed out, only the free article is readable; limited and premium articles both get the
        // soft paywall.
        assertEquals(READ, decision(context, true, false));
        assertEquals(PaywallType.SOFT.name(), decision(context, false, true));
        assertEquals(PaywallType.SOFT.name(), decision(context, false, false));

        // Limited rights open limited articles too, while premium articles keep the soft paywall.
        CredentialsManager.allowAccessToLimitedServices(context);
        assertEquals(READ, decision(context, true, false));
        assertEquals(READ, decision(context, false, true));
        assertEquals(PaywallType.SOFT.name(), decision(context, false, false));

        CredentialsManager.allowAccessToAllServices(context);
        assertEquals(READ, decision(context, false, true));
        assertEquals(READ, decision(context, false, false));

        // Logging out removes the granted rights, so the premium article gets the paywall again.
        SSOFactory.getInstance().logout(context);
        assertEquals(PaywallType.SOFT.name(), decision(context, false, false));
    }

    /** What the app's access manager decides for an article: READ or the paywall type. */
    private static String decision(Context context, boolean free, boolean limited) {
        final Article article = new Article();
        article.setIsFreeAccess(free);
        article.setIsLimitedAccess(limited);
        // A one-slot array lets the anonymous callback store its answer. The answer is read
        // straight after canReadArticle returns, so it stays null unless a callback runs during
        // that call.
        final String[] decision = new String[1];
        AccessManagerFactory.getInstance().canReadArticle(context, null, article, new IArticleDetailFragment() {
            @Override
            public void displayPaywall(PaywallType paywallType) {
                decision[0] = paywallType.name();
            }

            @Override
            public void hidePaywall() {
                decision[0] = READ;
            }
        });
        return decision[0];
    }
}
