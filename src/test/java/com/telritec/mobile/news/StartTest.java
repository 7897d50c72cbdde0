/*
 * Checks how the splash screen starts the app. The factories must resolve to Auth0SSOImpl and
 * DataProviderImpl, with the menu URL the tests serve. The splash opens NewsActivity only after a
 * delay of between 900 and 1000 ms and then finishes, and a splash destroyed before the delay
 * starts nothing. A second test stores credentials as the login writes them and flips the
 * remember-me preference between launches. With remember-me on, the credentials survive a splash;
 * with it off, the splash clears the token, login and password and still opens the news screen.
 */
package com.telritec.mobile.news;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.activity.SplashActivity;
import com.telritec.mobile.news.factory.builder.DataProviderFactory;
import com.telritec.mobile.news.factory.builder.SSOFactory;
import com.telritec.mobile.news.factory.builder.UrlBuilderFactory;
import com.telritec.mobile.news.factory.impl.dataprovider.DataProviderImpl;
import com.telritec.mobile.news.factory.impl.sso.Auth0SSOImpl;
import com.telritec.mobile.news.manager.CredentialsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void splashOpensTheNewsScreenAfterItsDelay() {
        assertTrue(SSOFactory.getInstance() instanceof Auth0SSOImpl);
        assertTrue(DataProviderFactory.getInstance() instanceof DataProviderImpl);
        assertEquals("http://127.0.0.1:18089/news/menu.json", UrlBuilderFactory.getInstance().getMenuUrl());

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 900 ms nothing has started, and 100 ms more starts the news screen, which puts the
        // delay in the last 100 ms of the first second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        final Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A splash destroyed before its delay must never start the news screen, even after a full
        // second has passed.
        final SplashActivity left = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void splashLogsOutWhenRememberMeIsStoredOff() {
        final Context app = RuntimeEnvironment.getApplication();
        logIn(app);
        rememberMe(app, true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With remember-me stored on, a whole splash run leaves the credentials in place.
        assertTrue(SSOFactory.getInstance().hasValidCredentials(app));

        rememberMe(app, false);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The logout is polled with waitFor rather than checked right after setup, so it may
        // complete on a later looper turn.
        waitFor("the logout", () -> CredentialsManager.getLoginToken(app) == null);
        assertNull(CredentialsManager.getLogin(app));
        assertNull(CredentialsManager.getPassword(app));
        // After logging out, the splash still opens the news screen once its delay has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(NewsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** The credentials as Auth0SSOImpl.login stores them. */
    private static void logIn(Context app) {
        // Stores the token, full name, login and password, so each of them can be checked after
        // the logout.
        CredentialsManager.setLoginToken(app, "token");
        CredentialsManager.setFullName(app, "Camille Martin");
        CredentialsManager.setLogin(app, "lecteur@example.org");
        CredentialsManager.setPassword(app, "Lecture2024!");
    }

    private static void rememberMe(Context app, boolean remember) {
        // commit() writes the value before returning, so the next SplashActivity reads the new
        // setting.
        app.getSharedPreferences(app.getString(com.telritec.mobile.utils.R.string.prefs_user), Context.MODE_PRIVATE)
                .edit().putBoolean(app.getString(R.string.prefs_user_rememberMe), remember).commit();
    }
}
