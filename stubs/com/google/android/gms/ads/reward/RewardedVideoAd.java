// Stand-in for Google Mobile Ads' rewarded video. The ad server can't be reached here: a load answers by
// itself on the main thread after the call returns, loaded with an ad unit id, failed without one.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest adRequest) {
        Log.i("Ads", "RewardedVideoAd.loadAd " + adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public void resume(Context context) {
        Log.i("Ads", "RewardedVideoAd.resume");
    }

    public void pause(Context context) {
        Log.i("Ads", "RewardedVideoAd.pause");
    }

    public void destroy(Context context) {
        Log.i("Ads", "RewardedVideoAd.destroy");
        listener = null;
    }
}
