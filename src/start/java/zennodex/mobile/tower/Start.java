/*
 * Runs the app through App, signed in with the e-mail from the email system property, and prints
 * what it did. The output covers each URL the WebView was given, the object registered as
 * AndroidBridge, the latest toast and the message of each showing dialog. It then draws the window
 * into target/start.png.
 */
package zennodex.mobile.tower;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (mvn -Pstart test): runs MainActivity with Robolectric as its host against the
 * game-server stand-in, prints what the app did and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * The qualifiers set a 1280 by 720 dp landscape screen at mdpi, where a dp is one pixel;
     * native graphics mode makes drawing produce real pixels for the screenshot.
     */
    @Test
    public void start() throws Exception {
        App app = App.loaded(System.getProperty("email", "player@example.com"));
        try {
            for (String url : app.urls()) System.out.println("WebView: " + url);
            System.out.println("AndroidBridge: " + shadowOf(app.webView).getJavascriptInterface("AndroidBridge"));
            if (ShadowToast.shownToastCount() > 0) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // ShadowDialog returns every dialog shown during the run, so those already
                // dismissed are skipped.
                if (!dialog.isShowing()) continue;
                TextView message = dialog.findViewById(android.R.id.message);
                // A dialog without the standard message view prints as itself.
                System.out.println("Dialog: " + (message == null ? dialog : message.getText()));
            }
            View root = app.activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                // PNG is lossless, so the quality argument is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start.png");
        } finally {
            // Runs even when a step throws, so the server is always stopped.
            app.server.stop();
        }
    }
}
