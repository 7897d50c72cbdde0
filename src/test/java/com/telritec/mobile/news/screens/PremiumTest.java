/*
 * Opens the premium entry of the drawer and checks the HighlightedSectionActivity it starts. The
 * toolbar must read "Premium" and linearLayout must host SectionTemplateSmartphoneFragment. The
 * list must show the feed's first article and, after scrolling to the end while the pages load,
 * its last one. shows() is the title match used for both checks.
 */
package com.telritec.mobile.news.screens;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.HighlightedSectionActivity;
import com.telritec.mobile.news.fragment.SectionTemplateSmartphoneFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PremiumTest extends DrawerTest {

    /**
     * Matches by containment, not equality, so a row whose title text holds more than the searched
     * title still counts.
     */
    private static boolean shows(View screen, String title) {
        return texts(screen, R.id.textView_title).stream().anyMatch(shown -> shown.contains(title));
    }

    @Test
    public void premiumShowsTheHighlightedSectionFeed() {
        final HighlightedSectionActivity premium = openFromDrawer(R.string.menu_highlight_section, HighlightedSectionActivity.class).get();
        final View screen = premium.getWindow().getDecorView();
        assertEquals("Premium", ((TextView) premium.findViewById(R.id.textView_toolbar)).getText().toString());
        assertTrue(premium.getSupportFragmentManager().findFragmentById(R.id.linearLayout) instanceof SectionTemplateSmartphoneFragment);

        // The feed loads asynchronously, so the first article is waited for before the list is
        // scrolled.
        waitFor("the first premium article", () -> shows(screen, "Enquête : les coulisses du chantier du nouveau stade"));
        final RecyclerView list = premium.findViewById(R.id.recyclerView);
        // Scrolled again while waiting: the end may be the load-more row, which the empty next
        // page removes, and a scroll to a row that is gone is dropped.
        waitFor("the last premium article", () -> {
            // The last position is recomputed on each poll because the count changes as pages
            // load; with 10 rows, for example, it scrolls to position 9.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(screen, "Reportage : une semaine avec les pêcheurs du littoral");
        });
    }
}
