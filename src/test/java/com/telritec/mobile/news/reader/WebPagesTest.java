/*
 * Opens the two in-app web screens and drives their WebView through the Robolectric shadow,
 * calling the WebViewClient and WebChromeClient callbacks by hand. The terms of use are reached
 * from the registration screen and show a bundled asset. The web page is reached from a tap in a
 * section, reports its loading progress and handles back through the WebView history.
 */
package com.telritec.mobile.news.reader;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telritec.mobile.news.AppTest;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.InfoActivity;
import com.telritec.mobile.news.activity.RegistrationActivity;
import com.telritec.mobile.news.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static com.telritec.mobile.news.reader.ArticleReaderTest.BASE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app web pages: the terms of use (InfoActivity) and a web page (WebViewActivity).
 */
public class WebPagesTest extends AppTest {

    @Test
    public void theTermsOfUseShowTheBundledPage() throws Exception {
        final RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        registration.findViewById(R.id.textView_cgu).performClick();
        final Intent intent = shadowOf(registration).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());

        final InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        assertEquals("Conditions générales d’utilisation", ((TextView) info.findViewById(R.id.textView_toolbar)).getText().toString());
        final WebView web = info.findViewById(R.id.webView);
        final String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/references/cgu.html", url);
        try (InputStream page = info.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
        }
        final ViewFlipper flipper = info.findViewById(R.id.viewFlipper_base);
        // Until the page finishes, the flipper shows something other than the WebView;
        // onPageFinished is what brings the WebView forward.
        assertNull(flipper.getCurrentView().findViewById(R.id.webView));
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertNotNull(flipper.getCurrentView().findViewById(R.id.webView));
    }

    @Test
    public void aWebPageShowsItsProgressAndBackWalksItsHistory() {
        final Intent intent = new ArticleReaderTest().tapInSection("24404");
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        final WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        final WebView web = page.findViewById(R.id.webView);
        final ProgressBar progress = page.findViewById(R.id.progressBar);
        assertEquals(BASE + "/pages/partenaires.html", shadowOf(web).getLastLoadedUrl());
        // The shadow WebView's history is filled by hand, so each page the test loads is pushed to
        // give back something to walk.
        shadowOf(web).pushEntryToHistory(BASE + "/pages/partenaires.html");
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        // Reaching 100 hides the bar that 40 made visible.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // Returning false for an article link keeps it inside this WebView instead of routing it
        // elsewhere.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BASE + "/lire/24101"));
        web.loadUrl(BASE + "/lire/24101");
        shadowOf(web).pushEntryToHistory(BASE + "/lire/24101");
        // The first back steps the WebView back to the partners page; the second back finishes the
        // screen once no history is left.
        page.onBackPressed();
        assertEquals(BASE + "/pages/partenaires.html", web.getUrl());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
