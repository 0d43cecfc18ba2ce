/*
 * Robolectric tests of start-up against the test server: the config is fetched, progress is shown,
 * the user signs in, and the game page loads with the bridge added and the logo hidden. A second
 * test checks the progress dialog asked for by the controller of an activity that has since been
 * recreated.
 */
package zennodex.mobile.tower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.core.MainController;
import app.core.ServerConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    App app;

    @After
    public void stop() {
        app.server.stop();
    }

    @Test
    public void startsThroughConfigAndSignInToTheGamePage() throws Exception {
        app = App.serve();
        // Makes the app clear the WebView cache, which is checked at the end through
        // wasClearCacheCalled.
        app.server.define.put("bDeleteCache", true);
        app.open();
        App.waitFor(() -> MainController.progressDialog != null && MainController.progressDialog.isShowing());
        app.signIn(com.google.android.gms.auth.api.signin.GoogleSignIn.resultFor(
                new com.google.android.gms.auth.api.signin.GoogleSignInAccount("1", "player@example.com")));
        app.finishPage();
        assertEquals("100", ServerConfig.stbVersion);
        assertTrue(ServerConfig.shopItems.containsKey("tower_gem_100"));
        // The signed-in account's mail becomes stbId.
        assertEquals("player@example.com", ServerConfig.stbId);
        assertNotNull(shadowOf(app.webView).getJavascriptInterface("AndroidBridge"));
        assertEquals(View.GONE, app.main().logoContainer.getVisibility());
        assertEquals(View.VISIBLE, app.webView.getVisibility());
        assertTrue(shadowOf(app.webView).wasClearCacheCalled());
    }

    @Test
    public void loadingShownByTheControllerOfARecreatedActivity() throws Exception {
        app = App.serve().open();
        MainController old = app.main();
        app.controller.recreate();
        app.activity = app.controller.get();
        // Waits until the new activity has started an activity for a result, so its start-up is
        // under way.
        App.waitFor(() -> shadowOf(app.activity).peekNextStartedActivityForResult() != null);
        old.showProgress(R.string.str_progress_loading);
        // The static dialog must be showing, with the old controller's activity field as its
        // context.
        App.waitFor(() -> MainController.progressDialog.context == old.activity && MainController.progressDialog.isShowing());
    }
}
