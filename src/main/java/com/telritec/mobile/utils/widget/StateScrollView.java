package com.telritec.mobile.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose scrolling by touch can be switched off, e.g. while a paywall covers the
 * content. When off, touches are neither intercepted nor handled, so the children still get them.
 */
public class StateScrollView extends ScrollView {

    private boolean mScrollingEnabled = true;

    public StateScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param enabled false to stop the user from scrolling, true (the default) to allow it again
     */
    public void setScrollingEnabled(boolean enabled) {
        mScrollingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollingEnabled && super.onTouchEvent(ev);
    }
}
