/*
 * Feeds ArticlesParser one handmade section page and checks the Article fields the lists read from
 * each package. The helper parse builds a parser for a given page number, because the layout of
 * the first package depends on that number. PAGE contains a null package, which the parser skips,
 * so three articles come out.
 */
package com.telritec.mobile.news.parser;

import com.telritec.mobile.news.AppTest;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Picture;
import com.telritec.mobile.news.entity.editorial.Section;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ArticlesParserTest extends AppTest {

    /**
     * A page with id une and three packages around a null entry: the first has an HTML chapô,
     * authors and a picture linked through object_relations; the second has only a body and
     * destinations; the third has only a title.
     */
    private static final String PAGE = "{\"id\": \"une\", \"packages\": ["
            + "{\"nid\": \"1\", \"title\": \"Titre un\", \"chapo\": \"<p>Le <b>chapô</b></p>\", \"pubDate\": \"1729846800\","
            + " \"freeaccess\": \"true\", \"url\": \"/lire/1\", \"format\": \"video\","
            + " \"authors\": [{\"name\": \"Léa\"}, {\"name\": \" Hugo\"}],"
            + " \"object_definitions\": {\"image/1\": {\"crops\": {\"small\": \"v\", \"medium\": \"m\"},"
            + "   \"crop_definitions\": {\"v\": {\"url\": \"http://h/p/small.png\"}, \"m\": {\"url\": \"http://h/p/medium.png\"}}}},"
            + " \"object_relations\": [{\"uri\": \"image/1\", \"object_type\": \"image\"}]},"
            + "null,"
            + "{\"nid\": \"2\", \"title\": \"Titre deux\", \"body\": \"<p>Le corps</p>\", \"freeaccess\": \"false\", \"type\": \"package_gallery\","
            + " \"destinations\": [{\"code\": \"autre\", \"layout\": \"teaser_manchette\"}, {\"code\": \"une\", \"layout\": \"teaser_manchette\"}]},"
            + "{\"nid\": \"3\", \"title\": \"Titre trois\"}]}";

    private static List<Article> parse(String json, int page) {
        final Section section = new Section(RuntimeEnvironment.getApplication());
        final ArticlesParser parser = new ArticlesParser(RuntimeEnvironment.getApplication(), section, page);
        parser.parse(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        return parser.getResult();
    }

    @Test
    public void aPageOfArticlesAsTheListsShowThem() {
        final List<Article> articles = parse(PAGE, 0);
        assertEquals(3, articles.size());

        final Article first = articles.get(0);
        assertEquals("1", first.getId());
        assertEquals("Titre un", first.getTitle());
        // Tags are stripped from the chapô, and author names are trimmed and joined with a comma
        // and a space.
        assertEquals("Le chapô", first.getChapo());
        assertEquals("Léa, Hugo", first.getAuthors());
        // pubDate is in seconds since the epoch, so 1729846800 becomes 1729846800000 ms.
        assertEquals(new Date(1729846800000L), first.getPublicationDate());
        assertTrue(first.isFreeAccess());
        assertEquals("http://127.0.0.1:18089/news/lire/1", first.getUrl());
        assertEquals(Article.Format.VIDEO, first.getFormat());
        assertEquals(Article.Type.ARTICLE, first.getType());
        // Each crop name points to a key in crop_definitions whose url serves that preset, for
        // example small to v to small.png.
        assertEquals("http://h/p/small.png", first.getPictures().get(0).getPreset(Picture.PicturePreset.SMALL));
        assertEquals("http://h/p/medium.png", first.getPictures().get(0).getPreset(Picture.PicturePreset.MEDIUM));
        // The first package has no destinations and still gets LARGE_PLUS on page 0.
        assertEquals(Article.Layout.LARGE_PLUS, first.getLayout());

        final Article second = articles.get(1);
        // With no chapo field, the chapô is taken from the body with its tags stripped.
        assertEquals("Le corps", second.getChapo());
        assertFalse(second.isFreeAccess());
        assertEquals(Article.Type.GALLERY, second.getType());
        // The layout comes from the destination whose code matches the page id une, whose layout
        // is teaser_manchette; the destination with code autre is passed over.
        assertEquals(Article.Layout.LARGE_PLUS, second.getLayout());
        assertTrue(second.getPictures().isEmpty());
        assertEquals(Article.Layout.NORMAL, articles.get(2).getLayout());
    }

    @Test
    public void onlyTheFirstPageHasAHeadlineAndAFeedWithoutPackagesHasNoArticle() {
        // On page 1, the same first package stays NORMAL.
        assertEquals(Article.Layout.NORMAL, parse(PAGE, 1).get(0).getLayout());
        // A page without packages, or with an empty array, gives an empty list rather than null.
        assertTrue(parse("{\"id\": \"une\"}", 0).isEmpty());
        assertTrue(parse("{\"id\": \"une\", \"packages\": []}", 0).isEmpty());
    }
}
