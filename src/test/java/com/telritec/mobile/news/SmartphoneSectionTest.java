/*
 * Exercises the first page of the news screen, "À la une", in the phone layout against the served
 * feeds: row sizes, pull-to-refresh, paging, the offline view and the tap into the reader. Tests
 * reach rows through the NewsScreenTestBase helpers, which wait for the page fragment and its
 * list, scroll to positions and draw frames so swipes and scrolls progress. Adapter counts are
 * written as 1 + articles: one row comes before the first article, which is at position 1. The
 * first feed page holds 12 articles and the second holds 6. Download state is read through
 * ArticlesManager: the cached feed file, the latest downloaded page and the section status.
 */
package com.telritec.mobile.news;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telritec.mobile.news.activity.ArticlesNewsActivity;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.fragment.AbstractSectionFragment;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.utils.widget.RegisteredFragmentVisibilityStatePagerAdapter;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A section in the smartphone template (the phone's default): the first page, "À la une". */
public class SmartphoneSectionTest extends NewsScreenTestBase {

    @Test
    public void articleRowsWithALargeCellEveryFourthRow() {
        final NewsActivity news = startNews();
        final RecyclerView list = articles(page(news, 0), R.id.recyclerView);
        assertEquals("Tempête : des milliers de foyers privés d'électricité dans l'Ouest", title(row(list, 1)));
        // Large cells fall at positions 1, 5 and 9, every fourth row starting from the first
        // article; rows 2, 3, 4 and 6 use smaller pictures.
        final int large = pictureHeight(row(list, 1));
        assertEquals(large, pictureHeight(row(list, 5)));
        assertEquals(large, pictureHeight(row(list, 9)));
        for (int position : new int[] {2, 3, 4, 6}) {
            assertTrue(pictureHeight(row(list, position)) < large);
        }
    }

    @Test
    public void pullToRefreshFetchesTheFirstPageAgain() throws Exception {
        final NewsActivity news = startNews();
        final View page = page(news, 0);
        articles(page, R.id.recyclerView);
        final SwipeRefreshLayout swipe = page.findViewById(R.id.swipeRefreshLayout);
        // Deleting the cached file of feed page 0 means its reappearance proves that the pull
        // downloaded the page again.
        final File feed = new File(news.getFilesDir(), ArticlesManager.getArticlesFeedFilename("/section/a-la-une.json", 0));
        assertTrue(feed.delete());

        // Drags from y 10 to y 400 in (400 - 10) / 20 = 19 steps, then draws 800 ms of frames.
        pullDown(swipe, 400);
        waitFor("the first page again", () -> feed.exists() && !swipe.isRefreshing());
        assertFalse(titles(page).isEmpty());
        // Lets the spinner finish hiding before the second pull.
        frames(swipe, 500);

        setOnline(false);
        final List<String> messages = new ArrayList<>();
        ((ViewGroup) news.findViewById(R.id.coordinatorLayout)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                messages.add(((TextView) child.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        pullDown(swipe, 400);
        waitFor("the network error", () -> !messages.isEmpty());
        assertFalse(swipe.isRefreshing());
        // An offline pull must show exactly one message, the no-connection text, and the spinner
        // must stop.
        assertEquals(List.of(news.getString(R.string.message__network__no_connection)), messages);
    }

    @Test
    public void nextPagesLoadAsTheListNearsItsEnd() {
        final NewsActivity news = startNews();
        final RecyclerView list = articles(page(news, 0), R.id.recyclerView);
        assertEquals(1 + 12, list.getAdapter().getItemCount());
        // The rows the list was told of: the load-more row comes and goes at the end.
        final int[] told = {list.getAdapter().getItemCount()};
        // Insertions must start at the previous count and removals must end at the old end, so
        // rows only ever change at the tail. For example, a load-more row inserted at 13 brings
        // the count to 14, its removal brings it back to 13, and then 6 articles inserted at 13
        // give 19.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change tells nothing about positions, so the tracked count is reset to
                // the real count.
                told[0] = list.getAdapter().getItemCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                assertEquals(told[0], positionStart);
                told[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                told[0] -= itemCount;
                assertEquals(told[0], positionStart);
            }
        });

        // Bringing the last article of page one into view is what triggers the load of the next
        // page.
        row(list, 12);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 1 + 12 + 6);
        assertEquals("Rugby : le XV de France dévoile sa liste pour la tournée d'automne", title(row(list, 13)));

        row(list, 18);
        // The feed ends after page 2: the section must be idle with page 2 as the latest download.
        waitFor("the end of the feed", () -> ArticlesManager.getLatestDownloadedPage(section(news)) == 2
                && ArticlesManager.getStatus(section(news)) == ArticlesManager.SectionStatus.IDLE);
        // Draws frames so a removed load-more row is laid out before the counts and views are
        // checked.
        frames(list, 200);
        assertEquals(1 + 12 + 6, list.getAdapter().getItemCount());
        assertEquals(1 + 12 + 6, told[0]);
        assertEquals(title(row(list, 18)), titles(list).get(titles(list).size() - 1));
        // No progress bar may be left in the list once the feed has ended.
        assertNull(list.findViewById(com.telritec.mobile.utils.R.id.progressBar));
    }

    @Test
    public void noInternetViewAndItsRetryButton() {
        final NewsActivity news = startNews();
        articles(page(news, 0), R.id.recyclerView);
        // Going offline before opening the Sport page (position 2) makes its first load fail and
        // shows the no-internet view.
        setOnline(false);
        pager(news).setCurrentItem(2);
        final View sport = page(news, 2);
        final View noInternet = sport.findViewById(R.id.view_no_internet);
        waitFor("the no-internet view", noInternet::isShown);

        setOnline(true);
        // The retry button, pressed once back online, must load the articles and hide the
        // no-internet view.
        noInternet.findViewById(R.id.button_refresh_no_internet).performClick();
        articles(sport, R.id.recyclerView);
        assertFalse(noInternet.isShown());
    }

    @Test
    public void aTapOnARowHandsTheArticleToTheReader() {
        final NewsActivity news = startNews();
        final View row = row(articles(page(news, 0), R.id.recyclerView), 3);
        row.performClick();

        final Intent reader = shadowOf(news).getNextStartedActivity();
        assertEquals(ArticlesNewsActivity.class.getName(), reader.getComponent().getClassName());
        final Section section = reader.getParcelableExtra(NewsActivity.EXTRA__SECTION);
        assertEquals("À la une", section.getLabel());
        // The -1 default makes the lookup below fail if the position extra is missing. The
        // position indexes the section's full article list, so it must point back to the tapped
        // row's title.
        final int position = reader.getIntExtra("extra.article_position", -1);
        assertEquals(title(row), ArticlesManager.getAll(section).get(position).getTitle());
    }

    private static Section section(NewsActivity news) {
        // The section shown by the first page's fragment, as ArticlesManager keys its state.
        return ((AbstractSectionFragment) ((RegisteredFragmentVisibilityStatePagerAdapter) pager(news).getAdapter())
                .getRegisteredFragment(0)).getCurrentSection();
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.textView_title)).getText().toString();
    }

    private static int pictureHeight(View row) {
        // The height is read after layout, so it reflects the cell size the row uses.
        return row.findViewById(R.id.imageView_picture).getHeight();
    }
}
