/*
 * Implements the app's sign-on contract on top of the connector SDK: login, account creation,
 * logout, the subscription steps, in-app purchases, entitlement checks and per-article paywall
 * metering. init must run before anything that touches mConnector, since it builds the shared
 * Connector from a precondition model that is created once and then cached. SDK calls chain
 * through Network.Protocol callbacks, each step starting the next and reporting the outcome
 * through an ISSOResult. The REST subscription, confirmation-mail and master-data calls run off
 * the main thread in loaders, and the signed ones carry an HMAC-SHA256 Authorization header built
 * by getCeleraOneHeader. Credentials, session tokens and the news access flag are written to
 * CredentialsManager, where hasValidCredentials, hasFullAccess and canReadArticle read them back.
 */
package com.telritec.mobile.news.factory.impl.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.PaywallType;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.enums.SSOService;
import com.telritec.mobile.news.factory.builder.UrlBuilderFactory;
import com.telritec.mobile.news.factory.interfaces.ISSOFactory;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.news.interfaces.fragment.IArticleDetailFragment;
import com.telritec.mobile.news.manager.CredentialsManager;
import com.telritec.mobile.utils.async.AbstractAsyncTaskLoader;
import com.telritec.mobile.utils.exception.HttpRequestException;
import com.telritec.mobile.utils.helper.AppHelper;
import com.telritec.mobile.utils.interfaces.ISSOResult;
import com.telritec.mobile.utils.interfaces.IVolleyCallback;
import com.telritec.mobile.utils.model.SSOResult;
import com.telritec.mobile.utils.util.HttpUtils;
import com.celeraone.connector.sdk.Connector;
import com.celeraone.connector.sdk.controller.PurchaseHandler;
import com.celeraone.connector.sdk.exception.PreferencesException;
import com.celeraone.connector.sdk.model.PreconditionModel;
import com.celeraone.connector.sdk.model.entity.EntitlementEntity;
import com.celeraone.connector.sdk.model.entity.ManagerEntity;
import com.celeraone.connector.sdk.model.entity.OptInEntity;
import com.celeraone.connector.sdk.model.entity.TrackEntity;
import com.celeraone.connector.sdk.model.entity.UserMasterEntity;
import com.celeraone.connector.sdk.web.Network;
import com.celeraone.connector.sdk.web.TypeCollector;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-instance SDK state (the connector, the cached preconditions and the last metering
 * outcome), so later calls must go to the same instance that ran init.
 */
public class CeleraOneSSOImpl implements ISSOFactory {
    private static final String TAG = "CeleraOneSSOImpl";

    /**
     * Origin value sent twice: once in the precondition model and again in every tracking event
     * built by canReadArticle.
     */
    private static final String ORIGIN = "app";
    /**
     * Service id sent in the precondition model and repeated in each tracking event.
     */
    private static final String SERVICE_ID = "tageblatt";
    /**
     * Store id set on the precondition model and also used as the filter value for the entitlement
     * lookup in checkEntitlement.
     */
    private static final String STORE_ID = "TAGEBLATT";
    /**
     * Production key id: it is set on the precondition model and written as keyId into signed
     * request headers when the SSO environment is PROD.
     */
    private static final String KEY_PROD = "CELERAONE_KEY_PROD_PLACEHOLDER";
    /**
     * Production HMAC secret: it is handed to the SDK and used by shaSign to sign REST requests
     * when the SSO environment is PROD.
     */
    private static final String SECRET_PROD = "CELERAONE_SECRET_PROD_PLACEHOLDER";
    /**
     * Stage key/secret pair, chosen whenever AppConfigurator reports any SSO environment other
     * than PROD.
     */
    private static final String KEY_STAGE = "CELERAONE_KEY_STAGE_PLACEHOLDER";
    private static final String SECRET_STAGE = "CELERAONE_SECRET_STAGE_PLACEHOLDER";
    /**
     * Entitlement id looked for in the user's entitlement list, and also sent as ENTITLEMENT_ID in
     * tracking events.
     */
    private static final String WEB_ENTITLEMENT = "app-access";

    /**
     * One loader id per background flow. restartLoader with an id that is already in use replaces
     * the earlier load of that flow, so a newer request of the same kind supersedes an older one.
     * Different flows use different ids and can run side by side.
     */
    private static final int LOADER_SUBSCRIBE = 1;
    private static final int LOADER_SUBSCRIBE2 = 2;
    private static final int LOADER_SUBSCRIBE3 = 3;
    private static final int LOADER_SEND_CONFIRM_MAIL = 4;
    private static final int LOADER_PUT_MASTERDATA = 5;

    /**
     * Assigned only in init; every method that dereferences it needs init to have run first.
     */
    private Connector mConnector;
    /**
     * Cache filled on the first createPreconditionModel call. Later calls return it unchanged,
     * even if they pass a different context.
     */
    private PreconditionModel mPreconditionModel = null;

    /**
     * Outcome of the last metering response. canReadArticle uses it to set the paywall
     * immediately, before the new response arrives. It starts as true, so the first article opens
     * without a paywall.
     */
    private boolean lastFreemiumAccess = true;

    /**
     * Returns true unconditionally, which tells callers to use the separate subscribe,
     * subscribeStep2 and subscribeStep3 flows.
     */
    @Override
    public boolean hasRegistrationMultipleSteps() {
        return true;
    }

    /**
     * Creates the connector, makes sure the device is registered, and then initialises in-app
     * purchases. Purchase setup waits for device registration whenever no tracking id is stored
     * yet.
     */
    @Override
    public void init(final Context context) {
        mConnector = new Connector(
                context, createPreconditionModel(context));

        try {
            mConnector.enableNetworkSecurity(true);
            // With no stored tracking id, the device is registered first. Purchases are
            // initialised inside the registration callback, whatever that response was. With a
            // stored id, purchases are initialised at once.
            if (mConnector.getTrackingId() == null) {
                mConnector.registerDevice(new Network.Protocol<TypeCollector>() {
                    @Override
                    public void responseNetwork(TypeCollector trackingIdCollector) {
                        Log.d(TAG, "trackingId: " + mConnector.getTrackingId());
                        purchaseInitialisationOnInitCeleraOne();
                    }
                }, context.getPackageName());
            } else {
                purchaseInitialisationOnInitCeleraOne();
            }
        } catch (PreferencesException e) {
            // If the preferences fail here, the connector has already been created but in-app
            // purchases are not initialised on this path.
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    /**
     * Chains three SDK steps: login ticket, then global session, then service session (in
     * refreshServices). Only refreshServices reports SUCCESS to initialCallback; every earlier
     * failure reports an error status and stops the chain.
     */
    @Override
    public void login(final Activity activity, final String login, final String password, final LoaderManager loaderManager, final ISSOResult initialCallback) {
        // The offline check applies only when a callback exists to receive NETWORK_ERROR.
        if (!AppHelper.isNetworkConnection(activity) && initialCallback != null) {
            initialCallback.onFinished(new SSOResult(SSOResult.Status.NETWORK_ERROR));
            return;
        }
        // A null or empty login or password is rejected before any network call is made.
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(password)) {
            if (initialCallback != null) {
                initialCallback.onFinished(new SSOResult(SSOResult.Status.PARAMETERS_ERROR));
            }
            return;
        }
        try {
            mConnector.authLoginTicket(new Network.Protocol<TypeCollector>() {
                @Override
                public void responseNetwork(final TypeCollector authLoginTicketTypeCollector) {
                    // Read before the success check but used only on success; authSessionGlobal
                    // needs this ticket.
                    final String loginTicket = mConnector.getUserModel().getLoginTicket();
                    if (authLoginTicketTypeCollector.isSuccess()) {
                        try {
                            mConnector.authSessionGlobal(login, password, true, loginTicket, new Network.Protocol<TypeCollector>() {
                                @Override
                                public void responseNetwork(final TypeCollector userCollector) {
                                    if (userCollector.isSuccess()) {
                                        // The user id comes from the connector's user model, which
                                        // the global-session call has just filled. A success
                                        // response without a user id is treated as UNKNOWN_ERROR.
                                        final String userId = mConnector.getUserModel().getUserId();

                                        if (userId != null) {
                                            String firstName = null;
                                            String lastName = null;
                                            try {
                                                // The names sit at data.session.masterdata in the
                                                // raw response. org.json's getString returns the
                                                // text "null" for a JSON null, so that text is
                                                // mapped back to a real null below.
                                                JSONObject jsonObject = new JSONObject(userCollector.getResponseString());
                                                jsonObject = jsonObject.getJSONObject("data").getJSONObject("session").getJSONObject("masterdata");
                                                firstName = jsonObject.getString("first_name");
                                                if ("null".equals(firstName)) {
                                                    firstName = null;
                                                }
                                                lastName = jsonObject.getString("last_name");
                                                if ("null".equals(lastName)) {
                                                    lastName = null;
                                                }
                                            } catch (JSONException e) {
                                                // A parse failure is logged but login goes on; any
                                                // name not read stays null, and an empty full name
                                                // is stored.
                                                ExceptionHelper.handleException(TAG, e, false);
                                            }

                                            // Joins the parts that are present with one space:
                                            // first "X" and last "Y" give "X Y"; only last "Y"
                                            // gives "Y"; neither gives "".
                                            String fullName = "";
                                            if (StringUtils.isNotEmpty(firstName)) {
                                                fullName = fullName + firstName;
                                            }
                                            if (StringUtils.isNotEmpty(lastName)) {
                                                if (StringUtils.isNotEmpty(firstName)) {
                                                    fullName = fullName + " ";
                                                }
                                                fullName = fullName + lastName;
                                            }

                                            CredentialsManager.setLogin(activity, login);
                                            CredentialsManager.setPassword(activity, password);
                                            CredentialsManager.setFullName(activity, fullName);
                                            // The login id must be stored before checkEntitlement,
                                            // because checkEntitlement reads the user id back from
                                            // CredentialsManager, not from the connector.
                                            CredentialsManager.setLoginId(activity, userId);

                                            // Fire-and-forget: the entitlement result only updates
                                            // the stored access flag. The caller's result comes
                                            // from refreshServices.
                                            CeleraOneSSOImpl.this.checkEntitlement(activity, WEB_ENTITLEMENT);
                                            refreshServices(activity, initialCallback);

                                        } else if (initialCallback != null) {
                                            initialCallback.onFinished(new SSOResult(SSOResult.Status.UNKNOWN_ERROR));
                                        }

                                    } else if (initialCallback != null) {
                                        initialCallback.onFinished(new SSOResult(SSOResult.Status.UNKNOWN_ERROR));
                                    }
                                }
                            });

                        } catch (PreferencesException e) {
                            if (initialCallback != null) {
                                initialCallback.onFinished(new SSOResult(SSOResult.Status.UNKNOWN_ERROR));
                            }
                            ExceptionHelper.handleException(TAG, e, true);
                        }
                    } else {
                        // A failed login ticket clears the stored credentials and ends any global
                        // session. It is reported as NETWORK_ERROR, not UNKNOWN_ERROR.
                        logout(activity);
                        if (initialCallback != null) {
                            initialCallback.onFinished(new SSOResult(SSOResult.Status.NETWORK_ERROR));
                        }
                    }
                }
            });
        } catch (PreferencesException e) {
            // Failure to start the first step is logged and reported as UNKNOWN_ERROR.
            ExceptionHelper.handleException(TAG, e, true);
            if (initialCallback != null) {
                initialCallback.onFinished(new SSOResult(SSOResult.Status.UNKNOWN_ERROR));
            }
        }
    }


    /**
     * Local credentials are cleared before the server call. The app therefore counts as logged out
     * even if the session termination fails, and the termination response is ignored.
     */
    @Override
    public void logout(Context context) {
        CredentialsManager.emptyCredentials(context);
        try {
            mConnector.authSessionGlobalModify(ManagerEntity.SessionState.TERMINATE,
                    new Network.Protocol<TypeCollector>() {
                        @Override
                        public void responseNetwork(TypeCollector typeCollector) {
                        }
                    });
        } catch (PreferencesException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }


    /**
     * Runs on a loader thread. It sends a signed PUT with no body, so the signature covers no
     * content-md5 line. The raw response text is returned inside SUCCESS, and any exception
     * becomes UNKNOWN_ERROR.
     */
    private static SSOResult doSubscribe(Context context, String userID, String subscriberNumber) {
        try {
            String url = UrlBuilderFactory.getInstance().getSubscriptionUrl(userID, subscriberNumber);
            String responseStr = CeleraOneSSOImpl.makeSecurePUT(context, Uri.parse(url), null, null);
            return new SSOResult(SSOResult.Status.SUCCESS, responseStr);
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
            return new SSOResult(SSOResult.Status.UNKNOWN_ERROR);
        }
    }

    /**
     * The user id is captured from the connector when the call is made, not when the loader runs.
     */
    @Override
    public void subscribe(Context context, String subscriberNumber, LoaderManager loaderManager, ISSOResult callback) {
        SubscriptionLoaderCallback subscriptionLoaderCallback = new SubscriptionLoaderCallback(context, callback, mConnector.getUserModel().getUserId(), subscriberNumber);
        loaderManager.restartLoader(LOADER_SUBSCRIBE, null, subscriptionLoaderCallback);
    }

    /**
     * Adapts the loader callbacks to ISSOResult: it creates the background loader for the captured
     * arguments and passes its result through unchanged.
     */
    private class SubscriptionLoaderCallback implements LoaderManager.LoaderCallbacks<SSOResult> {

        private final Context mContext;
        private final String mUserID;
        private final String mSubscriberNumber;
        private final ISSOResult mCallback;

        public SubscriptionLoaderCallback(Context context, ISSOResult callback, String userID, String subscriberNumber) {
            mContext = context;
            mCallback = callback;
            mUserID = userID;
            mSubscriberNumber = subscriberNumber;
        }

        @Override
        public Loader<SSOResult> onCreateLoader(int id, Bundle args) {
            return new SubscriptionLoaderAsync(mContext, mUserID, mSubscriberNumber);
        }

        /**
         * LoaderManager delivers this on the main thread. A null callback simply drops the result.
         */
        @Override
        public void onLoadFinished(Loader<SSOResult> loader, SSOResult SSOResult) {
            if (mCallback != null) {
                mCallback.onFinished(SSOResult);
            }
        }

        /**
         * Nothing is cached here, so a reset needs no cleanup.
         */
        @Override
        public void onLoaderReset(Loader<SSOResult> loader) {
        }
    }

    /**
     * Declared static so the background task holds no reference to the outer instance; it only
     * carries the arguments and calls doSubscribe.
     */
    private static class SubscriptionLoaderAsync extends AbstractAsyncTaskLoader<SSOResult> {

        private final String mUserID;
        private final String mSubscriberNumber;

        SubscriptionLoaderAsync(Context context, String userID, String subscriberNumber) {
            super(context);
            mUserID = userID;
            mSubscriberNumber = subscriberNumber;
        }

        @Override
        public SSOResult loadInBackground() {
            return CeleraOneSSOImpl.doSubscribe(getContext(), mUserID, mSubscriberNumber);
        }
    }

    /**
     * Posts a signed JSON body shaped like {"user_id":U,"store_id":S,"offers":[{"offer_id":O}]},
     * always with exactly one offer. Any error, including JSON building, yields UNKNOWN_ERROR.
     */
    private static SSOResult doSubscribeStep2(Context context, String userID, String storeId, String offerId) {
        try {
            final JSONArray offersJson = new JSONArray();
            final JSONObject offerJson = new JSONObject();
            offerJson.put("offer_id", offerId);
            offersJson.put(offerJson);

            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", userID);
            jsonObject.put("store_id", storeId);
            jsonObject.put("offers", offersJson);

            String url = UrlBuilderFactory.getInstance().getSubscriptionStep2Url();
            String responseStr = makeSecurePOST(context, Uri.parse(url), null, jsonObject.toString());

            return new SSOResult(SSOResult.Status.SUCCESS, responseStr);
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
            Log.e(TAG, e.getMessage());
            return new SSOResult(SSOResult.Status.UNKNOWN_ERROR);
        }
    }

    /**
     * Same loader pattern as subscribe. The user id again comes from the connector at call time,
     * and the store and offer ids are passed in by the caller.
     */
    @Override
    public void subscribeStep2(Context context, String storeId, String offerId, LoaderManager loaderManager, ISSOResult callback) {
        SubscriptionStep2LoaderCallback subscriptionStep2LoaderCallback = new SubscriptionStep2LoaderCallback(context, callback, mConnector.getUserModel().getUserId(), storeId, offerId);
        loaderManager.restartLoader(LOADER_SUBSCRIBE2, null, subscriptionStep2LoaderCallback);
    }

    /**
     * Holds the step-2 arguments until the loader is created and forwards the result to the
     * caller.
     */
    private class SubscriptionStep2LoaderCallback implements LoaderManager.LoaderCallbacks<SSOResult> {

        private final String mUserID;
        private final String mOfferId;
        private final String mStoreID;
        private final ISSOResult mCallback;
        private final Context mContext;

        public SubscriptionStep2LoaderCallback(Context context, ISSOResult callback, String userID, String storeID, String offerId) {
            mContext = context;
            mCallback = callback;
            mUserID = userID;
            mStoreID = storeID;
            mOfferId = offerId;
        }

        @Override
        public Loader<SSOResult> onCreateLoader(int id, Bundle args) {
            return new SubscriptionStep2LoaderAsync(mContext, mUserID, mStoreID, mOfferId);
        }

        @Override
        public void onLoadFinished(Loader<SSOResult> loader, SSOResult SSOResult) {
            if (mCallback != null) {
                mCallback.onFinished(SSOResult);
            }
        }

        @Override
        public void onLoaderReset(Loader<SSOResult> loader) {
        }
    }

    /**
     * Static background task that only forwards its stored arguments to doSubscribeStep2.
     */
    private static class SubscriptionStep2LoaderAsync extends AbstractAsyncTaskLoader<SSOResult> {

        private final String mUserID;
        private final String mStoreId;
        private final String mOfferId;

        SubscriptionStep2LoaderAsync(Context context, String userID, String storeId, String offerId) {
            super(context);
            mUserID = userID;
            mStoreId = storeId;
            mOfferId = offerId;
        }

        @Override
        public SSOResult loadInBackground() {
            return CeleraOneSSOImpl.doSubscribeStep2(getContext(), mUserID, mStoreId, mOfferId);
        }
    }

    /**
     * Posts the caller's JSON object unchanged as the signed body; the response text is returned
     * inside SUCCESS.
     */
    private static SSOResult doSubscribeStep3(Context context, JSONObject jsonObject) {
        try {
            String url = UrlBuilderFactory.getInstance().getSubscriptionStep3Url();
            String responseStr = makeSecurePOST(context, Uri.parse(url), null, jsonObject.toString());
            return new SSOResult(SSOResult.Status.SUCCESS, responseStr);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            ExceptionHelper.handleException(TAG, e, true);
            return new SSOResult(SSOResult.Status.UNKNOWN_ERROR);
        }
    }

    /**
     * No user id is captured for this step; everything the server needs must already be in
     * jsonObject.
     */
    @Override
    public void subscribeStep3(Context context, JSONObject jsonObject, LoaderManager loaderManager, ISSOResult callback) {
        loaderManager.restartLoader(LOADER_SUBSCRIBE3, null, new SubscriptionStep3LoaderCallback(context, callback, jsonObject));
    }

    /**
     * Holds the caller's JSON object for step 3 and forwards the loader's result.
     */
    private class SubscriptionStep3LoaderCallback implements LoaderManager.LoaderCallbacks<SSOResult> {

        private final JSONObject mJsonObject;
        private final ISSOResult mCallback;
        private final Context mContext;

        public SubscriptionStep3LoaderCallback(Context context, ISSOResult callback, JSONObject jsonObject) {
            mContext = context;
            mCallback = callback;
            mJsonObject = jsonObject;
        }

        @Override
        public Loader<SSOResult> onCreateLoader(int id, Bundle args) {
            return new SubscriptionStep3LoaderAsync(mContext, mJsonObject);
        }

        @Override
        public void onLoadFinished(Loader<SSOResult> loader, SSOResult SSOResult) {
            if (mCallback != null) {
                mCallback.onFinished(SSOResult);
            }
        }

        @Override
        public void onLoaderReset(Loader<SSOResult> loader) {
        }
    }

    /**
     * Static background task that only calls doSubscribeStep3 with the stored JSON.
     */
    private static class SubscriptionStep3LoaderAsync extends AbstractAsyncTaskLoader<SSOResult> {

        private final JSONObject mJsonObject;

        SubscriptionStep3LoaderAsync(Context context, JSONObject jsonObject) {
            super(context);
            mJsonObject = jsonObject;
        }

        @Override
        public SSOResult loadInBackground() {
            return CeleraOneSSOImpl.doSubscribeStep3(getContext(), mJsonObject);
        }
    }

    /**
     * Uses getUserId at call time, so a user must already be known to the connector.
     */
    @Override
    public void sendEmailConfirmation(Context context, LoaderManager loaderManager, ISSOResult callback) {
        loaderManager.restartLoader(LOADER_SEND_CONFIRM_MAIL, null, new SubscriptionSendConfirmationMailLoaderCallback(context, callback, getUserId()));
    }

    /**
     * Carries the user id into the confirmation-mail loader and forwards its result.
     */
    private class SubscriptionSendConfirmationMailLoaderCallback implements LoaderManager.LoaderCallbacks<SSOResult> {

        private final String mUserID;
        private final ISSOResult mCallback;
        private final Context mContext;

        public SubscriptionSendConfirmationMailLoaderCallback(Context context, ISSOResult callback, String userID) {
            mContext = context;
            mCallback = callback;
            mUserID = userID;
        }

        @Override
        public Loader<SSOResult> onCreateLoader(int id, Bundle args) {
            return new SubscriptionSendConfirmationMailLoaderAsync(mContext, mUserID);
        }

        @Override
        public void onLoadFinished(Loader<SSOResult> loader, SSOResult SSOResult) {
            if (mCallback != null) {
                mCallback.onFinished(SSOResult);
            }
        }

        @Override
        public void onLoaderReset(Loader<SSOResult> loader) {
        }
    }

    /**
     * Static background task that only calls sendConfirmationMail.
     */
    private static class SubscriptionSendConfirmationMailLoaderAsync extends AbstractAsyncTaskLoader<SSOResult> {

        private final String mUserID;

        SubscriptionSendConfirmationMailLoaderAsync(Context context, String userID) {
            super(context);
            mUserID = userID;
        }

        @Override
        public SSOResult loadInBackground() {
            return CeleraOneSSOImpl.sendConfirmationMail(getContext(), mUserID);
        }
    }

    /**
     * Initialises in-app purchases again with handlers that only log. This is the same setup that
     * init runs after device registration.
     */
    @Override
    public void onCreate() {
        initPurchase(new PurchaseHandler() {
            @Override
            public void onPurchaseSuccess() {
                Log.d(TAG, "Purchase Success");
            }

            @Override
            public void onPurchaseFailure(int error, String msg) {
                Log.d(TAG, String.format("Purchase Failed, Cause : %s", msg));
            }
        });
    }

    /**
     * Every activity result is passed to the connector unchanged; the connector decides what it
     * handles.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mConnector.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void makePurchase(String productId) {
        mConnector.makePurchase(productId);
    }

    /**
     * The user id comes from the connector's user model. result is called without a null check, so
     * callers must pass one. A failed response body is logged as a warning before UNKNOWN_ERROR is
     * reported.
     */
    @Override
    public void registerPurchase(String userToken, String paymentToken, String data, final ISSOResult result) {
        try {
            mConnector.registerPurchase(userToken, paymentToken, data, mConnector.getUserModel().getUserId(), new Network.Protocol<TypeCollector>() {
                @Override
                public void responseNetwork(TypeCollector typeCollector) {
                    if (typeCollector.isSuccess()) {
                        result.onFinished(new SSOResult(SSOResult.Status.SUCCESS));
                    } else {
                        Log.w(TAG, typeCollector.getResponseString());
                        result.onFinished(new SSOResult(SSOResult.Status.UNKNOWN_ERROR));
                    }
                }
            });
        } catch (PreferencesException e) {
            Log.e(TAG, e.getMessage(), e);
            result.onFinished(new SSOResult(SSOResult.Status.UNKNOWN_ERROR));
        }
    }

    /**
     * Called from init once a tracking id exists or registration has answered. Its handler only
     * logs success and failure.
     */
    private void purchaseInitialisationOnInitCeleraOne() {
        initPurchase(new PurchaseHandler() {
            @Override
            public void onPurchaseSuccess() {
                Log.d(TAG, "Purchase Success");
            }

            @Override
            public void onPurchaseFailure(int error, String msg) {
                Log.d(TAG, String.format("Purchase Failed, Cause : %s", msg));
            }
        });
    }

    /**
     * Single point where purchase handlers reach the connector; both init and onCreate go through
     * here.
     */
    private void initPurchase(PurchaseHandler purchaseHandler) {
        mConnector.initializeInAppPurchases(purchaseHandler);
    }

    /**
     * Built on the first call only. Base URLs, the origin, service and store ids, the IP address,
     * key, secret and app id are all fixed at that moment.
     */
    private PreconditionModel createPreconditionModel(Context context) {
        if (mPreconditionModel == null) {
            mPreconditionModel = new PreconditionModel();
            // With a registration base URL B, the SDK gets B/api as its base URL and B/cip as its
            // CIP base URL.
            mPreconditionModel.setBaseUrl(String.format("%s/api", AppConfigurator.getFeatureRegistrationBaseUrl(context)));
            mPreconditionModel.setCipBaseUrl(String.format("%s/cip", AppConfigurator.getFeatureRegistrationBaseUrl(context)));
            mPreconditionModel.setOrigin(ORIGIN);
            mPreconditionModel.setServiceId(SERVICE_ID);
            // The address is looked up once, when the model is first built, and is not refreshed
            // later.
            mPreconditionModel.setIp(getIpAddress());
            mPreconditionModel.setBatchCount(5);
            // Key and secret follow the same rule as the request signatures: the PROD pair for
            // PROD, the stage pair for anything else.
            mPreconditionModel.setKey(com.telritec.mobile.utils.manager.AppConfigurator.Environment.PROD == AppConfigurator.getEnvironmentSSO(context) ? KEY_PROD : KEY_STAGE);
            mPreconditionModel.setSecret(com.telritec.mobile.utils.manager.AppConfigurator.Environment.PROD == AppConfigurator.getEnvironmentSSO(context) ? SECRET_PROD : SECRET_STAGE);
            mPreconditionModel.setStoreId(STORE_ID);
            // The app id is the package name, which is the same value init passes to
            // registerDevice.
            mPreconditionModel.setAppId(context.getPackageName());
        }
        return mPreconditionModel;
    }

    /**
     * Queues a master-data update on its own loader id. A second update started before the first
     * finishes replaces it.
     */
    private void putMasterData(Context context, final String userID, final String key, final String value, final LoaderManager loaderManager, final ISSOResult callback) {
        loaderManager.restartLoader(LOADER_PUT_MASTERDATA, null, new PutMasterDataLoaderCallback(context, callback, userID, key, value));
    }

    /**
     * Holds the user id, key and value until the loader is created, then forwards the result.
     */
    private class PutMasterDataLoaderCallback implements LoaderManager.LoaderCallbacks<SSOResult> {

        private final String mUserID;
        private final String mKey;
        private final String mValue;
        private final ISSOResult mCallback;
        private final Context mContext;

        public PutMasterDataLoaderCallback(Context context, ISSOResult callback, String userID, String key, String value) {
            mContext = context;
            mCallback = callback;
            mUserID = userID;
            mKey = key;
            mValue = value;
        }

        @Override
        public Loader<SSOResult> onCreateLoader(int id, Bundle args) {
            return new PutMasterDataLoaderAsync(mContext, mUserID, mKey, mValue);
        }

        @Override
        public void onLoadFinished(Loader<SSOResult> loader, SSOResult SSOResult) {
            if (mCallback != null) {
                mCallback.onFinished(SSOResult);
            }
        }

        @Override
        public void onLoaderReset(Loader<SSOResult> loader) {
        }
    }

    /**
     * Static background task that only calls putMasterDataService.
     */
    private static class PutMasterDataLoaderAsync extends AbstractAsyncTaskLoader<SSOResult> {

        private final String mUserID;
        private final String mKey;
        private final String mValue;

        PutMasterDataLoaderAsync(Context context, String userID, String key, String value) {
            super(context);
            mUserID = userID;
            mKey = key;
            mValue = value;
        }

        @Override
        public SSOResult loadInBackground() {
            return CeleraOneSSOImpl.putMasterDataService(getContext(), mUserID, mKey, mValue);
        }
    }

    /**
     * The URL is built as getAboUrl + "api/user/" + id with no separator added, so the configured
     * URL must end with "/". This request is unsigned and has no body.
     */
    private static SSOResult sendConfirmationMail(Context context, String userID) {
        String url = String.format("%sapi/user/%s", AppConfigurator.getAboUrl(context), userID);
        SSOResult res = null;
        try {
            HttpUtils.postToString(context, Uri.parse(url), null, null, null);
            res = new SSOResult(SSOResult.Status.SUCCESS);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            ExceptionHelper.handleException(TAG, e, true);
        } catch (HttpRequestException e) {
            Log.e(TAG, e.getMessage());
            ExceptionHelper.handleException(TAG, e, true);
        }
        // Only IOException and HttpRequestException end up here; both leave res null, which
        // becomes UNKNOWN_ERROR.
        if (res == null) {
            res = new SSOResult(SSOResult.Status.UNKNOWN_ERROR);
        }
        return res;
    }

    /**
     * Sends a signed PUT whose body holds the single field. For key "email" and value V, the body
     * is {"email":V} and the URL is B/api/user/<id>/masterdata/email, where B is the registration
     * base URL.
     */
    private static SSOResult putMasterDataService(Context context, String userID, String key, String value) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(key, value);
            String url = String.format("%s/api/user/%s/masterdata/%s", AppConfigurator.getFeatureRegistrationBaseUrl(context), userID, key);
            String responseStr = makeSecurePUT(context, Uri.parse(url), null, jsonObject.toString());
            return new SSOResult(SSOResult.Status.SUCCESS, responseStr);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            ExceptionHelper.handleException(TAG, e, true);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            ExceptionHelper.handleException(TAG, e, true);
        }
        return new SSOResult(SSOResult.Status.UNKNOWN_ERROR);
    }

    /**
     * Registers the account, then sends master data, opt-ins and the email. initialCallback hears
     * only the outcome of the registration and of the master-data call; the opt-ins and the email
     * update report to no one.
     */
    @Override
    public void createUser(final Activity activity, final String login, final String password, final String firstName, final String lastName, final String gender, final boolean agreeNewsAggreement, final boolean isAlreadyClient, final LoaderManager loaderManager, final ISSOResult initialCallback) {
        try {
            mConnector.registerAccount(login, password, new Network.Protocol<TypeCollector>() {
                @Override
                public void responseNetwork(TypeCollector newAccountTypeCollector) {
                    if (newAccountTypeCollector.isSuccess()) {
                        try {
                            // First name, last name and gender are sent together in one
                            // master-data call, and its response decides SUCCESS or UNKNOWN_ERROR
                            // for the caller.
                            UserMasterEntity.Data[] data = new UserMasterEntity.Data[]{
                                    UserMasterEntity.Data.FIRST_NAME.initValue(firstName),
                                    UserMasterEntity.Data.LAST_NAME.initValue(lastName),
                                    UserMasterEntity.Data.GENDER.initValue(gender),
                            };
                            mConnector.userMasterDataKey(data, new Network.Protocol<TypeCollector>() {
                                @Override
                                public void responseNetwork(TypeCollector typeCollector) {
                                    if (typeCollector.isSuccess()) {
                                        if (initialCallback != null) {
                                            initialCallback.onFinished(new SSOResult(SSOResult.Status.SUCCESS));
                                        }
                                    } else {
                                        if (initialCallback != null) {
                                            initialCallback.onFinished(new SSOResult(SSOResult.Status.UNKNOWN_ERROR));
                                        }
                                    }
                                }
                            });

                            // Current time in epoch milliseconds as text, taken once so that both
                            // opt-ins share the same valid-from value.
                            String from = String.valueOf(new java.util.Date().getTime());

                            // The terms opt-in is sent for every successful registration, and its
                            // response is ignored.
                            OptInEntity.Modify[] dataOptIn = new OptInEntity.Modify[]{
                                    OptInEntity.Modify.OPT_IN_ID.initValue("ep_terms"),
                                    OptInEntity.Modify.SERVICE_ID.initValue("ep_terms"),
                                    OptInEntity.Modify.VALID_FROM.initValue(from),
                            };

                            mConnector.optInModify(new Network.Protocol<TypeCollector<OptInEntity>>() {
                                @Override
                                public void responseNetwork(TypeCollector<OptInEntity> optInTypeCollector) {
                                    //Not implemented
                                }
                            }, dataOptIn);

                            // The offers opt-in is sent only when the user agreed; its response is
                            // ignored too.
                            if (agreeNewsAggreement) {
                                dataOptIn = new OptInEntity.Modify[]{
                                        OptInEntity.Modify.OPT_IN_ID.initValue("ep_offers"),
                                        OptInEntity.Modify.SERVICE_ID.initValue("ep_offers"),
                                        OptInEntity.Modify.VALID_FROM.initValue(from),
                                };

                                mConnector.optInModify(new Network.Protocol<TypeCollector<OptInEntity>>() {
                                    @Override
                                    public void responseNetwork(TypeCollector<OptInEntity> optInTypeCollector) {
                                        //Not implemented
                                    }
                                }, dataOptIn);
                            }

                            // The login is stored as the "email" master-data field through the
                            // loader path, using the user id the connector holds after
                            // registration; the result is discarded.
                            putMasterData(activity, mConnector.getUserModel().getUserId(), "email", login, loaderManager, new ISSOResult() {
                                @Override
                                public void onFinished(SSOResult result) {
                                }
                            });

                        } catch (PreferencesException e) {
                            ExceptionHelper.handleException(TAG, e, true);
                            Log.e(TAG, e.getMessage());
                            if (initialCallback != null) {
                                initialCallback.onFinished(new SSOResult(SSOResult.Status.UNKNOWN_ERROR));
                            }
                        }
                    } else if (initialCallback != null) {
                        // An HTTP 409 Conflict from registration is mapped to PARAMETERS_ERROR.
                        // Every other failure is mapped to UNKNOWN_ERROR, and nothing is reported
                        // when there is no callback.
                        if (newAccountTypeCollector.getStatusCode() == HttpURLConnection.HTTP_CONFLICT) {
                            initialCallback.onFinished(new SSOResult(SSOResult.Status.PARAMETERS_ERROR));
                        } else {
                            initialCallback.onFinished(new SSOResult(SSOResult.Status.UNKNOWN_ERROR));
                        }
                    }
                }
            });
        } catch (PreferencesException e) {
            ExceptionHelper.handleException(TAG, e, true);
            Log.e(TAG, e.getMessage());
            if (initialCallback != null) {
                initialCallback.onFinished(new SSOResult(SSOResult.Status.UNKNOWN_ERROR));
            }
        }
    }

    @Override
    public void ensureValidToken(Activity activity, LoaderManager loaderManager) {
    }

    @Override
    public void getProfile(Activity activity, IVolleyCallback callback) {
    }

    /**
     * True only while both a login and a password are stored. login stores them and logout clears
     * them.
     */
    @Override
    public boolean hasValidCredentials(Context context) {
        return CredentialsManager.getLogin(context) != null && CredentialsManager.getPassword(context) != null;
    }

    /**
     * The entitlement check runs asynchronously, so the value returned is the flag stored by an
     * earlier check; this call only refreshes it for later calls.
     */
    @Override
    public boolean hasFullAccess(Context context) {
        //We check the entitlement id to the server
        checkEntitlement(context, WEB_ENTITLEMENT);
        return CredentialsManager.hasAccessToService(context, SSOService.NEWS);
    }

    @Override
    public boolean hasLimitedAccess(Context context) {
        return false;
    }

    /**
     * Reads the id from the connector's user model, so init must have run.
     */
    @Override
    public String getUserId() {
        return mConnector.getUserModel().getUserId();
    }

    private String getIpAddress() {
        String ip = "0.0.0.0";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress inetAddress = addresses.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
        }

        return ip;
    }

    /**
     * Second half of login: it gets a service ticket, then opens a service session, and reports
     * SUCCESS only when both succeed. Each failure or exception is reported as UNKNOWN_ERROR.
     */
    private void refreshServices(final Context context, final ISSOResult callback) {
        try {
            mConnector.authServiceTicket(new Network.Protocol<TypeCollector>() {
                @Override
                public void responseNetwork(TypeCollector serviceTicketCollector) {
                    if (serviceTicketCollector.isSuccess()) {
                        String serviceTicket = mConnector.getUserModel().getServiceTicket();
                        Log.d(TAG, "serviceTicket: " + serviceTicket);
                        try {
                            mConnector.authSessionService(new Network.Protocol<TypeCollector>() {
                                @Override
                                public void responseNetwork(TypeCollector sessionTicketCollector) {
                                    if (sessionTicketCollector.isSuccess()) {
                                        String sessionServiceId = mConnector.getUserModel().getSessionServiceId();
                                        // The same session service id is stored both as the login
                                        // token and as the session service id. canReadArticle
                                        // later sends the login token as SESSION_ID.
                                        CredentialsManager.setLoginToken(context, sessionServiceId);
                                        CredentialsManager.setSessionServiceID(context, sessionServiceId);
                                        Log.d(TAG, "sessionServiceId: " + sessionServiceId);
                                        if (callback != null) {
                                            callback.onFinished(new SSOResult(SSOResult.Status.SUCCESS));
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onFinished(new SSOResult(SSOResult.Status.UNKNOWN_ERROR));
                                        }
                                    }
                                }
                            });
                        } catch (PreferencesException e) {
                            ExceptionHelper.handleException(TAG, e, true);
                            if (callback != null) {
                                callback.onFinished(new SSOResult(SSOResult.Status.UNKNOWN_ERROR));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFinished(new SSOResult(SSOResult.Status.UNKNOWN_ERROR));
                        }
                    }
                }
            });
        } catch (PreferencesException e) {
            ExceptionHelper.handleException(TAG, e, true);
            if (callback != null) {
                callback.onFinished(new SSOResult(SSOResult.Status.UNKNOWN_ERROR));
            }
        }
    }

    /**
     * Asks the server for the user's entitlements and stores whether entitlementID is among them
     * as the NEWS access flag. Nothing is returned; hasFullAccess reads the stored flag later.
     */
    private void checkEntitlement(final Context context, final String entitlementID) {
        try {
            // initValue is called on a shared enum constant, so the store id is set on that
            // constant before it is passed to the SDK.
            EntitlementEntity.Retrieve.STORE_ID.initValue(STORE_ID);

            // Uses the login id stored by login, not the connector's user id.
            mConnector.entitlementUser(CredentialsManager.getLoginId(context), EntitlementEntity.Retrieve.STORE_ID, new Network.Protocol<TypeCollector>() {
                @Override
                public void responseNetwork(TypeCollector entitlementTypeCollector) {
                    // A null, failed or empty response leaves the stored flag unchanged.
                    if (entitlementTypeCollector != null && entitlementTypeCollector.isSuccess() && entitlementTypeCollector.getResponseString() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(entitlementTypeCollector.getResponseString());
                            jsonObject = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = jsonObject.getJSONArray("entitlements");

                            boolean hasAccess = false;
                            int i = 0;
                            // Scans every entry, and one match is enough. For example, entries
                            // with ids "x" and "app-access" give true, while an empty array gives
                            // false.
                            while (jsonArray != null && jsonArray.length() > i) {
                                jsonObject = jsonArray.getJSONObject(i);
                                String key = "entitlement_id";
                                if (entitlementID.equals(jsonObject.getString(key))) {
                                    hasAccess = true;
                                }
                                i += 1;
                            }
                            CredentialsManager.setHasAccessToService(context, SSOService.NEWS, hasAccess);

                        } catch (JSONException e) {
                            // An entry without entitlement_id makes getString throw, which aborts
                            // the scan and leaves the stored flag as it was.
                            Log.e(TAG, String.format("Can't parse entitlements ! Cause : %s", e.getMessage()), e);
                        }
                    }
                }
            });
        } catch (PreferencesException e) {
            Log.e(TAG, String.format("Can't get entitlements ! Cause : %s", e.getMessage()), e);
        }
    }

    /**
     * Sets the paywall right away from the last metering result, then sends a pageview tracking
     * event. The response to that event decides the final paywall state and updates
     * lastFreemiumAccess.
     */
    @Override
    public void canReadArticle(final Context context, Article article, final IArticleDetailFragment articleDetailFragment) {
        if (lastFreemiumAccess) {
            articleDetailFragment.hidePaywall();
        } else {
            articleDetailFragment.displayPaywall(PaywallType.SOFT);
        }

        // With no article, the immediate paywall state stands and nothing is tracked.
        if (article == null) {
            return;
        }

        URL url = null;
        try {
            url = new URL(article.getUrl());
        } catch (MalformedURLException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        if (url == null) {
            return;
        }
        // The referrer uses the http scheme plus the article's host, whatever scheme the article
        // URL itself has.
        String referer = String.format("%s://%s", "http", url.getHost());

        String path = url.getPath();

        // The path "/news/123/slug" splits into "", "news", "123", "slug", giving channel "news"
        // and content id "123". A path like "/news" yields only two parts, and nothing is tracked.
        String[] splittedPath = path.split("/");
        if (splittedPath.length < 3) {
            return;
        }
        String channel = splittedPath[1];
        String contentId = splittedPath[2];

        // The ENTITLEMENT field comes from the article's own free-access flag; the session id is
        // the login token stored by refreshServices.
        TrackEntity.Event[] events = new TrackEntity.Event[]{
                TrackEntity.Event.ACTION.initValue("pageview"),
                TrackEntity.Event.DOC_TYPE.initValue("article"),
                TrackEntity.Event.CMS_ID.initValue(article.getId()),
                TrackEntity.Event.ORIGIN.initValue(ORIGIN),
                TrackEntity.Event.SERVICE_ID.initValue(SERVICE_ID),
                TrackEntity.Event.URL.initValue(article.getUrl()),
                TrackEntity.Event.REFERRER.initValue(referer),
                TrackEntity.Event.CHANNEL.initValue(channel),
                TrackEntity.Event.CONTENT_ID.initValue(contentId),
                TrackEntity.Event.ENTITLEMENT.initValue(article.isFreeAccess() ? "free" : "paid"), // Example : free / paid
                TrackEntity.Event.SESSION_ID.initValue(CredentialsManager.getLoginToken(context)),
                TrackEntity.Event.ENTITLEMENT_ID.initValue(WEB_ENTITLEMENT),
        };

        try {
            mConnector.trackEventPrompt(events, new Network.Protocol<TypeCollector<TrackEntity>>() {
                @Override
                public void responseNetwork(TypeCollector<TrackEntity> trackEntityTypeCollector) {
                    Log.d(TAG, "trackEntityTypeCollector.getType().getStatus(): " + (trackEntityTypeCollector == null || trackEntityTypeCollector.getType() == null ? "null" : trackEntityTypeCollector.getType().getStatus()));
                    // Three outcomes: success with status "open" keeps the article open and sets
                    // the flag to true; success with any other status sets the flag to false and
                    // shows the soft paywall; a failed request hides the paywall and leaves the
                    // flag unchanged.
                    if (!trackEntityTypeCollector.isSuccess() || !"open".equals(trackEntityTypeCollector.getType().getStatus())) {
                        if (trackEntityTypeCollector.isSuccess()) {
                            lastFreemiumAccess = false;

                            articleDetailFragment.displayPaywall(PaywallType.SOFT);
                        } else { // en mode déconnecté
                            articleDetailFragment.hidePaywall();
                        }
                    } else { // Ouvert
                        lastFreemiumAccess = true;
                        articleDetailFragment.hidePaywall();
                    }
                }
            });
        } catch (PreferencesException e) {
            // When tracking cannot start, the article's free-access flag alone decides whether the
            // soft paywall is shown.
            if (article.isFreeAccess()) {
                articleDetailFragment.hidePaywall();
            } else {
                articleDetailFragment.displayPaywall(PaywallType.SOFT);
            }
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    /**
     * The text that gets signed is the form-encoded params when params is given, and otherwise the
     * raw data. data is still passed as the request body in both cases, and the server response
     * text is returned.
     */
    private static String makeSecurePUT(Context context, Uri uri, Map<String, String> params, String data) throws Exception {
        String body = null;
        if (params != null) {
            body = HttpUtils.formatRequestParameters(context, params, false);
        } else {
            body = data;
        }
        String response = HttpUtils.putToString(context, uri, params, CeleraOneSSOImpl.getCeleraOneHeader(context, "PUT", uri, body), data);
        Log.d(TAG, String.format("Recieve from url %s : %s", uri, response));
        return response;
    }

    /**
     * Uses the same body selection and signing as makeSecurePUT, but with "POST" in the request
     * line. It also logs the outgoing body.
     */
    private static String makeSecurePOST(Context context, Uri uri, Map<String, String> params, String data) throws Exception {
        String body = null;
        if (params != null) {
            body = HttpUtils.formatRequestParameters(context, params, false);
        } else {
            body = data;
        }
        Log.d(TAG, String.format("Sent to url %s : %s", uri.toString(), body));
        String response = HttpUtils.postToString(context, uri, params, CeleraOneSSOImpl.getCeleraOneHeader(context, "POST", uri, body), data);
        Log.d(TAG, String.format("Recieve from url %s : %s", uri, response));
        return response;
    }

    /**
     * Builds the signed header set. The payload lines are the request line, then host, then date,
     * plus a content-md5 line when the body is not empty. They are joined by "\n", signed with
     * HMAC-SHA256, and described in the Authorization value.
     */
    private static HashMap<String, String> getCeleraOneHeader(Context context, String method, Uri uri, String body) {
        HashMap<String, String> headers = new HashMap<>();
        String userPath = uri.getSchemeSpecificPart();
        String userHost = uri.getHost();
        String requestLine = method + " " + userPath.replace("//" + userHost, "") + " HTTP/1.1";
        String host = "host: " + userHost;
        // Formats the date with English day and month names in GMT, for example "Mon, 01 Jan 2024
        // 10:00:00 GMT"; the same string is signed and sent as Date.
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = formatter.format(new Date()) + " GMT";

        String line4 = "";
        String line4header = "";

        // Content-MD5 is added to both the signed payload and the header map only for a non-empty
        // body, so a GET-like PUT with a null body signs three lines.
        if (body != null && !body.isEmpty()) {
            String md5 = CeleraOneSSOImpl.md5(body);
            line4 = md5;
            line4header = " content-md5";
            headers.put("content-md5", md5);
        }
        String fullDateHeader = "date: " + date;

        String line4headerValue = "";
        if (line4 != null && !line4.isEmpty()) {
            line4headerValue = "\ncontent-md5: " + line4;
        }
        // For a PUT with a body this reads "PUT /p HTTP/1.1\nhost: h\ndate: D\ncontent-md5: M",
        // where the header names are lower case and the values match the headers sent.
        String payload = requestLine + "\n" + host + "\n"
                + fullDateHeader + line4headerValue;
        String signature = shaSign((com.telritec.mobile.utils.manager.AppConfigurator.Environment.PROD == AppConfigurator.getEnvironmentSSO(context) ? SECRET_PROD : SECRET_STAGE), payload);
        // The headers list must name exactly the payload lines in order, so " content-md5" is
        // appended only when that line was signed.
        String signatureHeader = "Signature keyId=%s, algorithm=%s,headers=request-line host date" + line4header + ",signature=%s";
        String signatureValue = String.format(Locale.US, signatureHeader, (com.telritec.mobile.utils.manager.AppConfigurator.Environment.PROD == AppConfigurator.getEnvironmentSSO(context) ? KEY_PROD : KEY_STAGE), "hmac-sha256", signature);

        // Host, Date and content-md5 must carry the same values that were signed, or the signature
        // will not match on the server.
        headers.put("Host", uri.getHost());
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", signatureValue);
        return headers;
    }

    /**
     * Returns the Base64 MD5 digest of the body, which is used both as the content-md5 header and
     * in the signed payload.
     */
    private static String md5(String payload) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // ignore
        }
        // getBytes here uses the platform default charset, while shaSign encodes its input as
        // UTF-8.
        md.update(payload.getBytes());
        // NO_WRAP keeps the Base64 text on one line, as a header value requires.
        return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
    }

    /**
     * Returns the Base64 HMAC-SHA256 of payload, keyed with the UTF-8 bytes of secret. On a
     * missing algorithm or a bad key, it logs the error and returns null.
     */
    private static String shaSign(String secret, String payload) {
        String digest = null;
        try {
            Mac sha256_hmac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKey = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
            sha256_hmac.init(secretKey);
            digest = Base64.encodeToString(sha256_hmac.doFinal(payload.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return digest;
    }
}
