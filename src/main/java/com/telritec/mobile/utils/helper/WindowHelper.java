package com.telritec.mobile.utils.helper;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size, density and full screen helpers.
 */
public class WindowHelper {

    /**
     * Converts a size in dp to pixels with the density of the device screen.
     *
     * @param dp The size in dp
     * @return The size in pixels, rounded to the nearest pixel
     */
    public static int convertDpToPixel(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * @param activity The activity whose screen is measured
     * @return The width of the screen in dp, in the current orientation
     */
    public static double getDeviceWidthInDp(Activity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels / (double) displayMetrics.density;
    }

    /**
     * @param actionBar The action bar to test, may be null
     * @return True if the action bar exists and is showing
     */
    public static boolean isActionBarVisible(ActionBar actionBar) {
        return actionBar != null && actionBar.isShowing();
    }

    /**
     * Hides the action bar and the status bar of the activity.
     */
    public static void setFullScreen(Activity activity) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Shows the action bar and the status bar of the activity again.
     */
    public static void unsetFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }
}
