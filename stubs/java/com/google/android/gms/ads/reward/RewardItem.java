/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which can't be had here: the reward a watched
 * video grants.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
