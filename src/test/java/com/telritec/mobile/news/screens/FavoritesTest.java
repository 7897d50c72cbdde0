/*
 * Drives the favourites screen through Robolectric. Articles are marked with
 * DBArticlesManager.toggle, and the list activity is paused and resumed so it reads them again.
 * Tapping a row must open ArticlesNewsActivity in the FAVORITES context at that row's position.
 * Removing a favourite from the reader shrinks its pager and, after the list resumes, the list.
 * Removing the only one finishes the reader and brings back the instructions. On an extra-large
 * landscape configuration, the list sends every favourite to the reader and finishes itself.
 * openFromDrawer, waitFor, texts, find and start are inherited helpers.
 */
package com.telritec.mobile.news.screens;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.ArticlesNewsActivity;
import com.telritec.mobile.news.activity.FavoritesActivity;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.factory.builder.DataProviderFactory;
import com.telritec.mobile.news.manager.dpi.DBArticlesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoritesTest extends DrawerTest {

    /**
     * Loads the article with this id from the app's data provider, with the Robolectric
     * application as context; the tests rely on the ids they pass being present there.
     */
    private static Article article(String nid) {
        return DataProviderFactory.getInstance().getArticle(RuntimeEnvironment.getApplication(), nid);
    }

    @Test
    public void favoritesListTheSavedArticlesAndTheReaderTakesThemOff() {
        final ActivityController<FavoritesActivity> controller = openFromDrawer(R.string.menu_favorites, FavoritesActivity.class);
        final FavoritesActivity favorites = controller.get();
        final View screen = favorites.getWindow().getDecorView();
        final String instructions = favorites.getString(R.string.favoritesActivity_instructions);
        // With nothing saved yet, textView_error holds the instructions, so this wait also shows
        // that the screen has finished its first load before any favourite is added.
        waitFor("the instructions", () -> texts(screen, R.id.textView_error).contains(instructions));

        for (String nid : Arrays.asList("24001", "24101", "24201")) {
            DBArticlesManager.toggle(article(nid));
        }
        // The favourites were saved while the activity was running, so it is paused and resumed to
        // make it read them again before the list is counted.
        controller.pause().resume();
        waitFor("three favourites", () -> texts(screen, R.id.textView_title).size() == 3);
        // The titles are captured in the order shown; index 1 is the second row, and the reader
        // below must open on that same position.
        final List<String> titles = texts(screen, R.id.textView_title);

        find(screen, titles.get(1)).performClick();
        final Intent reading = shadowOf(favorites).getNextStartedActivity();
        assertEquals(ArticlesNewsActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals(ArticlesNewsActivity.ArticlesNewsActivityContext.FAVORITES.ordinal(),
                reading.getIntExtra(ArticlesNewsActivity.EXTRA__ARTICLES_CONTEXT, -1));

        // The reader is built from the exact intent the list sent, so the extras checked above are
        // the ones it reads.
        final ArticlesNewsActivity reader = start(ArticlesNewsActivity.class, reading);
        final ViewPager pager = reader.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // Moving to the last page (index 2) and removing it leaves 2 pages, and the current item
        // falls back to 1, which is the new last index.
        pager.setCurrentItem(2);
        shadowOf(reader).clickMenuItem(R.id.actionFavorite);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        controller.pause().resume();
        waitFor("two favourites", () -> texts(screen, R.id.textView_title).size() == 2);
        // The check compares sets, so the list's order after the reload does not matter; the
        // removed article was titles.get(2), so only the first two titles remain.
        assertEquals(new HashSet<>(titles.subList(0, 2)), new HashSet<>(texts(screen, R.id.textView_title)));
    }

    @Test
    public void removingTheOnlyFavouriteClosesTheReader() {
        // The favourite is saved before the activity is built, so its first load already shows it
        // and no pause and resume is needed.
        DBArticlesManager.toggle(article("24001"));
        final ActivityController<FavoritesActivity> controller = Robolectric.buildActivity(FavoritesActivity.class).setup();
        final View screen = controller.get().getWindow().getDecorView();
        waitFor("the favourite", () -> texts(screen, R.id.textView_title).size() == 1);
        find(screen, texts(screen, R.id.textView_title).get(0)).performClick();

        final ArticlesNewsActivity reader = start(ArticlesNewsActivity.class, shadowOf(controller.get()).getNextStartedActivity());
        shadowOf(reader).clickMenuItem(R.id.actionFavorite);
        // Removing the last favourite finishes the reader instead of leaving it with an empty
        // pager.
        assertTrue(reader.isFinishing());
        controller.pause().resume();
        waitFor("the instructions", () -> texts(screen, R.id.textView_error).contains(controller.get().getString(R.string.favoritesActivity_instructions)));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aTabletInLandscapeOpensTheFavouritesInTheReader() {
        DBArticlesManager.toggle(article("24001"));
        DBArticlesManager.toggle(article("24101"));
        final FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        // The list finishes itself after forwarding, so waitFor polls isFinishing until that
        // happens.
        waitFor("the favourites", favorites::isFinishing);
        final Intent reading = shadowOf(favorites).getNextStartedActivity();
        assertEquals(ArticlesNewsActivity.class.getName(), reading.getComponent().getClassName());
        // Both saved favourites travel to the reader as parcelables in EXTRA__ARTICLES.
        assertEquals(2, reading.getParcelableArrayListExtra(ArticlesNewsActivity.EXTRA__ARTICLES).size());
        assertEquals(ArticlesNewsActivity.ArticlesNewsActivityContext.FAVORITES.ordinal(),
                reading.getIntExtra(ArticlesNewsActivity.EXTRA__ARTICLES_CONTEXT, -1));
    }
}
