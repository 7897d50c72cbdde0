/*
 * Implements the single sign-on contract by chaining asynchronous Volley requests through nested
 * callbacks against a token and profile endpoint and a billing API. login posts a password-realm
 * grant, stores the access token, then calls getProfile. getProfile reads the userinfo document,
 * turns it into service rights and a user type in CredentialsManager, and then reports to the
 * caller. createUser runs three posts in order: signup, then a billing customer built from the
 * returned id, then a subscription for that customer. ensureValidToken and canReadArticle use the
 * stored state, and the static timestamp is shared by all instances.
 */
package com.telritec.mobile.news.factory.impl.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import androidx.loader.app.LoaderManager;

import com.android.volley.Request;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.RegistrationActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.PaywallType;
import com.telritec.mobile.news.entity.editorial.Article;
import com.telritec.mobile.news.entity.enums.SSOService;
import com.telritec.mobile.news.factory.interfaces.ISSOFactory;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.news.interfaces.fragment.IArticleDetailFragment;
import com.telritec.mobile.news.manager.CredentialsManager;
import com.telritec.mobile.utils.helper.AppHelper;
import com.telritec.mobile.utils.interfaces.ISSOResult;
import com.telritec.mobile.utils.interfaces.IVolleyCallback;
import com.telritec.mobile.utils.manager.VolleyManager;
import com.telritec.mobile.utils.model.SSOResult;
import com.telritec.mobile.utils.model.VolleyParams;
import com.telritec.mobile.utils.util.JsonUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Auth0SSOImpl implements ISSOFactory {

    private static final String TAG = Auth0SSOImpl.class.getSimpleName();

    /**
     * Request ids handed to VolleyParams with each call; the three createUser ids tag its chained
     * posts in the order they run.
     */
    private static final int REQUEST__LOGIN = 1;
    private static final int REQUEST__GET_PROFILE = 3;
    private static final int REQUEST__CREATE_USER__STEP_1 = 21;
    private static final int REQUEST__CREATE_USER__STEP_2 = 22;
    private static final int REQUEST__CREATE_USER__STEP_3 = 23;

    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000. ensureValidToken skips its profile
     * check when the last successful read is newer than this.
     */
    private static final long TIME_CHECK_USER_SERVICES = 60 * 60 * 1000;
    /**
     * Static, so every instance shares it. -1 means no profile has been read successfully in this
     * process, which forces ensureValidToken to check; only getProfile sets it, and only after a
     * JSONObject response.
     */
    private static long sLastTimeCheckUserServices = -1;

    public Auth0SSOImpl() {
    }

    //region Utils
    private String getAuth0BaseUrl(Context context) {
        return AppConfigurator.getAuth0Url(context);
    }

    private String getAuth0ProfileUrl(Context context) {
        return AppConfigurator.getAuth0ProfileUrl(context);
    }

    private String getAuth0ApiKey(Context context) {
        return AppConfigurator.getAuth0ApiKey(context);
    }

    private String getAuth0ApiKeySecret(Context context) {
        return AppConfigurator.getAuth0ApiKeySecret(context);
    }

    private String getChargebeeBaseUrl(Context context) {
        return AppConfigurator.getChargeBeeUrl(context);
    }

    private String getChargebeeApiKey(Context context) {
        return AppConfigurator.getChargeBeeApiKey(context);
    }

    private String getChargeBeeSubscriptionOffer(Context context) {
        return AppConfigurator.getChargeBeeSubscriptionOffer(context);
    }

    /**
     * pParam goes to VolleyParams as the parameter map, and jsonParam, when non-empty, is parsed
     * into the JSON body; a null or empty jsonParam leaves the body null. Headers are set only
     * when given. Invalid jsonParam throws JSONException before anything is queued, which is why
     * callers wrap this call.
     */
    private static void _POST(final Activity activity, final int requestId, String internal_url, final Map<String, String> headers, final Map<String, String> pParam, String jsonParam, final IVolleyCallback initialCallback) throws JSONException {
        VolleyParams params = new VolleyParams(activity, Request.Method.POST, requestId, internal_url, initialCallback);
        params.setParameters(pParam);
        if (headers != null) {
            params.setHeaders(headers);
        }
        JSONObject jsonObject = !TextUtils.isEmpty(jsonParam) ? new JSONObject(jsonParam) : null;
        params.setJsonRequest(jsonObject);
        VolleyManager.getInstance().requestForJSON(params);
    }

    /**
     * GET counterpart of _POST with no parameters and no body; the outcome arrives through
     * initialCallback.
     */
    private static void _GET(final Activity activity, final int requestId, String internal_url, final Map<String, String> headers, final IVolleyCallback initialCallback) {
        VolleyParams params = new VolleyParams(activity, Request.Method.GET, requestId, internal_url, initialCallback);
        if (headers != null) {
            params.setHeaders(headers);
        }
        VolleyManager.getInstance().requestForJSON(params);
    }
    //endregion

    @Override
    public void login(final Activity activity, final String login, final String password, LoaderManager loaderManager, final ISSOResult initialCallback) {

        // The token endpoint is the configured base URL followed by /oauth/token.
        String internal_url = String.format("%s/oauth/token", getAuth0BaseUrl(activity));

        // Sent only when building the request throws; the offline check below returns
        // NETWORK_ERROR without queuing anything.
        final SSOResult errorResult = new SSOResult(SSOResult.Status.UNKNOWN_ERROR);
        if (!AppHelper.isNetworkConnection(activity)) {
            initialCallback.onFinished(new SSOResult(SSOResult.Status.NETWORK_ERROR));
            return;
        }

        Map<String, String> parameters = new HashMap<>();
        // Password grant with a realm: username and password are exchanged directly for a token,
        // and the realm value comes from AppConfigurator.
        parameters.put("grant_type", "http://auth0.com/oauth/grant-type/password-realm");
        parameters.put("client_id", getAuth0ApiKey(activity));
        parameters.put("client_secret", getAuth0ApiKeySecret(activity));
        // Audience is the base URL followed by /userinfo, the same endpoint getProfile later calls
        // with the token.
        parameters.put("audience", String.format(getAuth0BaseUrl(activity) + "%s", "/userinfo"));
        parameters.put("username", login);
        parameters.put("password", password);
        parameters.put("scope", "openid profile");
        parameters.put("realm", AppConfigurator.getAuth0realmParams(activity));

        final IVolleyCallback callback = new IVolleyCallback() {
            @Override
            public void onFinished(final SSOResult result) {

                // Only a JSONObject payload counts as a response; a null result or any other
                // payload becomes PARAMETERS_ERROR, and the original result is not passed on.
                if (result != null && result.get() instanceof JSONObject) {
                    try {
                        JSONObject responseJson = (JSONObject) result.get();
                        if (JsonUtils.hasValidString(responseJson, "access_token")) {
                            // Stored before getProfile runs because getProfile reads the token
                            // back from CredentialsManager to build its Bearer header.
                            CredentialsManager.setLoginToken(activity, responseJson.getString("access_token"));

                            getProfile(activity, new IVolleyCallback() {
                                @Override
                                public void onFinished(SSOResult getProfileResult) {
                                    // Login and password are stored whatever the profile outcome,
                                    // so ensureValidToken can log in again with them; the caller
                                    // receives getProfile's result, not the token response.
                                    CredentialsManager.setLogin(activity, login);
                                    CredentialsManager.setPassword(activity, password);
                                    initialCallback.onFinished(getProfileResult);
                                }
                            });
                        } else {
                            // A JSON body without a usable access_token, such as an error body, is
                            // passed to the caller unchanged.
                            initialCallback.onFinished(result);
                        }
                    } catch (JSONException e) {
                        ExceptionHelper.handleException(TAG, e, true, e.getMessage());
                        initialCallback.onFinished(result);
                    }
                } else {
                    initialCallback.onFinished(new SSOResult(SSOResult.Status.PARAMETERS_ERROR));
                }
            }
        };

        try {
            _POST(activity, REQUEST__LOGIN, internal_url, null, parameters, null, callback);

        } catch (JSONException e) {
            ExceptionHelper.handleException(TAG, e, true, e.getMessage());
            initialCallback.onFinished(errorResult);
        }
    }

    @Override
    public void logout(Context context) {
        // Clears the stored credentials only; the static check timestamp is not reset here.
        CredentialsManager.emptyCredentials(context);
    }

    @Override
    public boolean hasRegistrationMultipleSteps() {
        // Registration is a single createUser call, whose three requests follow each other without
        // further input.
        return false;
    }

    @Override
    public void subscribe(Context context, String contractorId, LoaderManager loaderManager, ISSOResult initialCallback) {

    }

    @Override
    public void registerPurchase(String userId, String purchase, String origin, ISSOResult initialCallback) {

    }

    @Override
    public void subscribeStep2(Context context, String storeId, String offerId, LoaderManager loaderManager, ISSOResult initialCallback) {

    }

    @Override
    public void subscribeStep3(Context context, JSONObject paymentInfo, LoaderManager loaderManager, ISSOResult initialCallback) {


    }

    @Override
    public void getProfile(final Activity activity, final IVolleyCallback initialCallback) {
        // Uses the token stored by login, so it needs a token to have been stored first.
        String internal_url = String.format("%s/userinfo", getAuth0BaseUrl(activity));

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", String.format("Bearer %s", CredentialsManager.getLoginToken(activity)));

        _GET(activity, REQUEST__GET_PROFILE, internal_url, headers, new IVolleyCallback() {
            @Override
            public void onFinished(final SSOResult result) {
                try {
                    if (result != null && result.get() instanceof JSONObject) {
                        JSONObject responseJson = (JSONObject) result.get();
                        // Name and sub are copied only when present, so a value from an earlier
                        // profile stays when a key is missing.
                        if (responseJson.has("name")){
                            CredentialsManager.setFullName(activity, responseJson.getString("name"));
                        }
                        if (responseJson.has("sub")){
                            CredentialsManager.setLoginId(activity, responseJson.getString("sub"));
                        }

                        // The whole string, the profile URL plus /user_metadata, is looked up as
                        // one top-level key, not as a nested path.
                        String app_metadata = String.format("%s%s", getAuth0ProfileUrl(activity), "/user_metadata");
                        if (responseJson.has(app_metadata)){
                            JSONObject userMetadata = responseJson.getJSONObject(app_metadata);
                            if (userMetadata.has("entitlements")){
                                JSONObject entitlements = userMetadata.getJSONObject("entitlements");
                                // The entitlement key is the app name lower-cased with all
                                // whitespace removed; an app_name of My News looks up mynews.
                                String appName = StringUtils.deleteWhitespace(activity.getString(R.string.app_name).toLowerCase());
                                if (entitlements.has(appName)) {
                                    JSONArray services = entitlements.getJSONArray(appName);

                                    // Any web-access entry grants all services, and epaper-access
                                    // grants nothing here; repeated entries just repeat the same
                                    // grant.
                                    for (int i = 0; i < services.length(); ++i) {
                                        if (services.get(i).equals("web-access")) {
                                            CredentialsManager.allowAccessToAllServices(activity);
                                        } else if (services.get(i).equals("epaper-access")) {
                                            // nothing to do
                                        }
                                    }
                                }
                                // Runs after the entitlement loop: the text true in any case calls
                                // allowAccessToLimitedServices, and any other string calls
                                // allowAccessToAllServices.
                                if (userMetadata.has("limited_user")){
                                    if (userMetadata.getString("limited_user").equalsIgnoreCase("true")) {
                                        CredentialsManager.allowAccessToLimitedServices(activity);
                                    } else {
                                        CredentialsManager.allowAccessToAllServices(activity);
                                    }
                                }
                                // With userType, a type is written only for userType tango whose
                                // plans.plan_id is tango_full, split by whether LIMITED access is
                                // now stored; any other combination writes no type. Without
                                // userType the type comes from the entitlement list instead.
                                if (userMetadata.has("userType")){
                                    if (userMetadata.has("plans")){
                                        JSONObject plans = userMetadata.getJSONObject("plans");
                                        if (userMetadata.getString("userType").equals("tango") && plans.has("plan_id") && plans.getString("plan_id").equals("tango_full")){
                                            if (CredentialsManager.hasAccessToService(activity, SSOService.LIMITED)) {
                                                CredentialsManager.setUserType(activity, "Tango - Limited");
                                            } else {
                                                CredentialsManager.setUserType(activity, "Tango - Full");
                                            }
                                        }
                                    }
                                } else {
                                    // The services are the values of this app's entitlement list.
                                    final String appServices = String.valueOf(entitlements.optJSONArray(appName));
                                    // The array is searched as its JSON text with quotes, so only
                                    // whole entries match, and the first hit in the order print,
                                    // epaper, web wins: ["web-access","print-access"] gives
                                    // Integral. A missing list becomes the text null and gives
                                    // Registered.
                                    if (appServices.contains("\"print-access\"")) {
                                        CredentialsManager.setUserType(activity, "Integral");
                                    } else if (appServices.contains("\"epaper-access\"")) {
                                        CredentialsManager.setUserType(activity, "Digital");
                                    } else if (appServices.contains("\"web-access\"")) {
                                        CredentialsManager.setUserType(activity, "Basic");
                                    } else {
                                        CredentialsManager.setUserType(activity, "Registered");
                                    }
                                }
                            }
                        } else {
                            // No metadata key at all denies every service. A payload that is not a
                            // JSONObject skips this whole block, so the rights stored earlier
                            // remain.
                            CredentialsManager.denyAccessToAllServices(activity);
                        }
                    }
                    // Inside RegistrationActivity all services are granted whatever the response,
                    // and the next line reports SUCCESS even when the profile read failed.
                    if (activity instanceof RegistrationActivity) {
                        CredentialsManager.allowAccessToAllServices(activity);
                    }
                    // Calls back once: SUCCESS when the profile was read (always in the registration), else the failed result
                    initialCallback.onFinished(result.get() instanceof JSONObject || activity instanceof RegistrationActivity ? new SSOResult(SSOResult.Status.SUCCESS) : result);

                    // The hourly window restarts only after a JSONObject response, so after failed
                    // reads ensureValidToken checks again on every call.
                    if (result.get() instanceof JSONObject) {
                        sLastTimeCheckUserServices = new Date().getTime();
                    }
                } catch (JSONException e) {
                    ExceptionHelper.handleException(TAG, e, true, e.getMessage());
                    // A metadata field of the wrong JSON type, such as entitlements not being an
                    // object, ends here before the caller is notified above; the raw result goes
                    // out instead and the timestamp is not updated.
                    initialCallback.onFinished(result);
                }
            }
        });
    }

    @Override
    public void sendEmailConfirmation(Context context, LoaderManager loaderManager, ISSOResult initialCallback) {

    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void onCreate() {
        // nothing much
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void createUser(final Activity activity, final String login, final String password, final String firstName, final String lastName, final String gender, boolean subscribeToNewsletter, final boolean rgpdAccept, final LoaderManager loaderManager, final ISSOResult initialCallback) {

        // Each of the three chained steps starts only from the previous step's JSONObject
        // response.
        final String internal_url = String.format("%s/dbconnections/signup", getAuth0BaseUrl(activity));

        // Sent only when building the signup body throws; offline returns NETWORK_ERROR at once.
        final SSOResult errorResult = new SSOResult(SSOResult.Status.UNKNOWN_ERROR);
        if (!AppHelper.isNetworkConnection(activity)) {
            initialCallback.onFinished(new SSOResult(SSOResult.Status.NETWORK_ERROR));
            return;
        }

        try {
            final JSONObject userMetadata = new JSONObject();
            // The newsletter choice is sent as the string true or false inside user_metadata;
            // verify_email and email_verified are strings as well.
            userMetadata.put("app_newsletter", subscribeToNewsletter ? "true" : "false");

            final JSONObject parameters = new JSONObject();
            parameters.put("connection", AppConfigurator.getAuth0realmParams(activity));
            parameters.put("email", login);
            parameters.put("password", password);
            parameters.put("given_name", firstName);
            parameters.put("family_name", lastName);
            // The display name is the first and last name joined by one space: first A and last B
            // give A B.
            parameters.put("name", String.format("%s %s", firstName, lastName));
            parameters.put("verify_email", "true");
            parameters.put("email_verified", "false");
            parameters.put("user_metadata", userMetadata);

            final IVolleyCallback callback = new IVolleyCallback() {
                @Override
                public void onFinished(final SSOResult result) {
                    try {
                        if (result != null && result.get() instanceof JSONObject) {
                            JSONObject responseJson = (JSONObject) result.get();

                            // The signup response's _id links the billing customer to the account;
                            // if it is missing, getString throws and the outer catch returns the
                            // signup result.
                            final String AUTH0_USER_ID = responseJson.getString("_id");

                            final String internalUrl = String.format("%s/api/v2/customers", getChargebeeBaseUrl(activity));
                            Map<String, String> headers = new HashMap<>();
                            // HTTP Basic auth with the API key as user name and an empty password:
                            // the key plus a colon, Base64-encoded without line wrapping.
                            headers.put("Authorization", String.format("Basic %s", Base64.encodeToString((getChargebeeApiKey(activity) + ":").getBytes(), Base64.NO_WRAP)));

                            Map<String, String> parameters = new HashMap<>();
                            parameters.put("first_name", firstName);
                            parameters.put("last_name", lastName);
                            parameters.put("email", login);
                            parameters.put("locale", "fr-FR");
                            // Gender is compared with the localized radioButton_mister label; any
                            // other value, including an empty one, becomes Female.
                            parameters.put("cf_sexe", gender.equals(activity.getString(R.string.radioButton_mister)) ? "Male" : "Female");
                            // Stores the account id with an auth0| prefix, so an _id of abc gives
                            // auth0|abc.
                            parameters.put("cf_auth0", String.format("auth0|%s", AUTH0_USER_ID));
                            parameters.put("preferred_currency_code", "EUR");
                            // Bracket-style key sent beside the flat keys in the same parameter
                            // map.
                            parameters.put("customer[auto_collection]", "off");

                            final IVolleyCallback callback = new IVolleyCallback() {
                                @Override
                                public void onFinished(SSOResult result) {
                                    try {
                                        if (result != null && result.get() instanceof JSONObject) {

                                            JSONObject responseJson = (JSONObject) result.get();
                                            // The new customer's id is read from customer.id and
                                            // becomes part of the subscription URL.
                                            String CB_USER_ID = responseJson
                                                    .getJSONObject("customer")
                                                    .getString("id");

                                            final String internalUrl = String.format("%s/api/v2/customers/%s/subscriptions", getChargebeeBaseUrl(activity), CB_USER_ID);
                                            Map<String, String> headers = new HashMap<>();
                                            headers.put("Authorization", String.format("Basic %s", Base64.encodeToString((getChargebeeApiKey(activity) + ":").getBytes(), Base64.NO_WRAP)));
                                            Map<String, String> parameters = new HashMap<>();
                                            // The plan id comes from configuration; this
                                            // subscription post is the last step.
                                            parameters.put("plan_id", getChargeBeeSubscriptionOffer(activity));

                                            IVolleyCallback callback = new IVolleyCallback()
                                            {
                                                @Override
                                                public void onFinished(SSOResult result)
                                                {
                                                    // The caller receives SUCCESS whatever this last
                                                    // response contains.
                                                    initialCallback.onFinished(new SSOResult(SSOResult.Status.SUCCESS));
                                                }
                                            };

                                            _POST(activity, REQUEST__CREATE_USER__STEP_3, internalUrl, headers, parameters, null, callback);
                                        } else {
                                            // A non-JSON customer response is handed to the caller
                                            // as is.
                                            initialCallback.onFinished(result);
                                        }
                                    } catch (Exception e) {
                                        ExceptionHelper.handleException(TAG, e, true, e.getMessage());
                                    }
                                }
                            };

                            _POST(activity, REQUEST__CREATE_USER__STEP_2, internalUrl, headers, parameters, null, callback);
                        } else {
                            initialCallback.onFinished(result);
                        }
                    } catch (Exception e) {
                        ExceptionHelper.handleException(TAG, e, true, e.getMessage());
                        // A failure while building step 2, such as a missing _id, lands here, and
                        // the signup result goes to the caller unchanged.
                        initialCallback.onFinished(result);
                    }
                }
            };

            // Signup sends its fields only as a JSON body with no parameter map, while the two
            // billing steps send parameter maps and no body.
            _POST(activity, REQUEST__CREATE_USER__STEP_1, internal_url, null, null, parameters.toString(), callback);

        } catch (JSONException e) {
            ExceptionHelper.handleException(TAG, e, true, e.getMessage());
            initialCallback.onFinished(errorResult);
        }
    }

    @Override
    public void makePurchase(String purchase) {

    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public boolean hasValidCredentials(Context context) {
        // Only presence is checked: a stored login and password that are both non-null count as
        // valid, even when empty, and the token is not looked at.
        String login = CredentialsManager.getLogin(context);
        String password = CredentialsManager.getPassword(context);

        return login != null && password != null;
    }

    @Override
    public boolean hasFullAccess(Context context) {
        // Full access means the NEWS service right that getProfile grants or denies.
        return CredentialsManager.hasAccessToService(context, SSOService.NEWS);
    }

    @Override
    public boolean hasLimitedAccess(Context context) {
        // Limited access means the LIMITED service right, set by getProfile from limited_user.
        return CredentialsManager.hasAccessToService(context, SSOService.LIMITED);
    }

    @Override
    public void ensureValidToken(final Activity activity, LoaderManager loaderManager) {

        // if it was checked in the last hour
        long now = new Date().getTime();
        // Returns while the last successful read is under an hour old: read at t, called at t +
        // 1,800,000 returns; at exactly t + 3,600,000 the sum is no longer greater than now, so it
        // checks.
        if (sLastTimeCheckUserServices != -1 && sLastTimeCheckUserServices + TIME_CHECK_USER_SERVICES > now) {
            return;
        }

        // With no stored token nothing happens, and no login is attempted.
        if (!TextUtils.isEmpty(CredentialsManager.getLoginToken(activity))) {
            getProfile(activity, new IVolleyCallback() {
                @Override
                public void onFinished(SSOResult result) {

                    // Any non-SUCCESS profile result starts a fresh login with the stored
                    // credentials, and its outcome is discarded by the empty callback. Inside
                    // RegistrationActivity getProfile reports SUCCESS, so no login follows there.
                    if (SSOResult.Status.SUCCESS != result.getStatus()) {
                        login(activity,
                                CredentialsManager.getLogin(activity),
                                CredentialsManager.getPassword(activity),
                                null,
                                new ISSOResult() {
                                    @Override
                                    public void onFinished(SSOResult result) {

                                    }
                                });
                    }
                }
            });
        }
    }

    @Override
    public void canReadArticle(Context context, Article article, IArticleDetailFragment articleDetailFragment) {
        // A free article or NEWS access hides the paywall. Otherwise a user with LIMITED access
        // passes only when the article is limited-access, and everyone else gets the soft paywall,
        // e.g. LIMITED access on a non-limited article shows it.
        if (!article.isFreeAccess() && !CredentialsManager.hasAccessToService(context, SSOService.NEWS)) {
            if (!CredentialsManager.hasAccessToService(context, SSOService.LIMITED) || !article.isLimitedAccess()) {
                articleDetailFragment.displayPaywall(PaywallType.SOFT);
            } else {
                articleDetailFragment.hidePaywall();
            }
        } else {
            articleDetailFragment.hidePaywall();
        }
    }
}
