// Stand-in for the ad service's request (not rebuilt here): it takes the test devices the app
// names and carries nothing; InterstitialAd never loads an ad from it.
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        /**
         * The id is ignored here, while the Mobile Ads builder records it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
