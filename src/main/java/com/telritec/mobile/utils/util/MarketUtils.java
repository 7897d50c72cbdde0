package com.telritec.mobile.utils.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Store helpers.
 */
public class MarketUtils {

    /**
     * Opens the store page of an application: the store app when one is installed, the Google
     * Play web page otherwise.
     *
     * @param context     The context starting the activity
     * @param packageName The package name of the application to show
     */
    public static void goToMarket(Context context, String packageName) {
        try {
            context.startActivity(getViewIntent(context, "market://details?id=" + packageName));
        } catch (ActivityNotFoundException e) {
            context.startActivity(getViewIntent(context, "https://play.google.com/store/apps/details?id=" + packageName));
        }
    }

    private static Intent getViewIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting from a non-activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
