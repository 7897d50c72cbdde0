/*
 * Opens a messaging app with the number in an sms: URI and the text in the sms_body extra; does
 * nothing when either is null or empty.
 */
package com.telritec.mobile.utils.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class SMSHelper {
    public static void sendMessage(final Context context, final String phoneNumber, final String message) {
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(message)) {
            final Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse(String.format("sms:%s", phoneNumber)));
            sendIntent.putExtra("sms_body", message);
            // No FLAG_ACTIVITY_NEW_TASK is set, so the context should be an Activity; with no app
            // to handle the intent this throws ActivityNotFoundException.
            context.startActivity(sendIntent);
        }
    }
}
