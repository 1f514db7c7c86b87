// Stand-in for Google Mobile Ads' reward (the SDK can't be had here).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
