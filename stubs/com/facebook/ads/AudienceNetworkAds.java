// Stand-in for Facebook Audience Network's entry point (the SDK can't be had here).
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
        Log.i("Ads", "AudienceNetworkAds.initialize");
    }
}
