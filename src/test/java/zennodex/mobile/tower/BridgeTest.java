/*
 * Exercises WebBridge, key handling and pause/resume on a page loaded through App. Bridge calls
 * run on one worker thread, as the page's would, and each is followed by an idle of the main
 * looper, so work they post lands before the checks. Results are read from the URLs the WebView
 * received, from views and toasts, and from Robolectric shadows of Build, Vibrator and
 * MediaPlayer.
 */
package zennodex.mobile.tower;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.core.WebBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The page's AndroidBridge, device keys, and pause/resume, on the loaded page. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Set by every test; stop() uses it to stop that test's server.
     */
    App app;
    /** The page calls the bridge on its own thread (WebView's JavaBridge thread), not the main one. */
    final ExecutorService page = Executors.newSingleThreadExecutor();

    @After
    public void stop() {
        page.shutdown();
        app.server.stop();
        // keyBlocked is static and starts blocked, as the first press in keysReachThePage shows;
        // resetting it keeps one test's unblocking from reaching the next.
        WebBridge.keyBlocked = true;
    }

    WebBridge bridge() {
        return app.main().bridge;
    }

    Object js(Callable<?> call) throws Exception {
        // get() blocks until the call has run on the page thread and rethrows its failure wrapped
        // in ExecutionException.
        Object r = page.submit(call).get();
        // The condition is already true, so this only idles the main looper once, running what the
        // bridge posted to it.
        App.waitFor(() -> true);
        return r;
    }

    void js(Runnable call) throws Exception {
        // Bridge methods that return void resolve to this overload; the call is wrapped to return
        // null.
        js(() -> { call.run(); return null; });
    }

    /** Presses and releases a key on the page (which holds focus on a device; Robolectric's WebView takes none). */
    List<String> press(int code) {
        // The URLs received before the press are skipped, so only those it caused are returned.
        int before = app.urls().size();
        app.webView.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, code));
        app.webView.dispatchKeyEvent(new KeyEvent(ACTION_UP, code));
        App.waitFor(() -> true);
        // subList is a view of the live list, so copying keeps the result valid as more URLs
        // arrive.
        return new ArrayList<>(app.urls().subList(before, app.urls().size()));
    }

    static List<String> keyDown(int web) {
        return List.of("javascript:Main.key_down(" + web + ")");
    }

    /**
     * Only the key-down yields a script: each press returns one key_down call, with Android codes
     * mapped to the page's, such as DPAD_UP to 38.
     */
    @Test
    public void keysReachThePageAsWebCodesOnceUnblocked() throws Exception {
        app = App.loaded("p@example.com");
        assertEquals(List.of(), press(KEYCODE_DPAD_UP));
        js(() -> bridge().setKeyBlock(false));
        assertEquals(keyDown(38), press(KEYCODE_DPAD_UP));
        assertEquals(keyDown(8), press(KEYCODE_BUTTON_B));   // gamepad B is Back
        assertEquals(keyDown(48), press(KEYCODE_BUTTON_Y));  // gamepad Y is 0
        assertEquals(keyDown(106), press(KEYCODE_DEL));      // Delete is the default map's star
        // A view not yet initialized passes the Android code through as is, 19 for DPAD_UP, and
        // lastScript keeps it.
        MyWebView fresh = new MyWebView(app.activity, null); // not yet initialized
        fresh.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_DPAD_UP));
        assertEquals(keyDown(KEYCODE_DPAD_UP).get(0), fresh.lastScript);
    }

    /**
     * Setting versionName to 1.0.0-test before the load makes the app use another key map: Delete
     * arrives as 8 instead of the default 106, and Q arrives as 403.
     */
    @Test
    public void testBuildsMapKeyboardKeys() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("zennodex.mobile.tower").versionName = "1.0.0-test";
        app = App.loaded("p@example.com");
        js(() -> bridge().setKeyBlock(false));
        assertEquals(keyDown(8), press(KEYCODE_DEL));
        assertEquals(keyDown(403), press(KEYCODE_Q));
    }

    /**
     * On the BLOCK-STB model, key 183 is kept from the page even with keys unblocked, and a toast
     * appears; once the exit popup is visible, DPAD_UP no longer reaches the page either.
     */
    @Test
    public void modelBlockedKeyAndTheExitPopupKeepKeysFromThePage() throws Exception {
        ShadowBuild.setModel("BLOCK-STB");
        app = App.loaded("p@example.com");
        js(() -> bridge().setKeyBlock(false));
        assertEquals(List.of(), press(183));
        assertEquals("\uc571 \uc0ac\uc6a9 \uc911\uc5d0\ub294 \uc9c0\uc6d0\ud558\uc9c0 \uc54a\ub294 \uae30\ub2a5 \uc785\ub2c8\ub2e4.", ShadowToast.getTextOfLatestToast());
        js(() -> bridge().exitPopUpVisible());
        assertEquals(List.of(), press(KEYCODE_DPAD_UP));
    }

    /**
     * showKeyboard shows the edit_name field; on Done, the callback gets the text cut to the given
     * 8 characters with its quotes escaped, and the field hides.
     */
    @Test
    public void typedTextGoesToTheCallback() throws Exception {
        app = App.loaded("p@example.com");
        js(() -> bridge().showKeyboard("Main.onName", 8));
        EditText field = app.activity.findViewById(R.id.edit_name);
        assertEquals(View.VISIBLE, field.getVisibility());
        field.setText("Kim \"K\" Lee");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Kim "K" Lee cut to 8 characters is Kim "K" followed by a space, with each quote escaped.
        app.waitForUrl("javascript:Main.onName(\"Kim \\\"K\\\" \")");
        assertEquals(View.INVISIBLE, field.getVisibility());
    }

    /**
     * The qualifiers give a 640 by 360 dp landscape screen at mdpi in a ko-KR locale, which the
     * width, height, language and country answers reflect; width and height come back as long.
     */
    @Test
    @Config(qualifiers = "ko-rKR-w640dp-h360dp-land-mdpi")
    public void deviceInfoAnswers() throws Exception {
        ShadowBuild.setModel("SOME-STB");
        app = App.loaded("p@example.com");
        WebBridge b = bridge();
        assertEquals(640L, js(b::getDeviceWidth));
        assertEquals(360L, js(b::getDeviceHeight));
        assertEquals("zennodex.mobile.tower", js(b::getPackageName));
        // The STB id answers with the signed-in e-mail.
        assertEquals("p@example.com", js(b::getSTBId));
        assertEquals("SOME-STB", js(b::getSTBModel));
        assertEquals(Build.DEVICE, js(b::getSTBName));
        assertEquals("ko", js(b::getLang));
        assertEquals("KR", js(b::getCountry));
    }

    /**
     * The value is read back through the bridge of a newly opened activity, after the first
     * activity is destroyed.
     */
    @Test
    public void localDataOutlivesARestart() throws Exception {
        app = App.loaded("p@example.com");
        js(() -> bridge().saveLocalData("best", "42"));
        assertEquals("42", js(() -> bridge().loadLocalData("best")));
        app.controller.pause().stop().destroy();
        app.open();
        assertEquals("42", js(() -> bridge().loadLocalData("best")));
    }

    /**
     * The create listener records every MediaPlayer in creation order: a's player, then b's
     * player, then the effect's.
     */
    @Test
    public void bgmLoopsPausesWithTheAppAndStopsAndEffectsPlay() throws Exception {
        app = App.loaded("p@example.com");
        DataSource a = sound("a.mp3"), b = sound("b.mp3"), hit = sound("hit.mp3");
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(p));
        js(() -> bridge().playBgm("a.mp3"));
        js(() -> bridge().playBgm("b.mp3"));
        MediaPlayer first = players.get(0), bgm = players.get(1);
        assertEquals(a, shadowOf(first).getDataSource());
        // Playing b released a's player, leaving it in END.
        assertEquals(State.END, shadowOf(first).getState());
        assertEquals(b, shadowOf(bgm).getDataSource());
        assertTrue(bgm.isPlaying() && bgm.isLooping());
        app.controller.pause();
        assertEquals(State.PAUSED, shadowOf(bgm).getState());
        app.controller.resume();
        assertTrue(bgm.isPlaying());
        js(() -> bridge().stopBgm());
        assertEquals(State.END, shadowOf(bgm).getState());
        js(() -> bridge().playSound("hit.mp3"));
        MediaPlayer effect = players.get(2);
        assertEquals(hit, shadowOf(effect).getDataSource());
        assertTrue(effect.isPlaying() && !effect.isLooping());
    }

    /** Registers a sound the app plays from define.json's soundPath (Robolectric plays no files). */
    DataSource sound(String name) {
        // Built from the same soundPath plus name that the app uses, so it equals the source the
        // app sets; MediaInfo gives a 60000 ms duration and no preparation delay, so the player
        // can prepare during the looper idle.
        DataSource source = DataSource.toDataSource(app.main().config.soundPath + name);
        ShadowMediaPlayer.addMediaInfo(source, new MediaInfo(60000, 0));
        return source;
    }

    @Test
    public void vibratesHidesBarsAndFinishes() throws Exception {
        app = App.loaded("p@example.com");
        Vibrator vibrator = app.activity.getSystemService(Vibrator.class);
        // Only the 300 ms duration is checked; the second argument, 128, is not.
        js(() -> bridge().vibrateOnce(300, 128));
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        js(() -> bridge().vibrateCancel());
        assertFalse(shadowOf(vibrator).isVibrating());
        View decor = app.activity.getWindow().getDecorView();
        // Flags are cleared first, so the check cannot pass on flags set during the load.
        decor.setSystemUiVisibility(0);
        js(() -> bridge().hideSystemUI());
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Only the hide-navigation and fullscreen bits are compared; other flags may also be set.
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
        js(() -> bridge().finish());
        assertTrue(app.activity.isFinishing());
    }

    /**
     * Pausing then resuming sends Main.pause() and then Main.resume() to the page as its last two
     * URLs, and it does not finish the activity on an ordinary model.
     */
    @Test
    public void pageHearsPauseAndResume() throws Exception {
        app = App.loaded("p@example.com");
        app.controller.pause().resume();
        App.waitFor(() -> true);
        List<String> urls = app.urls();
        assertEquals(List.of("javascript:Main.pause()", "javascript:Main.resume()"), urls.subList(urls.size() - 2, urls.size()));
        assertFalse(app.activity.isFinishing());
    }

    /**
     * On the PAUSE-STB model, pausing finishes the activity.
     */
    @Test
    public void pausingEndsTheAppOnAPauseExitModel() throws Exception {
        ShadowBuild.setModel("PAUSE-STB");
        app = App.loaded("p@example.com");
        app.controller.pause();
        assertTrue(app.activity.isFinishing());
    }
}
