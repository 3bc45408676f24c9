// Stand-in for the ad service's interstitial ad (not rebuilt here): it takes the calls the app
// makes and never has an ad loaded, so show() is never reached through isLoaded().
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Nothing is requested here, while the Mobile Ads class fetches an ad in the background.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
