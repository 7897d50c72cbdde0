/*
 * Logs the READER account in, opens PREMIUM_ARTICLE, and follows the paywall box's offer button to
 * the subscription bottom sheet. In this environment the sheet's subscribe button carries no click
 * listener, so clicking it starts no activity, grants no full access, and leaves the truncated box
 * on screen.
 */
package com.telritec.mobile.news.account;

import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.telritec.mobile.news.AppTest;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.ArticlesNewsActivity;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.factory.builder.SSOFactory;
import com.telritec.mobile.news.fragment.SubscriptionBottomSheetFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.telritec.mobile.news.account.Accounts.PREMIUM_ARTICLE;
import static com.telritec.mobile.news.account.Accounts.READER;
import static com.telritec.mobile.news.account.Accounts.READER_PASSWORD;
import static com.telritec.mobile.news.account.Accounts.idle;
import static com.telritec.mobile.news.account.Accounts.logIn;
import static com.telritec.mobile.news.account.Accounts.openArticle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SubscriptionTest extends AppTest {

    @Test
    public void subscriptionSheetWithoutAStoreLeavesTheArticleUnpaid() {
        logIn(Robolectric.buildActivity(AuthenticationActivity.class).setup().get(), READER, READER_PASSWORD);
        final ArticlesNewsActivity reader = openArticle(PREMIUM_ARTICLE);
        // The paywall box appears only after the article loads, so its offer button is awaited
        // before the box fragment is looked up.
        waitFor("the paywall box", () -> reader.findViewById(R.id.button_offer) != null);
        final Fragment box = Accounts.paywallBox(reader);

        reader.findViewById(R.id.button_offer).performClick();
        // The sheet is a child fragment of the box, found by its tag; both the fragment and its
        // view are awaited, since getView stays null until the view is created.
        waitFor("the subscription sheet", () -> box.getChildFragmentManager().findFragmentByTag("SubscriptionBottomSheetFragment") instanceof SubscriptionBottomSheetFragment
                && box.getChildFragmentManager().findFragmentByTag("SubscriptionBottomSheetFragment").getView() != null);
        // The extra idle lets the sheet finish setting up its button before the button's text and
        // listeners are read.
        idle(1000);
        final Button subscribe = box.getChildFragmentManager().findFragmentByTag("SubscriptionBottomSheetFragment").getView().findViewById(R.id.button);
        assertEquals("S’abonner", subscribe.getText().toString());
        assertFalse(subscribe.hasOnClickListeners());

        // The click is still sent so the test can show that nothing follows from it: no started
        // activity, no full access, and the truncated box still shown.
        subscribe.performClick();
        idle(500);
        assertNull(shadowOf(reader).getNextStartedActivity());
        assertFalse(SSOFactory.getInstance().hasFullAccess(reader));
        assertTrue(reader.findViewById(R.id.container_fragment_truncated_box).isShown());
    }
}
