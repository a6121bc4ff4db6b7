/*
 * Loads an AdMob interstitial and limits how often it may be shown. The constructor creates the ad
 * in a static field and starts loading it. adAvailable grants at most one showing per
 * Common.INTERSTITIAL_ADS_INTERVAL seconds, and resetTimer clears the deadline so the next check
 * succeeds.
 */
package io.pelrevio.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.pelrevio.utils.Common;

public class AdmobManager {
    /**
     * Static, so a newer instance replaces the ad that every earlier instance sees.
     */
    private static InterstitialAd interstitialAd;
    private static long timeoutTime = 0;

    public AdmobManager(Context context)
    {
        // Create the interstitial.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(Common.ADMOB_INTERSTITIAL_ID);

        requestNewInterstitial();
    }

    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);
    }

    public InterstitialAd getAd()
    {
        return interstitialAd;
    }

    public boolean adAvailable()
    {
        boolean available = false;
        long now = System.currentTimeMillis();

        if (now>=timeoutTime) {
            timeoutTime = now + (1000 * Common.INTERSTITIAL_ADS_INTERVAL);
            available = true;
        }

        return available;
    }

    public void resetTimer()
    {
        timeoutTime = 0;
    }
}
