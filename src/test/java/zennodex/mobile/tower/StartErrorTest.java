/*
 * Robolectric tests of start-up failures. Failed sign-ins bring the sign-in button back with their
 * toasts, and a too-old app shows the update note and opens the store. An unreachable config
 * server, or a config missing a key, shows the network error dialog. Pressing OK on a dialog ends
 * the app. stop() also clears the system property that one test uses to point the app at a config
 * URL.
 */
package zennodex.mobile.tower;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.MainController;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartErrorTest {
    App app;

    @After
    public void stop() {
        // The unreachable-server test builds App with null and has no server.
        if (app.server != null) app.server.stop();
        System.clearProperty("tower.define.url");
    }

    /** Waits for the dialog, checks its title and message, presses OK; the app ends. */
    void answerDialog(String title, String message) {
        App.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitFor(() -> app.activity.isFinishing());
    }

    /**
     * Toasts are reset so the latest one belongs to this failure, or is null when it shows none;
     * the button is clicked afterwards so the next attempt starts from it.
     */
    void failSignIn(Intent result, String toast) {
        ShadowToast.reset();
        app.signIn(result);
        View button = app.main().loginHandler.signInButton;
        App.waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertFalse(MainController.progressDialog.isShowing());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        button.performClick();
    }

    @Test
    public void failedSignInsShowTheButtonAgainWithTheirToasts() throws Exception {
        app = App.serve().open();
        // Each status code gives its own outcome: one shows the update-Google-services toast, the
        // other shows no toast at all.
        failSignIn(new Intent().putExtra("status", 12500), app.activity.getString(R.string.login_update_google_service));
        failSignIn(new Intent().putExtra("status", 8), null);
        ShadowToast.reset();
        // An account built with a null third argument still fails, with an Authentication Failed
        // toast.
        app.signIn(GoogleSignIn.resultFor(new GoogleSignInAccount("1", "a@example.com", null)));
        App.waitFor(() -> app.main().loginHandler.signInButton.getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Authentication Failed"));
    }

    @Test
    public void oldVersionShowsTheUpdateNoteThenOpensTheStoreAndEnds() throws Exception {
        app = App.serve();
        // A minimum version above the app's own forces the update note.
        app.server.minVersionCode = 101;
        app.open().signIn(GoogleSignIn.resultFor(new GoogleSignInAccount("1", "a@example.com")));
        answerDialog(app.activity.getString(R.string.update_need_title), app.server.define.getString("updateNoteEN"));
        assertEquals(app.server.define.getString("appLinkUri"), shadowOf(app.activity).getNextStartedActivity().getDataString());
        // The game page is never loaded.
        assertFalse(app.urls().contains(app.server.define.getString("webUrl")));
    }

    @Test
    public void noGameServerShowsTheNetworkErrorAndOkEnds() throws Exception {
        app = new App(null);
        // Nothing is expected to listen on port 1 of the loopback address, so fetching the config
        // fails.
        System.setProperty("tower.define.url", "http://127.0.0.1:1/game/Android/define.json");
        app.open();
        answerDialog(app.activity.getString(R.string.str_network_error_title), app.activity.getString(R.string.str_network_error_body));
    }

    @Test
    public void configMissingAKeyShowsTheNetworkErrorAndOkEnds() throws Exception {
        app = App.serve();
        // Without webUrl the config counts as failed, just like a network error.
        app.server.define.remove("webUrl");
        app.open();
        answerDialog(app.activity.getString(R.string.str_network_error_title), app.activity.getString(R.string.str_network_error_body));
    }
}
