package com.telritec.mobile.utils.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Fades the pages while they slide: the centered page is opaque and the opacity falls linearly to
 * 0 one page away.
 */
public class AlphaPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // position: 0 for the centered page, -1 one page to the left, 1 one page to the right.
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else {
            page.setAlpha(1 - Math.abs(position));
        }
    }
}
