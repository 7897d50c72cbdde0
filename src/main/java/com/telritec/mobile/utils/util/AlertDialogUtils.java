/*
 * Builds AlertDialog builders whose dialogs take the library's customAlertDialog style, by
 * wrapping the caller's context in a ContextThemeWrapper that the builder reads its theme from.
 */
package com.telritec.mobile.utils.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.telritec.mobile.utils.R;

public class AlertDialogUtils {

	private static final String TAG = AlertDialogUtils.class.getSimpleName();

	/**
	 * Create a custom theme for AlertDialog
	 * 
	 * @param context
	 * @return dialogBuilder
	 */
	public static AlertDialog.Builder getCustomThemeAlertDialogBuilder(Context context) {
		return new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.customAlertDialog));
	}
}
