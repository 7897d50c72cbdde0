/*
 * Click listener that opens the market page for the fixed Google Play services package, using the
 * clicked view's own context.
 */
package com.telritec.mobile.utils.listener;

import android.view.View;

import com.telritec.mobile.utils.util.MarketUtils;

class OnGoToMarketClickListener implements View.OnClickListener {

    public static String TAG = OnGoToMarketClickListener.class.getSimpleName();
    private static final String GOOGLE_PLAY_ID = "com.google.android.gms";


    @Override
    public void onClick(View view) {
        MarketUtils.goToMarket(view.getContext(), GOOGLE_PLAY_ID);
    }
}
