/*
 * Shows a bottom sheet with a single subscribe button for the first configured in-app
 * subscription. The subscription details are fetched asynchronously from PurchasesManager. When
 * they arrive, the button is labelled with either the introductory-price or the regular-price text
 * and given its click action. A click then starts the purchase and closes the sheet.
 */
package com.telritec.mobile.news.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.purchase.entity.AbstractInAppProduct;
import com.telritec.mobile.news.purchase.entity.InAppProductDetails;
import com.telritec.mobile.news.purchase.manager.PurchasesManager;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SubscriptionBottomSheetFragment extends BottomSheetDialogFragment {

    public static SubscriptionBottomSheetFragment newInstance() {
        return new SubscriptionBottomSheetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        return inflater.inflate(R.layout.subscription_bottom_sheet_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button button = view.findViewById(R.id.button);

        // The configured list must hold at least one element, otherwise get(0) throws; the null
        // check below covers only a null first element.
        AbstractInAppProduct inAppProduct = (AbstractInAppProduct) AppConfigurator.getInAppSubscription(getActivity()).get(0);
        // get the subscription details and display the introduction price or the regular price depending on whether an introductory price exists
        if (inAppProduct != null) {
            // "subs" requests subscription details, and the callback runs once they are available;
            // until then the button keeps its layout text and has no click action.
            PurchasesManager.Companion.getInstance().getSubscriptionDetails("subs",
                    inAppProduct.getSku(),
                    (InAppProductDetails inAppProductDetails) -> {
                // Only the presence of an introductory price matters; its amount is not shown on
                // the button.
                if (inAppProductDetails.getIntroductoryPrice() != null) {
                    button.setText(getString(R.string.subscriptionBottomSheetFragment_text_button_introduction_price));
                } else {
                    button.setText(getString(R.string.subscriptionBottomSheetFragment_text_button_regular_price));
                }

                // don't start purchasing until we have the subscription details
                button.setOnClickListener((View subscriptionsButtonView) -> {
                    PurchasesManager.Companion.getInstance().startPurchase(getActivity(), inAppProduct);
                    // The sheet is dismissed right after the purchase starts, without waiting for
                    // its result.
                    dismiss();
                });
            });
        }
    }
}
