/*
 * Stand-in for Google Mobile Ads, which is not served here: no ad network behind it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
