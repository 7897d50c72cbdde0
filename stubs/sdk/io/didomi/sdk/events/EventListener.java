// Stand-in for the Didomi consent SDK (io.didomi.sdk), not the vendor's code: written from this
// app's calls (DidomiManager) because no registry serves the SDK.
package io.didomi.sdk.events;

/**
 * Receives the consent events of Didomi; register it with Didomi.addEventListener().
 */
public interface EventListener {

    /**
     * Called on the main thread after the user's consent choice changed.
     *
     * @param event the event
     */
    void consentChanged(ConsentChangedEvent event);
}
