/*
 * Exercises SettingsActivity, opened from the drawer, whose preference fragment in content_frame
 * is read and tapped through the helpers here. Rows are found by key or by title, and a tap goes
 * through the ListView's item click as a finger would. The tests check four areas: that the
 * account rows follow stored credentials, and that the font screen saves its size only when a drag
 * ends while the reader's article HTML uses that size. They also check that the consent, support
 * and version rows open a dialog, pages and developer rows, and that those rows show the login id,
 * anonymous id and push token. registerWithFcm must run before the activity starts for the token
 * row to fill.
 */
package com.telritec.mobile.news.screens;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.ArticlesNewsActivity;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.InfoActivity;
import com.telritec.mobile.news.activity.RegistrationActivity;
import com.telritec.mobile.news.activity.SettingsActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.factory.builder.DataProviderFactory;
import com.telritec.mobile.news.fragment.SettingsFontFragment;
import com.telritec.mobile.news.fragment.SettingsFragment;
import com.telritec.mobile.news.manager.CredentialsManager;
import com.telritec.mobile.news.manager.PreferencesManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends DrawerTest {

    /**
     * Seeded by registerWithFcm, then expected as the push token row's summary and as the text
     * copied to the clipboard.
     */
    private static final String TOKEN = "fcm-token-of-this-device";

    /**
     * As on a device with Google Play services that has registered with FCM: the messaging library
     * keeps the token it received in its store, and getToken answers from there. This host has no
     * Play services (nor the Firebase installation service), so the token is put where they leave
     * it. Without it, as the app starts here, getToken fails.
     */
    private static void registerWithFcm() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final String senderId = FirebaseApp.getInstance().getOptions().getGcmSenderId();
        // The installed package's version code, as a string, is stored with the token as the last
        // argument of saveToken.
        final String appVersion = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        // getStore and saveToken are reached by name through reflection, so a change to their
        // names or parameter types fails only at run time.
        final Object store = ReflectionHelpers.callStaticMethod(FirebaseMessaging.class, "getStore", ClassParameter.from(Context.class, app));
        ReflectionHelpers.callInstanceMethod(store, "saveToken", ClassParameter.from(String.class, ""),
                ClassParameter.from(String.class, senderId), ClassParameter.from(String.class, TOKEN),
                ClassParameter.from(String.class, appVersion));
    }

    /**
     * Rows are read through the list adapter, which rows() would dereference while still null, so
     * the helper waits until the fragment's ListView has one.
     */
    private static SettingsActivity openSettings() {
        final SettingsActivity settings = openFromDrawer(R.string.menu_settings, SettingsActivity.class).get();
        waitFor("the settings list", () -> list(settings) != null && list(settings).getAdapter() != null);
        return settings;
    }

    /**
     * Uses the framework FragmentManager because the settings screens are android.app fragments
     * (PreferenceFragment), not support ones.
     */
    private static Fragment shown(SettingsActivity settings) {
        return settings.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static ListView list(SettingsActivity settings) {
        final Fragment fragment = shown(settings);
        // Yields null while another fragment such as the font screen is shown or before the view
        // exists; the wait conditions treat that as not ready.
        return fragment instanceof SettingsFragment && fragment.getView() != null ? fragment.getView().findViewById(android.R.id.list) : null;
    }

    /** The rows the user sees (categories included). */
    private static List<Preference> rows(SettingsActivity settings) {
        final List<Preference> rows = new ArrayList<>();
        final ListAdapter adapter = list(settings).getAdapter();
        // Categories are kept, so each index in the result equals the adapter position that tap()
        // clicks.
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((Preference) adapter.getItem(i));
        }
        return rows;
    }

    private static boolean shows(SettingsActivity settings, int keyRes) {
        // Compares keys rather than titles, so the check holds when a row's title changes with
        // state, as the login row does.
        return rows(settings).stream().anyMatch(row -> settings.getString(keyRes).equals(row.getKey()));
    }

    private static Preference row(SettingsActivity settings, int keyRes) {
        // The cast assumes the shown fragment is the preference list, so this is only called while
        // the list is on screen.
        return ((PreferenceFragment) shown(settings)).findPreference(settings.getString(keyRes));
    }

    private static Preference row(SettingsActivity settings, String title) {
        // get() throws NoSuchElementException when no visible row has this title; contentEquals is
        // used because getTitle returns a CharSequence.
        return rows(settings).stream().filter(row -> title.contentEquals(row.getTitle())).findFirst().get();
    }

    private static void tap(SettingsActivity settings, Preference row) {
        final ListView list = list(settings);
        // A position of -1 means the row is not among the visible rows; the assertion then names
        // the row that was missing.
        final int position = rows(settings).indexOf(row);
        assertTrue("row " + row.getTitle(), position >= 0);
        // The row view is built fresh by the adapter, and performItemClick runs the list's item
        // click listener as a real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private static void tap(SettingsActivity settings, int keyRes) {
        tap(settings, row(settings, keyRes));
    }

    private static Fragment openFontScreen(SettingsActivity settings) {
        tap(settings, R.string.settings__preference__font);
        // The tap replaces the list with SettingsFontFragment; the wait ends only once that
        // fragment also has its view, which callers read at once.
        waitFor("the font screen", () -> shown(settings) instanceof SettingsFontFragment && shown(settings).getView() != null);
        return shown(settings);
    }

    private static void back(SettingsActivity settings) {
        // Back from the font screen must return to the list, not finish the activity, so the wait
        // is for the list again.
        settings.onBackPressed();
        waitFor("the settings list", () -> list(settings) != null && list(settings).getAdapter() != null);
    }

    private static float sp(int size) {
        // getTextSize is in pixels, so expected sizes are converted from sp with the application's
        // display metrics.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    private static String toolbarTitle(SettingsActivity settings) {
        return ((TextView) settings.findViewById(R.id.textView_toolbar)).getText().toString();
    }

    @Test
    public void accountRowsFollowTheLoginState() {
        SettingsActivity settings = openSettings();
        final Task<String> token = FirebaseMessaging.getInstance().getToken();
        // The token task is left to fail before the rows are checked, so its outcome does not land
        // in the middle of the assertions.
        waitFor("the push token request to fail (no Play services)", () -> token.isComplete() && !token.isSuccessful());
        // Signed out, the login row is titled as a login and the create-account row is present;
        // each tap must start its own activity.
        assertEquals(settings.getString(R.string.settingsFragment_preference_login), row(settings, R.string.settings__preference__login).getTitle());
        assertTrue(shows(settings, R.string.settings__preference__createAccount));
        tap(settings, R.string.settings__preference__login);
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tap(settings, R.string.settings__preference__createAccount);
        assertEquals(RegistrationActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Stored credentials count as signed in; the settings are opened again so the rows are
        // built from the new state.
        CredentialsManager.setLogin(settings, "lecteur@example.org");
        CredentialsManager.setPassword(settings, "Lecture2024!");

        settings = openSettings();
        // The same key is now titled as a logout, the create-account row is gone, and the tap
        // still starts AuthenticationActivity.
        assertEquals(settings.getString(R.string.settingsFragment_preference_logout), row(settings, R.string.settings__preference__login).getTitle());
        assertFalse(shows(settings, R.string.settings__preference__createAccount));
        tap(settings, R.string.settings__preference__login);
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fontRowSetsTheSizeTheReaderUses() {
        final SettingsActivity settings = openSettings();
        // Before any change, the summary shows the default size of 18.
        assertEquals("18 pt", row(settings, R.string.settings__preference__font).getSummary());
        final Fragment font = openFontScreen(settings);
        assertEquals(settings.getString(R.string.settingsFragment_preference_font), toolbarTitle(settings));

        final SeekBar seekBar = font.getView().findViewById(R.id.seek_bar);
        final TextView sample = font.getView().findViewById(R.id.textView_loremIpsum);
        assertEquals(18, seekBar.getProgress());
        final SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The drag is replayed through the listener's start, progress and stop calls, since only
        // the stop call saves the size.
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(24);
        drag.onStopTrackingTouch(seekBar);
        assertEquals(sp(24), sample.getTextSize(), 0.01);

        back(settings);
        assertFalse(settings.isFinishing());
        assertEquals(settings.getString(R.string.activityTitle_settingsActivity), toolbarTitle(settings));
        // The summary follows the size saved by the drag, here 24.
        assertEquals("24 pt", row(settings, R.string.settings__preference__font).getSummary());

        final ArrayList<Article> articles = new ArrayList<>();
        articles.add(DataProviderFactory.getInstance().getArticle(settings, "24001"));
        // The reader is started with one article in EXTRA__ARTICLES and no context extra.
        final ArticlesNewsActivity reader = start(ArticlesNewsActivity.class,
                new Intent(settings, ArticlesNewsActivity.class).putParcelableArrayListExtra(ArticlesNewsActivity.EXTRA__ARTICLES, articles));
        waitFor("the article body", () -> reader.findViewById(R.id.webView_body) != null
                && shadowOf((WebView) reader.findViewById(R.id.webView_body)).getLastLoadDataWithBaseURL() != null);
        final String body = shadowOf((WebView) reader.findViewById(R.id.webView_body)).getLastLoadDataWithBaseURL().data;
        // The body HTML given to loadDataWithBaseURL must carry the saved size in pixels, showing
        // that the setting reaches the reader's styling.
        assertTrue(body, body.contains("font-size: 24px"));
    }

    @Test
    public void theFontSizeIsKeptWhenTheDragEnds() {
        final SettingsActivity settings = openSettings();
        final SeekBar seekBar = openFontScreen(settings).getView().findViewById(R.id.seek_bar);
        final SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(12);
        // While the drag is in progress, the stored size stays at 18; it changes only in
        // onStopTrackingTouch.
        assertEquals(18, PreferencesManager.getPrefUserTypographySize(settings));
        drag.onStopTrackingTouch(seekBar);
        assertEquals(12, PreferencesManager.getPrefUserTypographySize(settings));
        seekBar.setProgress(0);
        drag.onStopTrackingTouch(seekBar);
        // A progress of 0 is saved as 1, so 1 is the smallest size the setting keeps.
        assertEquals(1, PreferencesManager.getPrefUserTypographySize(settings));
        // The size is set back to 12 so that the reopened screen has a known value to show.
        seekBar.setProgress(12);
        drag.onStopTrackingTouch(seekBar);

        back(settings);
        final Fragment font = openFontScreen(settings);
        // The reopened font screen reads the stored 12 for both its seek bar and its sample text.
        assertEquals(12, ((SeekBar) font.getView().findViewById(R.id.seek_bar)).getProgress());
        assertEquals(sp(12), ((TextView) font.getView().findViewById(R.id.textView_loremIpsum)).getTextSize(), 0.01);
    }

    @Test
    public void consentRowOpensTheConsentPreferences() {
        final SettingsActivity settings = openSettings();
        // A notice dialog may show as settings opens; if it is showing, its positive button closes
        // it so that a new dialog can be told apart.
        final AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        if (notice != null && notice.isShowing()) {
            notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        tap(settings, R.string.settings__preference__consent);
        final AlertDialog preferences = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog after the tap must be a new one, not the notice that was closed.
        assertNotSame(notice, preferences);
        assertTrue(preferences.isShowing());
    }

    @Test
    public void supportRowsOpenTheirPages() {
        final SettingsActivity settings = openSettings();
        // The support rows are found by their displayed titles.
        tap(settings, row(settings, "Contact"));
        final Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // WebViewActivity receives the address of its page in the "extra.url" extra.
        assertEquals("https://www.example.com/contact", web.getStringExtra("extra.url"));

        tap(settings, row(settings, "Conditions générales d’utilisation"));
        final Intent info = shadowOf(settings).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        // InfoActivity, built from the captured intent, titles its toolbar with the row's title
        // and loads a page bundled in the app's assets into its WebView.
        final InfoActivity page = start(InfoActivity.class, info);
        assertEquals("Conditions générales d’utilisation", ((TextView) page.findViewById(R.id.textView_toolbar)).getText().toString());
        assertEquals("file:///android_asset/references/cgu.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void versionTapsShowTheDeveloperRows() throws Exception {
        // The token is seeded before settings open, so the developer rows can read it later.
        registerWithFcm();
        final SettingsActivity settings = openSettings();
        for (int i = 0; i < 9; i++) {
            tap(settings, R.string.settings__preference__appVersion);
        }
        // Idling the main looper runs any posted work, so a delayed reveal after nine taps would
        // show up here; it must take the tenth.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shows(settings, R.string.settings__preference__loginId));
        tap(settings, R.string.settings__preference__appVersion);
        waitFor("the developer rows", () -> shows(settings, R.string.settings__preference__loginId));

        // With no login id, the summary says so, and the tap shows the access rights dialog, whose
        // message is formatted with false and false.
        assertEquals(settings.getString(R.string.settingsFragment_text_noLoginId), row(settings, R.string.settings__preference__loginId).getSummary());
        tap(settings, R.string.settings__preference__loginId);
        final AlertDialog rights = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.dialog__accessRights__title), shadowOf(rights).getTitle().toString());
        assertEquals(settings.getString(R.string.dialog__accessRights__message, false, false), shadowOf(rights).getMessage().toString());

        final String anonymousId = CredentialsManager.getAnonymousId(settings);
        assertEquals(anonymousId, row(settings, R.string.settings__preference__anonymousId).getSummary());
        // Tapping the anonymous id row replaces the id with a new one, and the row's summary
        // follows it.
        tap(settings, R.string.settings__preference__anonymousId);
        assertNotEquals(anonymousId, CredentialsManager.getAnonymousId(settings));
        assertEquals(CredentialsManager.getAnonymousId(settings), row(settings, R.string.settings__preference__anonymousId).getSummary());

        // The token summary fills asynchronously; once it shows the seeded token, a tap copies it
        // to the clipboard.
        waitFor("the push token", () -> TOKEN.equals(row(settings, R.string.settings__preference__pushToken).getSummary()));
        tap(settings, R.string.settings__preference__pushToken);
        final ClipboardManager clipboard = settings.getSystemService(ClipboardManager.class);
        assertEquals(TOKEN, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Disabling developer mode hides the developer rows again, which the wait checks through
        // the login id row.
        tap(settings, R.string.settings__preference__disableDeveloperMode);
        waitFor("the developer rows to hide", () -> !shows(settings, R.string.settings__preference__loginId));
    }
}
