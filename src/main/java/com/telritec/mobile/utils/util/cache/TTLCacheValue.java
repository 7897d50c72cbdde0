package com.telritec.mobile.utils.util.cache;

import java.util.Date;

/**
 * A value of a TTLCache with the time it was created, which TTLCache compares with its time to
 * live.
 */
public class TTLCacheValue<V> {

    private final V mValue;

    /**
     * Creation time in milliseconds since the epoch.
     */
    private final long mTimestamp;

    public TTLCacheValue(V value) {
        mValue = value;
        mTimestamp = new Date().getTime();
    }

    public V getValue() {
        return mValue;
    }

    public long getTimestamp() {
        return mTimestamp;
    }
}
