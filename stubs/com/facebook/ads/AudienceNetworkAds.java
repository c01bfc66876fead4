package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Audience Network SDK's AudienceNetworkAds: the ad network can't be reached here,
 * and no ad process exists.
 */
public class AudienceNetworkAds {

    /**
     * Always false here; the SDK reports whether the current process is its ad process.
     */
    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
