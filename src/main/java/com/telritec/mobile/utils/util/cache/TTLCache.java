/*
 * An LruCache whose values carry a timestamp; getValue treats an entry as live while timestamp
 * plus the time to live has not passed the current millisecond time, and removes it on the first
 * expired read.
 */
package com.telritec.mobile.utils.util.cache;

import android.util.LruCache;

import java.util.Date;

public class TTLCache<K, V> extends LruCache<K, TTLCacheValue<V>> {

    private long mTimeToLive;

    public TTLCache(int maxSize, long timeToLive) {
        super(maxSize);
        mTimeToLive = timeToLive;
    }

    public V getValue(K key) {
        TTLCacheValue<V> ttlCacheValue = get(key);
        long current = new Date().getTime();
        // E.g. stamp 1000, TTL 500: live through 1500.
        if (ttlCacheValue != null && ttlCacheValue.getTimestamp() + mTimeToLive >= current) {
            return ttlCacheValue.getValue();
        } else if (ttlCacheValue != null && ttlCacheValue.getTimestamp() + mTimeToLive < current) {
            super.remove(key);
        }
        return null;
    }

    public void putValue(K key, V value) {
        put(key, new TTLCacheValue<>(value));
    }

    public boolean contains(K key) {
        return getValue(key) != null;
    }

}
