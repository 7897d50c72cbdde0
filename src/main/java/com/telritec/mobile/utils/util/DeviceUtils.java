package com.telritec.mobile.utils.util;

import java.util.UUID;

/**
 * Utility class for device.
 */
public class DeviceUtils {

    /**
     * Generates a random ID string.
     *
     * @return the unique identifier string.
     */
    public static String generateRandomDeviceId() {
        // A new random UUID on each call; callers must store it to keep one ID.
        return UUID.randomUUID().toString();
    }
}
