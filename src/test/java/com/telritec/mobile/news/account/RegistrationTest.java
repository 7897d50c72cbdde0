/*
 * Drives the registration screen through Robolectric and checks what a submit does in three cases:
 * a valid form that creates an account, an email the server already knows, and invalid fields. The
 * tests set the text fields through fill, click a gender radio button and the submit button, then
 * read the outcome from four places: the view flipper, the per-field TextInputLayout errors, the
 * SSOFactory credential check, and the customer list that StubServer records. Success and the
 * email-exists error arrive asynchronously, so they are awaited with waitFor rather than asserted
 * right after the click.
 */
package com.telritec.mobile.news.account;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.material.textfield.TextInputLayout;
import com.telritec.mobile.news.AppTest;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.RegistrationActivity;
import com.telritec.mobile.news.factory.builder.SSOFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import stubs.server.StubServer;

import static com.telritec.mobile.news.account.Accounts.READER;
import static com.telritec.mobile.news.account.Accounts.idle;
import static com.telritec.mobile.news.account.Accounts.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationTest extends AppTest {

    @Test
    public void validFormCreatesTheAccountLogsInAndShowsTheEmail() {
        // The registration screen is reached from the authentication screen's button, so the test
        // first checks that this button starts RegistrationActivity and then builds that activity
        // from the captured intent.
        final AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        auth.findViewById(R.id.button_registration).performClick();
        final Intent next = shadowOf(auth).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        final RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();

        // A random UUID keeps the address unique across runs, so the filter on the recorded
        // customers below finds only the customer created here.
        final String email = "inscrit-" + UUID.randomUUID() + "@example.org";
        fill(registration, email, "Motdepasse1", "Motdepasse1", "Jean", "Dupont");
        // A gender must be chosen; with no radio button checked the form shows
        // textView_gender_error instead, as the third test shows.
        registration.findViewById(R.id.radioButton_mister).performClick();
        registration.findViewById(R.id.button).performClick();

        final ViewFlipper flipper = registration.findViewById(R.id.viewFlipper);
        // Display child 1 of the flipper is the success view; child 0 is the form, which the
        // failing test expects to stay shown.
        waitFor("the success view", () -> flipper.getDisplayedChild() == 1);
        assertEquals(email, ((TextView) registration.findViewById(R.id.textView_userEmail)).getText().toString());
        assertTrue(SSOFactory.getInstance().hasValidCredentials(registration));

        // Only customers with this email are kept, so customers from other tests don't count; a
        // size of exactly one means the submit created a single customer.
        final List<Map<String, Object>> customers = StubServer.chargeBeeCustomers().stream()
                .filter(customer -> email.equals(customer.get("email"))).collect(Collectors.toList());
        assertEquals(1, customers.size());
        // radioButton_mister ends up as Male in cf_sexe, cf_auth0 carries an identifier with the
        // auth0| prefix, and the new customer is on the single plan compte-gratuit.
        assertEquals("Male", customers.get(0).get("cf_sexe"));
        assertTrue(((String) customers.get(0).get("cf_auth0")).startsWith("auth0|"));
        assertEquals(Collections.singletonList("compte-gratuit"), customers.get(0).get("plan_ids"));
    }

    @Test
    public void emailAlreadyUsedShowsItsError() {
        final RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // READER is an account the server already has, so the same form that succeeds above ends
        // on the email-exists message instead.
        fill(registration, READER, "Motdepasse1", "Motdepasse1", "Jean", "Dupont");
        registration.findViewById(R.id.radioButton_madam).performClick();
        registration.findViewById(R.id.button).performClick();

        final String message = registration.getString(R.string.includeRegistrationForm_email_exist);
        // The message is searched for anywhere under the decor view, since the test doesn't tie it
        // to one field.
        waitFor("the error", () -> showsText(registration.getWindow().getDecorView(), message));
        // The flipper still on child 0 and no valid credentials show that the refused registration
        // left the form up and logged nobody in.
        assertEquals(0, ((ViewFlipper) registration.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertFalse(SSOFactory.getInstance().hasValidCredentials(registration));
    }

    @Test
    public void formShowsEachErrorOnItsOwnField() {
        final RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // The customer count is taken before any submit, so the end of the test can show that none
        // of the three submits created a customer.
        final int customers = StubServer.chargeBeeCustomers().size();
        // An empty form: each required field gets its own error, while the optional subscriber
        // number field shows none.
        registration.findViewById(R.id.button).performClick();
        assertEquals(registration.getString(R.string.includeRegistrationForm_error1_email), error(registration, R.id.textInputLayout_email));
        assertEquals(registration.getString(R.string.includeRegistrationForm_error2_password), error(registration, R.id.textInputLayout_password));
        assertTrue(registration.findViewById(R.id.textView_gender_error).isShown());
        assertEquals(registration.getString(R.string.includeRegistrationForm_error_firstName), error(registration, R.id.textInputLayout_firstName));
        assertEquals(registration.getString(R.string.includeRegistrationForm_error_lastName), error(registration, R.id.textInputLayout_lastName));
        assertNull(error(registration, R.id.textInputLayout_subscriber_number));

        // Second submit: jean@example is still refused as an email, the confirmation differs from
        // the password, and 7112345 is refused as a subscriber number; the names and the gender
        // are now valid, so their errors are gone.
        fill(registration, "jean@example", "Motdepasse1", "Motdepasse2", "Jean", "Dupont");
        registration.findViewById(R.id.radioButton_miss).performClick();
        ((TextView) registration.findViewById(R.id.editText_subscriber_number)).setText("7112345");
        registration.findViewById(R.id.button).performClick();
        assertEquals(registration.getString(R.string.includeRegistrationForm_error1_email), error(registration, R.id.textInputLayout_email));
        assertEquals(registration.getString(R.string.includeRegistrationForm_error1_password), error(registration, R.id.textInputLayout_password_confirmation));
        assertFalse(registration.findViewById(R.id.textView_gender_error).isShown());
        assertNull(error(registration, R.id.textInputLayout_firstName));
        assertNull(error(registration, R.id.textInputLayout_lastName));
        assertEquals(registration.getString(R.string.includeRegistrationForm_error_subscriber_number), error(registration, R.id.textInputLayout_subscriber_number));

        // Third submit: the email and 7012345 now pass, but Court1 gets the same error2 password
        // message the empty password got, so the form is still not sent.
        fill(registration, "jean@example.org", "Court1", "Court1", "Jean", "Dupont");
        ((TextView) registration.findViewById(R.id.editText_subscriber_number)).setText("7012345");
        registration.findViewById(R.id.button).performClick();
        assertNull(error(registration, R.id.textInputLayout_email));
        assertEquals(registration.getString(R.string.includeRegistrationForm_error2_password), error(registration, R.id.textInputLayout_password));
        assertNull(error(registration, R.id.textInputLayout_subscriber_number));

        // The pause gives any request a submit might have started time to finish before the
        // customer count is compared.
        idle(500);
        assertEquals(customers, StubServer.chargeBeeCustomers().size());
        assertFalse(SSOFactory.getInstance().hasValidCredentials(registration));
    }

    /**
     * Sets the five text fields in one call; the gender buttons and the subscriber number are left
     * to the callers.
     */
    private static void fill(RegistrationActivity registration, String email, String password, String confirmation, String firstName, String lastName) {
        ((TextView) registration.findViewById(R.id.editText_email)).setText(email);
        ((TextView) registration.findViewById(R.id.editText_password)).setText(password);
        ((TextView) registration.findViewById(R.id.editText_password_confirmation)).setText(confirmation);
        ((TextView) registration.findViewById(R.id.editText_firstName)).setText(firstName);
        ((TextView) registration.findViewById(R.id.editText_lastName)).setText(lastName);
    }

    /** The error a field shows, null when it shows none. */
    private static String error(RegistrationActivity registration, int layoutId) {
        final TextInputLayout layout = registration.findViewById(layoutId);
        return layout.isErrorEnabled() && layout.getError() != null ? layout.getError().toString() : null;
    }
}
