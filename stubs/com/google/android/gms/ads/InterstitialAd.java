/* Stand-in for Google Mobile Ads' interstitial, which no registry serves: it shows no ad, and logs each show. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private final AdLoader loader = new AdLoader();

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loader.load("interstitial", request);
    }

    public void show() {
        Log.i(MobileAds.TAG, "interstitial shown");
    }
}
