/*
 * Checks that resuming the sign-in screen rechecks the profile only once an hour has passed. After
 * a login, the token is swapped for a revoked one and the name is cleared. The stored time of the
 * last check is then moved back by half an hour, which leaves the token as it is, and then by two
 * hours, which brings a new token and the reader's name back.
 */
package com.telritec.mobile.news.account;

import com.telritec.mobile.news.AppTest;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.factory.impl.sso.Auth0SSOImpl;
import com.telritec.mobile.news.manager.CredentialsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static com.telritec.mobile.news.account.Accounts.READER;
import static com.telritec.mobile.news.account.Accounts.READER_PASSWORD;
import static com.telritec.mobile.news.account.Accounts.idle;
import static com.telritec.mobile.news.account.Accounts.logIn;
import static org.junit.Assert.assertEquals;

public class KeepAliveTest extends AppTest {

    /**
     * One hour in milliseconds, the unit of System.currentTimeMillis.
     */
    private static final long HOUR = 60 * 60 * 1000;

    @Test
    public void resumeRechecksTheProfileHourlyAndLogsInAgainWhenItFails() {
        final ActivityController<AuthenticationActivity> controller = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        final AuthenticationActivity activity = controller.get();
        logIn(activity, READER, READER_PASSWORD);
        // The revoked token makes the profile check fail, so a new token can only come from
        // logging in again.
        CredentialsManager.setLoginToken(activity, "revoked-token");
        // Clearing the name means its return proves the profile was fetched once more.
        CredentialsManager.setFullName(activity, null);

        lastProfileCheck(System.currentTimeMillis() - HOUR / 2);
        controller.pause().resume();
        // Gives any recheck a second to finish before the token is compared.
        idle(1000);
        assertEquals("revoked-token", CredentialsManager.getLoginToken(activity));

        lastProfileCheck(System.currentTimeMillis() - 2 * HOUR);
        controller.pause().resume();
        waitFor("a new token and the profile", () -> !"revoked-token".equals(CredentialsManager.getLoginToken(activity))
                && Accounts.READER_NAME.equals(CredentialsManager.getFullName(activity)));
    }

    private static void lastProfileCheck(long time) {
        // Sets the private static field by reflection, so this test depends on that field's name.
        ReflectionHelpers.setStaticField(Auth0SSOImpl.class, "sLastTimeCheckUserServices", time);
    }
}
