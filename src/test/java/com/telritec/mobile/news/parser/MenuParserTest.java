/*
 * Feeds MenuParser handmade menu JSON and checks the section tree it builds from the main array.
 * Each entry's id and label become the section id, nesting through childrens sets level and
 * parent, and options set content type, colour, free flag and template, with defaults where these
 * are missing or unreadable. Broken entries are skipped one by one, and input without a main
 * array, or that is not JSON at all, yields an empty list.
 */
package com.telritec.mobile.news.parser;

import android.content.Context;

import com.telritec.mobile.news.AppTest;
import com.telritec.mobile.news.entity.editorial.Section;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MenuParserTest extends AppTest {

    private static List<Section> parse(String json) {
        final MenuParser parser = new MenuParser(RuntimeEnvironment.getApplication());
        parser.parse(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        return parser.getResult();
    }

    @Test
    public void sectionTreeWithLevelsParentsAndOptions() {
        // Children are read from the key childrens; the second top-level entry has no id and a
        // colour that is not a hex value.
        final List<Section> sections = parse("{\"main\": ["
                + "{\"id\": \"100\", \"label\": \"Une\", \"feed\": \"/section/une.json\","
                + " \"options\": {\"content_type\": \"rss\", \"color\": \"#C8102E\", \"is_free\": \"false\"},"
                + " \"childrens\": ["
                + "  {\"id\": \"101\", \"label\": \"Direct\", \"feed\": \"/section/direct.json\", \"options\": {\"template\": \"en_direct\"}},"
                + "  {\"id\": \"110\", \"label\": \"Monde\", \"feed\": \"/section/monde.json\", \"options\": {\"is_free\": true}}]},"
                + "{\"label\": \"Sans id\", \"options\": {\"color\": \"rouge\"}}]}");

        assertEquals(2, sections.size());
        final Section une = sections.get(0);
        // The id is the entry's id and label joined by a dash.
        assertEquals("100-Une", une.getId());
        assertEquals("/section/une.json", une.getFeed());
        // A top-level section is at level 1 and has no parent.
        assertEquals(1, une.getLevel());
        assertNull(une.getParent());
        // content_type rss gives RSS, is_free given as the string false gives false, and a missing
        // template gives SMARTPHONE.
        assertEquals(Section.DPISectionContentType.RSS, une.getContentType());
        assertEquals("#C8102E", une.getColor());
        assertFalse(une.isFree());
        assertEquals(Section.DPISectionTemplate.SMARTPHONE, une.getTemplate());

        // The child Direct, with template en_direct, is not kept among the children but becomes
        // the section's timeline-live section, which leaves one child.
        assertEquals(1, une.getChildren().size());
        final Section monde = une.getChildren().get(0);
        assertEquals("110-Monde", monde.getId());
        assertEquals(2, monde.getLevel());
        assertSame(une, monde.getParent());
        // Without content_type, the type is DPI; is_free given as a JSON boolean true is read as
        // well.
        assertEquals(Section.DPISectionContentType.DPI, monde.getContentType());
        assertTrue(monde.isFree());
        assertEquals("Direct", une.getTimelineLive().getLabel());
        assertEquals(Section.DPISectionTemplate.TIMELINE_LIVE, une.getTimelineLive().getTemplate());

        final Context context = RuntimeEnvironment.getApplication();
        // The entry without an id still gets one, 36 characters long, and its colour rouge is
        // replaced by app_color written as # followed by its hex digits.
        assertEquals(36, sections.get(1).getId().length());
        assertEquals(String.format("#%s", Integer.toHexString(context.getColor(com.telritec.mobile.news.R.color.app_color))),
                sections.get(1).getColor());
    }

    @Test
    public void aBrokenEntryIsSkippedAndABrokenMenuGivesNoSection() {
        // The string oops is not an object and is skipped, while the entry after it is still read.
        final List<Section> sections = parse("{\"main\": [\"oops\", {\"id\": \"400\", \"label\": \"Culture\"}]}");
        assertEquals(1, sections.size());
        assertEquals("400-Culture", sections.get(0).getId());

        // Without a main key, and with input that is not JSON, the result is an empty list and no
        // exception is thrown.
        assertTrue(parse("{\"menu\": []}").isEmpty());
        assertTrue(parse("<html>").isEmpty());
    }
}
