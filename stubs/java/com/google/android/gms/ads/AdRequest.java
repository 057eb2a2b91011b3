package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's ad request: carries nothing, only built and passed on.
 */
public class AdRequest {
    public static class Builder {
        /**
         * This stub's Builder only has build(). The SDK's AdRequest.Builder also accepts keywords,
         * a content URL and network extras.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
