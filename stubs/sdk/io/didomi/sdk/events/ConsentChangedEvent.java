// Stand-in for the Didomi consent SDK (io.didomi.sdk), not the vendor's code: written from this
// app's calls (DidomiManager) because no registry serves the SDK.
package io.didomi.sdk.events;

/**
 * Sent to every {@link EventListener} when the user saves a consent choice that differs from the
 * stored one. The new status is read through Didomi.getCurrentUserStatus().
 */
public class ConsentChangedEvent {
}
