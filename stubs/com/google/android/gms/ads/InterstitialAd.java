/*
 * Stand-in for the ad service, which is not rebuilt here: it lets the app run and never serves
 * an ad (see README, stubs/).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** No ad is ever served here. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
