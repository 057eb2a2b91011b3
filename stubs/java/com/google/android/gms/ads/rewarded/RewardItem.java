package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the Google Mobile Ads SDK's reward: handed to the reward listener, nothing read
 * from it.
 */
public class RewardItem {
}
