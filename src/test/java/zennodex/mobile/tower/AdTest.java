/*
 * Drives the interstitial and reward-video calls of the bridge on a loaded page. It checks the
 * JavaScript callbacks, the progress dialog and the toasts, first with the configured placements
 * and then with each placement id emptied.
 */
package zennodex.mobile.tower;

import static org.junit.Assert.*;

import app.core.MainController;
import app.core.ServerConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    App app;

    @After
    public void stop() {
        app.server.stop();
        // The placement ids are static, so a test that emptied one would otherwise carry it into
        // the next.
        ServerConfig.adpopcornInterId = ServerConfig.adpopcornRvId = null;
    }

    @Test
    public void interstitialShowsThenClosesAndFailsWithoutPlacement() throws Exception {
        app = App.loaded("player@example.com");
        boolean[] progress = {false};
        // progressDialog is static; its show listener records that it was shown during the call.
        MainController.progressDialog.setOnShowListener(d -> progress[0] = true);
        app.main().bridge.showInter("Game.onInter");
        app.waitForUrl("javascript:Game.onInter(\"true\")");
        // A successful interstitial also reports to ADVERTISEMENT.callback_synopsis.
        app.waitForUrl("javascript:ADVERTISEMENT.callback_synopsis(\"true\")");
        assertTrue(progress[0]);
        assertFalse(MainController.progressDialog.isShowing());

        ServerConfig.adpopcornInterId = "";
        app.main().bridge.showInter("Game.onInter2");
        app.waitForUrl("javascript:Game.onInter2(\"false\")");
        // An emptied placement id makes the call answer false and shows a toast that starts with
        // onAdFailedToLoad.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("onAdFailedToLoad"));
    }

    @Test
    public void rewardVideoRewardsOnCompletionAndFailsWithoutPlacement() throws Exception {
        app = App.loaded("player@example.com");
        app.main().bridge.showReward("Game.onReward");
        app.waitForUrl("javascript:Game.onReward(\"true\")");

        ServerConfig.adpopcornRvId = "";
        app.main().bridge.showReward("Game.onReward2");
        app.waitForUrl("javascript:Game.onReward2(\"false\")");
        // The reward failure toast is the adRewardOnFailedMsg text from the server's define, and
        // the progress dialog is closed again.
        assertEquals(app.server.define.getString("adRewardOnFailedMsg"), ShadowToast.getTextOfLatestToast());
        assertFalse(MainController.progressDialog.isShowing());
    }
}
