/*
 * Builds RemoteMessage bundles shaped like Firebase deliveries, hands each to a freshly created
 * FirebaseMessagingService, and reads back what was posted through Robolectric's
 * NotificationManager shadow. A tap is simulated by sending the notification's content
 * PendingIntent and popping the activity intent the application recorded. A newsUrl made of
 * ARTICLE_URL plus an id leads to ArticleNewsSingleActivity with that URL. A missing newsUrl, or
 * one that is not such a link, leads to NewsActivity. The first test follows the single-article
 * activity one step further, to ArticlesNewsActivity, and checks the article id it receives.
 */
package com.telritec.mobile.news;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.telritec.mobile.news.activity.ArticleNewsSingleActivity;
import com.telritec.mobile.news.activity.ArticlesNewsActivity;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.services.FirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages as Firebase hands them to the app's messaging service, and the notification's tap.
 */
public class PushTest extends AppTest {

    /**
     * Article links are this prefix followed by an article id, so ARTICLE_URL + "24001" must reach
     * the reader as the id "24001".
     */
    private static final String ARTICLE_URL = "http://127.0.0.1:18089/news/lire/";

    @Test
    public void messageShowsNotificationWhoseTapOpensTheArticle() throws Exception {
        receive(message("Tempête", "Des milliers de foyers privés d'électricité", "tb_sound", ARTICLE_URL + "24001"));

        final List<Notification> notifications = notificationManager().getAllNotifications();
        // One received message must give exactly one posted notification.
        assertEquals(1, notifications.size());
        final Notification notification = notifications.get(0);
        assertEquals("Tempête", shadowOf(notification).getContentTitle());
        assertEquals("Des milliers de foyers privés d'électricité", shadowOf(notification).getContentText());
        assertEquals(R.drawable.ic_push, notification.getSmallIcon().getResId());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.pushIcoColor), notification.color);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.default_notification_channel_id), notification.getChannelId());

        final Intent tap = tap(notification);
        assertEquals(ArticleNewsSingleActivity.class.getName(), tap.getComponent().getClassName());
        final Activity single = Robolectric.buildActivity(ArticleNewsSingleActivity.class, tap).setup().get();
        // The single-article activity does not start the reader during setup, so the test polls
        // until an activity start has been recorded.
        waitFor("the article reader", () -> shadowOf(single).peekNextStartedActivity() != null);
        final Intent reader = shadowOf(single).getNextStartedActivity();
        assertEquals(ArticlesNewsActivity.class.getName(), reader.getComponent().getClassName());
        // "extra.articles" carries a List of Article, and its first entry must have the id taken
        // from the end of the URL.
        assertEquals("24001", ((List<Article>) reader.getSerializableExtra("extra.articles")).get(0).getId());
    }

    @Test
    public void eachNotificationOpensItsOwnArticle() throws Exception {
        receive(message("Un", "Premier", null, ARTICLE_URL + "24001"));
        receive(message("Deux", "Second", null, ARTICLE_URL + "24101"));

        // The later notification is tapped first, which shows that each PendingIntent keeps its
        // own URL rather than the last one received.
        assertEquals(ARTICLE_URL + "24101", tap(notification("Deux")).getStringExtra(ArticleNewsSingleActivity.EXTRA__ARTICLE_URL));
        assertEquals(ARTICLE_URL + "24001", tap(notification("Un")).getStringExtra(ArticleNewsSingleActivity.EXTRA__ARTICLE_URL));
    }

    @Test
    public void withoutAnArticleTheNotificationOpensTheNewsScreen() throws Exception {
        receive(message("Édition", "Votre journal est disponible", null, null));
        // Covers both cases that lack an article: no newsUrl at all, and a newsUrl that is not an
        // article link.
        receive(message("Lien", "Une page du site", null, "sans-article"));

        assertEquals(NewsActivity.class.getName(), tap(notification("Édition")).getComponent().getClassName());
        assertEquals(NewsActivity.class.getName(), tap(notification("Lien")).getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessageStillShowsItsNotification() throws Exception {
        // A data-only bundle has no "gcm.n." keys and so no notification part, yet the service
        // must still post a notification.
        final Bundle data = new Bundle();
        data.putString("newsUrl", ARTICLE_URL + "24001");
        receive(new RemoteMessage(data));

        final List<Notification> notifications = notificationManager().getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals(ArticleNewsSingleActivity.class.getName(), tap(notifications.get(0)).getComponent().getClassName());
    }

    /** A message with a notification part, as the Firebase service receives it from the device. */
    private static RemoteMessage message(String title, String body, String sound, String newsUrl) {
        final Bundle bundle = new Bundle();
        // The "gcm.n." keys make up the notification part of the message (its title, body and
        // sound). newsUrl stays in the data map the service reads.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        if (sound != null) {
            bundle.putString("gcm.n.sound2", sound);
        }
        if (newsUrl != null) {
            bundle.putString("newsUrl", newsUrl);
        }
        return new RemoteMessage(bundle);
    }

    private static void receive(RemoteMessage message) {
        // Each message goes to a new service instance that has only been created.
        // onMessageReceived is called directly, as Firebase would call it.
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(message);
    }

    private static org.robolectric.shadows.ShadowNotificationManager notificationManager() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
    }

    private static Notification notification(String title) {
        for (Notification notification : notificationManager().getAllNotifications()) {
            if (title.equals(shadowOf(notification).getContentTitle())) {
                return notification;
            }
        }
        // Failing with the missing title names the notification that was expected.
        throw new AssertionError("no notification " + title);
    }

    /** What a tap on the notification starts. */
    private static Intent tap(Notification notification) throws Exception {
        // send() runs the PendingIntent, and Robolectric records the activity it starts on the
        // application's shadow. The intent is popped, so an earlier unread start would be returned
        // first.
        notification.contentIntent.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
