// Stand-in for Google Mobile Ads' ad request (the SDK can't be had here; no server sees its test devices).
package com.google.android.gms.ads;

public class AdRequest {
    // the error code a load gets when it has no ad unit id
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
