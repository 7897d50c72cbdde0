/*
 * Builds the settings list from an XML preference resource, then fills in and wires each row.
 * These rows are the login/logout title, a create-account row shown only when it applies, a link
 * to the font screen, the consent dialog, support links, the app version, the login id, the
 * anonymous id and the push token. Ten quick taps on the version row reveal a hidden developer
 * category. Account rows are refreshed by a local "broadcast.user_info" receiver, registered from
 * attach to detach, and by a shared-preference listener that is active only while resumed. Rows
 * that can be absent are kept in fields and added to or removed from their parent, because
 * findPreference cannot find a row once it has been removed.
 */
package com.telritec.mobile.news.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.InfoActivity;
import com.telritec.mobile.news.activity.RegistrationActivity;
import com.telritec.mobile.news.activity.SettingsActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.enums.SSOService;
import com.telritec.mobile.news.factory.builder.SSOFactory;
import com.telritec.mobile.news.helper.MessageHelper;
import com.telritec.mobile.news.manager.CredentialsManager;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.utils.util.AlertDialogUtils;
import com.google.firebase.messaging.FirebaseMessaging;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.exceptions.DidomiNotReadyException;

import java.util.Map;
import java.util.Set;

/**
 * Fragment displaying a list of settings.
 */
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TAG = "SettingsFragment";

    // Preferences
    private final String mFavoriteEditionId = null;
    private Preference mPreferenceCreateAccount;
    private Preference mPreferenceCreateMarketing;
    private PreferenceCategory mPreferenceCategoryDeveloperMode;
    private PreferenceCategory mPreferenceCategoryAccount;
    private PreferenceCategory mPreferenceCategorySettings;
    private PreferenceCategory mPreferenceCategoryInformation;
    private Preference mPreferenceAnonymousId;
    private Preference mPreferenceLoginId;
    private Preference mPreferencePushToken;

    // Developer mode
    private int mDeveloperModeClicksCount = 0;
    /**
     * Tracks whether the developer category is on screen, so extra taps don't re-add it or show
     * the message again.
     */
    private boolean mIsDeveloperModeEnabled = false;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The receiver is registered against the attached activity and removed in onDetach, so it
        // refreshes the account rows only while the fragment is attached.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mAuthenticationBroadcastReceiver, new IntentFilter("broadcast.user_info"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configure the preferences
        addPreferencesFromResource(R.xml.fragment_settings);

        // All these lookups must run before the configure calls below, which may remove rows
        // (create account, marketing, the developer category) that could not be found again
        // afterwards.
        mPreferenceCategoryAccount = (PreferenceCategory) findPreference(getString(R.string.settings__category__account));
        mPreferenceCategorySettings = (PreferenceCategory) findPreference(getString(R.string.settings__category__settings));
        mPreferenceCategoryInformation = (PreferenceCategory) findPreference(getString(R.string.settings__category__information));
        mPreferenceCategoryDeveloperMode = (PreferenceCategory) findPreference(getString(R.string.settings__category__developerMode));

        mPreferenceCreateAccount = mPreferenceCategoryAccount.findPreference(getString(R.string.settings__preference__createAccount));
        mPreferenceCreateMarketing = mPreferenceCategoryAccount.findPreference(getString(R.string.settings__preference__marketing));
        mPreferenceAnonymousId = findPreference(getString(R.string.settings__preference__anonymousId));
        mPreferenceLoginId = findPreference(getString(R.string.settings__preference__loginId));
        mPreferencePushToken = findPreference(getString(R.string.settings__preference__pushToken));

        configureAccount();
        configurePreferenceFont();
        configurePreferenceConsent();
        configurePreferencesExtraInformation();
        configurePreferenceVersion();
        configurePreferenceLoginId();
        configurePreferenceAnonymousId();
        configurePreferencePushToken();

        // The developer category comes from the XML but starts hidden; its reference was stored
        // above, so setDeveloperModeEnabled(true) can add it back later.
        setDeveloperModeEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is active only between onResume and onPause, so a paused fragment receives
        // no preference callbacks.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAuthenticationBroadcastReceiver);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the login key matters here, and it refreshes just the create-account and marketing
        // rows; the login row's title is refreshed by the broadcast receiver.
        if (key.equals(getString(R.string.settings__preference__login))) {
            configurePreferenceCreateAccount();
            configurePreferenceMarketing();
        }
    }

    private void configureAccount() {
        configurePreferenceLogin();
        configurePreferenceCreateAccount();
        configurePreferenceMarketing();
    }

    private void configurePreferenceLogin() {
        Preference preferenceLogin = findPreference(getString(R.string.settings__preference__login));
        // The title reflects the credential state at the time of the call; a click opens the
        // authentication screen in both cases.
        if (SSOFactory.getInstance().hasValidCredentials(getActivity())) {
            preferenceLogin.setTitle(getString(R.string.settingsFragment_preference_logout));
        }
        else {
            preferenceLogin.setTitle(getString(R.string.settingsFragment_preference_login));
        }
        preferenceLogin.setOnPreferenceClickListener(new OnOpenLoginPreferenceClickListener());
    }

    private void configurePreferenceCreateAccount() {
        // The row is shown only when the user has no valid credentials and registration is
        // enabled. addPreference ignores a row that is already present and removePreference
        // ignores one that is absent, so repeated calls from the receiver and listener don't
        // duplicate it.
        if (!SSOFactory.getInstance().hasValidCredentials(getActivity()) && AppConfigurator.isFeatureRegistrationEnabled(getActivity())) {
            mPreferenceCategoryAccount.addPreference(mPreferenceCreateAccount);
            mPreferenceCreateAccount.setOnPreferenceClickListener(new OnOpenCreateAccountPreferenceClickListener());
        }
        else {
            mPreferenceCategoryAccount.removePreference(mPreferenceCreateAccount);
        }
    }

    private void configurePreferenceMarketing() {
        // The marketing row is removed in every case, whatever the login state.
        mPreferenceCategoryAccount.removePreference(mPreferenceCreateMarketing);
    }

    private void configurePreferenceFont() {
        Preference preferenceFont = findPreference(getString(R.string.settings__preference__font));
        preferenceFont.setOnPreferenceClickListener(new OnOpenScreenPreferenceClickListener(SettingsActivity.SettingsScreen.FONT));
        // The summary is set only here in onCreate, so it shows the size stored when the fragment
        // was created, labelled "pt".
        preferenceFont.setSummary(String.format("%d pt", PreferencesManager.getPrefUserTypographySize(getActivity())));
    }

    private void configurePreferenceConsent() {
        Preference preferenceConsent = findPreference(getString(R.string.settings__preference__consent));
        preferenceConsent.setOnPreferenceClickListener(preference -> {
            try {
                // The host activity must be an AppCompatActivity. If the consent SDK is not ready,
                // the error is logged and the click still counts as handled.
                Didomi.getInstance().showPreferences((AppCompatActivity) getActivity());
            } catch (DidomiNotReadyException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            return true;
        });
    }

    private void configurePreferencesExtraInformation() {

        // One row is added per map key: the key is the title, and its value chooses where a tap
        // goes.
        final Map<String, String> info = AppConfigurator.getSupportReferences(getActivity());
        Set<String> titles = info.keySet();

        for (final String label : titles) {
            Preference preferenceExtraInformation = new Preference(getActivity());
            preferenceExtraInformation.setTitle(label);
            preferenceExtraInformation.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // A value containing "http" anywhere opens the web view with it as the URL.
                    // Any other value, including null, opens InfoActivity with the label and
                    // value.
                    if (info.get(label) != null && info.get(label).contains("http")) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("extra.url", info.get(label));
                        intent.putExtras(bundle);
                        // The new-task flag is added only on the web path, not for InfoActivity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(getActivity(), InfoActivity.class);
                        intent.putExtra("extra.label", label);
                        intent.putExtra("extra.url", info.get(label));
                        startActivity(intent);
                    }
                    return true;
                }
            });
            mPreferenceCategoryInformation.addPreference(preferenceExtraInformation);
        }

        // With an empty map the category has no rows, so the whole category is removed rather than
        // showing an empty header.
        if (mPreferenceCategoryInformation.getPreferenceCount() == 0) {
            getPreferenceScreen().removePreference(mPreferenceCategoryInformation);
        }
    }

    private void configurePreferenceVersion() {
        Preference preferenceVersion = findPreference(getString(R.string.settings__preference__appVersion));

        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // This produces "name (code)"; for example, versionName 2.1 and versionCode 45 give
            // "2.1 (45)". The tap listener for developer mode is set only when the package info is
            // found; otherwise the row has no summary and taps do nothing.
            preferenceVersion.setSummary(String.format("%s (%s)", info.versionName, info.versionCode));
            preferenceVersion.setOnPreferenceClickListener(new OnEnableDevModeClickListener());
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void configurePreferenceLoginId() {
        String loginId = CredentialsManager.getLoginId(getActivity());
        // A null or empty login id is replaced by placeholder text.
        loginId = TextUtils.isEmpty(loginId) ? getString(R.string.settingsFragment_text_noLoginId) : loginId;

        mPreferenceLoginId.setSummary(loginId);
        // Tapping this row shows an access-rights dialog rather than copying the id.
        mPreferenceLoginId.setOnPreferenceClickListener(new OnLoginIdClickListener());
    }

    private void configurePreferenceAnonymousId() {
        mPreferenceAnonymousId.setSummary(CredentialsManager.getAnonymousId(getActivity()));
        // Tapping this row replaces the anonymous id with a new one.
        mPreferenceAnonymousId.setOnPreferenceClickListener(new OnAnonymousIdClickListener());
    }

    private void configurePreferencePushToken() {
        // The token arrives asynchronously. The row has no summary and no copy action until the
        // task completes, and keeps none when it fails (no Google Play services).
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) return;
            String token = task.getResult();
            // Once the token is known, tapping the row copies its title and token to the
            // clipboard.
            mPreferencePushToken.setOnPreferenceClickListener(new OnCopyValueClickListener());
            mPreferencePushToken.setSummary(token);
        });
    }

    private void configureDisableDeveloperMode() {
        // The disable row sits inside the developer category, and its listener is attached only
        // when developer mode is enabled by the tap count.
        Preference preferenceDisableDeveloperMode = findPreference(getString(R.string.settings__preference__disableDeveloperMode));
        preferenceDisableDeveloperMode.setOnPreferenceClickListener(new OnDisableDeveloperModeClickListener());
    }

    /**
     * The category is added to or removed from the screen root, so it needs the reference stored
     * in onCreate.
     */
    private void setDeveloperModeEnabled(boolean enabled) {
        mIsDeveloperModeEnabled = enabled;
        if (enabled) {
            getPreferenceScreen().addPreference(mPreferenceCategoryDeveloperMode);
        }
        else {
            getPreferenceScreen().removePreference(mPreferenceCategoryDeveloperMode);
        }
    }

    // Change settings screen
    private class OnOpenScreenPreferenceClickListener implements Preference.OnPreferenceClickListener {

        private final SettingsActivity.SettingsScreen mSettingsScreen;

        OnOpenScreenPreferenceClickListener(SettingsActivity.SettingsScreen settingsScreen) {
            mSettingsScreen = settingsScreen;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            ((SettingsActivity) getActivity()).displayScreen(mSettingsScreen);
            return true;
        }
    }

    private class OnOpenLoginPreferenceClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            getActivity().startActivity(new Intent(getActivity(), AuthenticationActivity.class));
            return true;
        }
    }

    private class OnOpenCreateAccountPreferenceClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            getActivity().startActivity(new Intent(getActivity(), RegistrationActivity.class));
            return true;
        }
    }

    private class OnLoginIdClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            boolean hasAccessToNews = CredentialsManager.hasAccessToService(getActivity(), SSOService.NEWS);
            boolean hasAccessToReplica = CredentialsManager.hasAccessToService(getActivity(), SSOService.REPLICA);

            // The two booleans are formatted into the resource string as the access summary for
            // each service.
            String message = getString(R.string.dialog__accessRights__message, hasAccessToNews, hasAccessToReplica);

            AlertDialog.Builder alertDialogBuilder;

            alertDialogBuilder = AlertDialogUtils.getCustomThemeAlertDialogBuilder(getActivity());
            alertDialogBuilder.setTitle(getString(R.string.dialog__accessRights__title));
            alertDialogBuilder.setMessage(message);
            // The neutral button has no listener, so it only closes the dialog.
            alertDialogBuilder.setNeutralButton(com.telritec.mobile.utils.R.string.ok, null);
            alertDialogBuilder.show();

            return true;
        }
    }

    private class OnEnableDevModeClickListener implements Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The first tap of a window schedules a reset 5 seconds later. For example, ten taps
            // within 5 seconds bring the count to 10, which is more than 9 and enables the mode.
            // Seven taps followed by the reset bring it back to 0, and the next tap starts a new
            // window.
            if (mDeveloperModeClicksCount == 0) {
                // Reset the click counter after 5 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDeveloperModeClicksCount = 0;
                    }
                }, 5000);
            }

            mDeveloperModeClicksCount++;

            // Once enabled, further taps keep counting but change nothing until the mode is
            // disabled.
            if (mDeveloperModeClicksCount > 9 && !mIsDeveloperModeEnabled) {
                setDeveloperModeEnabled(true);
                MessageHelper.showSnackBarInfo(getActivity(), R.string.message__devMode__devModeEnabled);
                configureDisableDeveloperMode();
            }
            return false;
        }
    }
    private class OnDisableDeveloperModeClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The tap counter is left as is, so if its 5-second window has not yet reset, one more
            // tap on the version row re-enables the mode.
            setDeveloperModeEnabled(false);
            return false;
        }
    }

    private class OnCopyValueClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // The row's title becomes the clip label and its summary becomes the copied text.
            clipboard.setPrimaryClip(ClipData.newPlainText(preference.getTitle(), preference.getSummary()));
            MessageHelper.showSnackBarInfo(getActivity(), R.string.message__devMode__valueCopyToClipboard);
            return true;
        }
    }

    private class OnAnonymousIdClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            CredentialsManager.resetAnonymousId(getActivity());

            // The id is read again after the reset, so the summary shows the value now stored.
            mPreferenceAnonymousId.setSummary(CredentialsManager.getAnonymousId(getActivity()));

            return true;
        }
    }

    /**
     * Created as a field initializer, so it already exists when onAttach registers it.
     */
    private final BroadcastReceiver mAuthenticationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            configurePreferenceLogin();
            configurePreferenceCreateAccount();
            configurePreferenceMarketing();
        }
    };
}
