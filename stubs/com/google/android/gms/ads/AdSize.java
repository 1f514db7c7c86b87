// Stand-in for Google Mobile Ads' banner sizes (the SDK can't be had here).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
