// Stand-in for the ads SDK's ad request: an ad service's client is not rebuilt here.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Builds an empty request, unlike the SDK's, which carries targeting.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
