/*
 * Hosts a settings fragment in content_frame and retitles the toolbar to match. displayScreen
 * swaps between the default and font screens and records which one is shown, so back from a
 * sub-screen returns to the default before a second back finishes.
 */
package com.telritec.mobile.news.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.fragment.SettingsFontFragment;
import com.telritec.mobile.news.fragment.SettingsFragment;
import com.telritec.mobile.news.manager.dpi.MenuManager;

public class SettingsActivity extends AbstractMenuActivity {
    public static String TAG = SettingsActivity.class.getSimpleName();
    public enum SettingsScreen {
        /**
         * displayScreen has no STORAGE case, so that value shows the default fragment and title.
         */
        DEFAULT, FONT, STORAGE
    }
    
    private SettingsScreen mCurrentSettingsScreen;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_settings);
        displayScreen(SettingsScreen.DEFAULT);
    }
    
    @Override
    public void onBackPressed() {
        // Example: on FONT, back shows DEFAULT; back again finishes.
        if (SettingsScreen.DEFAULT != mCurrentSettingsScreen) {
            displayScreen(SettingsScreen.DEFAULT);
        } else {
            finish();
        }
    }

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        return MenuManager.MenuContext.SETTINGS;
    }
    
    public void displayScreen(final SettingsScreen screen) {
        final Fragment fragment;
        final String title;
        
        mCurrentSettingsScreen = screen;
        
        switch (screen) {
            case FONT :
                fragment = SettingsFontFragment.newInstance();
                title = getString(R.string.settingsFragment_preference_font);
                break;
            default:
                fragment = SettingsFragment.newInstance();
                title = getString(R.string.activityTitle_settingsActivity);
        }
        
        // Uses the framework fragment manager and no back stack, so each call drops the previous
        // fragment and back navigation rests on onBackPressed.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
        
        drawToolbar(false, true, title);
        displayToolbarToggleIcon(false);
    }

    @Override
    protected boolean hasMenu() {
        return true;
    }
}
