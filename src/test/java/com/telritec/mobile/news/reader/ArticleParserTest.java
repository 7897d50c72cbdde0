/*
 * Checks what ArticleParser takes from a single article's JSON: plain fields, derived fields such
 * as the chapô and authors, and the embedded objects that object_relations point to in
 * object_definitions. One test goes through ArticlesParser instead, to check how a section feed's
 * destinations set each article's layout. The JSON is written with single quotes so it fits in
 * Java strings, and the quotes are swapped before parsing.
 */
package com.telritec.mobile.news.reader;

import com.telritec.mobile.news.AppTest;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.editorial.Picture;
import com.telritec.mobile.news.entity.editorial.Video;
import com.telritec.mobile.news.parser.ArticleParser;
import com.telritec.mobile.news.parser.ArticlesParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import static com.telritec.mobile.news.reader.ArticleReaderTest.BASE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ArticleParserTest extends AppTest {

    /**
     * Every single quote becomes a double quote, so a \' written in the literal turns into an
     * escaped quote inside a JSON string.
     */
    static Article parse(String json) {
        final ArticleParser parser = new ArticleParser(RuntimeEnvironment.getApplication());
        parser.parse(new ByteArrayInputStream(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8)));
        return parser.getResult();
    }

    @Test
    public void plainFields() {
        final Article article = parse("{'nid': '7', 'type': 'package_gallery', 'title': 'T', 'chapo': '<b>Vite</b> dit',"
                + " 'body': '<img src=\\'//cdn/x.png\\'>', 'pubDate': '1729846800', 'format': 'video', 'freeaccess': 'TRUE',"
                + " 'url': '/lire/7', 'exturl': 'http://ailleurs/page', 'mainDestinationName': 'Sport',"
                + " 'authors': [{'name': ' Ann'}, {'name': 'Bob'}, {'name': 'Cy'}], 'shares': {'total': 3, 'facebook': 'x'}}");
        assertEquals("7", article.getId());
        assertEquals(Article.Type.GALLERY, article.getType());
        assertEquals("Vite dit", article.getChapo());
        // The protocol-relative src //cdn/x.png gets an http: prefix, and the escaped quotes come
        // out as plain double quotes.
        assertEquals("<img src=\"http://cdn/x.png\">", article.getBody());
        assertEquals(new Date(1729846800000L), article.getPublicationDate());
        assertEquals(Article.Format.VIDEO, article.getFormat());
        // freeaccess given as TRUE in capitals is still read as true.
        assertTrue(article.isFreeAccess());
        assertEquals(BASE + "/lire/7", article.getUrl());
        assertEquals("http://ailleurs/page", article.getExternalUrl());
        assertEquals("Sport", article.getMainDestination());
        assertEquals("Ann, Bob, Cy", article.getAuthors());
        // The share count is the total, 3; the facebook entry doesn't affect it.
        assertEquals(3, article.getShareCount());
        // A single article parsed on its own gets the NORMAL layout.
        assertEquals(Article.Layout.NORMAL, article.getLayout());

        // With no chapo, the 320 x characters of the body are cut to 300 for the chapô; byline
        // fills the authors when there is no authors list, and a missing type gives ARTICLE.
        final Article byline = parse("{'title': 'T', 'body': '<p>" + "x".repeat(320) + "</p>', 'byline': 'La rédaction', 'freeaccess': 'false'}");
        assertEquals("x".repeat(300), byline.getChapo());
        assertEquals("La rédaction", byline.getAuthors());
        assertFalse(byline.isFreeAccess());
        assertEquals(Article.Type.ARTICLE, byline.getType());
    }

    @Test
    public void theSectionFeedGivesTheLayoutOfItsDestination() throws Exception {
        // No section is passed and the page is 0, so the layout can only come from a destination
        // whose code matches the feed id sport.
        final ArticlesParser parser = new ArticlesParser(RuntimeEnvironment.getApplication(), null, 0);
        parser.parse(new ByteArrayInputStream(("{'id': 'sport', 'packages': ["
                + "{'nid': '1', 'destinations': [{'code': 'ailleurs', 'layout': 'ledirect_simple'}]},"
                + "{'nid': '2', 'destinations': [{'code': 'sport', 'layout': 'teaser_manchette'}]},"
                + "{'nid': '3', 'destinations': [{'code': 'sport', 'layout': 'ledirect_illustre'}]}]}")
                .replace('\'', '"').getBytes(StandardCharsets.UTF_8)));
        final List<Article> articles = parser.getResult();
        // The first package's only destination has another code, so it stays NORMAL even as the
        // first package of page 0; teaser_manchette gives LARGE_PLUS and ledirect_illustre gives
        // LIVE_ILLUSTRATED.
        assertEquals(Article.Layout.NORMAL, articles.get(0).getLayout());
        assertEquals(Article.Layout.LARGE_PLUS, articles.get(1).getLayout());
        assertEquals(Article.Layout.LIVE_ILLUSTRATED, articles.get(2).getLayout());
    }

    @Test
    public void embeddedObjects() {
        final Article article = parse("{'title': 'T', 'object_definitions': {"
                + " 'image/1': {'credit': 'Photo X', 'caption': 'dsc001.jpg', 'crops': {'small': 's', 'large': 'l'},"
                + "   'crop_definitions': {'s': {'url': 'http://p/s.png'}, 'l': {'url': 'http://p/l.png'}}},"
                + " 'dm/1': {'vid': 'x8a'}, 'yt/1': {'vid': 'y9b'},"
                + " 'links/1': {'title': 'Plus', 'links': [{'title': 'A', 'url': 'http://a'}, {'title': 'Sans lien'}]},"
                + " 'links/2': {'title': 'Vide', 'links': [{'url': 'http://b'}]},"
                + " 'pkg/1': {'package_type': 'Hors-texte', 'nid': '11', 'title': 'Repères'},"
                + " 'pkg/2': {'package_type': 'Article', 'nid': '12', 'title': 'À lire', 'url': '/lire/12'},"
                + " 'pkg/3': {'package_type': 'Autre', 'nid': '13', 'title': 'Ignoré'}},"
                + " 'object_relations': [{'uri': 'image/1', 'object_type': 'image'}, {'uri': 'dm/1', 'object_type': 'dailymotion'},"
                + "  {'uri': 'yt/1', 'object_type': 'youtube'}, {'uri': 'links/1', 'object_type': 'links_list'},"
                + "  {'uri': 'links/2', 'object_type': 'linkslist'}, {'uri': 'pkg/1', 'object_type': 'atom_package'},"
                + "  {'uri': 'pkg/2', 'object_type': 'atom_package'}, {'uri': 'pkg/3', 'object_type': 'atom_package'},"
                + "  {'uri': 'absent', 'object_type': 'image'}, {'uri': 'image/1', 'object_type': 'inconnu'}]}");

        // Only one picture comes out: the relation to absent has no definition, and the second
        // relation to image/1 has the unknown type inconnu.
        assertEquals(1, article.getPictures().size());
        final Picture picture = article.getPictures().get(0);
        assertEquals("http://p/s.png", picture.getPreset(Picture.PicturePreset.SMALL));
        // There is no medium crop, so that preset is null, while small and large come through
        // their crop_definitions.
        assertNull(picture.getPreset(Picture.PicturePreset.MEDIUM));
        assertEquals("http://p/l.png", picture.getPreset(Picture.PicturePreset.LARGE));
        // The caption dsc001.jpg comes out as null, and the formatted title carries the credit.
        assertNull(picture.getCaption());
        assertEquals("Photo X", picture.getFormattedTitle().trim());

        // Both video relations give videos, in relation order, with embed urls built from each
        // vid.
        assertEquals(2, article.getVideos().size());
        assertEquals(Video.VideoProvider.DAILYMOTION, article.getVideos().get(0).getProvider());
        assertEquals("https://www.dailymotion.com/embed/video/x8a", article.getVideos().get(0).getUrl());
        assertEquals("https://www.youtube.com/embed/y9b", article.getVideos().get(1).getUrl());

        // Only one list comes out: in links/1 the link without a url is dropped, and links/2,
        // whose only link has no title, gives no list.
        assertEquals(1, article.getLinksLists().size());
        assertEquals("Plus", article.getLinksLists().get(0).getLabel());
        assertEquals(1, article.getLinksLists().get(0).getLinks().size());
        assertEquals("http://a", article.getLinksLists().get(0).getLinks().get(0).getUrl());

        // Hors-texte packages become embedded articles, Article packages become secondary articles
        // with their url resolved against BASE, and the Autre package is dropped.
        assertEquals(1, article.getEmbedArticles().size());
        assertEquals("Repères", article.getEmbedArticles().get(0).getTitle());
        assertEquals(1, article.getSecondaryArticles().size());
        assertEquals("12", article.getSecondaryArticles().get(0).getId());
        assertEquals(BASE + "/lire/12", article.getSecondaryArticles().get(0).getUrl());
    }
}
