/*
 * Rate-limits custom ads: adAvailable returns true at most once per Common.CUSTOM_ADS_INTERVAL
 * seconds, using a static deadline shared by every instance.
 */
package io.pelrevio.ads;

import io.pelrevio.utils.Common;

public class AdManager {
    private static long timeoutTime = 0;

    public AdManager()
    {
    }

    public boolean adAvailable()
    {
        boolean available = false;
        long now = System.currentTimeMillis();

        if (now>=timeoutTime) {
            timeoutTime = now + (1000 * Common.CUSTOM_ADS_INTERVAL);
            available = true;
        }

        return available;
    }
}
