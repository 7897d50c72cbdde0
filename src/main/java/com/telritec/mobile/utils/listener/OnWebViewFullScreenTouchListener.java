/*
 * Touch listener that switches an activity between full screen and normal mode on a tap, choosing
 * the direction from whether the action bar is visible. One field tracks whether the current
 * gesture moved, and every release resets it. It always returns false, so the touched view keeps
 * receiving and handling each event.
 */
package com.telritec.mobile.utils.listener;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.telritec.mobile.utils.helper.WindowHelper;

public class OnWebViewFullScreenTouchListener implements View.OnTouchListener {

    //////////////// CONSTANTS
    private static final String TAG = OnWebViewFullScreenTouchListener.class.getSimpleName();
    public static final int FINGER_RELEASED = 0;
    public static final int FINGER_DRAGGING = 2;

    //////////////// VARIABLES
    private final Activity mActivity;
    private int mFingerState = FINGER_RELEASED ;

    //////////////// CONSTRUCTOR
    public OnWebViewFullScreenTouchListener(Activity pActivity) {
        mActivity = pActivity;
    }

    //////////////// IMPLEMENTATIONS / OVERRIDES onTouch //////////////////////////

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // A move marks a drag, whose release does not toggle.
        if (action == MotionEvent.ACTION_MOVE) {
            mFingerState = FINGER_DRAGGING;
        }
    /*
     * Finger just went up, and was not dragging then toggle mode
     */
        if (action == MotionEvent.ACTION_UP && mFingerState != FINGER_DRAGGING) {
            mFingerState = FINGER_RELEASED;
            // A visible action bar means normal mode, so the tap enters full screen; a hidden one
            // leaves it.
            if (WindowHelper.isActionBarVisible(mActivity.getActionBar())) {
                WindowHelper.setFullScreen(mActivity);
            }
            else {
                WindowHelper.unsetFullScreen(mActivity);
            }
        }
        else if (action == MotionEvent.ACTION_UP) {
            // A dragged gesture only clears the state here, without toggling the mode.
            mFingerState = FINGER_RELEASED;
        }
        return false;
    }

}
