/*
 * Opens a premium article as a link would, for three kinds of signed-in reader, and checks what
 * the article screen shows. The seeded reader without rights gets the truncated box, with its
 * offer and sign-in entries and a body cut to 400 pixels. A new reader marked limited taps the
 * phone link while no activity can take it, and the screen stays open. A new reader given this
 * app's web-access entitlement gets the whole body and no box.
 */
package com.telritec.mobile.news.account;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telritec.mobile.news.AppTest;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.ArticlesNewsActivity;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.fragment.BoxArticleTruncatedFragment;
import com.telritec.mobile.utils.model.SSOResult;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.StubServer;

import static com.telritec.mobile.news.account.Accounts.APP_KEY;
import static com.telritec.mobile.news.account.Accounts.PASSWORD;
import static com.telritec.mobile.news.account.Accounts.PREMIUM_ARTICLE;
import static com.telritec.mobile.news.account.Accounts.READER;
import static com.telritec.mobile.news.account.Accounts.READER_PASSWORD;
import static com.telritec.mobile.news.account.Accounts.logIn;
import static com.telritec.mobile.news.account.Accounts.newReader;
import static com.telritec.mobile.news.account.Accounts.openArticle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaywallTest extends AppTest {

    @Test
    public void readerWithoutTheRightGetsTheSoftPaywall() {
        assertEquals(SSOResult.Status.SUCCESS, logIn(Robolectric.buildActivity(AuthenticationActivity.class).setup().get(), READER, READER_PASSWORD).getStatus());
        final ArticlesNewsActivity reader = openArticle(PREMIUM_ARTICLE);
        // The box is added after the article loads, so the test waits for its offer button.
        waitFor("the paywall box", () -> reader.findViewById(R.id.button_offer) != null);

        final Fragment box = Accounts.paywallBox(reader);
        assertTrue(box instanceof BoxArticleTruncatedFragment);
        // While truncated, the body view is held at a fixed height of 400.
        assertEquals(400, reader.findViewById(R.id.webView_body).getLayoutParams().height);
        assertTrue(reader.findViewById(R.id.button_offer).isShown());
        assertTrue(reader.findViewById(R.id.textView_authentication).isShown());
        // The subtitle is the one for readers with no access at all.
        assertTrue(Accounts.showsText(box.getView(), reader.getString(R.string.boxArticleTruncatedFragment_subtitle_noaccess)));
    }

    @Test
    public void limitedReaderTapsThePhoneLinkWithoutADialer() throws Exception {
        // Empty entitlements, with limited_user set to the string "true".
        final String email = newReader(new JSONObject().put("entitlements", new JSONObject()).put("limited_user", "true"));
        assertEquals(SSOResult.Status.SUCCESS, logIn(Robolectric.buildActivity(AuthenticationActivity.class).setup().get(), email, PASSWORD).getStatus());
        final ArticlesNewsActivity reader = openArticle(PREMIUM_ARTICLE);
        waitFor("the phone link", () -> reader.findViewById(R.id.textView_subtitle_limited_phone_link) != null);
        // With checkActivities(true), Robolectric throws when no activity resolves a started
        // intent, so the click below meets the case where there is no dialer.
        shadowOf(reader.getApplication()).checkActivities(true);
        reader.findViewById(R.id.textView_subtitle_limited_phone_link).performClick();
        // The screen must neither crash nor finish when nothing can take the phone link.
        assertFalse(reader.isFinishing());
    }

    @Test
    public void readerWithTheRightReadsTheWholeArticle() throws Exception {
        final String email = newReader(new JSONObject());
        // The entitlement is added at the server before the login, so the profile fetched at login
        // carries it.
        StubServer.addEntitlement(email, APP_KEY, "web-access");
        assertEquals(SSOResult.Status.SUCCESS, logIn(Robolectric.buildActivity(AuthenticationActivity.class).setup().get(), email, PASSWORD).getStatus());
        final ArticlesNewsActivity reader = openArticle(PREMIUM_ARTICLE);
        waitFor("the article", () -> reader.findViewById(R.id.webView_body) != null);
        // Gives a late paywall a second to appear before the checks that it is absent.
        Accounts.idle(1000);

        assertNull(Accounts.paywallBox(reader));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, reader.findViewById(R.id.webView_body).getLayoutParams().height);
        final View container = reader.findViewById(R.id.container_fragment_truncated_box);
        // The box container may be missing from the layout or present but empty; both pass.
        assertTrue(container == null || ((ViewGroup) container).getChildCount() == 0);
    }
}
