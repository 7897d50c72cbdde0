/*
 * Checks the news screen's section pager through the NewsScreenTestBase helpers: startNews builds
 * NewsActivity and waits until the pager holds the served sections. Each test then moves the
 * pager, either directly or with a simulated finger drag. The drag helper runs the main looper
 * between steps and then draws frames, because the settling scroll only advances on drawn frames.
 * After each move the tests compare the toolbar's title, logo and background colour, or check how
 * the back button behaves.
 */
package com.telritec.mobile.news;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.fragment.AbstractSectionFragment;
import com.telritec.mobile.utils.widget.RegisteredFragmentVisibilityStatePagerAdapter;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsScreenTest extends NewsScreenTestBase {

    @Test
    public void onePagePerSectionAndTheToolbarTitleFollowsTheSwipes() {
        final NewsActivity news = startNews();
        final ViewPager pager = pager(news);
        final List<String> labels = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Making each position current before reading it lets the pager populate that page, so
            // its registered fragment is there to read.
            pager.setCurrentItem(i);
            labels.add(((AbstractSectionFragment) ((RegisteredFragmentVisibilityStatePagerAdapter) pager.getAdapter()).getRegisteredFragment(i)).getCurrentSection().getLabel());
        }
        assertEquals(List.of("À la une", "Actualités", "Sport", "Culture"), labels);

        pager.setCurrentItem(0);
        final TextView title = news.findViewById(R.id.textView_toolbar);
        final View toolbar = news.findViewById(R.id.toolbar);
        // The first page shows the logo rather than the title text, and the title only appears
        // once another section is current.
        assertFalse(title.isShown());
        assertTrue(news.findViewById(R.id.imageView_logo).isShown());
        swipeToNextPage(pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(title.isShown());
        assertEquals("Actualités", title.getText().toString());
        // The cast assumes the toolbar background is a plain ColorDrawable once a section other
        // than the first is shown.
        assertEquals(news.getColor(R.color.app_color), ((ColorDrawable) toolbar.getBackground()).getColor());

        swipeToNextPage(pager);
        assertEquals("Sport", title.getText().toString());
        assertEquals(news.getColor(R.color.app_color), ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    @Test
    public void backReturnsToTheFirstPageThenLeaves() {
        final NewsActivity news = startNews();
        pager(news).setCurrentItem(2);
        // From page 2, the first back press only returns the pager to page 0; only the second
        // press finishes the activity.
        news.onBackPressed();
        assertEquals(0, pager(news).getCurrentItem());
        assertFalse(news.isFinishing());
        news.onBackPressed();
        assertTrue(news.isFinishing());
    }

    /** A finger drag of most of a page width to the left, then the frames of the settling pager. */
    private static void swipeToNextPage(ViewPager pager) {
        pager.beginFakeDrag();
        // Ten steps of 7% of the width move the content 70% of a page to the left, and the 10 ms
        // between steps gives the drag a velocity.
        for (int i = 0; i < 10; i++) {
            pager.fakeDragBy(-pager.getWidth() * 0.07f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        pager.endFakeDrag();
        // 800 ms at 20 ms per frame gives 40 drawn frames for the pager to settle.
        frames(pager, 800);
        // Resting on a page boundary means scrollX equals position times width; for example, page
        // 1 of a 320 px pager must sit at 320.
        assertEquals(pager.getCurrentItem() * pager.getWidth(), pager.getScrollX());
    }
}
