// Stand-in for Google Mobile Ads' InterstitialAd. No ad inventory: like AdView, every loadAd reports a no-fill
// failure to the listener on the main looper, so no ad is ever loaded to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final AdView mAdView;

    public InterstitialAd(Context context) {
        mAdView = new AdView(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdView.setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener adListener) {
        mAdView.setAdListener(adListener);
    }

    public void loadAd(AdRequest request) {
        mAdView.loadAd(request);
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows a loaded ad; none is ever loaded here. */
    public void show() {
    }
}
