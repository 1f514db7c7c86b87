// Stand-in for Facebook Audience Network's banner listener (the SDK can't be had here).
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded(AdView ad);

    void onError(AdView ad, int errorCode);
}
