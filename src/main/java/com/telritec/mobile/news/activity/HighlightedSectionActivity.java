/*
 * Shows the parent section screen with a toolbar titled "Premium", declares that it has a menu,
 * and gives the menu manager the highlighted-section context.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;

import com.telritec.mobile.news.manager.dpi.MenuManager;

public class HighlightedSectionActivity extends AbstractSectionActivity {
    
    public static String TAG = HighlightedSectionActivity.class.getSimpleName();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawToolbar(false, true, "Premium");
    }

    @Override
    protected boolean hasMenu() {
        return true;
    }

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        return MenuManager.MenuContext.HIGHLIGHTED_SECTION;
    }
}
