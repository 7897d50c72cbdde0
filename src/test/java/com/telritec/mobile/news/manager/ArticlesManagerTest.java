/*
 * Exercises ArticlesManager's paging and caching against the section feeds served by StubServer. A
 * section is built with section(), pages are fetched by number through getArticles, and getAll,
 * getLatestDownloadedPage and getFromCache expose the state the manager keeps for each section
 * between calls. The tests cover three things: the sequence of pages up to an empty page, dropping
 * articles already delivered on an earlier page, and which calls are answered from the cache when
 * offline.
 */
package com.telritec.mobile.news.manager;

import android.app.Activity;

import com.telritec.mobile.news.AppTest;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ArticlesManagerTest extends AppTest {

    /**
     * Builds a bare Section from an id and a feed path, the only two values these tests set on it.
     */
    private static Section section(Activity activity, String id, String feed) {
        final Section section = new Section(activity);
        section.setId(id);
        section.setFeed(feed);
        return section;
    }

    /**
     * Reduces a page to its article ids, so the order of a page can be checked with a single
     * List.of.
     */
    private static List<String> ids(List<Article> articles) {
        final List<String> ids = new ArrayList<>();
        for (Article article : articles) {
            ids.add(article.getId());
        }
        return ids;
    }

    @Test
    public void pagesFollowOneAnotherUntilAnEmptyPagePastTheEnd() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Section une = section(activity, "100-À la une", "/section/a-la-une.json");
        // Before the first fetch, nothing is cached for the section.
        assertFalse(ArticlesManager.getFromCache(activity, une));

        // Page 0 gives 12 articles in the feed's order; afterwards the cache is fresh, the page is
        // cached, and the latest downloaded page is 0.
        final List<Article> first = ArticlesManager.getArticles(activity, une, 0, false);
        assertEquals(List.of("24001", "24101", "24311", "24201", "24002", "24301", "24103", "24003", "24401", "24004", "24203", "24102"), ids(first));
        assertFalse(ArticlesManager.isCacheExpired(une));
        assertTrue(ArticlesManager.getFromCache(activity, une));
        assertEquals(0, ArticlesManager.getLatestDownloadedPage(une));

        assertEquals(List.of("24303", "24202", "24404", "24402", "24104", "24204"), ids(ArticlesManager.getArticles(activity, une, 1, false)));
        assertEquals(1, ArticlesManager.getLatestDownloadedPage(une));
        // Page 2 lies past the end of this feed: it comes back empty rather than null, yet it
        // still becomes the latest downloaded page.
        assertTrue(ArticlesManager.getArticles(activity, une, 2, false).isEmpty());
        assertEquals(2, ArticlesManager.getLatestDownloadedPage(une));
        // getAll holds the pages joined in order: 12 plus 6 gives 18, starting with 24001 and
        // ending with 24204.
        assertEquals(18, ArticlesManager.getAll(une).size());
        assertEquals("24001", ArticlesManager.getAll(une).get(0).getId());
        assertEquals("24204", ArticlesManager.getAll(une).get(17).getId());

        // Fetching page 0 again starts over: getAll falls back to that page's 12 articles and the
        // latest page to 0.
        assertEquals(12, ArticlesManager.getArticles(activity, une, 0, false).size());
        assertEquals(12, ArticlesManager.getAll(une).size());
        assertEquals(0, ArticlesManager.getLatestDownloadedPage(une));
    }

    @Test
    public void articlesAlreadyOnAnEarlierPageAreDropped() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Section section = section(activity, "300-Sport", "/section/sport.json");
        assertEquals(List.of("24301", "24311", "24303", "24302"), ids(ArticlesManager.getArticles(activity, section, 0, false)));
        // The feed has moved on before the next page: its page 1 now repeats 24303.
        section.setFeed("/section/a-la-une.json");
        // Page 1 of a-la-une holds 24303, 24202, 24404, 24402, 24104 and 24204, as the first test
        // shows; 24303 already came on sport's page 0, so it is left out. That leaves 5 articles,
        // and getAll holds 4 plus 5, which is 9.
        assertEquals(List.of("24202", "24404", "24402", "24104", "24204"), ids(ArticlesManager.getArticles(activity, section, 1, false)));
        assertEquals(9, ArticlesManager.getAll(section).size());
    }

    @Test
    public void withoutInternetOnlyTheCacheAnswers() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Section une = section(activity, "100-À la une", "/section/a-la-une.json");
        final Section sport = section(activity, "300-Sport", "/section/sport.json");
        // One online fetch stores page 0; getFromCache still being true after clearCache shows
        // that this call leaves the stored page in place.
        ArticlesManager.getArticles(activity, une, 0, false);
        ArticlesManager.clearCache(activity);

        setOnline(false);
        // Offline, a request with false as the last argument returns null, while the same request
        // with true is answered from the stored page: 12 articles, headed by the feed's first
        // title.
        assertNull(ArticlesManager.getArticles(activity, une, 0, false));
        assertTrue(ArticlesManager.getFromCache(activity, une));
        assertEquals(12, ArticlesManager.getArticles(activity, une, 0, true).size());
        assertEquals("Tempête : des milliers de foyers privés d'électricité dans l'Ouest",
                ArticlesManager.getArticles(activity, une, 0, true).get(0).getTitle());
        // For sport, which this test never fetched, getFromCache is true while a cache-only
        // request still returns null.
        assertTrue(ArticlesManager.getFromCache(activity, sport));
        assertNull(ArticlesManager.getArticles(activity, sport, 0, true));

        setOnline(true);
        final Section unreachable = section(activity, "900-Ailleurs", "http://127.0.0.1:9/section/ailleurs.json");
        // Back online, a feed at a local address the test does not serve makes the request fail,
        // and the manager answers null instead of throwing.
        assertNull(ArticlesManager.getArticles(activity, unreachable, 0, false));
    }
}
