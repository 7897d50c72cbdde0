/*
 * Checks the favourites store held by DBArticlesManager: toggling adds an absent article and
 * removes a present one, and add on a stored id replaces its copy rather than duplicating it. It
 * also checks that a stored article comes back with its parsed fields, picture and video intact.
 */
package com.telritec.mobile.news.reader;

import com.telritec.mobile.news.AppTest;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Picture;
import com.telritec.mobile.news.manager.dpi.DBArticlesManager;

import org.junit.Test;

import java.util.List;

import static com.telritec.mobile.news.reader.ArticleParserTest.parse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FavoritesStoreTest extends AppTest {

    @Test
    public void toggleKeepsOneCopyOfEachArticleAndGivesItBackWhole() {
        final Article first = parse("{'nid': '1', 'title': 'Un', 'url': '/lire/1', 'pubDate': '1729846800', 'freeaccess': 'true',"
                + " 'object_definitions': {'image/1': {'caption': 'Légende', 'crops': {'medium': 'm'}, 'crop_definitions': {'m': {'url': 'http://p/m.png'}}},"
                + " 'dm/1': {'vid': 'x8a'}},"
                + " 'object_relations': [{'uri': 'image/1', 'object_type': 'image'}, {'uri': 'dm/1', 'object_type': 'dailymotion'}]}");
        final Article second = parse("{'nid': '2', 'title': 'Deux'}");
        assertTrue(DBArticlesManager.getAll().isEmpty());

        DBArticlesManager.toggle(first);
        DBArticlesManager.toggle(second);
        first.setTitle("Un, mis à jour");
        DBArticlesManager.add(first);
        assertTrue(DBArticlesManager.contains("1"));
        final List<Article> all = DBArticlesManager.getAll();
        assertEquals(2, all.size());
        // getAll gives no order the test relies on, so the copy with id "1" is picked from
        // whichever of the two slots holds it.
        final Article stored = all.get(all.get(0).getId().equals("1") ? 0 : 1);
        assertEquals("Un, mis à jour", stored.getTitle());
        assertEquals(first.getUrl(), stored.getUrl());
        assertEquals(first.getPublicationDate(), stored.getPublicationDate());
        assertTrue(stored.isFreeAccess());
        assertEquals("http://p/m.png", stored.getPictures().get(0).getPreset(Picture.PicturePreset.MEDIUM));
        // The dailymotion relation's vid "x8a" must come back as the embed URL, so the video
        // survives storage as well as parsing.
        assertEquals("https://www.dailymotion.com/embed/video/x8a", stored.getVideos().get(0).getUrl());

        DBArticlesManager.toggle(first);
        assertFalse(DBArticlesManager.contains("1"));
        // After the second toggle, article "2" is expected at the head of the store.
        assertEquals(List.of("2"), List.of(DBArticlesManager.getAll().get(0).getId()));
    }
}
