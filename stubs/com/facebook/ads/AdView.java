// Stand-in for Facebook Audience Network's banner view. The ad server can't be reached here: a load
// answers by itself on the main thread after the call returns, loaded with a placement id, failed without one.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    // the error code a load gets when it has no placement id
    public static final int ERROR_CODE_NO_PLACEMENT = 1;

    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        Log.i("Ads", "facebook.ads.AdView.loadAd " + placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) return;
                if (TextUtils.isEmpty(placementId)) {
                    adListener.onError(AdView.this, ERROR_CODE_NO_PLACEMENT);
                } else {
                    adListener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    public void destroy() {
        Log.i("Ads", "facebook.ads.AdView.destroy");
        adListener = null;
    }
}
