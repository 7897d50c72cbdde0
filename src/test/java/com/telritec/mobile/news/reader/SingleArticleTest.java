/*
 * Drives ArticleNewsSingleActivity, which takes an article web URL and hands over to another
 * screen. fromSplash starts the splash with the URL and launches the single-article screen that
 * the splash starts. reader then waits for that screen to start ArticlesNewsActivity and launches
 * it. Under Robolectric a started activity is only recorded, so each intent is taken from the
 * shadow and replayed with buildActivity. Article /lire/24204 reaches the reader with one page,
 * ids 0 and -1 lead to the web page and the news screen, and an unknown article shows the loading
 * error.
 */
package com.telritec.mobile.news.reader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.news.AppTest;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.ArticleNewsSingleActivity;
import com.telritec.mobile.news.activity.ArticlesNewsActivity;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.activity.SplashActivity;
import com.telritec.mobile.news.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import static com.telritec.mobile.news.reader.ArticleReaderTest.BASE;
import static com.telritec.mobile.news.reader.ArticleReaderTest.currentPage;
import static com.telritec.mobile.news.reader.ArticleReaderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A single article by its web URL (ArticleNewsSingleActivity): handed on by the splash, or opened
 * by a link to a readable article URL.
 */
public class SingleArticleTest extends AppTest {

    /** The splash started with a "newsUrl", as a notification tap starts the launcher. */
    static ArticleNewsSingleActivity fromSplash(String newsUrl) {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("newsUrl", newsUrl)).setup().get();
        final Intent next = shadowOf(splash).getNextStartedActivity();
        // Fails at once if the splash went anywhere but the single-article screen, so later steps
        // never run on a wrong activity.
        assertEquals(ArticleNewsSingleActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ArticleNewsSingleActivity.class, next).setup().get();
    }

    static ArticlesNewsActivity reader(Activity single) {
        // The hand-over is not immediate, so the test polls with peek, which leaves the intent
        // queued for getNextStartedActivity below.
        waitFor("the article", () -> shadowOf(single).peekNextStartedActivity() != null);
        final Intent next = shadowOf(single).getNextStartedActivity();
        assertEquals(ArticlesNewsActivity.class.getName(), next.getComponent().getClassName());
        // The single screen must finish once it hands over, so back from the reader does not
        // return to it.
        assertTrue(single.isFinishing());
        return Robolectric.buildActivity(ArticlesNewsActivity.class, next).setup().get();
    }

    /**
     * Reads the error text from whichever child the base flipper currently shows, and returns null
     * when that child has no error view, so waitFor can poll before the error page appears.
     */
    static String error(Activity activity) {
        final ViewFlipper flipper = activity.findViewById(R.id.viewFlipper_base);
        return flipper.getCurrentView().findViewById(R.id.textView_error) == null ? null
                : ((TextView) flipper.getCurrentView().findViewById(R.id.textView_error)).getText().toString();
    }

    @Test
    public void theSplashHandsOnAnArticleUrl() {
        final ArticlesNewsActivity reader = reader(fromSplash(BASE + "/lire/24204"));
        assertEquals(1, ((ViewPager) reader.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("Emploi : le chômage au plus bas depuis quinze ans", text(currentPage(reader), R.id.textView_title));
    }

    @Test
    public void aLinkToAReadableArticleUrlOpensTheArticle() {
        final Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(BASE + "/lire/24204")).addCategory(Intent.CATEGORY_BROWSABLE);
        final ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertNotNull(target);
        assertEquals(ArticleNewsSingleActivity.class.getName(), target.activityInfo.name);
        // Makes the implicit link explicit for the activity the manifest resolved, which is the
        // intent that activity receives on a device.
        view.setClassName(target.activityInfo.packageName, target.activityInfo.name);

        final ArticlesNewsActivity reader = reader(Robolectric.buildActivity(ArticleNewsSingleActivity.class, view).setup().get());
        assertEquals("Emploi : le chômage au plus bas depuis quinze ans", text(currentPage(reader), R.id.textView_title));
    }

    @Test
    public void idsZeroAndMinusOneOpenTheWebPageAndTheNewsScreen() {
        // Ids 0 and -1 are checked right after setup, without waitFor: /lire/0 must open the same
        // URL in WebViewActivity and /lire/-1 the news screen.
        ArticleNewsSingleActivity single = fromSplash(BASE + "/lire/0");
        Intent next = shadowOf(single).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BASE + "/lire/0", next.getStringExtra("extra.url"));
        assertTrue(single.isFinishing());

        single = fromSplash(BASE + "/lire/-1");
        next = shadowOf(single).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(single.isFinishing());
    }

    @Test
    public void anArticleTheServiceDoesNotHaveShowsTheLoadingError() {
        final ArticleNewsSingleActivity single = fromSplash(BASE + "/lire/99999");
        waitFor("the error", () -> "Impossible de charger cet article.".equals(error(single)));
        assertEquals(View.VISIBLE, single.findViewById(R.id.textView_error).getVisibility());

        // From the error page, back leads to the news screen rather than just closing the
        // single-article screen.
        single.onBackPressed();
        assertEquals(NewsActivity.class.getName(), shadowOf(single).getNextStartedActivity().getComponent().getClassName());
        assertTrue(single.isFinishing());
    }
}
