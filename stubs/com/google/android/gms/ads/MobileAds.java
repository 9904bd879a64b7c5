/*
 * Stand-in for Google Mobile Ads, which is not served here: no ad network behind it.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        // No ad network, so there is nothing to set up.
    }
}
