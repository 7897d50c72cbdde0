/*
 * Base for screens that sell an in-app purchase. It fixes the adaptive-popup settings to the
 * activity_marketing layout on smartphones, no popup layout, no default padding and no title.
 * Offer texts, buy action and offer link are left to subclasses. As the purchase callback target
 * it switches mViewFlipper to the success page when a purchase succeeds, while billing setup and
 * purchase errors do nothing here.
 */
package com.telritec.mobile.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.purchase.IInAppPurchase;

public abstract class AbstractMarketingActivity extends AbstractAdaptivePopupActivity implements IInAppPurchase {

    // Constants
    // -----------------
    private static final int VIEW_FLIPPER__SUBSCRIPTION_SUCCESS = 1;

    private ViewFlipper mViewFlipper;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    int getSmartphoneLayoutResId() {
        return R.layout.activity_marketing;
    }

    @Override
    int getPopupLayoutResId() {
        return 0;
    }

    @Override
    int getBackgroundColorResId() {
        return R.color.screen__bgColor;
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    public void onInAppPurchaseSuccess() {
        this.mViewFlipper.setDisplayedChild(VIEW_FLIPPER__SUBSCRIPTION_SUCCESS);
    }

    @Override
    public void onInAppPurchaseError() {
    }

    @Override
    boolean hasDefaultPopupPadding() {
        return false;
    }

    /**
     * Returning 0 makes the smartphone toolbar show the app icon instead of a title.
     */
    @Override
    int getActivityTitleResId() {
        return 0;
    }


    protected abstract int getMarketingTitleResId();

    protected abstract int getMarketingDesc();

    protected abstract View.OnClickListener getBuyClickListener();

    protected abstract String getOfferDetailURI();

    protected abstract String getOffer();

}
