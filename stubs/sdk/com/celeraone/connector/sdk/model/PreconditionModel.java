// Stand-in for the CeleraOne connector SDK (com.celeraone.connector.sdk), not the vendor's code:
// written from this app's calls (CeleraOneSSOImpl) because no registry serves the SDK.
package com.celeraone.connector.sdk.model;

/**
 * The settings a Connector is built with: service addresses, identifiers and API credentials.
 */
public class PreconditionModel {

    private String mBaseUrl;
    private String mCipBaseUrl;
    private String mOrigin;
    private String mServiceId;
    private String mIp;
    private int mBatchCount;
    private String mKey;
    private String mSecret;
    private String mStoreId;
    private String mAppId;

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public void setCipBaseUrl(String cipBaseUrl) {
        mCipBaseUrl = cipBaseUrl;
    }

    public void setOrigin(String origin) {
        mOrigin = origin;
    }

    public void setServiceId(String serviceId) {
        mServiceId = serviceId;
    }

    public void setIp(String ip) {
        mIp = ip;
    }

    public void setBatchCount(int batchCount) {
        mBatchCount = batchCount;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setSecret(String secret) {
        mSecret = secret;
    }

    public void setStoreId(String storeId) {
        mStoreId = storeId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }
}
