/*
 * Builds the intents that open app screens, mostly from push data. It can target an article screen
 * from a URL, a named menu screen, or the news screen set up for one section. Screen names and
 * section extras are resolved through MenuManager.
 */
package com.telritec.mobile.news.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telritec.mobile.news.activity.ArticleNewsSingleActivity;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.manager.dpi.MenuManager;

import java.util.Map;

public class ScreenStrategy {
    public static final String EXTRA__SCREEN = "view";
    public static final String EXTRA__SECTION = "sectionId";
    /**
     * Data key holding an article URL; the push service reads it.
     */
    public static final String EXTRA__NEWS = "newsUrl";

    /**
     * Method to redirect user to basic screens.
     *
     * @param context The context of the application.
     * @param screen  the screen to redirect to.
     * @param id      the section to display (optional).
     */
    public static Intent resolveScreen(Context context, String screen, String id) {
        // Fallback used when both screen and id are empty; a non-empty screen takes priority over
        // id.
        Intent screenIntent = new Intent(context, NewsActivity.class);

        if (!TextUtils.isEmpty(screen)) {
            screenIntent = MenuManager.getScreenIntent(context, screen);
        } else if (!TextUtils.isEmpty(id)) {
            screenIntent = getSectionScreenIntent(context, id);
        }

        return screenIntent;
    }

    public static void openNewsScreen(Context context, String newsUrl) {
        context.startActivity(getNewsScreenIntent(context, newsUrl));
    }

    public static Intent getNewsScreenIntent(Context context, String newsUrl) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, ArticleNewsSingleActivity.class);
        // Marks the article as opened from a notification and passes its URL along.
        bundle.putBoolean("extra.come_from_notification", true);
        bundle.putString("extra.article_url", newsUrl);
        // NEW_TASK lets this start an activity from a non-activity context such as a service;
        // CLEAR_TOP closes the activities above an existing article screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        return intent;
    }

    private static Intent getSectionScreenIntent(Context context, String sectionId) {

        Intent intent = new Intent(context, NewsActivity.class);

        // Each map entry becomes an int extra on the NewsActivity intent.
        Map<String, Integer> mapBundle = MenuManager.getBundleNewsActivityForId(context, sectionId);

        for (String key : mapBundle.keySet()) {
            intent.putExtra(key, mapBundle.get(key));
        }

        return intent;
    }
}
