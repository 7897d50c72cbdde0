/*
 * Sets up an activity's toolbar: setUniversalToolbarTheme chooses between showing the logo image
 * or a text title, then colors the toolbar through ThemeManager and the status bar from a fixed
 * color resource. The private display methods toggle the toolbar's two child views,
 * textView_toolbar and imageView_logo, so that one is visible and the other gone. The toolbar
 * layout must contain both ids, since findViewById results are used without null checks.
 */
package com.telritec.mobile.news.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.manager.ThemeManager;
import com.telritec.mobile.utils.helper.APIUpgradeHelper;

public class ToolbarHelper {
    /**
     * Method to set up toolbar.
     */
    public static void setUniversalToolbarTheme(
            final Activity activity,
            final ActionBar actionBar,
            final Toolbar toolbar,
            final boolean isLogoDisplayed,
            final boolean isPremiumContext,
            final boolean displayHomeAsUpEnabled,
            final String toolbarTitle,
            final String toolbarColor) {

        // Display home as up chevron setting
        actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled);

        // Toolbar display type management (free / premium / left title)
        if (isLogoDisplayed) {

            // When the logo flag is set, the premium and free branches give the same views, since
            // displayToolbarPremiumLogo makes the same calls as displayToolbarLogo and does not
            // use its context.
            if (isPremiumContext) {
                displayToolbarPremiumLogo(activity, toolbar, actionBar);
            } else {
                // Free context or centered toolbar logo context
                displayToolbarLogo(toolbar, actionBar);
            }
        } else {
            // With the logo flag off, a null title falls back to the logo, while an empty string
            // still takes the title path and shows an empty text view.
            if (toolbarTitle != null) {
                displayToolbarTitle(activity, toolbar, toolbarTitle);
            } else {
                displayToolbarLogo(toolbar, actionBar);
            }
        }

        // Toolbar styling (background color)
        toolbar.setBackgroundColor(ThemeManager.getToolbarBackgroundColor(activity, toolbarColor));

        // Status bar
        activity.getWindow().setStatusBarColor(APIUpgradeHelper.getColor(activity, R.color.particular__bgColor__toolbar));
    }

    /**
     * Display the toolbar logo
     *
     * @param toolbar   Toolbar view where to display the logo image
     * @param actionBar ActionBar view to display or not the title
     */
    private static void displayToolbarLogo(
            final Toolbar toolbar,
            final ActionBar actionBar) {

        // Clearing and disabling the built-in title keeps it from showing beside the logo image.
        toolbar.setTitle("");
        actionBar.setDisplayShowTitleEnabled(false);

        toolbar.findViewById(R.id.textView_toolbar).setVisibility(View.GONE);
        toolbar.findViewById(R.id.imageView_logo).setVisibility(View.VISIBLE);
    }

    private static void displayToolbarPremiumLogo(
            final Context context,
            final Toolbar toolbar,
            final ActionBar actionBar) {

        toolbar.setTitle("");
        actionBar.setDisplayShowTitleEnabled(false);
        toolbar.findViewById(R.id.textView_toolbar).setVisibility(View.GONE);
        toolbar.findViewById(R.id.imageView_logo).setVisibility(View.VISIBLE);
    }

    private static void displayToolbarTitle(
            final Context context,
            final Toolbar toolbar,
            final String title) {

        // Only the title path sets text and color on textView_toolbar; the logo paths just hide it
        // and leave any earlier text in place.
        final TextView textViewTitle = toolbar.findViewById(R.id.textView_toolbar);

        toolbar.findViewById(R.id.imageView_logo).setVisibility(View.GONE);
        toolbar.findViewById(R.id.textView_toolbar).setVisibility(View.VISIBLE);

        textViewTitle.setText(title);
        textViewTitle.setTextColor(ThemeManager.getToolbarTitleFontColor(context));
    }
}
