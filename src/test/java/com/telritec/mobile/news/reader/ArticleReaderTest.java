/*
 * Drives the article reader the way the app opens it. tapInSection builds NewsActivity, waits for
 * its first section's list, scrolls until the cell of the wanted article is bound and clicks it;
 * openFromSection then builds ArticlesNewsActivity from the intent that click started. The static
 * helpers read the reader's current pager page, meaning its title, chapô, meta line and the HTML
 * loaded into its WebView, as well as its toolbar menu. The tests cover paging across the section,
 * favourites shared with the list behind, a font size kept between activities, sharing, the
 * slideshow, picture width per orientation, video players and links.
 */
package com.telritec.mobile.news.reader;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.news.AppTest;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.ArticleNewsSingleActivity;
import com.telritec.mobile.news.activity.ArticlesNewsActivity;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.activity.PlayerActivity;
import com.telritec.mobile.news.activity.SlideshowActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.dpi.DBArticlesManager;
import com.telritec.mobile.utils.widget.DMWebVideoView;
import com.telritec.mobile.utils.widget.RegisteredFragmentVisibilityStatePagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article reader as a user reaches it: a tap on an article of the first section of the news
 * screen, against the stand-in news service.
 */
public class ArticleReaderTest extends AppTest {

    /**
     * Root that article urls are resolved against; ArticleParserTest imports it for its own url
     * checks.
     */
    static final String BASE = "http://127.0.0.1:18089/news";

    /**
     * The news screen from the latest tapInSection call, overwritten on each call, so a test can
     * inspect the section list behind the reader.
     */
    NewsActivity mNews;

    /** Opens the news screen and taps the article {@code nid} in its first section. */
    ArticlesNewsActivity openFromSection(String nid) {
        final Intent next = tapInSection(nid);
        assertEquals(ArticlesNewsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ArticlesNewsActivity.class, next).setup().get();
    }

    Intent tapInSection(String nid) {
        mNews = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final ViewPager sections = mNews.findViewById(R.id.viewPager);
        waitFor("the sections", () -> sections.getAdapter() != null && sections.getAdapter().getCount() > 0);
        final View page = ((RegisteredFragmentVisibilityStatePagerAdapter) sections.getAdapter()).getRegisteredFragment(0).getView();
        waitFor("the articles", () -> !articleCells(page).isEmpty());
        final RecyclerView list = find(page, RecyclerView.class);
        // A one-element array lets the lambda move the scroll position forward across waitFor's
        // retries.
        final int[] position = {0};
        // Each retry first looks for the cell; if it is not bound yet, the list scrolls one row
        // further, never past the last item, so the RecyclerView binds more cells until the
        // article appears.
        waitFor("article " + nid + " in the section", () -> {
            if (cellOf(page, nid) != null) {
                return true;
            }
            if (position[0] < list.getAdapter().getItemCount() - 1) {
                list.scrollToPosition(++position[0]);
            }
            return false;
        });
        final View cell = cellOf(page, nid);
        cell.performClick();
        // The click starts the reader from the news screen, so the intent is read from that
        // activity's shadow.
        return shadowOf(mNews).getNextStartedActivity();
    }

    static View currentPage(ArticlesNewsActivity activity) {
        final ViewPager pager = activity.findViewById(R.id.viewPager);
        final RegisteredFragmentVisibilityStatePagerAdapter adapter = (RegisteredFragmentVisibilityStatePagerAdapter) pager.getAdapter();
        // The pager's current item can change before the adapter has registered that position's
        // fragment and built its view, so both are awaited.
        waitFor("the page", () -> adapter.getRegisteredFragment(pager.getCurrentItem()) != null
                && adapter.getRegisteredFragment(pager.getCurrentItem()).getView() != null);
        return adapter.getRegisteredFragment(pager.getCurrentItem()).getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static String body(View page) {
        // The body is not read from a rendered page: the WebView's shadow returns the HTML last
        // passed to loadDataWithBaseURL.
        return shadowOf((WebView) page.findViewById(R.id.webView_body)).getLastLoadDataWithBaseURL().data;
    }

    static void tap(View view) {
        final long now = SystemClock.uptimeMillis();
        // A touch down at (10, 10) and a touch up 50 ms later at the same point, for views such as
        // the inner pagers that react to touches rather than to performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    static List<View> articleCells(View view) {
        final List<View> found = new ArrayList<>();
        // A view counts as an article cell when its tag is an Article and it has a click listener;
        // the walk goes down through every ViewGroup, so cells nested anywhere are found, in
        // layout order.
        if (view.getTag() instanceof Article && view.hasOnClickListeners()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(articleCells(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Narrows the view found by the predicate overload of find to the wanted type; Class.cast
        // lets null through unchanged.
        return type.cast(find(view, type::isInstance));
    }

    @Test
    public void aTapOnASectionArticleOpensItsPageInAPagerOverTheSection() {
        // The pager holds the 12 articles of the section's first page, and 24103 is at index 6 of
        // the feed order listed in ArticlesManagerTest.
        final ArticlesNewsActivity reader = openFromSection("24103");
        final ViewPager pager = reader.findViewById(R.id.viewPager);
        assertEquals(12, pager.getAdapter().getCount());
        assertEquals(6, pager.getCurrentItem());
        assertEquals("À la une", ((TextView) reader.findViewById(R.id.textView_toolbar)).getText().toString());

        View page = currentPage(reader);
        assertEquals("Le gouvernement présente son budget rectificatif", text(page, R.id.textView_title));
        assertEquals("Quatre milliards d'économies supplémentaires sont prévus d'ici la fin de l'année.", text(page, R.id.textView_chapo));
        // The meta line starts with the author and the section in capitals; the assertion message
        // prints the actual line if the check fails.
        assertTrue(text(page, R.id.textView_meta), text(page, R.id.textView_meta).startsWith("PAR ANTOINE ROUX | POLITIQUE | "));
        final String html = body(page);
        assertTrue(html.contains("<p>Le projet de loi de finances rectificative"));
        // The HTML wraps the body in the app's template, whose style and script are recognised by
        // the names they contain.
        assertTrue(html.contains(".web_wrapper") && html.contains("function resizeFrames"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.insideViewPager_pictures).getVisibility());
        final List<String> links = texts(page.findViewById(R.id.container_linksList), R.id.textView);
        // Entry 0 of the links list is its header, and the link at index 3 is checked by its
        // title.
        assertEquals("POUR ALLER PLUS LOIN", links.get(0));
        assertEquals("Le détail des mesures, ministère par ministère", links.get(3));
        assertEquals(List.of("Repères : les grandes lignes du budget"), texts(page.findViewById(R.id.container_embed_articles), R.id.textView_title));
        // The secondary article is filled in later than the rest of the page, so its title is
        // awaited.
        waitFor("the secondary article", () -> texts(page.findViewById(R.id.container_secondaries_articles), R.id.textView_title)
                .equals(List.of("À lire aussi : la dette publique en chiffres")));

        // Index 7 is the next article in the feed order; index 5 is the previous one, 24301, whose
        // page shows a video pager.
        pager.setCurrentItem(7, true);
        waitFor("the next article", () -> text(currentPage(reader), R.id.textView_title).startsWith("Transports : la nouvelle ligne"));

        pager.setCurrentItem(5, true);
        final View videoPage = currentPage(reader);
        assertEquals("Cyclisme : l'étape de montagne bouleverse le classement général", text(videoPage, R.id.textView_title));
        assertEquals(View.VISIBLE, videoPage.findViewById(R.id.insideViewPager_videos).getVisibility());

        // Back finishes the reader and starts NewsActivity.
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        assertEquals(NewsActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theToolbarMarksAFavouriteAndTheListHearsOfIt() {
        final ArticlesNewsActivity reader = openFromSection("24001");
        final View list = ((RegisteredFragmentVisibilityStatePagerAdapter) ((ViewPager) mNews.findViewById(R.id.viewPager)).getAdapter())
                .getRegisteredFragment(0).getView();
        final ImageView listIcon = cellOf(list, "24001").findViewById(R.id.imageView_favorite);
        // Before the toolbar click, the list's cell shows the add icon.
        assertEquals(R.drawable.ic_item_article_favorite_add_free, shadowOf(listIcon.getDrawable()).getCreatedFromResId());

        reader.findViewById(R.id.actionFavorite).performClick();
        // The item is looked up again only once the menu has it, since the menu may be rebuilt
        // after the click.
        waitFor("the menu", () -> toolbarItem(reader, R.id.actionFavorite) != null);
        assertTrue(DBArticlesManager.contains("24001"));
        assertEquals("Retirer des favoris", toolbarItem(reader, R.id.actionFavorite).getTitle().toString());
        assertEquals(R.drawable.ic_menu_toolbar_favorite_remove, shadowOf(toolbarItem(reader, R.id.actionFavorite).getIcon()).getCreatedFromResId());
        // The list behind the reader is expected to switch its cell to the remove icon on its own,
        // without being rebuilt by the test.
        waitFor("the list's icon", () -> shadowOf(((ImageView) cellOf(list, "24001").findViewById(R.id.imageView_favorite)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_item_article_favorite_remove_free);

        final ViewPager pager = reader.findViewById(R.id.viewPager);
        // A finger swipe: a jump set in code (setCurrentItem) rebuilt the menu even before.
        drag(pager, pager.getWidth() * 0.9f, 300, pager.getWidth() * 0.1f, 300, 16);
        // The swipe goes from 90 % to 10 % of the pager's width at height 300, in 16 steps; the
        // next article is not a favourite, so the star reads Ajouter until the pager returns to
        // index 0.
        waitFor("the next article's star", () -> toolbarItem(reader, R.id.actionFavorite) != null
                && "Ajouter aux favoris".contentEquals(toolbarItem(reader, R.id.actionFavorite).getTitle()));
        pager.setCurrentItem(0, true);
        waitFor("the favourite's star", () -> toolbarItem(reader, R.id.actionFavorite) != null
                && "Retirer des favoris".contentEquals(toolbarItem(reader, R.id.actionFavorite).getTitle()));

        // A second click removes the favourite from the database and restores the add title.
        reader.findViewById(R.id.actionFavorite).performClick();
        waitFor("the menu", () -> toolbarItem(reader, R.id.actionFavorite) != null);
        assertFalse(DBArticlesManager.contains("24001"));
        assertEquals("Ajouter aux favoris", toolbarItem(reader, R.id.actionFavorite).getTitle().toString());
    }

    @Test
    public void theFontSizeChosenInTheToolbarSticksAndTheOpenPageFollows() {
        ArticlesNewsActivity reader = openFromSection("24001");
        final int size = PreferencesManager.getPrefUserTypographySize(reader);
        // The page HTML carries the size as a CSS font-size in px, so the stored preference must
        // appear in it.
        assertTrue(body(currentPage(reader)).contains("font-size: " + size + "px"));
        ((Toolbar) reader.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.actionFontIncrease, 0);
        // One increase raises the size by 1 px, and the open page is re-rendered with the new
        // value.
        waitFor("the page at the new size", () -> body(currentPage(reader)).contains("font-size: " + (size + 1) + "px"));

        // A new reader built from the same intent starts at size plus 1, so the size was stored
        // rather than only held by the first activity.
        final ArticlesNewsActivity again = Robolectric.buildActivity(ArticlesNewsActivity.class, reader.getIntent()).setup().get();
        assertTrue(body(currentPage(again)).contains("font-size: " + (size + 1) + "px"));
        ((Toolbar) again.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.actionFontDecrease, 0);
        ((Toolbar) again.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.actionFontDecrease, 0);
        // Two decreases from size plus 1 end at size minus 1.
        waitFor("the page at the smaller size", () -> body(currentPage(again)).contains("font-size: " + (size - 1) + "px"));
    }

    @Test
    public void theShareButtonOffersTheArticleTitleAndLink() {
        final ArticlesNewsActivity reader = openFromSection("24001");
        final ViewGroup bar = (ViewGroup) ((ViewGroup) currentPage(reader).findViewById(R.id.container_bottomBar)).getChildAt(0);
        // The share button is taken to be the last child of the bottom bar's first child.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        final Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text is the title, a space and the article url.
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Tempête : des milliers de foyers privés d'électricité dans l'Ouest " + BASE + "/lire/24001",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPictureOpensTheSlideshowAtThatPicture() {
        final ArticlesNewsActivity reader = openFromSection("24203");
        final ViewPager pictures = currentPage(reader).findViewById(R.id.insideViewPager_pictures);
        // Article 24203 has more than one picture, so the indicator under its pictures is visible.
        assertEquals(View.VISIBLE, currentPage(reader).findViewById(R.id.circlePageIndicator_pictures).getVisibility());
        pictures.setCurrentItem(1, false);
        // The pager moves to picture 1 without animation before the tap, so the slideshow must
        // open at index 1 of its 3 pictures.
        tap(pictures);
        final Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(SlideshowActivity.class.getName(), intent.getComponent().getClassName());

        final SlideshowActivity slideshow = Robolectric.buildActivity(SlideshowActivity.class, intent).setup().get();
        final ViewPager pager = slideshow.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, slideshow.findViewById(R.id.circlePageIndicator).getVisibility());
        assertEquals(View.GONE, slideshow.findViewById(R.id.toolbar).getVisibility());
        waitFor("the pictures", () -> pager.getChildCount() == 3 && ((ImageView) pager.getChildAt(1).findViewById(R.id.imageView_remote)).getDrawable() != null);
        final ImageView picture = pager.getChildAt(1).findViewById(R.id.imageView_remote);
        // The drawable's bounds are mapped through the image matrix into view coordinates; the
        // picture fits when the larger of its width and height ratios is 1 within 0.01, meaning it
        // fills one axis without overflowing the other.
        final RectF shown = new RectF(picture.getDrawable().getBounds());
        picture.getImageMatrix().mapRect(shown);
        assertEquals("fits the screen", 1f, Math.max(shown.width() / picture.getWidth(), shown.height() / picture.getHeight()), 0.01f);
        slideshow.onBackPressed();
        assertTrue(slideshow.isFinishing());
    }

    @Test
    public void thePicturesFitTheWidthOfEachOrientation() {
        final int portrait = currentPage(openFromSection("24103")).findViewById(R.id.insideViewPager_pictures).getLayoutParams().width;
        RuntimeEnvironment.setQualifiers("+land");
        // Both widths come from a freshly opened reader; after the +land qualifier the width is
        // expected to differ from the portrait one.
        final int landscape = currentPage(openFromSection("24103")).findViewById(R.id.insideViewPager_pictures).getLayoutParams().width;
        assertNotEquals(portrait, landscape);
    }

    @Test
    public void withoutExtrasTheReaderStillBuildsItsMenu() {
        final ArticlesNewsActivity reader = Robolectric.buildActivity(ArticlesNewsActivity.class).setup().get();
        // The reader is built with no intent extras; idling the main looper runs its pending work
        // before the menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(toolbarItem(reader, R.id.actionFavorite));
    }

    @Test
    public void aVideoPlaysInTheDailymotionPlayerOrInAWebView() {
        final ArticlesNewsActivity reader = openFromSection("24301");
        tap(currentPage(reader).findViewById(R.id.insideViewPager_videos));
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        final DMWebVideoView dailymotion = find(player.findViewById(R.id.content_main), DMWebVideoView.class);
        // Article 24301 holds a Dailymotion video, played in DMWebVideoView with the embed url and
        // autoplay=1.
        assertEquals("https://www.dailymotion.com/embed/video/x8stub1?autoplay=1", shadowOf(dailymotion).getLastLoadedUrl());

        ((ViewPager) reader.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        // Index 2 is 24311, whose video is opened in a plain WebView with the YouTube embed url.
        tap(currentPage(reader).findViewById(R.id.insideViewPager_videos));
        intent = shadowOf(reader).getNextStartedActivity();
        // The player goes through a pause and a resume so the test can check that the WebView is
        // resumed.
        player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().pause().resume().get();
        final WebView web = find(player.findViewById(R.id.content_main), WebView.class);
        assertFalse(web instanceof DMWebVideoView);
        assertEquals("https://www.youtube.com/embed/stubYtVid01", shadowOf(web).getLastLoadedUrl());
        assertTrue("plays again after a pause", shadowOf(web).wasOnResumeCalled());
    }

    @Test
    public void linksOpenAnArticleOrAWebPage() {
        final ArticlesNewsActivity reader = openFromSection("24103");
        final View page = currentPage(reader);
        final WebView body = page.findViewById(R.id.webView_body);
        // The greedy (?s).* in front of the anchor makes the pattern capture the href of the last
        // link in the body.
        final String href = body(page).replaceAll("(?s).*<a href=\"([^\"]+)\".*", "$1");
        // The WebViewClient is called directly with that href, as the WebView would on a tap; true
        // means the app handles it by opening ArticleNewsSingleActivity with the article url.
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, href));
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(ArticleNewsSingleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(BASE + "/lire/24101", intent.getStringExtra("extra.article_url"));

        final ViewGroup links = (ViewGroup) ((ViewGroup) page.findViewById(R.id.container_linksList)).getChildAt(0).findViewById(R.id.linearLayout);
        // Row 0 of the links list is its header, row 1 links to article 24204, and row 2 opens a
        // web page in WebViewActivity.
        links.getChildAt(1).performClick();
        intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(ArticleNewsSingleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(BASE + "/lire/24204", intent.getStringExtra("extra.article_url"));
        links.getChildAt(2).performClick();
        intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(BASE + "/pages/partenaires.html", intent.getStringExtra("extra.url"));
    }

    static View cellOf(View list, String nid) {
        // Returns the first cell whose tagged Article has the given id, or null while that
        // article's cell is not bound.
        for (View cell : articleCells(list)) {
            if (nid.equals(((Article) cell.getTag()).getId())) {
                return cell;
            }
        }
        return null;
    }

    static MenuItem toolbarItem(ArticlesNewsActivity activity, int id) {
        // Null when the toolbar menu has no item with that id, which the waits above rely on.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }
}
