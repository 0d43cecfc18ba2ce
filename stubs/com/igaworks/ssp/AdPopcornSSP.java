// Stand-in for the AdPopcorn SSP SDK's entry point: not served here; only remembers whether it was initialised.
package com.igaworks.ssp;

import android.content.Context;

public class AdPopcornSSP {
    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void destroy() {
        initialized = false;
    }
}
