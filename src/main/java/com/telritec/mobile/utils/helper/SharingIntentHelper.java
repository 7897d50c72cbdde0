package com.telritec.mobile.utils.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.telritec.mobile.utils.R;

/**
 * Shares a text through the applications installed on the device.
 */
public class SharingIntentHelper {

    private static final String MIME_TYPE__TEXT = "text/plain";
    private static final String PACKAGE__FACEBOOK = "com.facebook.katana";
    private static final String PACKAGE__TWITTER = "com.twitter.android";

    /**
     * Shows the system chooser with every application able to share a text.
     *
     * @param context The context starting the chooser
     * @param subject The subject of the share (e.g. the e-mail subject)
     * @param text    The text to share
     */
    public static void shareAll(Context context, String subject, String text) {
        Intent chooser = Intent.createChooser(getShareIntent(subject, text),
                                              context.getString(R.string.sharingIntentHelper_popupTitle_shareAll));
        // Starting from a non-activity context needs a new task.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Shares a text with the Facebook application, or shows a message if it is not installed.
     *
     * @param activity The activity starting the share
     * @param subject  The subject of the share
     * @param text     The text to share
     */
    public static void shareFacebook(Activity activity, String subject, String text) {
        shareWithPackage(activity, PACKAGE__FACEBOOK, getShareIntent(subject, text));
    }

    /**
     * Shares a text with the Twitter application, or shows a message if it is not installed.
     *
     * @param activity The activity starting the share
     * @param text     The text of the tweet
     */
    public static void shareTwitter(Activity activity, String text) {
        shareWithPackage(activity, PACKAGE__TWITTER, getShareIntent(null, text));
    }

    private static Intent getShareIntent(String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(MIME_TYPE__TEXT);
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    private static void shareWithPackage(Activity activity, String packageName, Intent intent) {
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.message__sharing__appNotInstalled, Toast.LENGTH_LONG).show();
        }
    }
}
