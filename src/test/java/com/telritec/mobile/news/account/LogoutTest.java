/*
 * Checks the two ways a signed-in reader is logged out. In the drawer, a long click on the name
 * and a click on the footer both ask for confirmation, and only the positive button logs out. At
 * start, a login made with remember-me off is dropped once the splash screen runs.
 */
package com.telritec.mobile.news.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telritec.mobile.news.AppTest;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.activity.SplashActivity;
import com.telritec.mobile.news.factory.builder.SSOFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.telritec.mobile.news.account.Accounts.READER;
import static com.telritec.mobile.news.account.Accounts.READER_NAME;
import static com.telritec.mobile.news.account.Accounts.READER_PASSWORD;
import static com.telritec.mobile.news.account.Accounts.logIn;
import static com.telritec.mobile.news.account.Accounts.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LogoutTest extends AppTest {

    @Test
    public void drawerAsksBeforeLoggingOut() {
        // Logging in before building the news screen makes the drawer start in its signed-in
        // state.
        logIn(Robolectric.buildActivity(AuthenticationActivity.class).setup().get(), READER, READER_PASSWORD);
        final NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        waitFor("the drawer header", () -> news.findViewById(R.id.textView_username) != null);
        final TextView name = news.findViewById(R.id.textView_username);
        // The name sits two levels below the header flipper, whose child 1 is the signed-in view.
        final ViewFlipper header = (ViewFlipper) name.getParent().getParent();
        final View footer = (View) news.findViewById(R.id.textView_logout).getParent();
        assertEquals(READER_NAME, name.getText().toString());
        assertEquals(View.VISIBLE, footer.getVisibility());

        ((View) name.getParent()).performLongClick();
        // Cancelling keeps the header on its signed-in child and keeps the credentials.
        confirmation(news).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(1, header.getDisplayedChild());
        assertTrue(SSOFactory.getInstance().hasValidCredentials(news));

        footer.performClick();
        confirmation(news).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The header goes back to the login entry (child 0) only after logout completes, so the
        // test polls for it.
        waitFor("the login entry", () -> header.getDisplayedChild() == 0);
        assertEquals(View.GONE, footer.getVisibility());
        assertTrue(!SSOFactory.getInstance().hasValidCredentials(news));
    }

    @Test
    public void startWithRememberMeOffLogsOut() {
        final AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        // Remember-me is turned off before the login, so the next start should log the reader out.
        auth.findViewById(R.id.switchCompat).performClick();
        logIn(auth, READER, READER_PASSWORD);
        assertTrue(SSOFactory.getInstance().hasValidCredentials(auth));

        // Running the splash screen acts as a new start; the credentials disappear later, so the
        // test polls for that.
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("the logout", () -> !SSOFactory.getInstance().hasValidCredentials(auth));
    }

    /**
     * Waits until the latest shown dialog carries the logout confirmation title, then returns it
     * as an AlertDialog so its buttons can be clicked.
     */
    private static AlertDialog confirmation(Context context) {
        final String title = context.getString(R.string.abstractMenuActivity_navigationDrawer_popup_auth_title);
        waitFor("the confirmation", () -> {
            final Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && showsText(dialog.getWindow().getDecorView(), title);
        });
        // Reads the latest dialog again, so this relies on no newer dialog opening after the wait.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
