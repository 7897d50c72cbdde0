package com.telritec.mobile.utils.animation.viewpagerindicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.utils.R;
import com.telritec.mobile.utils.helper.APIUpgradeHelper;

/**
 * Draws one circle per page of a ViewPager, the current page's circle filled.
 * <p>
 * XML attributes (styleable CirclePageIndicator, default style attribute
 * vpiCirclePageIndicatorStyle, defaults in the default_circle_indicator_* resources):
 * android:orientation (horizontal or vertical row of circles), android:background, centered
 * (circles centered in the view, or from its start), fillColor (current page), pageColor (fill of
 * the other circles), strokeColor and strokeWidth (outline of every circle), radius, snap (the
 * filled circle jumps to the selected page instead of following the scroll).
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final float mRadius;
    private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mOrientation;
    private final boolean mCentered;
    private final boolean mSnap;

    private ViewPager mViewPager;
    private int mCurrentPage;
    private int mSnapPage;
    private float mPageOffset;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        final Resources res = getResources();
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator,
                                                            R.attr.vpiCirclePageIndicatorStyle, 0);

        mCentered = a.getBoolean(R.styleable.CirclePageIndicator_centered,
                                 res.getBoolean(R.bool.default_circle_indicator_centered));
        mOrientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation,
                                res.getInteger(R.integer.default_circle_indicator_orientation));
        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintPageFill.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor,
                                           APIUpgradeHelper.getColor(context, R.color.default_circle_indicator_page_color)));
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor,
                                         APIUpgradeHelper.getColor(context, R.color.default_circle_indicator_stroke_color)));
        mPaintStroke.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth,
                                                   res.getDimension(R.dimen.default_circle_indicator_stroke_width)));
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor,
                                       APIUpgradeHelper.getColor(context, R.color.default_circle_indicator_fill_color)));
        mRadius = a.getDimension(R.styleable.CirclePageIndicator_radius,
                                 res.getDimension(R.dimen.default_circle_indicator_radius));
        mSnap = a.getBoolean(R.styleable.CirclePageIndicator_snap,
                             res.getBoolean(R.bool.default_circle_indicator_snap));

        // Also read here so that a background given by the default style applies.
        final Drawable background = a.getDrawable(R.styleable.CirclePageIndicator_android_background);
        if (background != null) {
            setBackground(background);
        }
        a.recycle();
    }

    /**
     * Follows the pages of this ViewPager, which should already have its adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        mSnapPage = mCurrentPage;
        mPageOffset = 0;
        notifyDataSetChanged();
    }

    /**
     * Shows this page in the ViewPager and in the indicator. setViewPager must have been called.
     */
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        mSnapPage = item;
        invalidate();
    }

    /**
     * To call when the number of pages of the adapter changed.
     */
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // While dragging, onPageScrolled moves the filled circle; only the snapped one jumps here.
        if (mSnap || mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mSnapPage = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }

    private int getCount() {
        return mViewPager != null && mViewPager.getAdapter() != null ? mViewPager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int count = getCount();
        if (count == 0) {
            return;
        }

        // Main axis: the row of circles; cross axis: perpendicular to it.
        final int longSize;
        final int longPaddingBefore;
        final int longPaddingAfter;
        final int shortPaddingBefore;
        if (mOrientation == LinearLayout.HORIZONTAL) {
            longSize = getWidth();
            longPaddingBefore = getPaddingLeft();
            longPaddingAfter = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            longPaddingBefore = getPaddingTop();
            longPaddingAfter = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }

        // Circles are one radius apart: the centers are 3 radii apart.
        final float step = mRadius * 3;
        final float shortOffset = shortPaddingBefore + mRadius;
        float longOffset = longPaddingBefore + mRadius;
        if (mCentered) {
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) - (count * step - mRadius)) / 2.0f;
        }

        // The stroke is drawn inside the circle so that the circle keeps its radius.
        final float strokeWidth = mPaintStroke.getStrokeWidth();
        float pageFillRadius = mRadius;
        if (strokeWidth > 0) {
            pageFillRadius -= strokeWidth / 2.0f;
        }

        for (int i = 0; i < count; i++) {
            final float center = longOffset + i * step;
            if (mPaintPageFill.getAlpha() > 0) {
                drawCircle(canvas, center, shortOffset, pageFillRadius, mPaintPageFill);
            }
            if (pageFillRadius != mRadius) {
                drawCircle(canvas, center, shortOffset, pageFillRadius, mPaintStroke);
            }
        }

        // Filled circle of the current page, between two pages while scrolling unless snapped.
        final float filledPosition = mSnap ? mSnapPage : mCurrentPage + mPageOffset;
        drawCircle(canvas, longOffset + filledPosition * step, shortOffset, mRadius, mPaintFill);
    }

    private void drawCircle(Canvas canvas, float longCenter, float shortCenter, float radius, Paint paint) {
        if (mOrientation == LinearLayout.HORIZONTAL) {
            canvas.drawCircle(longCenter, shortCenter, radius, paint);
        } else {
            canvas.drawCircle(shortCenter, longCenter, radius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mOrientation == LinearLayout.HORIZONTAL) {
            setMeasuredDimension(measureLong(widthMeasureSpec, getPaddingLeft() + getPaddingRight()),
                                 measureShort(heightMeasureSpec, getPaddingTop() + getPaddingBottom()));
        } else {
            setMeasuredDimension(measureShort(widthMeasureSpec, getPaddingLeft() + getPaddingRight()),
                                 measureLong(heightMeasureSpec, getPaddingTop() + getPaddingBottom()));
        }
    }

    /**
     * Size along the row: all the circles and the gaps between them.
     */
    private int measureLong(int measureSpec, int padding) {
        final int count = getCount();
        final int wanted = (int) Math.ceil(padding + count * 2 * mRadius + Math.max(count - 1, 0) * mRadius + 1);
        return resolveSize(wanted, measureSpec);
    }

    /**
     * Size across the row: one circle.
     */
    private int measureShort(int measureSpec, int padding) {
        final int wanted = (int) Math.ceil(padding + 2 * mRadius + 1);
        return resolveSize(wanted, measureSpec);
    }
}
