/*
 * Runs a sign-up form: it checks the fields on the screen, creates the account through SSOFactory,
 * and then either logs the user in or runs a chain of subscription requests before logging in. The
 * submit listener runs every field check, and the check results are kept in fields that the focus
 * listener reads to decide icon colours. On a successful account creation, a free-offer build that
 * registers in several steps goes through performSubscription, performSubscriptionStep2 and
 * performSubscriptionStep3, and the last of these calls performLogin. Other builds call
 * performLogin directly. Each step starts from the callback of the step before it, so the order is
 * fixed by the nesting of callbacks. Whether the success page is showing is saved across
 * recreation and restored in onCreate.
 */
package com.telritec.mobile.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.factory.builder.RegistrationFactory;
import com.telritec.mobile.news.factory.builder.SSOFactory;
import com.telritec.mobile.news.helper.UniversalAppHelper;
import com.telritec.mobile.news.manager.analytics.AnalyticsManager;
import com.telritec.mobile.news.manager.analytics.EPEvent;
import com.telritec.mobile.utils.helper.APIUpgradeHelper;
import com.telritec.mobile.utils.helper.DrawableHelper;
import com.telritec.mobile.utils.helper.FormHelper;
import com.telritec.mobile.utils.interfaces.ISSOResult;
import com.telritec.mobile.utils.model.SSOResult;
import com.telritec.mobile.utils.util.KeyboardUtils;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form and the success page sit in one ViewFlipper: child 0 is the form and child 1 is the
 * success page. Layout choice and the popup or smartphone presentation come from the parent class
 * through the overridden getters below.
 */
public class RegistrationActivity extends AbstractAdaptivePopupActivity {

    /**
     * Bundle key for mIsSuccessShown. onSaveInstanceState writes it, and onCreate reads it to
     * reopen the success page after a rotation or process restore.
     */
    private static final String STATE__VIEW__SUCCESS_SHOWN = "STATE__VIEW__SUCCESS_SHOWN";

    private static final String TAG_EMAIL = "tag.email"; // Used in UI in order to decide which aspect to assume based on this tag
    private static final String TAG_PASSWORD = "tag.password"; // Used in UI in order to decide which aspect to assume based on this tag
    private static final String TAG_FIRST_NAME = "tag.first_name"; // Used in UI in order to decide which aspect to assume based on this tag
    private static final String TAG_LAST_NAME = "tag.last_name"; // Used in UI in order to decide which aspect to assume based on this tag

    private static final String EMAIL_REGEX = "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}";
    /**
     * Lower bound passed to FormHelper.validateString for the password, checked only after the two
     * password fields agree.
     */
    private static final int PASSWORD_MIN_CHARACTERS = 8;
    /**
     * Allows digits only, including none. The accepted lengths of 5 or 7 are checked separately in
     * validateSubscriberNumber.
     */
    private static final String SUBSCRIBER_NUMBER_REGEX = "\\d*";

    /**
     * mIsSubmitting turns true on the first submit and nothing in this class sets it back. Each
     * mIs…Validate flag holds that field's result from the latest submit. Until a first submit,
     * the focus listener ignores the flags, and after it a field that failed keeps its error
     * colour on focus changes.
     */
    boolean mIsSubmitting = false;
    boolean mIsEmailValidate = false;
    boolean mIsPasswordValidate = false;
    boolean mIsGenderValidate = false;
    boolean mIsFirstNameValidate = false;
    boolean mIsLastNameValidate = false;
    boolean mIsSubscriberNumberValidate = false;

    /**
     * Icon tints resolved from colour resources in onCreate and applied through updateColorIcon.
     * The three states are normal, focused and error.
     */
    @ColorInt
    private int mIconColorNormal;
    @ColorInt
    private int mIconColorSelected;
    @ColorInt
    private int mIconColorError;

    private EditText mEditTextEmail, mEditTextPassword, mEditTextPasswordConfirmation, mEditTextFirstName, mEditTextLastName;
    private RadioGroup mRadioGroupGender;
    private SwitchCompat mSwitchOptIn1, mSwitchOptIn2;

    private TextView mTextViewGenderError;

    private TextInputLayout mTextInputLayoutEmail, mTextInputLayoutFirstName, mTextInputLayoutLastName, mTextInputLayoutPassword, mTextInputLayoutPasswordConfirmation, mTextInputLayoutSubscriberNumber;

    private ImageView mImageViewEmail, mImageViewFirstName, mImageViewLastName, mImageViewGender, mImageViewPassword;

    private EditText mEditTextSubscriberNumber;

    /**
     * Read from AppConfigurator in onCreate. It is true only when the registration feature grants
     * a free offer, which, together with a multi-step SSO, sends a successful sign-up into the
     * subscription chain.
     */
    private boolean mIsFreeOfferEnabled = false;
    /**
     * mStoreID is sent both in the step 2 request and in the step 3 body. mOfferId is set by
     * performSubscription to the offer for 60 or 90 just before step 2 reads it.
     */
    private String mStoreID, mOfferId;

    /**
     * Set by switchToSuccessView and saved in the instance state so the success page survives
     * recreation.
     */
    private boolean mIsSuccessShown = false;
    private View mSubscriberLayout;

    /**
     * Binds every view, applies configuration and listeners, and reopens the success page if the
     * saved state says it was showing. The base onCreate must run first because getMainView() is
     * used for every lookup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView textViewTitle = getMainView().findViewById(R.id.textViewTitle);
        TextView textViewCGU = getMainView().findViewById(R.id.textView_cgu);
        TextView textViewWebshopLink = getMainView().findViewById(R.id.RegistrationWebshopLink);
        mEditTextEmail = getMainView().findViewById(R.id.editText_email);
        mEditTextPassword = getMainView().findViewById(R.id.editText_password);
        mEditTextPasswordConfirmation = getMainView().findViewById(R.id.editText_password_confirmation);
        mEditTextFirstName = getMainView().findViewById(R.id.editText_firstName);
        mEditTextLastName = getMainView().findViewById(R.id.editText_lastName);
        mRadioGroupGender = getMainView().findViewById(R.id.radioGroup);
        mTextViewGenderError = getMainView().findViewById(R.id.textView_gender_error);
        mTextInputLayoutEmail = getMainView().findViewById(R.id.textInputLayout_email);
        mTextInputLayoutPassword = getMainView().findViewById(R.id.textInputLayout_password);
        mTextInputLayoutPasswordConfirmation = getMainView().findViewById(R.id.textInputLayout_password_confirmation);
        mTextInputLayoutFirstName = getMainView().findViewById(R.id.textInputLayout_firstName);
        mTextInputLayoutLastName = getMainView().findViewById(R.id.textInputLayout_lastName);
        mSwitchOptIn1 = getMainView().findViewById(R.id.switch_optin_1);
        mSwitchOptIn2 = getMainView().findViewById(R.id.switch_optin_2);
        Button buttonSubmit = getMainView().findViewById(R.id.button);
        mImageViewEmail = getMainView().findViewById(R.id.imageView_email);
        mImageViewPassword = getMainView().findViewById(R.id.imageView_password);
        mImageViewGender = getMainView().findViewById(R.id.imageView_gender);
        mImageViewFirstName = getMainView().findViewById(R.id.imageView_firstName);
        mImageViewLastName = getMainView().findViewById(R.id.imageView_lastName);
        mSubscriberLayout = getMainView().findViewById(R.id.layout_registration_form_subscriber_number);
        mTextInputLayoutSubscriberNumber = getMainView().findViewById(R.id.textInputLayout_subscriber_number);
        mEditTextSubscriberNumber = getMainView().findViewById(R.id.editText_subscriber_number);
        Button buttonContinue = getMainView().findViewById(R.id.button_continue);

        // Both values come from app configuration and are only used after a successful account
        // creation.
        mStoreID = AppConfigurator.getFeatureRegistrationStoreID(this);
        mIsFreeOfferEnabled = AppConfigurator.isFeatureRegistrationFreeOfferEnabled(this);

        // SSO manager don't use auth 0
        if (!AppManager.isSSOAuth0()) {
            mSubscriberLayout.setVisibility(View.VISIBLE);
        } else {
            mSubscriberLayout.setVisibility(View.GONE);
        }

        // Colors
        mIconColorNormal = APIUpgradeHelper.getColor(this, R.color.form__textColor__label);
        mIconColorSelected = APIUpgradeHelper.getColor(this, R.color.form__textColor__hover);
        mIconColorError = APIUpgradeHelper.getColor(this, R.color.form__textColor__error);

        // The title format string receives the app name as its single argument.
        textViewTitle.setText(String.format(getString(R.string.includeRegistrationForm_title), getString(R.string.app_name)));
        mSwitchOptIn1.setText(getString(R.string.includeRegistrationForm_optIn1));
        // The tags let the single shared focus listener class tell which field gained or lost
        // focus. Each field gets its own listener instance, but they all behave the same way.
        mEditTextEmail.setTag(TAG_EMAIL);
        mEditTextEmail.setOnFocusChangeListener(new OnEditTextFocusChangedListener());
        mEditTextPassword.setTag(TAG_PASSWORD);
        // The confirmation field shares TAG_PASSWORD, so focusing either password field highlights
        // the same password icon.
        mEditTextPasswordConfirmation.setTag(TAG_PASSWORD);
        mEditTextPassword.setOnFocusChangeListener(new OnEditTextFocusChangedListener());
        mEditTextPasswordConfirmation.setOnFocusChangeListener(new OnEditTextFocusChangedListener());
        mEditTextFirstName.setTag(TAG_FIRST_NAME);
        mEditTextFirstName.setOnFocusChangeListener(new OnEditTextFocusChangedListener());
        mEditTextLastName.setTag(TAG_LAST_NAME);
        mEditTextLastName.setOnFocusChangeListener(new OnEditTextFocusChangedListener());

        // Turning off long-click removes the copy and paste menu on the confirmation field, so it
        // has to be typed.
        mEditTextPasswordConfirmation.setLongClickable(false);

        // Every input layout starts with no error; the validators turn errors on and off later.
        mTextInputLayoutEmail.setErrorEnabled(false);
        mTextInputLayoutPassword.setErrorEnabled(false);
        mTextInputLayoutPasswordConfirmation.setErrorEnabled(false);
        mTextInputLayoutFirstName.setErrorEnabled(false);
        mTextInputLayoutLastName.setErrorEnabled(false);
        mTextInputLayoutSubscriberNumber.setErrorEnabled(false);

        // Masks both password fields with dots whatever input type the layout declares.
        mEditTextPassword.setTransformationMethod(new PasswordTransformationMethod());
        mEditTextPasswordConfirmation.setTransformationMethod(new PasswordTransformationMethod());

        // The submit button starts validation and account creation. The continue button on the
        // success page leaves for the news screen.
        textViewCGU.setOnClickListener(new OnCGUClickListener());
        textViewWebshopLink.setOnClickListener(new OnWebshopClickListener());
        buttonContinue.setOnClickListener(new OnSuccessContinueClickListener());
        buttonSubmit.setOnClickListener(new OnSubmitClickListener());

        // remove miss
        if (RegistrationFactory.getInstance().useConnect()) {
            // When the "connect" registration mode is on, only the madam and mister choices
            // remain, so the miss branch in the submit listener can no longer match.
            mRadioGroupGender.removeView(findViewById(R.id.radioButton_miss));
        }

        // savedInstanceState is null on a first launch, and then the form stays showing.
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE__VIEW__SUCCESS_SHOWN)) {
            switchToSuccessView();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only the success-page flag is saved here; the field contents are left to the framework's
        // view state.
        savedInstanceState.putBoolean(STATE__VIEW__SUCCESS_SHOWN, mIsSuccessShown);
    }

    /**
     * Layout used by the parent class for the full-screen presentation.
     */
    @Override
    int getSmartphoneLayoutResId() {
        return R.layout.activity_registration;
    }

    /**
     * Layout used by the parent class for the popup presentation.
     */
    @Override
    int getPopupLayoutResId() {
        return R.layout.include_registration;
    }

    @Override
    int getBackgroundColorResId() {
        return R.color.registerActivity__bgColor;
    }

    /**
     * Returns 0, so no title resource is given; switchToSuccessView also passes 0 to
     * updateActivityTitle.
     */
    @Override
    int getActivityTitleResId() {
        return 0;
    }

    /**
     * False tells the parent class not to add its default padding around the popup content.
     */
    @Override
    boolean hasDefaultPopupPadding() {
        return false;
    }

    /**
     * Shows the success page and fills in the entered email. It can run twice in one sign-up, once
     * before the subscription chain and again after performLogin succeeds, which only repeats the
     * same view changes.
     */
    private void switchToSuccessView () {
        KeyboardUtils.hideKeyboard(RegistrationActivity.this);
        // Set before the flip so that a state save at any later point records the success page.
        mIsSuccessShown = true;
        ViewFlipper viewFlipper = getMainView().findViewById(R.id.viewFlipper);
        // Index 1 is the success child. Setting it again while it already shows changes nothing.
        viewFlipper.setDisplayedChild(1);
        updateActivityTitle(0);
        TextView textView_userEmail = getMainView().findViewById(R.id.textView_userEmail);
        // The address is taken from the email field as it is now, not from the login string sent
        // to the server.
        textView_userEmail.setText(mEditTextEmail.getText());

        // Any exception while filling the success text, such as the view being absent from the
        // current layout, is ignored, and the page then keeps whatever text the layout set.
        try {
            TextView textView = getMainView().findViewById(R.id.textView_text);
            textView.setText(String.format(getString(R.string.includeRegistrationSuccess_text), getString(R.string.app_name)));
        } catch (Exception e) {
            // Nothing
        }
    }

    /**
     * Opens the configured webshop address in whatever app handles ACTION_VIEW for that URI.
     */
    private class OnWebshopClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.conf_feature_webshop_url)));
            RegistrationActivity.this.startActivity(browserIntent);
        }
    }

    /**
     * Opens the terms page stored in the app assets inside InfoActivity, passing its title and URL
     * as extras.
     */
    private class OnCGUClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), InfoActivity.class);
            intent.putExtra("extra.label", getString(R.string.activityTitle_cgu));
            intent.putExtra("extra.url", "file:///android_asset/references/cgu.html");
            startActivity(intent);
        }
    }

    /**
     * Leaves the success page for the news screen through UniversalAppHelper.
     */
    private class OnSuccessContinueClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            UniversalAppHelper.displayNewsActivity(v.getContext());
        }
    }

    /**
     * Validates the whole form and, only if every field passes, sends the account creation request
     * and routes its result.
     */
    private class OnSubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Set before the checks so that focus changes from now on respect the per-field
            // results.
            mIsSubmitting = true;
            // Each check is stored separately before they are combined, so every check runs and
            // every field shows its own error at once, unlike a short-circuiting && chain that
            // would stop at the first failure.
            mIsEmailValidate = validateEmail();
            mIsPasswordValidate = validatePassword();
            mIsGenderValidate = validateGender();
            mIsFirstNameValidate = validateFirstName();
            mIsLastNameValidate = validateLastName();
            mIsSubscriberNumberValidate = validateSubscriberNumber();

            // For example, a valid form with an empty subscriber number passes here, because the
            // empty subscriber number counts as valid.
            if (mIsEmailValidate && mIsPasswordValidate && mIsGenderValidate && mIsFirstNameValidate && mIsLastNameValidate && mIsSubscriberNumberValidate) {

                // Affichage du loader
                showProgressDialog(R.string.progressBar__registration);

                // Values are read into final locals because the anonymous callbacks below capture
                // them after the request returns.
                final String login = mEditTextEmail.getText().toString();
                final String password = mEditTextPassword.getText().toString();
                final String firstName = mEditTextFirstName.getText().toString();
                final String lastName = mEditTextLastName.getText().toString();
                final String gender;
                // Maps the checked radio button to its localized label string. validateGender has
                // already rejected the case where nothing is checked, so the null branch is
                // reached only for an id outside these three.
                if (R.id.radioButton_miss == mRadioGroupGender.getCheckedRadioButtonId()) {
                    gender = getString(R.string.radioButton_miss);
                } else if (R.id.radioButton_madam == mRadioGroupGender.getCheckedRadioButtonId()) {
                    gender = getString(R.string.radioButton_madam);
                } else if (R.id.radioButton_mister == mRadioGroupGender.getCheckedRadioButtonId()) {
                    gender = getString(R.string.radioButton_mister);
                } else {
                    gender = null;
                }
                // The two switches are sent as the email-offer and partner opt-ins.
                boolean isOptInEmailOfferAllowed = mSwitchOptIn1.isChecked();
                boolean isOptInPartnersAllowed = mSwitchOptIn2.isChecked();

                // The callback runs when the request completes. The progress dialog shown above is
                // hidden first in every outcome.
                SSOFactory.getInstance().createUser(RegistrationActivity.this, login, password, firstName, lastName, gender, isOptInEmailOfferAllowed, isOptInPartnersAllowed, getSupportLoaderManager(), new ISSOResult() {

                    @Override
                    public void onFinished(SSOResult result) {
                        hideProgressDialog();
                        // Only the four listed statuses are handled; any other status just hides
                        // the dialog.
                        if (SSOResult.Status.SUCCESS == result.getStatus()) {
                            // The subscription chain runs only when the free offer is enabled and
                            // the SSO registers in several steps; otherwise the new user is logged
                            // in at once.
                            if (mIsFreeOfferEnabled && SSOFactory.getInstance().hasRegistrationMultipleSteps()) {
                                // Switch to success view and subscribe
                                switchToSuccessView();
                                // The success page appears before the subscription requests
                                // finish. The chain ends with performLogin, which shows the same
                                // page again and broadcasts the user update.
                                performSubscription(RegistrationActivity.this, login, password, mEditTextSubscriberNumber.getText().toString());
                            } else {
                                // Success
                                performLogin(RegistrationActivity.this, login, password);
                            }
                           // Sign-up is tracked as soon as creation succeeds, in either branch,
                           // whatever happens in the later subscription or login steps.
                           AnalyticsManager.Companion.getInstance().track(getActivity(), EPEvent.ACCOUNT_SIGNUP, login);
                        } else if (SSOResult.Status.PARAMETERS_ERROR == result.getStatus()) {
                            // A parameter rejection is treated as a problem with the login, so the
                            // email field is the one marked in error.
                            showUserError(R.string.message__registration__error_login);
                            mTextInputLayoutEmail.setErrorEnabled(true);
                            mTextInputLayoutEmail.setError(getString(R.string.includeRegistrationForm_error2_email));
                            updateColorIcon(mImageViewEmail, mIconColorError);
                        } else if (SSOResult.Status.NETWORK_ERROR == result.getStatus()) {
                            showUserNetworkError();
                        } else if (SSOResult.Status.UNKNOWN_ERROR == result.getStatus()) {
                            showUserError(R.string.includeRegistrationForm_email_exist);
                        }
                    }
                });
            }
        }
    }

    private boolean validateEmail() {
        boolean showError = false;
        // The pattern is compiled on every call. find() means any matching substring is enough.
        if (!Pattern.compile(EMAIL_REGEX).matcher(mEditTextEmail.getText()).find()) {
            showError = true;
            mTextInputLayoutEmail.setError(getString(R.string.includeRegistrationForm_error1_email));
        }
        if (showError) {
            mTextInputLayoutEmail.setErrorEnabled(true);
            updateColorIcon(mImageViewEmail, mIconColorError);
            return false;
        } else {
            mTextInputLayoutEmail.setErrorEnabled(false);
            updateColorIcon(mImageViewEmail, mIconColorNormal);
            return true;
        }
    }

    /**
     * Two checks run in order: the two fields must agree, and only then is the password's length
     * tested against PASSWORD_MIN_CHARACTERS. Both input layouts always show the same message.
     */
    private boolean validatePassword() {
        boolean showError = false;
        // A mismatch gets error1 and the length check is skipped. For example, "abcdefgh" against
        // "abcdefgi" reports a mismatch and not a length problem.
        if (!FormHelper.validateFieldConfirmation(mEditTextPassword, mEditTextPasswordConfirmation)) {
            showError = true;
            mTextInputLayoutPassword.setError(getString(R.string.includeRegistrationForm_error1_password));
            mTextInputLayoutPasswordConfirmation.setError(getString(R.string.includeRegistrationForm_error1_password));
        } else {
            // Reached only when both fields agree. With a minimum of 8, "abc12" fails and error2
            // is shown.
            if (!FormHelper.validateString(mEditTextPassword.getText().toString(), PASSWORD_MIN_CHARACTERS)) {
                showError = true;
                mTextInputLayoutPassword.setError(getString(R.string.includeRegistrationForm_error2_password));
                mTextInputLayoutPasswordConfirmation.setError(getString(R.string.includeRegistrationForm_error2_password));
            }
        }
        // The error text is set only in the failing branches above, and enabling the error here
        // makes it appear. On success the errors are turned off and the icon goes back to normal.
        if (showError) {
            mTextInputLayoutPassword.setErrorEnabled(true);
            mTextInputLayoutPasswordConfirmation.setErrorEnabled(true);
            updateColorIcon(mImageViewPassword, mIconColorError);
            return false;
        } else {
            mTextInputLayoutPassword.setErrorEnabled(false);
            mTextInputLayoutPasswordConfirmation.setErrorEnabled(false);
            updateColorIcon(mImageViewPassword, mIconColorNormal);
            return true;
        }
    }

    /**
     * Passes only if some radio button in the group is checked. getCheckedRadioButtonId returns -1
     * when none is.
     */
    private boolean validateGender() {

        if (mRadioGroupGender.getCheckedRadioButtonId() == -1) {
            // no radio buttons are checked
            mTextViewGenderError.setVisibility(View.VISIBLE);
            updateColorIcon(mImageViewGender, mIconColorError);
            return false;
        } else {
            // one of the radio buttons is checked
            mTextViewGenderError.setVisibility(View.GONE);
            updateColorIcon(mImageViewGender, mIconColorNormal);
            return true;
        }
    }

    /**
     * Delegates the non-empty or format rule to FormHelper.validateString with its default
     * arguments, and then updates the layout error and icon.
     */
    private boolean validateFirstName() {
        if (!FormHelper.validateString(mEditTextFirstName.getText().toString())) {
            mTextInputLayoutFirstName.setErrorEnabled(true);
            mTextInputLayoutFirstName.setError(getString(R.string.includeRegistrationForm_error_firstName));
            updateColorIcon(mImageViewFirstName, mIconColorError);
            return false;
        } else {
            mTextInputLayoutFirstName.setErrorEnabled(false);
            updateColorIcon(mImageViewFirstName, mIconColorNormal);
            return true;
        }
    }

    /**
     * Same handling as validateFirstName, applied to the last name field and its own error string.
     */
    private boolean validateLastName() {
        if (!FormHelper.validateString(mEditTextLastName.getText().toString())) {
            mTextInputLayoutLastName.setErrorEnabled(true);
            mTextInputLayoutLastName.setError(getString(R.string.includeRegistrationForm_error_lastName));
            updateColorIcon(mImageViewLastName, mIconColorError);
            return false;
        } else {
            mTextInputLayoutLastName.setErrorEnabled(false);
            updateColorIcon(mImageViewLastName, mIconColorNormal);
            return true;
        }
    }

    /**
     * valide le champ de saisi du numéro d'abonné
     * <ul>
     * <li>soit le champ est vide, donc il est valide</li>
     * <li>soit il suit la règle '\d*' et la taille est 5 caractères</li>
     * <li>soit il suit la règle '70\d*' et la taille est 7 caractères</li>
     * </ul>
     *
     * @return true si le champ de texte est vide ou est valide, sinon false
     */
    private boolean validateSubscriberNumber() {
        // The field is read even when the subscriber layout is hidden. A hidden field left empty
        // passes through the first branch.
        String subscriberText = mEditTextSubscriberNumber.getText().toString();
        // An empty value is valid and clears the error. Later, an empty value also selects the
        // package-60 offer in performSubscription.
        if (subscriberText.isEmpty()) {
            mTextInputLayoutSubscriberNumber.setErrorEnabled(false);
            return true;
        } else if (Pattern.matches(SUBSCRIBER_NUMBER_REGEX, subscriberText)) {
            // Any 5 digits are accepted, such as "12345".
            if (subscriberText.length() == 5) {
                mTextInputLayoutSubscriberNumber.setErrorEnabled(false);
                return true;
            } else if (subscriberText.length() == 7 && String.valueOf(subscriberText.charAt(0)).equals("7") && String.valueOf(subscriberText.charAt(1)).equals("0")) {
                mTextInputLayoutSubscriberNumber.setErrorEnabled(false);
                return true;
            }
        }

        //Si pas de retour précèdent, afficher l'erreur
        mTextInputLayoutSubscriberNumber.setErrorEnabled(true);
        mTextInputLayoutSubscriberNumber.setError(getString(R.string.includeRegistrationForm_error_subscriber_number));
        return false;
    }

    /**
     * On any focus change, resets every icon to normal and then highlights the icon of the focused
     * field. Once a submit has happened, fields that failed keep their error colour.
     */
    private class OnEditTextFocusChangedListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // Before the first submit every icon is reset. After it, only fields whose last check
            // passed are reset, so error tints stay. The gender icon has no text field, so it is
            // only ever reset here.
            if (!mIsSubmitting || mIsEmailValidate) {
                updateColorIcon(mImageViewEmail, mIconColorNormal);
            }
            if (!mIsSubmitting || mIsPasswordValidate) {
                updateColorIcon(mImageViewPassword, mIconColorNormal);
            }
            if (!mIsSubmitting || mIsGenderValidate) {
                updateColorIcon(mImageViewGender, mIconColorNormal);
            }
            if (!mIsSubmitting || mIsFirstNameValidate) {
                updateColorIcon(mImageViewFirstName, mIconColorNormal);
            }
            if (!mIsSubmitting || mIsLastNameValidate) {
                updateColorIcon(mImageViewLastName, mIconColorNormal);
            }

            // Uses the tag of the view whose focus changed. The selected colour is applied even
            // when hasFocus is false, so the field that just lost focus can end up highlighted.
            if (TAG_EMAIL.equals(v.getTag())) {
                if (!mIsSubmitting || mIsEmailValidate) {
                    updateColorIcon(mImageViewEmail, mIconColorSelected);
                }
            } else if (TAG_PASSWORD.equals(v.getTag())) {
                if (!mIsSubmitting || mIsPasswordValidate) {
                    updateColorIcon(mImageViewPassword, mIconColorSelected);
                }
            } else if (TAG_FIRST_NAME.equals(v.getTag())) {
                if (!mIsSubmitting || mIsFirstNameValidate) {
                    updateColorIcon(mImageViewFirstName, mIconColorSelected);
                }
            } else if (TAG_LAST_NAME.equals(v.getTag())) {
                if (!mIsSubmitting || mIsLastNameValidate) {
                    updateColorIcon(mImageViewLastName, mIconColorSelected);
                }
            }
        }
    }

    /**
     * Permet de changer la couleur d'une icone
     * @param imageView
     *              L'icone à colorer
     * @param color
     *              La couleur de l'icone
     */
    private void updateColorIcon(ImageView imageView, @ColorInt int color) {
        // Re-tints the drawable that the ImageView currently shows with the given colour and sets
        // the result back on the view.
        imageView.setImageDrawable(DrawableHelper.setTint(imageView.getDrawable(), color));
    }

    /**
     * Logs in with the credentials just registered. On success it shows the success page and sends
     * the local "broadcast.user_info" broadcast so that receivers in the app can refresh user
     * data.
     */
    private void performLogin(final Activity activity, final String login, final String password) {
        SSOFactory.getInstance().login(activity, login, password, getSupportLoaderManager(), new ISSOResult() {
            @Override
            public void onFinished(SSOResult result) {

                // Any status not listed, such as a parameter error, is ignored and leaves the
                // screen as it is.
                switch (result.getStatus()) {

                    case NETWORK_ERROR:
                        showUserNetworkError();
                        break;

                    case SUCCESS:

                        switchToSuccessView();

                        // update user info
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("broadcast.user_info"));
                        break;

                    case UNKNOWN_ERROR:
                        showUserError(R.string.message__auth__failed);
                        break;
                    // Explicit no-op for the remaining statuses.
                    default:
                        break;
                }
            }
        });
    }

    /*
    Le package de souscription dépend du numéro d'abonné optionnel :
        - Si un numéro d'abonné est saisi : on souscrit à l'offre package 90.
        - Sinon : on souscrit à l'offre package 60.
    L'utilisateur est d'abord créé auprès de la plate-forme, puis la souscription au package est déclenchée.
    */
    private void performSubscription(final Activity activity, final String login, final String password, String subscriberNumber) {

        // The subscriber number was validated before submission, so here it is either empty or 5
        // digits or 7 digits starting with "70".
        if (subscriberNumber == null || subscriberNumber.isEmpty()) {
            // Pas de num d'abonné saisi : package 60
            mOfferId = AppConfigurator.getFeatureRegistrationFreeOfferId60(this);
            // With no subscriber number, step 1 is skipped and step 2 starts at once with the user
            // id SSOFactory holds after createUser.
            performSubscriptionStep2(activity, SSOFactory.getInstance().getUserId(), login, password);
        } else {
            // Num d'abonné saisi : package 90
            mOfferId = AppConfigurator.getFeatureRegistrationFreeOfferId90(this);
            // Step 1 registers the subscriber number. Step 2 starts only from its SUCCESS
            // callback.
            SSOFactory.getInstance().subscribe(activity, subscriberNumber, getSupportLoaderManager(), new ISSOResult() {
                @Override
                public void onFinished(SSOResult result) {
                    // Only NETWORK_ERROR and SUCCESS are handled. On any other status the chain
                    // stops and no login follows.
                    switch (result.getStatus()) {

                        case NETWORK_ERROR:
                            showUserNetworkError();
                            break;

                        case SUCCESS:
                            performSubscriptionStep2(activity, SSOFactory.getInstance().getUserId(), login, password);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Requests an offer purchase for mStoreID and mOfferId, turns the response into the step 3
     * body, requests the confirmation email, and starts step 3.
     */
    private void performSubscriptionStep2(final Activity activity, final String userId, final String login, final String password) {
        // mOfferId must already be set by performSubscription, which is why this method is only
        // called from there.
        SSOFactory.getInstance().subscribeStep2(activity, mStoreID, mOfferId, getSupportLoaderManager(), new ISSOResult() {
            @Override
            public void onFinished(SSOResult result) {

                switch (result.getStatus()) {

                    case NETWORK_ERROR:
                        showUserNetworkError();
                        break;

                    case SUCCESS:
                        // The SUCCESS result carries the raw JSON response text that
                        // formatStep3BodyFromStep2Response parses.
                        String response = result.getStringValue();

                        try {
                            // The body is built before any further request, so a malformed
                            // response throws here and neither the email request nor step 3 is
                            // sent.
                            JSONObject body = formatStep3BodyFromStep2Response(userId, response);
                            // The confirmation email request is fired without waiting. Step 3
                            // starts right after it, and this callback only reports network
                            // errors.
                            SSOFactory.getInstance().sendEmailConfirmation(activity, getSupportLoaderManager(), new ISSOResult() {
                                @Override
                                public void onFinished(SSOResult result) {
                                    switch (result.getStatus()) {

                                        case NETWORK_ERROR:
                                            showUserNetworkError();
                                            break;
                                    }
                                }
                            });
                            performSubscriptionStep3(activity, body, login, password);
                        } catch (JSONException e) {
                            // After a parse error the stack trace is printed and the chain ends.
                            // The success page stays up and no login is attempted.
                            e.printStackTrace();
                        }

                        break;
                }
            }
        });
    }

    /**
     * Sends the purchase body built from step 2 and, on SUCCESS, logs the user in with the
     * credentials from the form, which ends the chain.
     */
    private void performSubscriptionStep3(final Activity activity, JSONObject body, final String login, final String password) {
        SSOFactory.getInstance().subscribeStep3(activity, body, getSupportLoaderManager(), new ISSOResult() {
            @Override
            public void onFinished(SSOResult result) {
                // Statuses other than NETWORK_ERROR and SUCCESS end the chain with nothing shown.
                switch (result.getStatus()) {

                    case NETWORK_ERROR:
                        showUserNetworkError();
                        break;

                    case SUCCESS:
                        // Auto-login the user
                        performLogin(activity, login, password);
                        break;
                }
            }
        });
    }

    /**
     * Builds the step 3 request body from the step 2 response: the purchase id, the store, a
     * "person" contractor holding a single "buyer" role, and one product entry per contained
     * product of the first offer.
     */
    private JSONObject formatStep3BodyFromStep2Response(String userId, String response) throws JSONException {
        JSONObject json = new JSONObject(response);

        // Everything needed sits under "data". A missing "data", "purchase_id" or "offers" key
        // throws JSONException, which the caller catches.
        json = json.getJSONObject("data");

        String purchaseId = json.getString("purchase_id");
        JSONArray offers = json.getJSONArray("offers");

        JSONArray containedProducts = new JSONArray();

        // An empty offers array leaves "products" as an empty array while the rest of the body is
        // still built.
        if (offers != null && offers.length() > 0) {
            // Only the first offer is read; any further offers are left out.
            JSONObject offer = offers.getJSONObject(0);
            // The validity window starts now, in epoch milliseconds, and is sent as a string.
            long validFrom = System.currentTimeMillis();
            String valid_from = Long.toString(validFrom);

            // For example, duration_days = 30 with a start of 1 000 000 000 000 ms gives a
            // valid_to of 1 000 000 000 000 + 30 × 86 400 000 ms, since adding to DAY_OF_WEEK
            // moves the date by whole days.
            int duration_days = offer.getInt("duration_days");
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(validFrom);
            c.add(Calendar.DAY_OF_WEEK, duration_days);
            String valid_to = String.valueOf(c.getTimeInMillis());
            String currency = offer.getString("currency");

            JSONArray jsonArray = offer.getJSONArray("contained_products");

            // Every contained product shares the same valid_from, valid_to and currency taken from
            // the enclosing offer.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Null entries and entries that are not objects are skipped, so the products
                    // array can be shorter than contained_products.
                    if (jsonArray.isNull(i)) {
                        continue;
                    }
                    // Each kept product copies its price and product_id and adds the offer's dates
                    // and currency under "price_currency".
                    if (jsonArray.get(i) instanceof JSONObject) {
                        JSONObject innerOffer = jsonArray.getJSONObject(i);

                        int price = innerOffer.getInt("price");
                        String productID = innerOffer.getString("product_id");

                        JSONObject containedProduct = new JSONObject();
                        containedProduct.put("price", price);
                        containedProduct.put("product_id", productID);
                        containedProduct.put("valid_from", valid_from);
                        containedProduct.put("valid_to", valid_to);
                        containedProduct.put("price_currency", currency);

                        containedProducts.put(containedProduct);
                    }
                }
            }
        }

        // userId is the value read from SSOFactory when step 2 started, and it is used both as
        // "user_id" and as the contractor's "id".
        JSONObject body = new JSONObject();
        body.put("user_id", userId);
        body.put("purchase_id", purchaseId);
        body.put("store_id", mStoreID);

        JSONObject contractor = new JSONObject();
        contractor.put("id", userId);
        contractor.put("type", "person");

        JSONArray roles = new JSONArray();
        JSONObject role = new JSONObject();
        role.put("id", "buyer");

        roles.put(role);
        contractor.put("roles", roles);

        body.put("contractor", contractor);
        // The product list goes in last. It may be empty when the first offer has no usable
        // contained products.
        body.put("products", containedProducts);

        return body;
    }

}
