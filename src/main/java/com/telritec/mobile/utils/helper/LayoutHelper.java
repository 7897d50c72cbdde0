package com.telritec.mobile.utils.helper;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.telritec.mobile.utils.R;
import com.google.android.material.snackbar.Snackbar;

public class LayoutHelper {
    /**
     * <div>Displays an error SnackBar with a long duration</div>
     *
     * @param context the calling context
     * @param view    the view
     * @param text    the text to use into the SnackBar
     */
    public static void showSnackBarError(final Context context, final CoordinatorLayout view, final @StringRes int text) {
        // The resource is resolved here so both overloads share one display path.
        showSnackBarError(context, view, context.getString(text));
    }

    /**
     * <div>Displays an error SnackBar with a long duration</div>
     *
     * @param context the calling context
     * @param view    the view
     * @param text    the text to use into the SnackBar
     */
    public static void showSnackBarError(final Context context, final CoordinatorLayout view, final String text) {
        // Uses the long duration. Only the background is recoloured for errors; the text keeps its
        // default style.
        final Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(APIUpgradeHelper.getColor(context, R.color.snackBar_error_bg));
        snackbar.show();
    }
}
