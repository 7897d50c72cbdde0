package com.telritec.mobile.news.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telritec.mobile.news.activity.ArticleNewsSingleActivity;
import com.telritec.mobile.news.activity.ArticlesNewsActivity;
import com.telritec.mobile.news.factory.builder.SSOFactory;
import com.telritec.mobile.utils.model.SSOResult;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import static com.telritec.mobile.news.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the account tests share: the seeded reader, new readers at the stand-in sign-in service,
 * a login through the app's sign-in, opening an article as a link does, and finding shown texts.
 */
final class Accounts {

    static final String READER = "lecteur@example.org";
    static final String READER_PASSWORD = "Lecture2024!";
    static final String READER_NAME = "Camille Martin";
    /** The key of the app's entitlements in a profile: the app's name lower-cased without spaces. */
    static final String APP_KEY = "journal";
    static final String PREMIUM_ARTICLE = "http://127.0.0.1:18089/news/lire/24302";
    static final String PASSWORD = "Secret-2024";

    private Accounts() {
    }

    /** Signs a new reader up at the stand-in sign-in service, with this user_metadata; returns the email. */
    static String newReader(JSONObject userMetadata) throws Exception {
        final String email = "reader-" + UUID.randomUUID() + "@example.org";
        final JSONObject body = new JSONObject()
                .put("connection", "Username-Password-Authentication")
                .put("email", email)
                .put("password", PASSWORD)
                .put("name", "New Reader")
                .put("user_metadata", userMetadata);
        final HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18089/auth0/dbconnections/signup").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException("sign-up answered " + connection.getResponseCode());
        }
        connection.disconnect();
        return email;
    }

    /** Logs in through the app's sign-in, as the login form does, and returns its one result. */
    static SSOResult logIn(Activity activity, String email, String password) {
        final AtomicReference<SSOResult> result = new AtomicReference<>();
        SSOFactory.getInstance().login(activity, email, password, null, result::set);
        waitFor("the login", () -> result.get() != null);
        return result.get();
    }

    /** Opens the article as a link to it does, and returns the reader it hands over to. */
    static ArticlesNewsActivity openArticle(String url) {
        final Activity single = Robolectric.buildActivity(ArticleNewsSingleActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        final AtomicReference<Intent> next = new AtomicReference<>();
        waitFor("the article", () -> {
            next.set(shadowOf(single).getNextStartedActivity());
            return next.get() != null;
        });
        assertEquals(ArticlesNewsActivity.class.getName(), next.get().getComponent().getClassName());
        return Robolectric.buildActivity(ArticlesNewsActivity.class, next.get()).setup().get();
    }

    /** The paywall box of the reader's article pages, null when none shows it. */
    static Fragment paywallBox(FragmentActivity reader) {
        for (Fragment page : reader.getSupportFragmentManager().getFragments()) {
            final Fragment box = page.getChildFragmentManager().findFragmentByTag("fragment.box_article_truncated");
            if (box != null) {
                return box;
            }
        }
        return null;
    }

    /** Whether a shown view under root displays this text. */
    static boolean showsText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper for this long (background work posts its results meanwhile). */
    static void idle(long millis) {
        final long end = System.currentTimeMillis() + millis;
        waitFor("time to pass", () -> System.currentTimeMillis() > end);
    }
}
