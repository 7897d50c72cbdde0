package com.telritec.mobile.news.screens;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telritec.mobile.news.AppTest;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.NewsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens the user reaches from the news screen's drawer.
 */
public abstract class DrawerTest extends AppTest {

    /** Taps the drawer entry of the news screen and starts the screen it opens. */
    protected static <T extends Activity> ActivityController<T> openFromDrawer(int labelRes, Class<T> screen) {
        final NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final String label = RuntimeEnvironment.getApplication().getString(labelRes);
        final View entry = find(news.findViewById(R.id.view_menu_main), label);
        assertNotNull("drawer entry " + label, entry);
        entry.performClick();
        // The most recent first: the screen, then the news screen the entry brings back under it.
        final Intent intent = shadowOf(news).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The clickable row holding the text. */
    protected static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found.isClickable() || !view.isClickable() ? found : view;
                }
            }
        }
        return null;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
