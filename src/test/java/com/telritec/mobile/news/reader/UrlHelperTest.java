/*
 * Feeds UrlHelper.redirect one link of each kind from a WebViewActivity and reads the resulting
 * intent off the activity's shadow. getNextStartedActivity removes each intent it returns, so
 * every case sees only the intent its own call started.
 */
package com.telritec.mobile.news.reader;

import android.content.Intent;

import com.telritec.mobile.news.AppTest;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.ArticleNewsSingleActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.helper.UrlHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static com.telritec.mobile.news.reader.ArticleReaderTest.BASE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UrlHelperTest extends AppTest {

    @Test
    public void routesEachKindOfLink() {
        final WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        final ShadowActivity shadow = shadowOf(activity);

        // A mailto link leaves the app as an implicit ACTION_VIEW even when the flag is true.
        UrlHelper.redirect(activity, "mailto:redaction@example.org?subject=" + BASE + "/lire/24101", true);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertNull(intent.getComponent());

        // A link that only carries an article URL in its query still goes to the single-article
        // screen with the whole link. The notification extra must be set to false, not left out,
        // since the default read here is true.
        UrlHelper.redirect(activity, "https://www.example.org/partage?u=" + BASE + "/lire/24101", false);
        intent = shadow.getNextStartedActivity();
        assertEquals(ArticleNewsSingleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.example.org/partage?u=" + BASE + "/lire/24101", intent.getStringExtra("extra.article_url"));
        assertFalse(intent.getBooleanExtra("extra.come_from_notification", true));

        UrlHelper.redirect(activity, BASE + "/pages/partenaires.html", true);
        intent = shadow.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(BASE + "/pages/partenaires.html", intent.getStringExtra("extra.url"));

        // For the same site page the flag picks the route: true opens it in WebViewActivity, false
        // hands it to an outside viewer.
        UrlHelper.redirect(activity, BASE + "/pages/partenaires.html", false);
        intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(BASE + "/pages/partenaires.html", intent.getDataString());

        // With unresolvable intents refused as on a device, a geo link that no installed app
        // handles must start nothing. An empty link also starts nothing and shows a snackbar
        // instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        UrlHelper.redirect(activity, "geo:49.61,6.13", false);
        assertNull(shadow.getNextStartedActivity());

        UrlHelper.redirect(activity, "", true);
        assertNull(shadow.getNextStartedActivity());
        waitFor("the message", () -> texts(activity.findViewById(R.id.coordinatorLayout), com.google.android.material.R.id.snackbar_text)
                .contains("Ce lien ne peut pas être ouvert."));
    }
}
