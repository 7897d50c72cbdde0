/*
 * Checks the consent notice shown when NewsActivity starts, what each answer switches on or off,
 * and that the answer is kept for later activities. Either answer makes the screen ask for the
 * notification permission. swipeAndView sends the swipe and category page events the news screen
 * would send. Whether page.navigation reaches Piano and the section reaches Gemius then shows
 * whether the trackers are on.
 */
package com.telritec.mobile.news;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.manager.analytics.AnalyticsManager;
import com.telritec.mobile.news.manager.analytics.EPEvent;
import com.telritec.mobile.news.manager.analytics.sdk.PianoAnalyticsImpl;

import io.didomi.sdk.Didomi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The consent notice at the first start, and what the user's answer switches.
 */
public class ConsentTest extends AppTest {

    @Test
    public void firstStartAsksForConsentAndAgreeingSwitchesTheTrackersOn() throws Exception {
        final NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // The notice is an AlertDialog whose positive button agrees and whose negative button
        // refuses.
        assertTrue(notice.isShowing());
        assertEquals("Agree", notice.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Refuse", notice.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        Hits.answerNotice(true);

        // Answering the notice is what leads the screen to ask for POST_NOTIFICATIONS.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(news).getLastRequestedPermission().requestedPermissions);
        StubServer.recorded().clear();
        swipeAndView(news, "Sport");
        // Waiting for the Sport page view first means the later checks on navigation events are
        // made after sending has happened.
        Hits.waitForPianoPage("Sport");
        waitFor("the Gemius hit", () -> Hits.gemiusSections().contains("/section/sport.json"));
        assertFalse(Hits.piano("page.navigation").isEmpty());

        // After reset, a new notice would become the latest dialog, so null shows the stored
        // answer was reused.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(NewsActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusingIsKeptUntilTheUserChangesIt() throws Exception {
        final NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        Hits.answerNotice(false);

        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(news).getLastRequestedPermission().requestedPermissions);
        StubServer.recorded().clear();
        swipeAndView(news, "Sport");
        Hits.waitForPianoPage("Sport");
        // The page view still reaches Piano without consent, but the navigation event does not,
        // and Gemius gets nothing.
        assertTrue(Hits.piano("page.navigation").isEmpty());
        assertTrue(Hits.gemiusSections().isEmpty());

        ShadowAlertDialog.reset();
        final NewsActivity next = Robolectric.buildActivity(NewsActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // What the settings' consent entry calls.
        Didomi.getInstance().showPreferences(next);
        // Agreeing through the preferences switches the trackers on for the first screen too,
        // which sends the Culture events below.
        Hits.answerNotice(true);

        swipeAndView(news, "Culture");
        Hits.waitForPianoPage("Culture");
        waitFor("the Gemius hit", () -> Hits.gemiusSections().contains("/section/culture.json"));
        assertFalse(Hits.piano("page.navigation").isEmpty());
    }

    @Test
    public void aClosedScreenNoLongerHearsTheAnswer() {
        // This activity goes through its whole lifecycle to destroy before the notice is answered.
        final NewsActivity closed = Robolectric.buildActivity(NewsActivity.class).setup().pause().stop().destroy().get();
        final NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        Hits.answerNotice(true);

        // Only the screen still alive asks for the permission, so the destroyed one does not react
        // to the answer.
        assertNull(shadowOf(closed).getLastRequestedPermission());
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(news).getLastRequestedPermission().requestedPermissions);
    }

    /** What the news screen sends when the user swipes to the section "label". */
    private static void swipeAndView(Activity activity, String label) {
        final Section section = new Section(activity);
        section.setLabel(label);
        // The feed is built from the label, so "Sport" gives "/section/sport.json", the path the
        // Gemius waits look for.
        section.setFeed("/section/" + label.toLowerCase() + ".json");
        AnalyticsManager.Companion.getInstance().track(activity, EPEvent.SWIPE_PAGE, PianoAnalyticsImpl.EPEventDirection.RIGHT);
        AnalyticsManager.Companion.getInstance().track(activity, EPEvent.PAGE_CATEGORY, section);
    }
}
