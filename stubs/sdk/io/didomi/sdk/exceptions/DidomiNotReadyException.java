// Stand-in for the Didomi consent SDK (io.didomi.sdk), not the vendor's code: written from this
// app's calls (DidomiManager, SettingsFragment) because no registry serves the SDK.
package io.didomi.sdk.exceptions;

/**
 * Thrown by the Didomi calls that need the SDK to be initialized first.
 */
public class DidomiNotReadyException extends Exception {

    public DidomiNotReadyException() {
        super("Didomi is not ready: initialize() has not been called");
    }
}
