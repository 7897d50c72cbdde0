/*
 * Shows either a sign-in form or, when the SSO layer reports valid credentials, a signed-in panel
 * with the user's name and a logout button, as two pages of a ViewFlipper. Login reads the email
 * and password fields, shows a progress dialog and passes them to the SSO factory, whose callback
 * updates crash and analytics data and flips to the signed-in page. Login and logout both send a
 * local BROADCAST__USER_INFO broadcast, which this fragment also receives and answers with a
 * refresh in the ARTICLE context only. The context arrives as an enum ordinal in the arguments,
 * and an optional flag can override the SSO full-access check.
 */
package com.telritec.mobile.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.RegistrationActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.factory.builder.SSOFactory;
import com.telritec.mobile.news.factory.builder.UrlBuilderFactory;
import com.telritec.mobile.news.helper.CrashlyticsHelper;
import com.telritec.mobile.news.manager.CredentialsManager;
import com.telritec.mobile.news.manager.analytics.AnalyticsManager;
import com.telritec.mobile.news.manager.analytics.EPEvent;
import com.telritec.mobile.news.purchase.IInAppPurchase;
import com.telritec.mobile.utils.helper.APIUpgradeHelper;
import com.telritec.mobile.utils.model.SSOResult;
import com.telritec.mobile.utils.util.KeyboardUtils;

import java.util.Objects;

public class AuthenticationFragment extends AbstractBaseFragment {

    // #####################################################################################################################################
    // STATIC FIELDS
    // #####################################################################################################################################

    public static String TAG = AuthenticationFragment.class.getSimpleName();

    // INTENT FIELDS

    private static final String ARG__AUTHENTICATION_CONTEXT = "arg.authentication_context";

    // BROADCAST FIELDS

    public static final String BROADCAST__USER_INFO = "broadcast.user_info";

    // #####################################################################################################################################
    // FINAL FIELDS
    // #####################################################################################################################################

    // STATIC FINAL FIELDS

    private static final int VIEW_FLIPPER__LOGIN = 0;
    private static final int VIEW_FLIPPER__LOGOUT = 1;

    // #####################################################################################################################################
    // FIELDS
    // #####################################################################################################################################

    // AUTHENTICATION CONTEXT

    private AuthenticationActivity.AuthenticationContext mAuthenticationContext;

    // VIEW

    private View mViewContainerAuthentication;
    private ViewFlipper mViewFlipper;

    // VIEW OFFER

    private View mViewOffers;
    private View mViewOffersInApp;
    private View mViewOffersUsePass;
    private View mViewOffersWebshop;

    // VIEW LOGIN

    private Button mButtonLogin;
    private TextView mTextViewLostPassword;
    private LinearLayout mRegistrationLayout;
    private Button mButtonRegistration;
    private Button mButtonUsePass;
    private EditText mEditTextLogin;
    private EditText mEditTextPassword;
    private TextView mTextViewAccessDenied;
    private SwitchCompat mSwitchCompat;

    // VIEW LOGOUT

    private Button mButtonLogout;
    private ImageView mImageViewLogoutAccount;
    private TextView mTextViewUsername;

    // VIEW IN APPS

    private LinearLayout mContainerInAppItems;
    private IInAppPurchase mIInAppPurchase;

    // SHARED-PREFERENCES

    private SharedPreferences mSharedPreferencesUser;

    // Overrides the SSO full access check when not null
    private Boolean mForceHasRightAccess = null;


    // USER INFORMATION BROADCAST-RECEIVER

    private final BroadcastReceiver mUserInformationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the ARTICLE context refreshes on the broadcast; in other contexts the page set
            // by this fragment's own login or logout handling stays as it is.
            if (AuthenticationActivity.AuthenticationContext.ARTICLE == mAuthenticationContext) {
                refreshView();
            }
        }
    };

    // #####################################################################################################################################
    // OVERRIDE'S METHODS
    // #####################################################################################################################################

    /**
     * @param authenticationContext authentication activity context
     * @return new instance of the AuthenticationFragment
     */
    public static AuthenticationFragment newInstance(AuthenticationActivity.AuthenticationContext authenticationContext) {
        // Passing null as the override makes hasRightAccess fall back to the SSO full-access
        // check.
        return newInstance(authenticationContext, null);
    }

    public static AuthenticationFragment newInstance(
            AuthenticationActivity.AuthenticationContext authenticationContext,
            Boolean forceHasRightAccess) {
        final Bundle lArgs = new Bundle();
        // Only the constant's ordinal is stored.
        lArgs.putInt(ARG__AUTHENTICATION_CONTEXT, authenticationContext.ordinal());

        final AuthenticationFragment lAuthenticationFragment = new AuthenticationFragment();
        lAuthenticationFragment.setArguments(lArgs);
        // The override is held in a field rather than in the arguments Bundle, so a fragment
        // recreated by the system from its arguments starts with null here.
        lAuthenticationFragment.mForceHasRightAccess = forceHasRightAccess;

        return lAuthenticationFragment;
    }

    /**
     * Reconfigures an already shown fragment in place with a new context and override;
     * configureView reads the view fields, so this must only be called after onCreateView has
     * bound them.
     */
    public void fakeNewInstance(
            AuthenticationActivity.AuthenticationContext authenticationContext,
            Boolean forceHasRightAccess) {
        mForceHasRightAccess = forceHasRightAccess;
        mAuthenticationContext = authenticationContext;
        configureView();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement IInAppPurchase, otherwise this cast throws
        // ClassCastException on attach.
        mIInAppPurchase = (IInAppPurchase) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            if (getArguments().containsKey(ARG__AUTHENTICATION_CONTEXT)) {
                // The stored int indexes values(), so it must be a valid ordinal of the current
                // enum, e.g. 1 picks the second constant; a missing key falls back to
                // AUTHENTICATION, while missing arguments leave the field unchanged.
                mAuthenticationContext = AuthenticationActivity.AuthenticationContext.values()[getArguments().getInt(ARG__AUTHENTICATION_CONTEXT)];
            } else {
                mAuthenticationContext = AuthenticationActivity.AuthenticationContext.AUTHENTICATION;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View lView = inflater.inflate(R.layout.fragment_authentication, container, false);

        // MAIN

        mViewFlipper = lView.findViewById(R.id.viewFlipper);

        // MAIN/VIEW OFFER

        mViewOffers = lView.findViewById(R.id.view_offers);

        mViewOffersInApp = lView.findViewById(R.id.view_offers_inApp);
        mViewOffersUsePass = lView.findViewById(R.id.view_offers_usePass);
        mViewOffersWebshop = lView.findViewById(R.id.view_offers_webshop);

        mButtonUsePass = lView.findViewById(R.id.button_use_pass);

        // MAIN/VIEW LOGIN

        mEditTextLogin = lView.findViewById(R.id.editText_email);
        mEditTextPassword = lView.findViewById(R.id.editText_password);
        mTextViewUsername = lView.findViewById(R.id.textView_username);
        mTextViewAccessDenied = lView.findViewById(R.id.textView_cannotReadArticle);
        mSwitchCompat = lView.findViewById(R.id.switchCompat);

        // MAIN/VIEW LOGIN/VIEW REGISTER

        mButtonLogin = lView.findViewById(R.id.button_login);
        mButtonLogout = lView.findViewById(R.id.button_logout);
        mButtonRegistration = lView.findViewById(R.id.button_registration);
        mTextViewLostPassword = lView.findViewById(R.id.textView_lost_pwd);

        // MAIN/IN APPS

        mContainerInAppItems = lView.findViewById(R.id.view_inApps);

        // ROOT

        mViewContainerAuthentication = lView.findViewById(R.id.view_authentication);

        // HEADER

        mImageViewLogoutAccount = lView.findViewById(R.id.imageView_account);
        mRegistrationLayout = lView.findViewById(R.id.registration_view);

        // PREFERENCES

        mSharedPreferencesUser = getActivity().getSharedPreferences(getString(com.telritec.mobile.utils.R.string.prefs_user), Context.MODE_PRIVATE);

        // configureView needs every view field above and the user preferences bound first; the
        // receiver is registered only once the view exists and onDestroyView unregisters it, so
        // broadcasts are handled only while the views exist.
        configureView();
        displayContentView();

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUserInformationBroadcastReceiver,
                new IntentFilter(BROADCAST__USER_INFO));

        return lView;
    }

    // #####################################################################################################################################
    // OVERRIDE'S METHODS TRIGGERED BY ACTIVITY
    // #####################################################################################################################################

    @Override
    public void onResume() {
        super.onResume();

        // Re-evaluates credentials each time the fragment returns to the foreground, e.g. after
        // the registration or lost-password screen closes, so the matching flipper page is shown.
        refreshView();
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUserInformationBroadcastReceiver);

        super.onDestroyView();
    }

    // #####################################################################################################################################
    // PRIVATE METHODS
    // #####################################################################################################################################

    /**
     * configure view
     */
    private void configureView() {
        // Hide registration button

        if (!AppConfigurator.isFeatureRegistrationEnabled(getActivity())) {
            // INVISIBLE rather than GONE keeps the registration block's space reserved in the
            // layout.
            mRegistrationLayout.setVisibility(View.INVISIBLE);
        }

        // ROOT

        // if context is an article show in popup
        if (AuthenticationActivity.AuthenticationContext.ARTICLE == mAuthenticationContext && isTablet()) {
            // Only an article opened on a tablet gets the popup background colour; every other
            // combination keeps the layout's colour.
            mViewContainerAuthentication.setBackgroundColor(APIUpgradeHelper.getColor(getActivity(),
                    R.color.abstractArticleDetailTemplateFullFragment__bgColor__popup));
        }

        // LOGIN

        // Hide pwd
        mEditTextPassword.setTransformationMethod(new PasswordTransformationMethod());

        // The listener is attached before the stored value is applied below, so setChecked(false)
        // fires it and writes false back to the preference.
        mSwitchCompat.setOnCheckedChangeListener(new OnRememberMeCheckedChangeListener());

        mTextViewLostPassword.setOnClickListener(new OnLostPasswordClickListener());

        mButtonRegistration.setOnClickListener(new OnRegistrationClickListener());

        // A missing preference counts as true, so the switch keeps its layout state until the user
        // has turned remember-me off once.
        if (!mSharedPreferencesUser.getBoolean(getString(R.string.prefs_user_rememberMe), true)) {
            mSwitchCompat.setChecked(false);
        }

        // Keeps the soft keyboard hidden when this window gains focus, so it does not cover the
        // form on arrival.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mButtonLogin.setOnClickListener(new OnLoginClickListener());

        // LOGOUT

        mButtonLogout.setOnClickListener(new OnLogoutClickListener());
        tintImageView(mImageViewLogoutAccount, R.drawable.ic_account, R.color.includeAuthenticationFormLogout__bgColor__icon);

        updateViewUserAccess();
    }

    /**
     * refresh view depending of the user status
     */
    private void refreshView() {
        // Valid credentials select the logout page; anything else, including an expired or absent
        // session, selects the login page.
        if (SSOFactory.getInstance().hasValidCredentials(getActivity())) {
            displayLogoutView();
        } else {
            displayLoginView();
        }
    }

    private boolean hasRightAccess() {
        // A non-null override wins, e.g. TRUE grants access without asking SSO; the supplier runs
        // only when the override is null, and a successful login resets it to null.
        return Objects.requireNonNullElseGet(mForceHasRightAccess,
                () -> SSOFactory.getInstance().hasFullAccess(getActivity()));
    }

    /**
     * display login view
     */
    private void displayLoginView() {
        // Page switch, access message and offers are all updated between the base class's loading
        // and content display calls.
        displayLoadingView();

        mViewFlipper.setDisplayedChild(VIEW_FLIPPER__LOGIN);

        updateViewUserAccess();

        displayOffers();
        displayContentView();
    }

    /**
     * display logout view
     */
    private void displayLogoutView() {
        // Same sequence as displayLoginView, with the user name from CredentialsManager filled in
        // after the flip.
        displayLoadingView();

        mViewFlipper.setDisplayedChild(VIEW_FLIPPER__LOGOUT);

        updateViewUserAccess();

        displayOffers();

        // Display the profile's user name
        mTextViewUsername.setText(CredentialsManager.getDisplayedUserName(getActivity()));

        displayContentView();
    }

    /**
     * display offers if needed
     */
    private void displayOffers() {
        // OFFERS
        mViewOffers.setVisibility(View.GONE);

        // Offers are reset to GONE first and shown only for users with valid credentials, so each
        // call fully decides their visibility.
        if (SSOFactory.getInstance().hasValidCredentials(getActivity())) {
            mViewOffers.setVisibility(View.VISIBLE);
        }
    }

    // #####################################################################################################################################
    // PRIVATE METHODS - USER INFORMATION
    // #####################################################################################################################################

    /**
     * update access view depending of user
     */
    private void updateViewUserAccess() {
        if (!isAdded() && !isDetached()) return;

        // With access granted, every visibility change below is skipped.
        if (hasRightAccess()) {
            return;
        }

        // In the ARTICLE context the denied message is shown only to signed-in users without
        // access, and a signed-out user's message keeps its visibility; any other context hides
        // it.
        if (AuthenticationActivity.AuthenticationContext.ARTICLE == mAuthenticationContext) {
            if (SSOFactory.getInstance().hasValidCredentials(getActivity())) {
                mTextViewAccessDenied.setVisibility(View.VISIBLE);
                mTextViewAccessDenied.setText(getString(R.string.authenticationFragment_text_accessDenied_freemium_no_subscription));
            }
        } else {
            mTextViewAccessDenied.setVisibility(View.GONE);
        }
    }

    private void startConnection() {
        // The network check runs first; while offline the fields are not read and the user sees a
        // network error.
        if (isNetworkConnection()) {
            String lUserIdentifier = mEditTextLogin.getText().toString();
            String lUserSecret = mEditTextPassword.getText().toString();

            // If either field is empty nothing happens: no dialog, no request and no error
            // message.
            if ((lUserIdentifier.length() > 0) && (lUserSecret.length() > 0)) {
                // AUTHENTICATION
                showProgressDialog(R.string.progressBar__authentication__login);
                // The result arrives in loginDidFinish, which closes the progress dialog opened
                // above.
                SSOFactory.getInstance().login(getActivity(),
                        lUserIdentifier, lUserSecret, getLoaderManager(), result
                                -> loginDidFinish(result));
            }
        } else {
            showUserNetworkError();
        }
    }

    private void loginDidFinish(SSOResult ssoResult) {
        // Hidden before the switch so the dialog closes whatever status comes back, including any
        // status the switch does not list.
        hideProgressDialog();

        switch (ssoResult.getStatus()) {
            // Clearing the override makes hasRightAccess ask the SSO layer again; crash keys and
            // analytics are updated before the view changes.
            case SUCCESS:
                // LOGIN SUCCESS
                mForceHasRightAccess = null;

                // Update crashlytics custom keys
                CrashlyticsHelper.updateUserInformation(getActivity());

                // Analitycs tracking
                AnalyticsManager.Companion.getInstance().track(getActivity(),
                        EPEvent.LOGIN, null);

                // Display logout view
                displayLogoutView();

                // broadcast information
                KeyboardUtils.hideKeyboard(getActivity());
                // Sent after the logout page is shown; this fragment's own receiver also gets it
                // and, in the ARTICLE context, refreshes once more.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(BROADCAST__USER_INFO));
                break;

            case NETWORK_ERROR:
                // With Auth0 sign-on, network, parameter and unknown errors all show the same
                // dialog with a help link; otherwise network errors get the generic network
                // message.
                if (AppManager.isSSOAuth0()) {
                    showLoginDialogError();
                } else {
                    showUserNetworkError();
                }
                break;

            case PARAMETERS_ERROR:
            case UNKNOWN_ERROR:
                // Without Auth0, bad parameters and unknown failures share the
                // authentication-failed message.
                if (AppManager.isSSOAuth0()) {
                    showLoginDialogError();
                } else {
                    showUserError(R.string.message__auth__failed);
                }
                break;
        }
    }

    private void showLoginDialogError() {

        // Skipped when no activity is attached, since both the dialog builder and the link launch
        // need it.
        if (getActivity() != null) {

            final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.LIGHT)
                    .content(getString(R.string.dialog__loginError__message))
                    .positiveText(getString(R.string.dialog__loginError__buttonPositive))
                    .neutralText(getString(R.string.dialog__loginError__buttonNeutral))
                    .onPositive((clickedDialog, which) -> new CustomTabsIntent.Builder().build().launchUrl(getActivity(),
                            Uri.parse(getString(R.string.dialog__loginError__link))))
                    .cancelable(true)
                    .build();
            // The positive button opens the help link in a Custom Tab; the neutral button has no
            // callback, and cancelable(true) lets the user dismiss it without choosing.
            dialog.show();
        }

    }

    // #####################################################################################################################################
    // PRIVATE SUB-CLASSES
    // #####################################################################################################################################

    private class OnWebshopClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.conf_feature_webshop_url))));
        }
    }

    private class OnRememberMeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The value is read from the switch itself, which equals isChecked here because this
            // listener is attached only to mSwitchCompat; apply writes to disk asynchronously.
            mSharedPreferencesUser.edit()
                    .putBoolean(buttonView.getContext().getString(R.string.prefs_user_rememberMe), mSwitchCompat.isChecked())
                    .apply();
        }
    }

    private class OnRegistrationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            startActivity(new Intent(getContext(), RegistrationActivity.class));
        }
    }

    private class OnLostPasswordClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            final Intent lIntent = new Intent(getContext(), WebViewActivity.class);

            final Bundle lBundle = new Bundle();
            // The lost-password address from UrlBuilderFactory is passed to the web view screen
            // under the "extra.url" key.
            lBundle.putString("extra.url", UrlBuilderFactory.getInstance().getLostPasswordUrl());

            lIntent.putExtras(lBundle);

            startActivity(lIntent);
        }
    }

    private class OnLogoutClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // LOGOUT
            SSOFactory.getInstance().logout(getActivity());

            // Crash keys are refreshed after the logout call so they reflect the signed-out state.
            CrashlyticsHelper.updateUserInformation(getActivity());

            // Display login view
            displayLoginView();

            // broadcast information
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(BROADCAST__USER_INFO));

            // Logout is tracked last, after the login page is shown and the broadcast sent.
            AnalyticsManager.Companion.getInstance().track(getActivity(),
                    EPEvent.LOGOUT, null);
        }
    }

    private class OnLoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // startConnection checks the network and empty fields before any login request is
            // made.
            startConnection();
        }
    }
}
