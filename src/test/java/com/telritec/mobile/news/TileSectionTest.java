/*
 * Drives the tablet's first section page. It checks the article grid's item count, its two-column
 * card layout and the first title, then the live timeline that shows beside the grid. It then
 * checks that a pull-down refresh writes the first feed page again, and that scrolling to the last
 * row loads a second page.
 */
package com.telritec.mobile.news;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A section in the tile template (the tablet's default): the first page, "À la une". */
@Config(qualifiers = "xlarge")
public class TileSectionTest extends NewsScreenTestBase {

    @Test
    public void gridOfCardsWithRefreshAndPaging() throws Exception {
        final NewsActivity news = startNews();
        final View page = page(news, 0);
        final RecyclerView grid = articles(page, R.id.recyclerView_main);
        // The first feed page holds 12 articles, and the paging check at the end expects this
        // count plus 6.
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        final View first = row(grid, 0);
        assertTrue(first instanceof CardView);
        assertEquals("Tempête : des milliers de foyers privés d'électricité dans l'Ouest",
                ((TextView) first.findViewById(R.id.textView_title)).getText().toString());
        assertTrue(row(grid, 1) instanceof CardView);
        // Twice the width of card 1 stays under the first card's width plus a 50-pixel margin, so
        // the first card is about as wide as two later cards put together.
        assertTrue(row(grid, 1).getWidth() * 2 < first.getWidth() + 50);
        // Cards 1 and 2 share a top, so they sit side by side in one row of the two spans.
        assertEquals(row(grid, 1).getTop(), row(grid, 2).getTop());

        final View timeline = page.findViewById(R.id.container_timelineLive);
        // The timeline only shows after it loads, so the test polls for it instead of checking at
        // once.
        waitFor("the live timeline", timeline::isShown);
        assertTrue(grid.getWidth() > timeline.getWidth() && timeline.getWidth() > 0);
        assertEquals("En direct : la soirée électorale minute par minute",
                titles(articles(page, R.id.recyclerView_timelineLive)).get(0));
        drag(page, page.getWidth() * 0.85f, page.getHeight() / 2f, page.getWidth() * 0.85f, page.getHeight() / 2f, 0);

        final File feed = new File(news.getFilesDir(), ArticlesManager.getArticlesFeedFilename("/section/a-la-une.json", 0));
        // Deleting the stored first page means its return can only come from the refresh; the
        // assert fails if no file was there.
        assertTrue(feed.delete());
        // Brings the first row back into view, so the list is at its top before the pull-down
        // gesture.
        row(grid, 0);
        pullDown(page.findViewById(R.id.swipeRefreshLayout_articles), 400);
        waitFor("the first page again", () -> feed.exists());

        // Reaching row 11, the last of the first page, asks for the next page; its 6 articles
        // start at row 12.
        row(grid, 11);
        waitFor("the second page", () -> grid.getAdapter().getItemCount() == 12 + 6);
        assertEquals("Rugby : le XV de France dévoile sa liste pour la tournée d'automne",
                ((TextView) row(grid, 12).findViewById(R.id.textView_title)).getText().toString());
    }
}
