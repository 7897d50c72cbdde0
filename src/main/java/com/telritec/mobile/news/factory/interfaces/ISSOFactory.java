package com.telritec.mobile.news.factory.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.loader.app.LoaderManager;

import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.interfaces.fragment.IArticleDetailFragment;
import com.telritec.mobile.utils.interfaces.ISSOResult;
import com.telritec.mobile.utils.interfaces.IVolleyCallback;

import org.json.JSONObject;

/**
 * Most operations return void and report through the ISSOResult or IVolleyCallback they are given.
 * Callers must wait for that callback rather than read state right after the call. Methods taking
 * an Activity need a live activity, not just any Context.
 */
public interface ISSOFactory {
    void init(Context context);

    /**
     * Named after the activity lifecycle step and takes no arguments, so any state it needs must
     * already be set by init.
     */
    void onCreate();

    /**
     * Same shape as Activity.onActivityResult, so a host activity can pass on the results of
     * screens the SSO flow starts.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * This method allows to check if a new Article is paying or not.
     *
     * @param context
     * @param article
     * @param articleDetailFragment
     */
    void canReadArticle(Context context, Article article, IArticleDetailFragment articleDetailFragment);

    /**
     * This method allows to the user to subscribe the profile for any Provider.
     *
     * @param context
     * @param contractorId
     * @param loaderManager
     * @param callback
     */
    void subscribe(Context context, String contractorId, LoaderManager loaderManager, ISSOResult callback);

    /**
     * This step will return the subscription step 2 fields.
     *
     * @param context
     * @param storeId
     * @param offerId
     * @param loaderManager
     */
    void subscribeStep2(Context context, String storeId, String offerId, LoaderManager loaderManager, ISSOResult callback);

    /**
     * This step will return the subscription step 3 validation fields.
     *
     * @param context
     * @param subscription
     * @param loaderManager
     * @param callback
     */
    void subscribeStep3(Context context, JSONObject subscription, LoaderManager loaderManager, ISSOResult callback);

    /**
     * This method registers a purchase for the user.
     *
     * @param userId
     * @param type
     * @param receipt
     * @param resultReceiver
     */
    public void registerPurchase(String userId, String type, String receipt, ISSOResult resultReceiver);


    /**
     * This method allows the SSO to check and restore the Credentials if needed.
     *
     * @param context
     * @param loaderManager
     */
    public void ensureValidToken(Activity context, LoaderManager loaderManager);

    /**
     * The profile arrives only through the callback, never as a return value.
     */
    void getProfile(Activity context, IVolleyCallback callback);

    /**
     * This method allows to the user to login inside the SSO platform.
     *
     * @param activity
     * @param userName
     * @param password
     * @param loaderManager
     * @param resultReceiver
     */
    void login(Activity activity, String userName, String password, LoaderManager loaderManager, ISSOResult resultReceiver);

    /**
     *
     * This method allows to the user to create his account inside the SSO platform.
     *
     * @param activity
     * @param email
     * @param password
     * @param firstName
     * @param lastName
     * @param gender
     * @param receiveNewsletter
     * @param agreeCGU
     * @param loaderManager
     * @param resultReceiver
     */
    void createUser(Activity activity, String email, String password, String firstName, String lastName, String gender, boolean receiveNewsletter, boolean agreeCGU, LoaderManager loaderManager, ISSOResult resultReceiver);

    /**
     * Method to send an email to confirm an account to the SSO Platform
     */
    public void sendEmailConfirmation(Context context, LoaderManager loaderManager, ISSOResult resultReceiver);

    /**
     * This method check the user credentials and return if the user is authenticate.
     *
     * @param context
     * @return
     */
    boolean hasValidCredentials(Context context);

    /**
     * This method check the user rights and return if the user a full access of the article.
     *
     * @param context
     * @return
     */
    boolean hasFullAccess(Context context);


    /**
     * This method check the user rights and return if the user a limited access of the article.
     *
     * @param context
     * @return
     */
    boolean hasLimitedAccess(Context context);

    /**
     * This method allows to check if the registration process uses
     * multiple steps.
     *
     * @return
     */
    boolean hasRegistrationMultipleSteps();

    /**
     * This option initiate a purchase for this user.
     *
     * @param productId
     */
    void makePurchase(String productId);

    /**
     * This option initiate a logout for this user.
     *
     * @param context
     */
    void logout(Context context);

    /**
     * This method return the user id.
     *
     * @return
     */
    String getUserId();
}
