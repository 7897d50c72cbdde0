/*
 * Hosts the authentication fragment, supplying its base class with a smartphone layout and a popup
 * layout, and passes the fragment the context it was opened in. onCreate reads that context from
 * the intent and hands it to a fragment already present under its tag. Home and back both end the
 * activity and reopen the news screen when the context is ARTICLE. A successful purchase ends it
 * with RESULT_OK.
 */
package com.telritec.mobile.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.fragment.AuthenticationFragment;
import com.telritec.mobile.news.purchase.IInAppPurchase;

/**
 * Authentication activity used on smartphone and tablets
 */
public class AuthenticationActivity extends AbstractAdaptivePopupActivity implements IInAppPurchase {

	public static String TAG = AuthenticationActivity.class.getSimpleName();
	public static final String EXTRA__AUTHENTICATION_CONTEXT = "extra.authentication_context";

	public enum AuthenticationContext {
		AUTHENTICATION,
		ARTICLE
	}

	/**
	 * Access right override passed to the authentication fragment
	 */
	@SuppressWarnings("CanBeFinal")
	private final Boolean mForceHasRightAccess = null;

	// Context in which the authentication was opened
	private AuthenticationContext mAuthenticationContext;

	private ViewGroup mViewFragmentAuthentication;
	private ViewGroup mViewFragmentChooseNewspaper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mViewFragmentAuthentication = getMainView().findViewById(R.id.frameLayout_fragment_authentication);

		// Retrieve the intent info
		Bundle bundle = this.getIntent().getExtras();
		// Extras without the context key leave the context null, which menuHome handles like
		// AUTHENTICATION; no extras at all set AUTHENTICATION explicitly.
		if (bundle != null) {
			if (bundle.containsKey(EXTRA__AUTHENTICATION_CONTEXT)) {
				// The extra is an enum ordinal, so ARTICLE arrives as 1.
				mAuthenticationContext = AuthenticationContext.values()[bundle.getInt(EXTRA__AUTHENTICATION_CONTEXT)];
			}
		} else {
			mAuthenticationContext = AuthenticationContext.AUTHENTICATION;
		}

		// Only a fragment already registered under its tag is reinitialised, and
		// mForceHasRightAccess is always null here; no fragment is created in this method.
		AuthenticationFragment authenticationFragment = (AuthenticationFragment) getSupportFragmentManager()
			.findFragmentByTag(getString(R.string.fragment__authentication));
		if (authenticationFragment != null) {
			authenticationFragment.fakeNewInstance(mAuthenticationContext, mForceHasRightAccess);
		}
		hideKeyboard();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			return menuHome();
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Action when the home icon is pressed.
	 * Coming from an article, the news activity is started again.
	 */
	@Override
	public boolean menuHome() {
		// Only ARTICLE context starts the news screen before finishing; a null context falls to
		// the plain finish.
		if (AuthenticationContext.ARTICLE == mAuthenticationContext) {
			startActivity(new Intent(AuthenticationActivity.this, NewsActivity.class));
			finish();
		} else {
			finish();
		}
		return true;
	}

	/**
	 * Handling intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then menuHome finishes and, in ARTICLE context,
		// starts the news screen.
		super.onBackPressed();
		menuHome();
	}

	@Override
	int getSmartphoneLayoutResId() {
		return R.layout.activity_authentication;
	}

	@Override
	int getPopupLayoutResId() {
		return R.layout.include_popup_authentication;
	}

	@Override
	int getBackgroundColorResId() {
		return R.color.screen__bgColor;
	}

	@Override
	int getActivityTitleResId() {
		return 0;
	}

	@Override
	boolean hasDefaultPopupPadding() {
		return false;
	}

	@Override
	public void onInAppPurchaseSuccess() {
			Intent intent = new Intent();
			// The result carries the boolean true under the context extra key.
			intent.putExtra(EXTRA__AUTHENTICATION_CONTEXT, true);
			setResult(RESULT_OK, intent);
			finish();
	}

	@Override
	public void onInAppPurchaseError() {

	}
	@Override
	public void onBillingInitialized() {

	}
}
