/*
 * Stand-in for Google Mobile Ads' AdListener: the events the app overrides, each empty here.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
