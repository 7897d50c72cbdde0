/*
 * Tests the news screen's navigation drawer on a screen tall enough to show it whole. The tests
 * expand and fold the section tree, page to a tapped section or sub-section, open the main
 * entries' screens, and switch the login header and logout footer. openDrawer clicks the toolbar's
 * menu button and lets frames run until the drawer is open. sections and sectionRow find rows by
 * the R.id.root id and their label text. Started activities are drained with started() so that
 * each entry's check sees only its own starts.
 */
package com.telritec.mobile.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.drawerlayout.widget.DrawerLayout;

import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.FavoritesActivity;
import com.telritec.mobile.news.activity.HighlightedSectionActivity;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.activity.SettingsActivity;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.factory.builder.SSOFactory;
import com.telritec.mobile.utils.model.SSOResult;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On a tall phone, where the whole drawer fits on the screen. */
@Config(qualifiers = "h1000dp")
public class DrawerTest extends NewsScreenTestBase {

    @Test
    public void sectionTreeExpandsCollapsesAndPagesToTheTappedSection() {
        final NewsActivity news = startNews();
        final ExpandableListView menu = openDrawer(news);
        // At first only the four top-level sections are listed, in order, with no sub-sections.
        waitFor("the section tree", () -> sections(menu).equals(List.of("À la une", "Actualités", "Sport", "Culture")));

        // The same expand icon both unfolds and folds Actualités, as the two waits that follow
        // show.
        sectionRow(menu, "Actualités").findViewById(R.id.imageView_expand).performClick();
        waitFor("the sub-sections", () -> sections(menu).equals(List.of("À la une", "Actualités", "Politique", "Économie", "Sport", "Culture")));
        sectionRow(menu, "Actualités").findViewById(R.id.imageView_expand).performClick();
        waitFor("the folded tree", () -> sections(menu).equals(List.of("À la une", "Actualités", "Sport", "Culture")));

        tap(menu, sectionRow(menu, "Sport"));
        // Sport is the third top-level section, so tapping it shows pager page 2.
        assertEquals(2, pager(news).getCurrentItem());
        // Once frames have run after the tap, the drawer has closed.
        frames(menu, 400);
        assertFalse(((DrawerLayout) news.findViewById(R.id.drawerLayout)).isDrawerOpen(news.findViewById(R.id.view_drawer)));

        openDrawer(news);
        sectionRow(menu, "Actualités").findViewById(R.id.imageView_expand).performClick();
        waitFor("the sub-sections", () -> sections(menu).contains("Économie"));
        final View economy = sectionRow(menu, "Économie");
        // Sub-section rows sit in a nested ExpandableListView, so the tap goes through the row's
        // own parent list and not the main menu.
        tap((ExpandableListView) economy.getParent(), economy);
        // Tapping a sub-section leaves a pager of two pages and shows page 1, the position of
        // Économie after Politique, with its label as the toolbar title.
        assertEquals(2, pager(news).getAdapter().getCount());
        assertEquals(1, pager(news).getCurrentItem());
        assertEquals("Économie", ((TextView) news.findViewById(R.id.textView_toolbar)).getText().toString());
    }

    @Test
    public void mainEntriesOpenTheirScreens() {
        final NewsActivity news = startNews();
        final ExpandableListView menu = openDrawer(news);
        final ViewGroup entries = menu.findViewById(R.id.view_menu_main);
        final List<String> labels = new ArrayList<>();
        for (int i = 0; i < entries.getChildCount(); i++) {
            labels.add(((TextView) entries.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        // The main entries show, in this order: news, favorites, settings, highlighted section.
        assertEquals(List.of(news.getString(R.string.menu_news), news.getString(R.string.menu_favorites),
                news.getString(R.string.menu_settings), news.getString(R.string.menu_highlight_section)), labels);

        pager(news).setCurrentItem(2);
        // The news entry starts no activity and only brings the pager back to page 0.
        entries.getChildAt(0).performClick();
        assertNull(shadowOf(news).getNextStartedActivity());
        assertEquals(0, pager(news).getCurrentItem());

        entries.getChildAt(1).performClick();
        // The favorites entry starts a NewsActivity and then its own screen. The settings and
        // highlight entries below are checked the same way.
        assertEquals(List.of(NewsActivity.class.getName(), FavoritesActivity.class.getName()), classes(started(news)));
        entries.getChildAt(2).performClick();
        assertEquals(List.of(NewsActivity.class.getName(), SettingsActivity.class.getName()), classes(started(news)));
        entries.getChildAt(3).performClick();
        final List<Intent> started = started(news);
        assertEquals(List.of(NewsActivity.class.getName(), HighlightedSectionActivity.class.getName()), classes(started));
        final Intent premium = started.get(1);
        // The highlight entry hands over the premium section, read back here through its feed.
        assertEquals("/section/premium.json", premium.<Section>getParcelableExtra(NewsActivity.EXTRA__SECTION).getFeed());
    }

    @Test
    public void loginHeaderAndLogoutFooterFollowTheLoginState() {
        final NewsActivity news = startNews();
        final ExpandableListView menu = openDrawer(news);
        final ViewFlipper header = menu.findViewById(R.id.viewFlipper);
        final View footer = (View) menu.findViewById(R.id.textView_logout).getParent();
        // While logged out, the header shows the login view and the logout footer is hidden.
        assertTrue(header.findViewById(R.id.view_login).isShown());
        assertFalse(footer.isShown());
        header.findViewById(R.id.view_login).performClick();
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());

        logIn(news);
        // The header and footer are checked only after a pause and resume, which is when the
        // screen is seen to refresh them after the login.
        mController.pause().resume();
        assertTrue(header.findViewById(R.id.view_logout).isShown());
        assertEquals("Camille Martin", ((TextView) header.findViewById(R.id.textView_username)).getText().toString());
        assertTrue(footer.isShown());

        footer.performClick();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(news.getString(R.string.abstractMenuActivity_navigationDrawer_popup_auth_title), shadowOf(dialog).getTitle().toString());
        // Confirming the dialog logs out. Idling the main looper runs the posted work before the
        // checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Context app = news.getApplicationContext();
        assertFalse(SSOFactory.getInstance().hasValidCredentials(app));
        assertTrue(header.findViewById(R.id.view_login).isShown());
        assertFalse(footer.isShown());
    }

    /** Logs the seeded user in through the app's sign-in, as the login form does. */
    private static void logIn(Activity activity) {
        final AtomicReference<SSOResult> result = new AtomicReference<>();
        // The callback stores the sign-in's result. waitFor returns as soon as there is one,
        // whether the login succeeded or not.
        SSOFactory.getInstance().login(activity, "lecteur@example.org", "Lecture2024!", null, result::set);
        waitFor("the login", () -> result.get() != null);
    }

    /** Opens the drawer with the toolbar's menu button; returns its list. */
    private static ExpandableListView openDrawer(NewsActivity news) {
        final ViewGroup toolbar = news.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton in the toolbar is clicked. The assertion below needs the drawer to
            // be open afterwards.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        final ExpandableListView menu = news.findViewById(R.id.expandableListView_menu_sections);
        frames(menu, 400);
        assertTrue(((DrawerLayout) news.findViewById(R.id.drawerLayout)).isDrawerOpen(news.findViewById(R.id.view_drawer)));
        return menu;
    }

    /** The labels of the section rows shown, top first (sub-sections sit in nested lists). */
    private static List<String> sections(View view) {
        final List<String> labels = new ArrayList<>();
        // A row counts only when it is shown and has been given a height.
        if (view.getId() == R.id.root && view.isShown() && view.getHeight() > 0) {
            labels.add(((TextView) view.findViewById(R.id.textView)).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                labels.addAll(sections(((ViewGroup) view).getChildAt(i)));
            }
        }
        return labels;
    }

    private static View sectionRow(View view, String label) {
        // Gives the first row, depth-first, whose label matches exactly, or null when none does.
        return find(view, row -> row.getId() == R.id.root && label.equals(((TextView) row.findViewById(R.id.textView)).getText().toString()));
    }

    /** A tap on a row of the list, as the list hands it on. */
    private static void tap(ExpandableListView list, View row) {
        final int position = list.getPositionForView(row);
        // performItemClick takes the row's position and id, so the list hands the tap to its
        // listeners as it would for a real tap.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The activities started since the last call, in start order. */
    private static List<Intent> started(NewsActivity news) {
        final List<Intent> started = new ArrayList<>();
        for (Intent next = shadowOf(news).getNextStartedActivity(); next != null; next = shadowOf(news).getNextStartedActivity()) {
            // Each intent is put at the front, so the list holds them in the reverse of the order
            // they were taken. The loop empties the queue, so the next call sees only later
            // starts.
            started.add(0, next);
        }
        return started;
    }

    private static List<String> classes(List<Intent> intents) {
        final List<String> classes = new ArrayList<>();
        for (Intent intent : intents) {
            // The class names make the comparison against the expected activity classes easy.
            classes.add(intent.getComponent().getClassName());
        }
        return classes;
    }
}
