/*
 * Checks which analytics events reach the Piano and Gemius collectors under each consent answer,
 * by reading through Hits what StubServer recorded. The first test acts through the real screens:
 * the section pager, an article row's bookmark and tap, and the article reader. The other two
 * tests call AnalyticsManager.track directly through trackEveryKind. trackEveryKind ends with a
 * "marker" category page and waits for it to reach Piano, so the assertions read the hits only
 * after that page arrived. Clearing StubServer.recorded() after the activity starts keeps its
 * start-up hits out of the counts.
 */
package com.telritec.mobile.news;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.news.activity.ArticlesNewsActivity;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.factory.builder.DataProviderFactory;
import com.telritec.mobile.news.manager.CredentialsManager;
import com.telritec.mobile.news.manager.analytics.AnalyticsManager;
import com.telritec.mobile.news.manager.analytics.EPEvent;
import com.telritec.mobile.news.manager.analytics.sdk.PianoAnalyticsImpl;
import com.telritec.mobile.utils.widget.RegisteredFragmentVisibilityStatePagerAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens' events as they reach the Piano and Gemius collectors, by consent state.
 */
public class AnalyticsTest extends AppTest {

    @Test
    public void screensEventsReachPianoAndGemiusWithConsent() throws Exception {
        final NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // Agreeing before the pager is used means every page view, swipe and click below is sent
        // with consent.
        Hits.answerNotice(true);
        final ViewPager pager = news.findViewById(R.id.viewPager);
        // More than one page is needed, because the test moves to position 1.
        waitFor("the sections", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        waitFor("the home page view", () -> Hits.gemiusSections().contains("/section/a-la-une.json"));

        // Moving to page 1 sends the second section's page view, which the next wait finds by its
        // feed path.
        pager.setCurrentItem(1);
        waitFor("the second section's page view", () -> Hits.gemiusSections().contains("/section/actualites.json"));
        // getRegisteredFragment gives null until the adapter has instantiated page 1, and
        // firstArticleView stays null until an article row is shown, so this waits for both.
        waitFor("the first articles", () -> firstArticleView(pager, 1) != null);
        final View row = firstArticleView(pager, 1);
        // The bookmark tap is checked below as a click.action whose click is "bookmark". The row
        // tap starts the reader.
        row.findViewById(R.id.imageView_favorite).performClick();
        row.performClick();
        // The reader is built from the very intent the row tap started, so it opens that article.
        final Intent reader = shadowOf(news).getNextStartedActivity();
        assertEquals(ArticlesNewsActivity.class.getName(), reader.getComponent().getClassName());
        Robolectric.buildActivity(ArticlesNewsActivity.class, reader).setup();
        // The article page view's Gemius path is matched only on "/lire/", since the article's
        // exact URL is not known here.
        waitFor("the article page view", () -> Hits.gemiusSections().stream().anyMatch(section -> section.contains("/lire/")));

        waitFor("the Piano events", () -> {
            try {
                // pianoNames can throw checked exceptions, which a BooleanSupplier cannot, so they
                // are rethrown unchecked.
                return Hits.pianoNames().containsAll(Arrays.asList("page.display", "page.navigation", "click.action"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The move to page 1 must have produced a navigation event whose data names a horizontal
        // swipe.
        assertTrue(Hits.piano("page.navigation").stream().anyMatch(event -> "horizontal_swipe".equals(event.optJSONObject("data").optString("click"))));
        assertTrue(Hits.piano("click.action").stream().anyMatch(event -> "bookmark".equals(event.optJSONObject("data").optString("click"))));
    }

    @Test
    public void withoutConsentOnlyExemptEventsAndPropertiesReachPiano() throws Exception {
        final NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // Dropping the hits recorded during start-up leaves only those from trackEveryKind.
        StubServer.recorded().clear();

        trackEveryKind(news);

        // Without consent only the page.display and click.action names arrive, so navigation,
        // sign-up, login and logout events are all held back.
        assertEquals(new HashSet<>(Arrays.asList("page.display", "click.action")), new HashSet<>(Hits.pianoNames()));
        // Even the events that arrive carry neither the user's identity, nor the article headline,
        // nor the click value.
        for (JSONObject event : Hits.piano()) {
            final JSONObject data = event.getJSONObject("data");
            assertFalse(data.has("user_email"));
            assertFalse(data.has("user_id"));
            assertFalse(data.has("article_headline"));
            assertFalse(data.has("click"));
        }
        // Gemius gets nothing at all without consent.
        assertTrue(Hits.gemiusSections().isEmpty());
    }

    @Test
    public void withConsentEveryEventReachesPianoAndPageViewsReachGemius() throws Exception {
        final NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        Hits.answerNotice(true);
        StubServer.recorded().clear();

        final Article article = trackEveryKind(news);

        // The empty name is the one this test reads as the login event below.
        assertEquals(new HashSet<>(Arrays.asList("page.display", "page.navigation", "click.action", "account.signup", "")),
                new HashSet<>(Hits.pianoNames()));
        assertEquals("lecteur@example.org", Hits.piano("account.signup").get(0).getJSONObject("data").getString("user_email"));
        final JSONObject login = Hits.piano("").get(0).getJSONObject("data");
        assertEquals("lecteur@example.org", login.getString("user_email"));
        assertEquals("auth0|lecteur", login.getString("user_id"));
        final List<JSONObject> pages = Hits.piano("page.display");
        // The last page view is the marker page, tracked after emptyCredentials, so it carries no
        // user id.
        assertFalse(pages.get(pages.size() - 1).getJSONObject("data").has("user_id"));
        // Gemius hits are awaited separately, because trackEveryKind waits only for Piano's marker
        // page.
        waitFor("the Gemius hits", () -> Hits.gemiusSections().contains("/section/marker.json"));
        // Only page views reach Gemius: the home feed, the article's URL and the marker feed. The
        // click, swipe, bookmark and account events add none.
        assertEquals(new HashSet<>(Arrays.asList("/section/a-la-une.json", article.getUrl(), "/section/marker.json")),
                new HashSet<>(Hits.gemiusSections()));
    }

    /**
     * Sends what the screens send: a home page view, an article click and its page, a swipe, a
     * bookmark, a sign-up, a login and a logout, then a category page view that marks the end.
     */
    private static Article trackEveryKind(Context context) {
        final AnalyticsManager analytics = AnalyticsManager.Companion.getInstance();
        // Article 24001 comes from the app's data provider, and its URL is the Gemius path that
        // the consent test expects.
        final Article article = DataProviderFactory.getInstance().getArticle(context, "24001");
        analytics.track(context, EPEvent.PAGE_HOME, section(context, "À la une", "/section/a-la-une.json"));
        analytics.track(context, EPEvent.CLICK_ARTICLE, article);
        analytics.track(context, EPEvent.PAGE_ARTICLE, article);
        analytics.track(context, EPEvent.SWIPE_PAGE, PianoAnalyticsImpl.EPEventDirection.LEFT);
        analytics.track(context, EPEvent.CLICK_ARTICLE_BOOKMARK, article);
        analytics.track(context, EPEvent.ACCOUNT_SIGNUP, "lecteur@example.org");
        // The credentials are stored before LOGIN so its event can carry them. They are emptied
        // before LOGOUT and the marker page, so neither carries them.
        CredentialsManager.setLogin(context, "lecteur@example.org");
        CredentialsManager.setLoginId(context, "auth0|lecteur");
        analytics.track(context, EPEvent.LOGIN, null);
        CredentialsManager.emptyCredentials(context);
        analytics.track(context, EPEvent.LOGOUT, null);
        analytics.track(context, EPEvent.PAGE_CATEGORY, section(context, "marker", "/section/marker.json"));
        // Returns only after the marker's page view has reached Piano, so callers can read the
        // recorded events straight away.
        Hits.waitForPianoPage("marker");
        return article;
    }

    /**
     * Only the label and feed are set. The feed is the path that the Gemius checks compare
     * against.
     */
    private static Section section(Context context, String label, String feed) {
        final Section section = new Section(context);
        section.setLabel(label);
        section.setFeed(feed);
        return section;
    }

    /** The first article row shown in the pager's page "position". */
    private static View firstArticleView(ViewPager pager, int position) {
        // The cast holds because the news pager uses this adapter. The fragment is null until the
        // page is instantiated, and its view is null until created, and both cases give null.
        final androidx.fragment.app.Fragment page = ((RegisteredFragmentVisibilityStatePagerAdapter) pager.getAdapter()).getRegisteredFragment(position);
        return page == null || page.getView() == null ? null : articleRow(page.getView());
    }

    private static View articleRow(View view) {
        // A row counts as an article row when its tag is an Article and it is shown. The search is
        // depth-first and returns the first match.
        if (view.getTag() instanceof Article && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = articleRow(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
