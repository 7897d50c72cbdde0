package com.telritec.mobile.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

//Used to manage move of the finger in the viewpager
public class InsideViewPager extends ViewPager {

    /**
     * The tap tolerance is in pixels: a down at x=100 and an up at x=106 counts as a click, but an
     * up at x=108 does not.
     */
    private static final int MAX_DELTA = 8;

    // values to keep track of the swipe
    private float mLastX;
    private float mLastXDown;
    private boolean mSlidingLeft;
    private boolean mSlidingRight;
    //The delegate to forward the click
    private InterfaceItemClick mDelegate;
    //Number of items of this ViewPager
    private int mNbrItems = 1;

    public interface InterfaceItemClick {
        void OnItemGalleryClick();
    }

    public InsideViewPager(Context context) {
        super(context);
    }

    public InsideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // when the finger is on the screen we ask the parents not to intercept the event
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastX = event.getX();
                mLastXDown = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                //Managed moving, sliding right or left
                //1 Item
                if (mNbrItems == 1 && getCurrentItem() == 0) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    //Multiple items and is the first item
                } else if (getCurrentItem() == 0) {
                    // if we are sliding right
                    // and we are on the first page
                    // we can slide the view for the first item and no longer need the parents to do anything
                    if (mLastX > event.getX() || mSlidingRight) {
                        mSlidingRight = true;
                        mLastX = event.getX();
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    //Multiple items and is the last item
                } else if (getCurrentItem() == getAdapter().getCount() - 1) {
                    // if we are sliding left
                    // and we are on the last page
                    // we can slide the view for the last item and no longer need the parents to do anything
                    if (mLastX < event.getX() || mSlidingLeft) {
                        mSlidingLeft = true;
                        mLastX = event.getX();
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                //If the finger hasn't moved a lot and is a single click
                if (Math.abs(mLastXDown - event.getX()) < MAX_DELTA) {
                    //Throw a click event
                    if (mDelegate != null) {
                        mDelegate.OnItemGalleryClick();
                    }
                }
                //Reset flags
                mLastX = event.getX();
                mSlidingLeft = false;
                mSlidingRight = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends its slide too.
                mSlidingLeft = false;
                mSlidingRight = false;
                break;
            default:
                break;
        }
        // let the ViewPager handle the event and always consume it
        super.onTouchEvent(event);
        // Always consumes the event, so this view keeps receiving the rest of the gesture whatever
        // super returned.
        return true;
    }

    public void setDelegate(InterfaceItemClick delegate) {
        mDelegate = delegate;
    }

    public void setNbrItems(int nbrItems) {
        this.mNbrItems = nbrItems;
    }

}
