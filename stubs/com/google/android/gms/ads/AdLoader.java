/*
 * Stand-in for Google Mobile Ads, which no registry serves: the loading that AdView and
 * InterstitialAd share. It loads nothing; it logs the request and, as the real SDK does later on
 * the main thread, tells the listener that the ad loaded.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

class AdLoader {
    AdListener listener;

    void load(String kind, AdRequest request) {
        Log.i(MobileAds.TAG, kind + " load " + request);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }
}
