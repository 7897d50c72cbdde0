package com.telritec.mobile.news;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The analytics hits the stand-in server recorded, and the consent notice's answers.
 */
final class Hits {

    private Hits() {
    }

    /** The Piano events received so far, as {"name":..., "data":{...}}. */
    static List<JSONObject> piano() throws JSONException {
        final List<JSONObject> events = new ArrayList<>();
        for (StubServer.RecordedRequest request : StubServer.recorded()) {
            if (request.path.equals("/piano/event")) {
                final JSONArray batch = new JSONObject(request.body).getJSONArray("events");
                for (int i = 0; i < batch.length(); i++) {
                    events.add(batch.getJSONObject(i));
                }
            }
        }
        return events;
    }

    static List<String> pianoNames() throws JSONException {
        final List<String> names = new ArrayList<>();
        for (JSONObject event : piano()) {
            names.add(event.getString("name"));
        }
        return names;
    }

    /** The Piano events named so. */
    static List<JSONObject> piano(String name) throws JSONException {
        final List<JSONObject> events = new ArrayList<>();
        for (JSONObject event : piano()) {
            if (name.equals(event.getString("name"))) {
                events.add(event);
            }
        }
        return events;
    }

    /** The "section" parameter of each Gemius hit received so far. */
    static List<String> gemiusSections() {
        final List<String> sections = new ArrayList<>();
        for (StubServer.RecordedRequest request : StubServer.recorded()) {
            if (request.path.equals("/gemius/hit")) {
                final Map<String, Object> params = request.queryParams();
                sections.add(String.valueOf(params.get("section")));
            }
        }
        return sections;
    }

    /** Waits until Piano has received a page view of the page "chapter" (page_chapter1). */
    static void waitForPianoPage(String chapter) {
        AppTest.waitFor("the Piano page view " + chapter, () -> {
            try {
                for (JSONObject event : piano("page.display")) {
                    if (chapter.equals(event.getJSONObject("data").optString("page_chapter1"))) {
                        return true;
                    }
                }
                return false;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Answers the consent notice shown last: "Agree" (true) or "Refuse" (false). */
    static void answerNotice(boolean agree) {
        final AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        notice.getButton(agree ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
