package com.telritec.mobile.news.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.ArticleNewsSingleActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.utils.util.StringUtils;

public class UrlHelper {


    /**
     *  Manage link click on news, redirect to external service, article, web view or default view intent
     *      depending on link context
     *
     * @param context  The current context.
     * @param linkUrl  Link to open
     * @param isFromMain   Main rules flag
     *      <code>true</code> if the link has been triggered from any list of article
     *      <code>false</code> if the link has been triggered from any article (including on article itself)
     */
    public static void redirect(
            final Context context,
            final String linkUrl,
            final boolean isFromMain) {

        // An empty link shows an error and opens nothing.
        if (TextUtils.isEmpty(linkUrl)) {
            MessageHelper.showSnackBarError(context, R.string.message__link__error);
        } else {

            // Order matters: external-service prefixes are checked before single-article
            // substrings, so a URL matching both opens externally.
            if (StringUtils.startFromArrayList(linkUrl, AppConfigurator.getExternalServicesUrls(context))) {
                // Intent: external service
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));

            } else if (StringUtils.containsFromArrayList(linkUrl, AppConfigurator.getWebserviceSingleArticleReadableUrls(context))) {
                // Intent: link from the webservice
                Intent intent = new Intent(context, ArticleNewsSingleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("extra.article_url", linkUrl);
                // false marks an in-app link, not a notification tap.
                bundle.putBoolean("extra.come_from_notification", false);
                intent.putExtras(bundle);
                // NEW_TASK lets this start from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else if (isFromMain) {
                // Intent: web view

                Intent webIntent = new Intent(context, WebViewActivity.class);

                // Only links from article lists use the in-app web view. Links from articles go to
                // the system handler.
                Bundle bundle = new Bundle();
                bundle.putString("extra.url", linkUrl);
                webIntent.putExtras(bundle);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(webIntent);
            } else {
                // Intent: default. NEW_TASK as above; a link that no app opens shows the link error.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    MessageHelper.showSnackBarError(context, R.string.message__link__error);
                }
            }
        }
    }
}
