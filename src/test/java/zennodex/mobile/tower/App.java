package zennodex.mobile.tower;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import app.core.MainController;
import gameserver.GameServer;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

/** Runs MainActivity against the game-server stand-in, doing the host's part. */
public class App {
    public final GameServer server;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public MyWebView webView;

    App(GameServer server) {
        this.server = server;
    }

    public static App serve() throws Exception {
        return new App(GameServer.start());
    }

    /** Serves, starts the activity, signs in with this e-mail and finishes the page load. */
    public static App loaded(String email) throws Exception {
        return serve().open().signIn(GoogleSignIn.resultFor(new GoogleSignInAccount("1", email))).finishPage();
    }

    public App open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.gameManager.webView;
        return this;
    }

    public MainController main() {
        return activity.gameManager;
    }

    /** Answers the sign-in screen, once the app has asked for it, with this result. */
    public App signIn(Intent result) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        return this;
    }

    /** Robolectric loads no pages: ends the game page's load as the WebView would. */
    public App finishPage() {
        waitFor(() -> main().config.webUrl != null && urls().contains(main().config.webUrl));
        shadowOf(webView).getWebViewClient().onPageFinished(webView, main().config.webUrl);
        return this;
    }

    public List<String> urls() {
        return ((RecordingWebView) Shadow.extract(webView)).urls;
    }

    /** Waits until the page got this call, running the main looper meanwhile. */
    public void waitForUrl(String url) {
        waitFor(() -> urls().contains(url));
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
