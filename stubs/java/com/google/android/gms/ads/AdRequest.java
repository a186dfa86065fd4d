/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which can't be had here: an ad request. The
 * stand-in ads load without asking anyone, so the request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
