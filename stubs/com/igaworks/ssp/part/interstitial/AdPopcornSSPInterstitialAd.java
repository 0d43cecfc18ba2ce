// Stand-in for the AdPopcorn SSP SDK's interstitial ad: no network; loads for any set placement id, then shows and closes.
package com.igaworks.ssp.part.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialLoadEventCallbackListener;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialShowEventCallbackListener;

public class AdPopcornSSPInterstitialAd {
    private String placementId;
    private boolean loaded;
    private IInterstitialLoadEventCallbackListener loadListener;
    private IInterstitialShowEventCallbackListener showListener;

    public AdPopcornSSPInterstitialAd(Context context) {
    }

    public void setPlacementId(String id) {
        placementId = id;
    }

    public void setInterstitialLoadEventCallbackListener(IInterstitialLoadEventCallbackListener l) {
        loadListener = l;
    }

    public void setInterstitialShowEventCallbackListener(IInterstitialShowEventCallbackListener l) {
        showListener = l;
    }

    // Reported later on the main thread, so listeners set right after loadAd are heard.
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = placementId != null && !placementId.isEmpty();
            if (loadListener == null) {
                return;
            }
            if (loaded) {
                loadListener.OnInterstitialLoaded();
            } else {
                loadListener.OnInterstitialReceiveFailed(new SSPErrorCode(1, "no placement id"));
            }
        });
    }

    public void showAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            IInterstitialShowEventCallbackListener l = showListener;
            if (l == null) {
                return;
            }
            if (!loaded) {
                l.OnInterstitialOpenFailed(new SSPErrorCode(2, "no ad loaded"));
                return;
            }
            loaded = false;
            l.OnInterstitialOpened();
            // Closes right after opening, with close event 0, and never reports a click, while the
            // real SDK keeps the ad on screen until the user closes it.
            l.OnInterstitialClosed(0);
        });
    }
}
