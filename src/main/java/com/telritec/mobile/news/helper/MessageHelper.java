package com.telritec.mobile.news.helper;

import android.content.Context;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.utils.helper.APIUpgradeHelper;
import com.google.android.material.snackbar.Snackbar;

/**
 * Shows a long Snackbar when the context is an AbstractBaseActivity, otherwise a long Toast with
 * the same text.
 */
public class MessageHelper {

    /**
     * Displays an information SnackBar
     * with the specified message from the <code>context</code> String resource ID.
     *
     * @param context The current context.
     * @param rid     The message resource ID
     */
    public static void showSnackBarInfo(
            final Context context,
            final int rid) {
        // The resource is resolved here, so the String overload decides Snackbar or Toast.
        showSnackBarInfo(context, context.getString(rid));
    }

    public static void showSnackBarInfo(
            final Context context,
            final String message) {
        if (isInstanceOfAbstractBaseActivity(context)) {
            final Snackbar snackBar = Snackbar.make(getCoordinatorLayout(context), message, Snackbar.LENGTH_LONG);
            snackBar.show();
        } else {
            // No coordinator layout available, display a toast.
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Displays an error SnackBar with the specified message from the specified
     * <code>rid</code> String resource ID.
     *
     * @param context The current context.
     * @param rid     The message resource ID.
     */
    public static void showSnackBarError(
            final Context context,
            final int rid) {
        showSnackBarError(context, context.getString(rid));
    }

    public static void showSnackBarNetworkError(final Context context) {
        showSnackBarError(context, R.string.message__network__no_connection);
    }

    public static void showSnackBarUnknownError(final Context context) {
        showSnackBarError(context, R.string.message__error__unknown);
    }

    public static void showSnackBarError(
            final Context context,
            final String message) {
        if (isInstanceOfAbstractBaseActivity(context)) {
            final Snackbar snackBar = Snackbar.make(getCoordinatorLayout(context), message, Snackbar.LENGTH_LONG);
            // The error variant differs from the info one only by its background colour from the
            // utils library.
            snackBar.getView().setBackgroundColor(APIUpgradeHelper.getColor(context, com.telritec.mobile.utils.R.color.snackBar_error_bg));
            snackBar.show();
        } else {
            // No coordinator layout available, display a toast.
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    private static boolean isInstanceOfAbstractBaseActivity(final Context context) {
        // Context could not be activity context. Make sure context is instance of AbstractBaseActivity cause it's need
        // to show snackbar (AbstractBaseActivity.getCoordinatorLayout is keeper ...).
        return context instanceof AbstractBaseActivity;
    }

    /**
     * Call only after isInstanceOfAbstractBaseActivity returns true; otherwise the cast throws
     * ClassCastException.
     */
    private static CoordinatorLayout getCoordinatorLayout(final Context context) {
        return ((AbstractBaseActivity) context).getCoordinatorLayout();
    }
}
