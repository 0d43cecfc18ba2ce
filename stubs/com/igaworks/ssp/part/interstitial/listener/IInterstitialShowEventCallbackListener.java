// Stand-in for the AdPopcorn SSP SDK's interstitial show listener.
package com.igaworks.ssp.part.interstitial.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface IInterstitialShowEventCallbackListener {
    void OnInterstitialOpened();

    void OnInterstitialOpenFailed(SSPErrorCode error);

    void OnInterstitialClicked();

    void OnInterstitialClosed(int closeEvent);
}
