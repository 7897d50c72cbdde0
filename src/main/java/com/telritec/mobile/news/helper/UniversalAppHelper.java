package com.telritec.mobile.news.helper;

import android.content.Context;
import android.content.Intent;

import com.telritec.mobile.news.activity.NewsActivity;

public class UniversalAppHelper {

    /**
     * Display the NewsActivity.
     * @param context The context.
     */
    public static void displayNewsActivity(final Context context) {
        // CLEAR_TOP finishes activities above an existing NewsActivity instead of stacking another
        // one.
        Intent intent = new Intent(context, NewsActivity.class);
        // Clear the activities on top of the news activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

}
