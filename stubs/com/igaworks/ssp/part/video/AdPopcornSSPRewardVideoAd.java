// Stand-in for the AdPopcorn SSP SDK's reward video ad: no network; loads for any set placement id, then plays to the end.
package com.igaworks.ssp.part.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.video.listener.IRewardVideoAdEventCallbackListener;

public class AdPopcornSSPRewardVideoAd {
    private String placementId;
    private boolean loaded;
    private IRewardVideoAdEventCallbackListener listener;

    public AdPopcornSSPRewardVideoAd(Context context) {
    }

    public void setPlacementId(String id) {
        placementId = id;
    }

    public void setNetworkScheduleTimeout(int seconds) {
    }

    public void setRewardVideoAdEventCallbackListener(IRewardVideoAdEventCallbackListener l) {
        listener = l;
    }

    // Reported later on the main thread, so a listener set right after loadAd is heard.
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = placementId != null && !placementId.isEmpty();
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.OnRewardVideoAdLoaded();
            } else {
                listener.OnRewardVideoAdLoadFailed(new SSPErrorCode(1, "no placement id"));
            }
        });
    }

    public void showAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            IRewardVideoAdEventCallbackListener l = listener;
            if (l == null) {
                return;
            }
            if (!loaded) {
                l.OnRewardVideoAdOpenFalied();
                return;
            }
            loaded = false;
            l.OnRewardVideoAdOpened();
            l.OnRewardVideoPlayCompleted(0, true);
            l.OnRewardVideoAdClosed();
        });
    }
}
