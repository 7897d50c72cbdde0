/*
 * Builds the paywall box under a truncated article, choosing its text and buttons from three SSO
 * checks: valid credentials, limited access and full access. Signed-in users without full access
 * get a limited-access text with tappable phone and email links, or a no-access text; everyone
 * else gets a registration button or, when registration is off, a sign-in button. Each tap is
 * tracked as a paywall click labelled with the tapped text. The purchases manager starts with this
 * fragment as billing listener when the view is built, reconnects when the store drops and ends in
 * onDestroy.
 */
package com.telritec.mobile.news.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.RegistrationActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.factory.builder.SSOFactory;
import com.telritec.mobile.news.manager.analytics.AnalyticsManager;
import com.telritec.mobile.news.manager.analytics.EPEvent;
import com.telritec.mobile.news.purchase.manager.PurchasesManager;
import com.telritec.mobile.utils.widget.FontButton;
import com.telritec.mobile.utils.widget.FontTextView;

public class BoxArticleTruncatedFragment extends Fragment implements BillingClientStateListener {

    public static BoxArticleTruncatedFragment newInstance() {
        return new BoxArticleTruncatedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View lInfoView = inflater.inflate(R.layout.fragment_box_article_truncated, container, false);
        // All three states are read once here, so the box reflects the session at view creation
        // and does not change while shown.
        boolean isConnected = SSOFactory.getInstance().hasValidCredentials(getActivity());
        boolean isLimitedBySubscription = SSOFactory.getInstance().hasLimitedAccess(getActivity());
        boolean isHasFullAccess = SSOFactory.getInstance().hasFullAccess(getActivity());

        // PurchaseManager configuration
        PurchasesManager.Companion.getInstance().init(getActivity(), this);

        TextView subtitle = lInfoView.findViewById(R.id.textView_subtitle);
        View registrationButton = lInfoView.findViewById(R.id.button_registration);
        View authButton = lInfoView.findViewById(R.id.button_login);
        LinearLayout limitedLinks = lInfoView.findViewById(R.id.textView_limited_links);
        LinearLayout loginView = lInfoView.findViewById(R.id.view_login);

        // check if it is a limited subscription
        if (subtitle != null && isConnected && !isHasFullAccess) {
            // LIMITED_ACCESS
            if (isLimitedBySubscription) {
                // Example: signed in, no full access and limited by subscription gives this text
                // plus the phone and email links; signed in with neither full nor limited access
                // gives the no-access text instead.
                subtitle.setText(R.string.boxArticleTruncatedFragment_limited_access_text1);

                // set links
                TextView telephoneText = lInfoView.findViewById(R.id.textView_subtitle_limited_phone_link);
                TextView emailText = lInfoView.findViewById(R.id.textView_subtitle_limited_mail_link);

                // Each link's displayed text is also its target, so the layout's phone and email
                // strings must be a dialable number and an address.
                telephoneText.setOnClickListener(new OnPhoneClickListener(telephoneText.getText().toString()));
                emailText.setOnClickListener(new OnEmailClickListener(emailText.getText().toString()));

                limitedLinks.setVisibility(View.VISIBLE);
            } else {
                // NO_ACCESS
                subtitle.setText(R.string.boxArticleTruncatedFragment_subtitle_noaccess);
            }
        } else {
            // Reached when the user is signed out, has full access, or the layout has no subtitle
            // view.
            boolean isRegistrationEnabled = AppConfigurator.isFeatureRegistrationEnabled(getActivity());

            // CREATE ACCOUNT
            if (isRegistrationEnabled) {
                // With registration on, both the login view and the registration button are shown;
                // the sign-in button keeps its layout visibility.
                if (loginView != null) {
                    loginView.setVisibility(View.VISIBLE);
                }
                if (registrationButton != null) {
                    registrationButton.setVisibility(View.VISIBLE);
                    registrationButton.setOnClickListener(view -> {
                        // The cast requires the registration view to be a FontButton; its label
                        // becomes the analytics parameter.
                        String buttonText = ((FontButton) registrationButton).getText().toString();
                        trackingPaywall(buttonText);
                        Intent registerIntent = new Intent(getContext(), RegistrationActivity.class);

                        startActivity(registerIntent);
                    });

                }
            } else {
                // authButton is used without a null check, so the layout must contain button_login
                // whenever registration is disabled.
                authButton.setVisibility(View.VISIBLE);
                // Only the sign-in button is shown in this case, so the subtitle (if any) is cleared.
                if (subtitle != null) {
                    subtitle.setText("");
                }
                authButton.setOnClickListener(view -> {

                    String buttonText = ((FontButton) authButton).getText().toString();
                    trackingPaywall(buttonText);

                    //sign in button behaviour and navigate to authentication activity
                    Intent lIntent = new Intent(getActivity(), AuthenticationActivity.class);
                    // The context is sent as the ordinal of ARTICLE, not as the enum itself.
                    lIntent.putExtra("extra.authentication_context", AuthenticationActivity.AuthenticationContext.ARTICLE.ordinal());

                    startActivity(lIntent);
                });
            }
        }

        View offerButton = lInfoView.findViewById(R.id.button_offer);
        // The offer button appears only for signed-in users and opens the subscription bottom
        // sheet as a child fragment.
        if (isConnected && offerButton != null) {
            offerButton.setVisibility(View.VISIBLE);
            offerButton.setOnClickListener(view -> {

                String buttonText = ((FontButton) offerButton).getText().toString();
                trackingPaywall(buttonText);

                SubscriptionBottomSheetFragment.newInstance()
                        .show(getChildFragmentManager(),
                                "SubscriptionBottomSheetFragment");
            });
        }

        View authenticationTextView = lInfoView.findViewById(R.id.textView_authentication);
        // This link is wired whenever it exists, whatever the session state, and opens
        // authentication in the ARTICLE context like the sign-in button.
        if (authenticationTextView != null) {
            authenticationTextView.setOnClickListener(view -> {

                String buttonText = ((FontTextView) authenticationTextView).getText().toString();
                trackingPaywall(buttonText);

                Intent lIntent = new Intent(getActivity(), AuthenticationActivity.class);
                lIntent.putExtra("extra.authentication_context", AuthenticationActivity.AuthenticationContext.ARTICLE.ordinal());

                startActivity(lIntent);
            });
        }

        return lInfoView;
    }

    private void trackingPaywall(String buttonText) {
        // requireContext throws IllegalStateException if called while the fragment is detached.
        AnalyticsManager.Companion.getInstance().track(requireContext(), EPEvent.CLICK_PAYWALL, buttonText);
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // Do nothing
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Reconnects with this fragment as listener again, so a later drop triggers another retry.
        PurchasesManager.Companion.getInstance().restoreStoreConnection(this);
    }

    // #####################################################################################################################################
    // PRIVATE INNER CLASSES
    // #####################################################################################################################################

    private class OnWebshopClickListener implements View.OnClickListener {

        private String buttonText;

        public OnWebshopClickListener(String text) {
            buttonText = text;
        }

        @Override
        public void onClick(View view) {
            trackingPaywall(buttonText);
            Intent lIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.conf_feature_webshop_url)));
            startActivity(lIntent);
        }
    }

    private class OnPhoneClickListener implements View.OnClickListener {

        private final String phoneNumber;

        public OnPhoneClickListener(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        @Override
        public void onClick(View v) {
            trackingPaywall(phoneNumber);
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call;
            // the number also serves as the tracking label.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No dialer (e.g. a tablet): the number stays readable on screen.
            }
        }
    }

    private class OnEmailClickListener implements View.OnClickListener {
        private final String emailAddresse;

        public OnEmailClickListener(String emailAddresse) {
            this.emailAddresse = emailAddresse;
        }

        @Override
        public void onClick(View v) {
            trackingPaywall(emailAddresse);
            // SENDTO with a mailto URI targets only email apps; if none is installed the exception
            // is swallowed and the tap records only the tracking event.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + emailAddresse));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // do nothing
            }
        }
    }
    @Override
    public void onDestroy() {

        super.onDestroy();

        // Ends the store connection started in onCreateView once the fragment itself is destroyed,
        // not when only its view goes away.
        PurchasesManager.Companion.getInstance().endStoreConnection();

    }
}
