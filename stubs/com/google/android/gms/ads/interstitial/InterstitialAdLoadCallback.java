// Stand-in for Google Mobile Ads (not served here): never called, since no ad ever loads.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
