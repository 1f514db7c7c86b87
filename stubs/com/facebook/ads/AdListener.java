// Stand-in for Facebook Audience Network's banner listener (the SDK can't be had here).
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded(f ad);

    void onError(f ad, int errorCode);
}
