/*
 * Checks MenuManager's menu cache and section lookup. A cache-only read before any download is
 * empty; a network read returns the served sections and sets the next update five minutes ahead; a
 * later cache-only read returns the same list object even after menu.json is deleted. The private
 * static field mMenuNewsNextUpdate is read and set through reflection to check and force the
 * expiry. getSectionsFromLevel is expected to return the list that holds a given section, or null
 * for a section that is not in the menu.
 */
package com.telritec.mobile.news.manager;

import android.content.Context;

import com.telritec.mobile.news.AppTest;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.factory.builder.DataProviderFactory;
import com.telritec.mobile.news.manager.dpi.MenuManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MenuManagerTest extends AppTest {

    @Test
    public void theServedMenuIsKeptFiveMinutes() {
        final Context context = RuntimeEnvironment.getApplication();
        assertTrue(MenuManager.needToDownloadMenuNews());
        // With nothing downloaded yet, a cache-only read gives an empty list.
        assertTrue(MenuManager.getMenuNews(context, true).isEmpty());

        // The clock is read before and after the download so the expected next update can be
        // bounded: between before plus 300000 ms and after plus 300000 ms.
        final long before = System.currentTimeMillis();
        final List<Section> sections = MenuManager.getMenuNews(context, false);
        assertTrue(DataProviderFactory.getInstance().downloadMenu(context));
        final long after = System.currentTimeMillis();
        assertEquals(4, sections.size());
        assertFalse(MenuManager.needToDownloadMenuNews());
        final long nextUpdate = ReflectionHelpers.getStaticField(MenuManager.class, "mMenuNewsNextUpdate");
        assertTrue(nextUpdate >= before + 5 * 60 * 1000 && nextUpdate <= after + 5 * 60 * 1000);

        // Deleting the saved file and still getting the very same list object shows that the
        // cache-only read comes from memory rather than from the file.
        assertTrue(new File(context.getFilesDir(), "menu.json").delete());
        assertSame(sections, MenuManager.getMenuNews(context, true));

        // Setting the next update to the current time makes the menu due again without waiting
        // five minutes.
        ReflectionHelpers.setStaticField(MenuManager.class, "mMenuNewsNextUpdate", System.currentTimeMillis());
        assertTrue(MenuManager.needToDownloadMenuNews());
    }

    @Test
    public void sectionsOfTheLevelOfASection() {
        final List<Section> sections = MenuManager.getMenuNews(RuntimeEnvironment.getApplication(), false);
        final Section economy = sections.get(1).getChildren().get(1);
        assertEquals("Économie", economy.getLabel());
        // For a child section the result is its parent's own children list; for a top-level
        // section it is the top-level list itself.
        assertSame(sections.get(1).getChildren(), MenuManager.getSectionsFromLevel(economy));
        assertSame(sections, MenuManager.getSectionsFromLevel(sections.get(3)));

        final Section unknown = new Section(RuntimeEnvironment.getApplication());
        unknown.setId("999-Inconnue");
        unknown.setFeed("/section/inconnue.json");
        assertNull(MenuManager.getSectionsFromLevel(unknown));
    }
}
