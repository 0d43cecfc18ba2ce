// Stand-in for Google Mobile Ads' MobileAds: not served here; only keeps the request configuration.
package com.google.android.gms.ads;

public class MobileAds {
    private static RequestConfiguration configuration = new RequestConfiguration.Builder().build();

    public static void setRequestConfiguration(RequestConfiguration c) {
        configuration = c;
    }
}
