// Stand-in for the CeleraOne connector SDK (com.celeraone.connector.sdk), not the vendor's code:
// written from this app's calls (CeleraOneSSOImpl) because no registry serves the SDK.
package com.celeraone.connector.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.celeraone.connector.sdk.controller.PurchaseHandler;
import com.celeraone.connector.sdk.exception.PreferencesException;
import com.celeraone.connector.sdk.model.PreconditionModel;
import com.celeraone.connector.sdk.model.UserModel;
import com.celeraone.connector.sdk.model.entity.EntitlementEntity;
import com.celeraone.connector.sdk.model.entity.ManagerEntity;
import com.celeraone.connector.sdk.model.entity.OptInEntity;
import com.celeraone.connector.sdk.model.entity.TrackEntity;
import com.celeraone.connector.sdk.model.entity.UserMasterEntity;
import com.celeraone.connector.sdk.web.Network;
import com.celeraone.connector.sdk.web.TypeCollector;

/**
 * Sign-in, account, entitlement and tracking client. This stand-in reaches no service: every
 * request answers, on the main thread, with a failed TypeCollector (status 0, no response), no
 * device is registered, no user is signed in and purchases fail.
 */
public class Connector {

    /**
     * Error code given to PurchaseHandler.onPurchaseFailure() when no store is reachable.
     */
    private static final int PURCHASE_ERROR_UNAVAILABLE = -1;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final PreconditionModel mPreconditionModel;
    private final UserModel mUserModel = new UserModel();
    private boolean mNetworkSecurity;
    private PurchaseHandler mPurchaseHandler;

    public Connector(Context context, PreconditionModel preconditionModel) {
        mContext = context;
        mPreconditionModel = preconditionModel;
    }

    public void enableNetworkSecurity(boolean enable) {
        mNetworkSecurity = enable;
    }

    /**
     * @return the id given by registerDevice(), null while the device is not registered
     */
    public String getTrackingId() {
        return null;
    }

    public UserModel getUserModel() {
        return mUserModel;
    }

    public void registerDevice(Network.Protocol<TypeCollector> protocol, String appId) throws PreferencesException {
        answerUnreachable(protocol);
    }

    public void authLoginTicket(Network.Protocol<TypeCollector> protocol) throws PreferencesException {
        answerUnreachable(protocol);
    }

    public void authSessionGlobal(String login, String password, boolean persistent, String loginTicket,
                                  Network.Protocol<TypeCollector> protocol) throws PreferencesException {
        answerUnreachable(protocol);
    }

    public void authSessionGlobalModify(ManagerEntity.SessionState state, Network.Protocol<TypeCollector> protocol)
            throws PreferencesException {
        answerUnreachable(protocol);
    }

    public void authServiceTicket(Network.Protocol<TypeCollector> protocol) throws PreferencesException {
        answerUnreachable(protocol);
    }

    public void authSessionService(Network.Protocol<TypeCollector> protocol) throws PreferencesException {
        answerUnreachable(protocol);
    }

    public void registerAccount(String login, String password, Network.Protocol<TypeCollector> protocol)
            throws PreferencesException {
        answerUnreachable(protocol);
    }

    public void userMasterDataKey(UserMasterEntity.Data[] data, Network.Protocol<TypeCollector> protocol)
            throws PreferencesException {
        answerUnreachable(protocol);
    }

    public void optInModify(Network.Protocol<TypeCollector<OptInEntity>> protocol, OptInEntity.Modify[] data)
            throws PreferencesException {
        answerUnreachable(protocol);
    }

    public void entitlementUser(String userId, EntitlementEntity.Retrieve retrieve, Network.Protocol<TypeCollector> protocol)
            throws PreferencesException {
        answerUnreachable(protocol);
    }

    public void trackEventPrompt(TrackEntity.Event[] events, Network.Protocol<TypeCollector<TrackEntity>> protocol)
            throws PreferencesException {
        answerUnreachable(protocol);
    }

    public void registerPurchase(String userToken, String paymentToken, String data, String userId,
                                 Network.Protocol<TypeCollector> protocol) throws PreferencesException {
        answerUnreachable(protocol);
    }

    /**
     * @param purchaseHandler told how the purchases started with makePurchase() end
     */
    public void initializeInAppPurchases(PurchaseHandler purchaseHandler) {
        mPurchaseHandler = purchaseHandler;
    }

    /**
     * Fails at once: there is no store to buy from.
     *
     * @param productId the product
     */
    public void makePurchase(final String productId) {
        final PurchaseHandler handler = mPurchaseHandler;
        if (handler != null) {
            mMainHandler.post(() -> handler.onPurchaseFailure(PURCHASE_ERROR_UNAVAILABLE,
                    "No store available to buy " + productId));
        }
    }

    /**
     * Nothing to do: makePurchase() starts no activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void answerUnreachable(final Network.Protocol protocol) {
        mMainHandler.post(() -> protocol.responseNetwork(new TypeCollector<>(false, 0, null, null)));
    }
}
