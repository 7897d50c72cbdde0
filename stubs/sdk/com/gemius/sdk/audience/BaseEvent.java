// Stand-in for the Gemius SDK (com.gemius.sdk), not the vendor's code: written from this app's
// calls (GemiusHelper) because no registry serves the SDK.
package com.gemius.sdk.audience;

/**
 * What every Gemius event has: its type.
 */
public abstract class BaseEvent {

    public enum EventType {
        FULL_PAGEVIEW
    }

    private EventType mEventType;

    public EventType getEventType() {
        return mEventType;
    }

    public void setEventType(EventType eventType) {
        mEventType = eventType;
    }
}
