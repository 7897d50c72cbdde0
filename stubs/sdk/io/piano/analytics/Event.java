// Stand-in for the Piano Analytics SDK (io.piano.analytics), not the vendor's code: written from
// this app's calls (PianoAnalyticsImpl) because no registry serves the SDK.
package io.piano.analytics;

import java.util.Map;

/**
 * One event: its name (e.g. "page.display") and its properties.
 */
public class Event {

    private final String mName;
    private final Map<String, Object> mData;

    public Event(String name, Map<String, Object> data) {
        mName = name;
        mData = data;
    }

    public String getName() {
        return mName;
    }

    public Map<String, Object> getData() {
        return mData;
    }
}
