// Stand-in for the Didomi consent SDK (io.didomi.sdk), not the vendor's code: written from this
// app's calls (DidomiManager) because no registry serves the SDK.
package io.didomi.sdk;

/**
 * Holds what the app hands to {@link Didomi#initialize}. This stand-in has no remote
 * configuration to fetch, so it keeps the values but reads none of them.
 */
public class DidomiInitializeParameters {
    public final String apiKey;
    public final String localConfigurationPath;
    public final String remoteConfigurationUrl;
    public final String providerId;
    public final boolean disableDidomiRemoteConfig;
    public final String languageCode;

    public DidomiInitializeParameters(String apiKey, String localConfigurationPath, String remoteConfigurationUrl,
                                      String providerId, boolean disableDidomiRemoteConfig, String languageCode) {
        this.apiKey = apiKey;
        this.localConfigurationPath = localConfigurationPath;
        this.remoteConfigurationUrl = remoteConfigurationUrl;
        this.providerId = providerId;
        this.disableDidomiRemoteConfig = disableDidomiRemoteConfig;
        this.languageCode = languageCode;
    }
}
