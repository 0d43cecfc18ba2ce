/*
 * Robolectric tests of the exit popup. Each test opens it the way the page's script does, by
 * calling exitPopUpVisible on the object registered as "AndroidBridge". They check the sizes
 * scaled from the design, which focus frame follows the focused button, and what cancel, OK, D-pad
 * keys and the more-games panel do. The last test also checks the order in which placeholder and
 * server images reach the more-games buttons. Each test builds its own App, and stop() then stops
 * that App's server.
 */
package zennodex.mobile.tower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;

import app.core.ExitPopup;
import app.core.WebBridge;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi") // 1920x1080 px: 1.5 x the 1280x720 design
public class ExitPopupTest {
    App app;

    @After
    public void stop() {
        app.server.stop();
        // keyBlocked is static and outlives a test, so it is reset here; the D-pad test turns key
        // blocking off through the bridge.
        WebBridge.keyBlocked = true;
    }

    /**
     * Opens the popup as the page would, polls until its root view is visible, and returns the
     * popup of the current main controller.
     */
    ExitPopup show() {
        ((WebBridge) shadowOf(app.webView).getJavascriptInterface("AndroidBridge")).exitPopUpVisible();
        App.waitFor(() -> app.main().exitPopup.exitPopup.getVisibility() == View.VISIBLE);
        return app.main().exitPopup;
    }

    /**
     * Checks the three focus frames in the order cancel, more games, OK; each argument is a View
     * visibility constant.
     */
    static void frames(ExitPopup p, int cancel, int more, int ok) {
        assertEquals(cancel, p.cancelFocusImage.getVisibility());
        assertEquals(more, p.moreGameFocusImage.getVisibility());
        assertEquals(ok, p.okFocusImage.getVisibility());
    }

    @Test
    public void exitPopupIsPlacedFromTheDesignFocusesCancelClosesAndOkEndsTheApp() throws Exception {
        app = App.loaded("player@example.com");
        ExitPopup p = show();
        assertEquals(181, p.cancelButton.getLayoutParams().width);  // 121 x 1.5
        assertEquals(132, p.cancelButton.getLayoutParams().height); // 88 x 1.5
        assertEquals(636f, p.cancelButton.getX(), 0f);              // 424 x 1.5
        assertTrue(p.cancelButton.isFocused());
        frames(p, View.VISIBLE, View.GONE, View.GONE);
        // Frames follow focus, not clicks: moving focus to OK alone swaps the visible frame.
        p.okButton.requestFocus();
        frames(p, View.GONE, View.GONE, View.VISIBLE);
        p.cancelButton.performClick();
        assertEquals(View.GONE, p.exitPopup.getVisibility());
        assertFalse(app.activity.isFinishing());
        // Cancel hid the popup, so it is shown again before OK, which finishes the activity.
        show().okButton.performClick();
        assertTrue(app.activity.isFinishing());
    }

    /** A D-pad key as a TV box sends it: through the window, which has focus and is not in touch mode. */
    void press(int key) {
        ViewRootImpl root = app.activity.getWindow().getDecorView().getViewRootImpl();
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        App.waitFor(() -> true);
    }

    @Test
    public void dpadMovesFocusAsTheDesignDrawsTheButtons() throws Exception {
        app = App.loaded("player@example.com");
        // ViewRootImpl drops key events while its window lacks focus, so the window is given focus
        // first.
        app.controller.windowFocusChanged(true);
        app.main().bridge.setKeyBlock(false);
        ExitPopup p = show();
        // The D-pad checks only mean something out of touch mode, as on a TV box, so that
        // precondition is asserted first.
        assertFalse(p.cancelButton.isInTouchMode());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(p.moreGameButton.isFocused());
        frames(p, View.GONE, View.VISIBLE, View.GONE);
        p.moreGameButton.performClick();
        // The click opens the more-games panel; down then moves focus from the first app button to
        // the second, and the app frames follow it.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(p.moreGameApp2Button.isFocused());
        assertEquals(View.GONE, p.app1FocusImage.getVisibility());
        assertEquals(View.VISIBLE, p.app2FocusImage.getVisibility());
    }

    @Test
    public void moreGamesShowsServerImagesAfterPlaceholdersHidesApp2WhenGoneAndOpensTheApp() throws Exception {
        app = App.serve();
        CountDownLatch held = new CountDownLatch(1); // the config comes after the activity is up
        // The config is copied with moreGameAppVisible set to GONE into a JSONObject whose
        // toString() waits on the latch, for at most 10 seconds, before writing itself out.
        app.server.define = new JSONObject(app.server.define.put("moreGameAppVisible", "GONE").toString()) {
            @Override
            public String toString() {
                try {
                    held.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return super.toString();
            }
        };
        ExitPopup p = app.open().main().exitPopup;
        held.countDown();
        ShadowLooper looper = shadowOf(Looper.getMainLooper()); // one task at a time: Glide's answer comes after
        // Runs main-looper tasks one at a time until the first app button exists, failing after 10
        // seconds; the 1 ms sleep lets work on other threads move on.
        for (long end = System.currentTimeMillis() + 10000; p.moreGameApp1Button == null; Thread.sleep(1)) {
            assertTrue(System.currentTimeMillis() < end);
            if (!looper.isIdle()) looper.runOneTask();
        }
        // The first drawable must be the bundled resource, before any server image.
        Drawable first = p.moreGameApp1Button.getDrawable();
        assertEquals(R.drawable.exit_moregame_atv_app1, shadowOf(first).getCreatedFromResId());
        app.signIn(GoogleSignIn.resultFor(new GoogleSignInAccount("1", "player@example.com"))).finishPage();
        show().moreGameButton.performClick();
        assertEquals(View.GONE, p.exitPopup.getVisibility());
        assertEquals(View.VISIBLE, p.moreGamePopup.getVisibility());
        assertTrue(p.moreGameApp1Button.isFocused());
        assertEquals(View.VISIBLE, p.app1FocusImage.getVisibility());
        assertEquals(View.GONE, p.moreGameApp2Button.getVisibility());
        // Waits until the server image has replaced the placeholder and the hidden second button's
        // image has been fetched once.
        App.waitFor(() -> p.moreGameApp1Button.getDrawable() != first
                && app.server.posts("Image/exit_moregame_atv_app2_en.png").size() == 1);
        assertEquals(1, app.server.posts("Image/exit_moregame_atv_app1_en.png").size());
        p.moreGameCloseButton.performClick();
        assertEquals(View.GONE, p.moreGamePopup.getVisibility());
        show().moreGameButton.performClick();
        p.moreGameApp1Button.performClick();
        // The first app's store page opens through a market: URI, and the activity ends.
        assertEquals("market://details?id=com.example.game1",
                shadowOf(app.activity).getNextStartedActivity().getDataString());
        assertTrue(app.activity.isFinishing());
    }
}
