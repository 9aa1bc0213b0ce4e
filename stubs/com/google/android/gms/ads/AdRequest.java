/*
 * Stand-in for the ad service, which is not rebuilt here: it lets the app run and never serves
 * an ad (see README, stubs/).
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
