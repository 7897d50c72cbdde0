/*
 * Covers the login screen in three cases. The first goes from the drawer's login entry through the
 * form, then checks the name shown in both the drawer and the form, and that the remember-me
 * switch stays off. The second shows that an empty password opens no dialog and that a wrong
 * password shows the login error. The third calls one sign-in implementation directly without a
 * password and expects exactly one callback, with a parameters error.
 */
package com.telritec.mobile.news.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;

import com.telritec.mobile.news.AppTest;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.factory.builder.SSOFactory;
import com.telritec.mobile.news.factory.impl.sso.CeleraOneSSOImpl;
import com.telritec.mobile.news.fragment.AuthenticationFragment;
import com.telritec.mobile.utils.model.SSOResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.telritec.mobile.news.account.Accounts.READER;
import static com.telritec.mobile.news.account.Accounts.READER_NAME;
import static com.telritec.mobile.news.account.Accounts.READER_PASSWORD;
import static com.telritec.mobile.news.account.Accounts.idle;
import static com.telritec.mobile.news.account.Accounts.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void drawerLoginLogsInShowsTheNameAndKeepsRememberMe() {
        final NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // The drawer header is filled in after setup, so the test waits for the login text to
        // exist.
        waitFor("the drawer header", () -> news.findViewById(R.id.textView_login) != null);
        ((View) news.findViewById(R.id.textView_login).getParent()).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // sign-in activity from that intent.
        final Intent next = shadowOf(news).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());

        final AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, next).setup().get();
        assertTrue(auth.getSupportFragmentManager().findFragmentByTag(auth.getString(R.string.fragment__authentication)) instanceof AuthenticationFragment);
        // This click turns remember-me off, as the preference and the switch checked at the end
        // show.
        auth.findViewById(R.id.switchCompat).performClick();
        ((TextView) auth.findViewById(R.id.editText_email)).setText(READER);
        ((TextView) auth.findViewById(R.id.editText_password)).setText(READER_PASSWORD);
        auth.findViewById(R.id.button_login).performClick();

        final TextView name = news.findViewById(R.id.textView_username);
        // The drawer of the first activity is updated after the login made in the second one
        // finishes.
        waitFor("the name in the drawer", () -> READER_NAME.contentEquals(name.getText()));
        // The header flipper shows child 1 while signed in and child 0 for the login entry.
        assertEquals(1, ((ViewFlipper) name.getParent().getParent()).getDisplayedChild());
        final ViewFlipper form = auth.findViewById(R.id.viewFlipper);
        assertEquals(1, form.getDisplayedChild());
        assertTrue(showsText(form, READER_NAME));

        // The default of true makes a missing key fail, so only a stored false passes.
        assertFalse(auth.getSharedPreferences(auth.getString(com.telritec.mobile.utils.R.string.prefs_user), Context.MODE_PRIVATE)
                .getBoolean(auth.getString(R.string.prefs_user_rememberMe), true));
        // A new sign-in screen reads the saved setting back into its switch.
        final AuthenticationActivity again = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.switchCompat)).isChecked());
    }

    @Test
    public void emptyPasswordSendsNothingAndWrongPasswordShowsTheLoginError() {
        final AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        ((TextView) auth.findViewById(R.id.editText_email)).setText(READER);
        // Counting the dialogs first means any dialog opened by the click would show up as a
        // larger count.
        final int dialogs = ShadowDialog.getShownDialogs().size();
        auth.findViewById(R.id.button_login).performClick();
        // Leaves time for an answer; an unchanged dialog count means the empty password opened no
        // error dialog.
        idle(500);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        ((TextView) auth.findViewById(R.id.editText_password)).setText("Wrong-password");
        auth.findViewById(R.id.button_login).performClick();
        final String message = auth.getString(R.string.dialog__loginError__message);
        // The error dialog is recognised by its message among the shown views of the latest
        // dialog.
        waitFor("the login error", () -> {
            final Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && showsText(dialog.getWindow().getDecorView(), message);
        });
        // A failed login leaves no valid credentials and keeps the form on its first child.
        assertFalse(SSOFactory.getInstance().hasValidCredentials(auth));
        assertEquals(0, ((ViewFlipper) auth.findViewById(R.id.viewFlipper)).getDisplayedChild());
    }

    @Test
    public void celeraOneLoginWithoutPasswordAnswersOnce() {
        final AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        // Built and initialised by hand, apart from the factory's instance, so only this
        // implementation is tested.
        final CeleraOneSSOImpl celeraOne = new CeleraOneSSOImpl();
        celeraOne.init(auth);
        final List<SSOResult> results = new ArrayList<>();
        // The empty password must be rejected; results keeps every callback, so a second answer
        // would show as size 2.
        celeraOne.login(auth, READER, "", null, results::add);
        // Waits so that a late second callback would still be counted.
        idle(300);
        assertEquals(1, results.size());
        assertEquals(SSOResult.Status.PARAMETERS_ERROR, results.get(0).getStatus());
    }
}
