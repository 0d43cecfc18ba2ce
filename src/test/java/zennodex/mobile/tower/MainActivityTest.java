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
        app = App.serve().open();
        App.waitFor(() -> MainController.progressDialog != null && MainController.progressDialog.isShowing());
        app.signIn(com.google.android.gms.auth.api.signin.GoogleSignIn.resultFor(
                new com.google.android.gms.auth.api.signin.GoogleSignInAccount("1", "player@example.com")));
        app.finishPage();
        assertEquals("100", ServerConfig.stbVersion);
        assertTrue(ServerConfig.shopItems.containsKey("tower_gem_100"));
        assertEquals("player@example.com", ServerConfig.stbId);
        assertNotNull(shadowOf(app.webView).getJavascriptInterface("AndroidBridge"));
        assertEquals(View.GONE, app.main().logoContainer.getVisibility());
        assertEquals(View.VISIBLE, app.webView.getVisibility());
    }
}
