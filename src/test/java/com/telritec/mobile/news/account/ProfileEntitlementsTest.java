/*
 * Checks how the sign-in profile turns into access rights and how errors are called back. New
 * readers with different user_metadata log in one after another, and only web-access under this
 * app's key gives full access, while limited_user gives limited access only. A profile check made
 * with a revoked token calls back exactly once, with a status other than success. A JSON request
 * for an HTML page reports an unknown error, both from the network and when read with fromCache
 * set.
 */
package com.telritec.mobile.news.account;

import android.app.Activity;

import com.android.volley.Request;

import com.telritec.mobile.news.AppTest;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.factory.builder.SSOFactory;
import com.telritec.mobile.news.manager.CredentialsManager;
import com.telritec.mobile.utils.manager.VolleyManager;
import com.telritec.mobile.utils.model.SSOResult;
import com.telritec.mobile.utils.model.VolleyParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.telritec.mobile.news.account.Accounts.APP_KEY;
import static com.telritec.mobile.news.account.Accounts.PASSWORD;
import static com.telritec.mobile.news.account.Accounts.READER;
import static com.telritec.mobile.news.account.Accounts.READER_PASSWORD;
import static com.telritec.mobile.news.account.Accounts.idle;
import static com.telritec.mobile.news.account.Accounts.logIn;
import static com.telritec.mobile.news.account.Accounts.newReader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class ProfileEntitlementsTest extends AppTest {

    @Test
    public void onlyThisAppsWebAccessGivesEveryArticleAndLimitedUserTheLimitedOnes() throws Exception {
        final Activity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        // web-access under this app's key gives both full and limited access.
        assertAccess(activity, entitlements(APP_KEY, "web-access"), true, true);
        // Another access of this app, or web-access under another app's key, gives no access at
        // all.
        assertAccess(activity, entitlements(APP_KEY, "epaper-access"), false, false);
        assertAccess(activity, entitlements("autrejournal", "web-access"), false, false);
        // An empty list under the app key, plus limited_user, gives limited access but not full
        // access.
        assertAccess(activity, entitlements(APP_KEY).put("limited_user", "true"), false, true);
    }

    @Test
    public void failedProfileCheckCallsBackOnceWithItsError() {
        final Activity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        logIn(activity, READER, READER_PASSWORD);
        CredentialsManager.setLoginToken(activity, "revoked-token");

        // A concurrent list, since callbacks may add to it while the wait reads it.
        final List<SSOResult> results = new CopyOnWriteArrayList<>();
        SSOFactory.getInstance().getProfile(activity, results::add);
        waitFor("the profile check", () -> !results.isEmpty());
        // Keeps waiting after the first answer, so a second callback would be counted.
        idle(500);
        assertEquals(1, results.size());
        assertNotEquals(SSOResult.Status.SUCCESS, results.get(0).getStatus());
    }

    @Test
    public void anAnswerThatIsNotJsonCallsBackWithAnError() {
        final Activity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        // An HTML page, whose body cannot be read as JSON.
        final String page = "http://127.0.0.1:18089/news/pages/partenaires.html";
        final List<SSOResult> results = new CopyOnWriteArrayList<>();
        VolleyManager.getInstance().requestForJSON(new VolleyParams(activity, Request.Method.GET, 0, page, results::add));
        waitFor("the answer", () -> !results.isEmpty());
        assertEquals(SSOResult.Status.UNKNOWN_ERROR, results.get(0).getStatus());

        // The same page is asked for with fromCache set; the count is checked straight after the
        // call with no wait, so this path must call back before requestForJSON returns.
        final VolleyParams cached = new VolleyParams(activity, Request.Method.GET, 0, page, results::add);
        cached.setFromCache(true);
        VolleyManager.getInstance().requestForJSON(cached);
        assertEquals(2, results.size());
        assertEquals(SSOResult.Status.UNKNOWN_ERROR, results.get(1).getStatus());
    }

    /**
     * Builds {"entitlements":{appKey:[accesses]}}; with no accesses the list is empty, as in the
     * limited_user case.
     */
    private static JSONObject entitlements(String appKey, String... accesses) throws Exception {
        final JSONArray list = new JSONArray();
        for (String access : accesses) {
            list.put(access);
        }
        return new JSONObject().put("entitlements", new JSONObject().put(appKey, list));
    }

    /** Logs a new reader with this user_metadata in (once called back) and checks what the profile gives. */
    private static void assertAccess(Activity activity, JSONObject userMetadata, boolean full, boolean limited) throws Exception {
        // Logging out first makes each case start signed out, so rights from the previous reader
        // cannot carry over.
        SSOFactory.getInstance().logout(activity);
        final String email = newReader(userMetadata);
        final List<SSOResult> results = new CopyOnWriteArrayList<>();
        SSOFactory.getInstance().login(activity, email, PASSWORD, null, results::add);
        waitFor("the login", () -> !results.isEmpty());
        idle(300);
        // The metadata, passed as the assertion message, names the case that failed.
        assertEquals(userMetadata.toString(), 1, results.size());
        assertEquals(SSOResult.Status.SUCCESS, results.get(0).getStatus());
        assertEquals(userMetadata.toString(), full, SSOFactory.getInstance().hasFullAccess(activity));
        assertEquals(userMetadata.toString(), limited, SSOFactory.getInstance().hasLimitedAccess(activity));
    }
}
