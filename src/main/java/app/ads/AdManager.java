/*
 * Connects a web view to AdPopcorn interstitial and reward-video ads. A request method stores the
 * web-view callback name, shows a loading message and posts ad creation to the activity's handler.
 * The created ad loads, shows itself once loaded, and its listener reports "true" or "false"
 * through host.webView.invokeCallback. configureTestDevices must run before any request, because
 * it fills the activity, handler and settings fields that posting and the listeners read.
 */
package app.ads;

import android.os.Handler;
import android.util.Log;

import zennodex.mobile.tower.MainActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.interstitial.AdPopcornSSPInterstitialAd;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialLoadEventCallbackListener;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialShowEventCallbackListener;
import com.igaworks.ssp.part.video.AdPopcornSSPRewardVideoAd;
import com.igaworks.ssp.part.video.listener.IRewardVideoAdEventCallbackListener;

import app.core.ServerConfig;
import app.core.LocalStorage;
import app.core.MainController;

import java.util.Arrays;
import java.util.List;

public class AdManager {

    /**
     * Null until configureTestDevices copies it from the host; the ad listeners show toasts
     * through it, so a listener call before that would throw.
     */
    public MainActivity activity;
    /**
     * The activity's handler that ad creation is posted to; while it is null,
     * postCreateInterstitial and postCreateRewardVideo throw NullPointerException.
     */
    public Handler handler;
    public LocalStorage settings;

    /**
     * Web-view callback name for the current reward request; null means no reward is pending, and
     * OnRewardVideoAdClosed uses that to tell whether play completed.
     */
    public String pendingRewardCallback;
    /**
     * Callback name for the current interstitial request, cleared once success is reported; a load
     * failure reports "false" to it but leaves it set.
     */
    public String pendingInterstitialCallback;
    public boolean initialized;

    /**
     * Replaced on each createInterstitial and set to null by the show listener once the ad opens,
     * fails to open or closes.
     */
    private AdPopcornSSPInterstitialAd interstitialAd;
    private AdPopcornSSPRewardVideoAd rewardVideoAd;

    public MainController host;

    /**
     * Only stores the controller; the rest of the wiring waits for configureTestDevices.
     */
    public AdManager(MainController controller) {
        this.initialized = false;
        this.host = controller;
    }

    /**
     * Runs on the handler's thread through postCreateInterstitial. Builds a new ad for the
     * configured placement, starts loading, and attaches listeners that show the ad as soon as it
     * loads.
     */
    public void createInterstitial() {
        this.host.showLoadingMessage();
        this.interstitialAd = new AdPopcornSSPInterstitialAd(this.host.activity);
        interstitialAd.setPlacementId(ServerConfig.adpopcornInterId);
        interstitialAd.loadAd();

        interstitialAd.setInterstitialLoadEventCallbackListener(new IInterstitialLoadEventCallbackListener() {
            @Override
            public void OnInterstitialLoaded() {
                Log.e("AdmobManager", "LoadEventCallback OnInterstitialLoaded");
                host.hideLoading();
                // Success goes to the pending name right after showAd, before the user closes the
                // ad; the close is reported separately to a fixed callback name.
                interstitialAd.showAd();
                notifyInterstitialCallback();
            }
            @Override
            public void OnInterstitialReceiveFailed(SSPErrorCode sspErrorCode) {
                Log.e("AdmobManager", "LoadEventCallback OnInterstitialReceiveFailed");
                activity.showToastText("onAdFailedToLoad() with error: " + sspErrorCode);
                // Reports failure without clearing the pending name, so the next notify call still
                // targets it unless a new request overwrites it.
                host.webView.invokeCallback("false", pendingInterstitialCallback);
                host.hideLoading();
            }
        });

        interstitialAd.setInterstitialShowEventCallbackListener(new IInterstitialShowEventCallbackListener() {
            @Override
            public void OnInterstitialClicked() {  }
            @Override
            public void OnInterstitialClosed(int i) {
                Log.d("AdmobManager", "The ad was closed.");
                // Releasing the reference lets the next request build a new ad; the close then
                // reports "true" to the fixed synopsis callback.
                interstitialAd = null;
                notifyInterstitialClosed();
            }
            @Override
            public void OnInterstitialOpenFailed(SSPErrorCode sspErrorCode) {
                Log.d("AdmobManager", "The ad failed to show.");
                interstitialAd = null;
            }
            @Override
            public void OnInterstitialOpened() {
                Log.d("AdmobManager", "The ad was shown.");
                interstitialAd = null;
            }
        });
    }

    /**
     * Follows the same load-then-show pattern as createInterstitial for reward video, and hides
     * the loading message on load, on load or open failure, and on close.
     */
    public void createRewardVideo() {
        this.host.showLoadingMessage();
        this.rewardVideoAd = new AdPopcornSSPRewardVideoAd(this.host.activity);
        rewardVideoAd.setPlacementId(ServerConfig.adpopcornRvId);
        // Passes 10 to the library's network schedule timeout before loading, so the setting
        // applies to this load.
        rewardVideoAd.setNetworkScheduleTimeout(10);
        rewardVideoAd.loadAd();

        // Success is reported only on play completion, which clears the pending name; closing
        // before that asks the player to watch to the end. Load and open failure report "false"
        // and leave the pending name set.
        rewardVideoAd.setRewardVideoAdEventCallbackListener(new IRewardVideoAdEventCallbackListener() {
            @Override
            public void OnRewardVideoAdClicked() {
                Log.e("AdmobManager", "OnRewardVideoAdClicked");
            }

            @Override
            public void OnRewardVideoAdClosed() {
                Log.e("AdmobManager", "onRewardedVideoAdClosed");
                // ServerConfig.isKorean() chooses between the Korean and English text.
                if (pendingRewardCallback != null) activity.showToastText(ServerConfig.isKorean() ? "광고를 끝까지 시청해주세요." : "Please watch the ad until the end.");
                host.hideLoading();
            }

            @Override
            public void OnRewardVideoAdLoadFailed(SSPErrorCode sspErrorCode) {
                Log.d("AdmobManager", sspErrorCode + " : OnRewardVideoAdLoadFailed");
                host.hideLoading();
                activity.showToastText(ServerConfig.adRewardOnFailedMsg);
                host.webView.invokeCallback("false", pendingRewardCallback);
            }

            @Override
            public void OnRewardVideoAdLoaded() {
                Log.d("AdmobManager", "OnRewardVideoAdLoaded");
                host.hideLoading();
                rewardVideoAd.showAd();
            }

            @Override
            public void OnRewardVideoAdOpenFalied() {
                Log.e("AdmobManager", "OnRewardVideoAdOpenFalied");
                activity.showToastText(ServerConfig.adRewardOnFailedMsg);
                host.hideLoading();
                host.webView.invokeCallback("false", pendingRewardCallback);
            }

            @Override
            public void OnRewardVideoAdOpened() {
                Log.e("AdmobManager", "OnRewardVideoAdOpened");
            }

            @Override
            public void OnRewardVideoPlayCompleted(int i, boolean b) {
                Log.e("AdmobManager", "OnRewardVideoPlayCompleted");
                notifyRewardCallback();
            }
        });
    }

    public void onPause() { }

    /**
     * Must run once after the host's activity exists and before any request: it caches the
     * activity, its handler and the host's local storage, and clears any pending reward name.
     */
    public void configureTestDevices() {
        this.activity = this.host.activity;
        this.handler = this.activity.handler;
        this.settings = this.host.localStorage;

        this.pendingRewardCallback = null;

        // Device ids that are registered with the Google Mobile Ads SDK as test devices.
        List<String> list = Arrays.asList(
                "F66396F483677C29B5763F2E6E258D82",
                "89AE53CD14EAC29984C9C5D72748C190",
                "8BBEDCF7C893D2BECA4FA54B806E40B9",
                "F38AC2173C36B65A7796D573EFC438E0"
        );

        RequestConfiguration configuration = new RequestConfiguration.Builder()
                .setTestDeviceIds(list)
                .build();

        // setRequestConfiguration is global to MobileAds, so it affects every later Mobile Ads
        // request in the process, not only this manager's.
        MobileAds.setRequestConfiguration(configuration);
    }

    /**
     * Posting defers creation to the handler's thread, so the ad and its listeners are built after
     * the caller returns.
     */
    public void postCreateInterstitial() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                createInterstitial();
            }
        });
    }

    public void postCreateRewardVideo() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                createRewardVideo();
            }
        });
    }

    /**
     * Reports the close to a fixed callback name, not to the pending one, and clears the pending
     * name even when there is no host.
     */
    public void notifyInterstitialClosed() {
        if (this.host != null) {
            this.host.webView.invokeCallback("true", "ADVERTISEMENT.callback_synopsis");
        }
        this.pendingInterstitialCallback = null;
    }

    /**
     * Reports success to the pending name, then clears it; if the name is already null, null is
     * what invokeCallback receives.
     */
    public void notifyInterstitialCallback() {
        if (this.host != null) {
            this.host.webView.invokeCallback("true", this.pendingInterstitialCallback);
        }
        this.pendingInterstitialCallback = null;
    }

    /**
     * Called only from OnRewardVideoPlayCompleted; clearing the name here is what stops
     * OnRewardVideoAdClosed from showing its watch-to-the-end toast.
     */
    public void notifyRewardCallback() {
        if (this.host != null) {
            this.host.webView.invokeCallback("true", this.pendingRewardCallback);
        }
        this.pendingRewardCallback = null;
    }

    public void ensureHandler() {
        if (this.activity != null) {
            Handler handler = this.activity.handler;
        }
    }

    public void releaseHandler() {
        if (this.activity != null) {
            Handler handler = this.activity.handler;
        }
    }

    /**
     * The name is stored before posting so the listeners, which run later, can read it. For
     * example, requestInterstitial("cb") leads on load to invokeCallback("true", "cb") and on
     * close to invokeCallback("true", "ADVERTISEMENT.callback_synopsis").
     */
    public void requestInterstitial(String callback) {
        this.pendingInterstitialCallback = callback;
        this.host.showLoadingMessage();
        postCreateInterstitial();
    }

    /**
     * Stores the reward callback name and posts creation; only a completed play reports "true" to
     * it and clears it.
     */
    public void requestRewardVideo(String callback) {
        this.pendingRewardCallback = callback;
        this.host.showLoadingMessage();
        postCreateRewardVideo();
    }
}
