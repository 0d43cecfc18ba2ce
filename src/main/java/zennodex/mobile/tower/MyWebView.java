/*
 * WebView that runs the game page and carries native-to-page calls. Payment results, ad callbacks,
 * typed text, pause and resume are each posted to the view's thread and delivered by loading a
 * javascript: URL. dispatchKeyEvent passes hardware keys through MainActivity.mapKeyCode and then
 * this class's mapKeyCode, which turns the device key map into the page's key map, before calling
 * Main.key_down. Until initialize sets gameConfig, key codes reach the page unmapped. setSetting
 * applies WebSettings read by position from a JSON array.
 */
package zennodex.mobile.tower;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.core.WebBridge;
import app.core.ServerConfig;
import app.core.MainController;
import app.core.ArgsRunnable;

import app.billing.PurchaseInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWebView extends WebView {
    public static String TAG = "MyWebView";
    public MainController gameManager;
    public ServerConfig gameConfig;
    public MainActivity activity;
    private Context context;
    /**
     * Holds only the latest key script sent by dispatchKeyEvent; the other scripts sent by this
     * class do not update it.
     */
    public String lastScript;

    public MyWebView(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        this.context = _context;
        // The cast assumes the view is inflated by MainActivity; any other context throws
        // ClassCastException here.
        this.activity = (MainActivity) this.context;
    }

    public void notifyNoPayment() {
        // Runs on the view's thread, calls the page's no-payment handler with no arguments, then
        // takes focus back so keys reach this view.
        post(new ArgsRunnable() {
            public void run() {
                super.run();

                loadUrl("javascript:S_MARKETSTORE.no_payment_from_ANDROID()");
                requestFocus();
            }
        });
    }

    /**
     * Returns true only when the controller, its config and keyBlockKeys all exist and the list
     * contains the code. Callers pass codes already mapped by MainActivity.
     */
    public boolean isKeyBlocked(int keyCode) {
        if (gameManager != null && gameManager.config != null && gameManager.config.keyBlockKeys != null)
        return gameManager.config.keyBlockKeys.contains(keyCode);
        return false;
    }

    public void sendChatting(String chat, String name) {
        // bridge callback
        Log.e(TAG, "closeKeyboard:"+chat);
        ArgsRunnable runnable = new ArgsRunnable() {
            public void run() {
                super.run();
                String chat = (String) getArg("chatting");
                String callBack = (String) getArg("callBack");
                // the typed text is passed as a quoted JS string literal
                String script = "javascript:"+callBack+"("+JSONObject.quote(chat)+")";
                loadUrl(script);
            }
        };
        runnable.putArg("chatting", chat);
        runnable.putArg("callBack", name);
        post(runnable);
    }

    /**
     * Finds the first keyMap field equal to the code and returns the webKeyMap field of the same
     * role; for example, a code equal to keyMap.keyRed becomes webKeyMap.keyRed. The chain stops
     * at the first match, so when two keyMap fields share a value the earlier one wins. Unmatched
     * codes, or a missing map, come back unchanged.
     */
    public int mapKeyCode(int code) {
        // device key to web key
        if (gameConfig != null && gameConfig.keyMap != null && gameConfig.webKeyMap != null) {
            if (gameConfig.keyMap.keyOk == code) code = gameConfig.webKeyMap.keyOk;
            else if (gameConfig.keyMap.keyUp == code) code = gameConfig.webKeyMap.keyUp;
            else if (gameConfig.keyMap.keyDown == code) code = gameConfig.webKeyMap.keyDown;
            else if (gameConfig.keyMap.keyLeft == code) code = gameConfig.webKeyMap.keyLeft;
            else if (gameConfig.keyMap.keyRight == code) code = gameConfig.webKeyMap.keyRight;
            else if (gameConfig.keyMap.key0 == code) code = gameConfig.webKeyMap.keyNum0;
            else if (gameConfig.keyMap.key1 == code) code = gameConfig.webKeyMap.keyNum1;
            else if (gameConfig.keyMap.key2 == code) code = gameConfig.webKeyMap.keyNum2;
            else if (gameConfig.keyMap.key3 == code) code = gameConfig.webKeyMap.keyNum3;
            else if (gameConfig.keyMap.key4 == code) code = gameConfig.webKeyMap.keyNum4;
            else if (gameConfig.keyMap.key5 == code) code = gameConfig.webKeyMap.keyNum5;
            else if (gameConfig.keyMap.key6 == code) code = gameConfig.webKeyMap.keyNum6;
            else if (gameConfig.keyMap.key7 == code) code = gameConfig.webKeyMap.keyNum7;
            else if (gameConfig.keyMap.key8 == code) code = gameConfig.webKeyMap.keyNum8;
            else if (gameConfig.keyMap.key9 == code) code = gameConfig.webKeyMap.keyNum9;
            else if (gameConfig.keyMap.keyStar == code) code = gameConfig.webKeyMap.keyStar;
            else if (gameConfig.keyMap.keyHash == code) code = gameConfig.webKeyMap.keyHash;
            else if (gameConfig.keyMap.keyExit == code) code = gameConfig.webKeyMap.keyExit;
            else if (gameConfig.keyMap.keyBack == code) code = gameConfig.webKeyMap.keyBack;
            else if (gameConfig.keyMap.keyRed == code) code = gameConfig.webKeyMap.keyRed;
            else if (gameConfig.keyMap.keyGreen == code) code = gameConfig.webKeyMap.keyGreen;
            else if (gameConfig.keyMap.keyYellow == code) code = gameConfig.webKeyMap.keyYellow;
            else if (gameConfig.keyMap.keyBlue == code) code = gameConfig.webKeyMap.keyBlue;
        }

        return code;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both down and up events are consumed while the global block flag is set, so no key
        // reaches the page.
        if (WebBridge.keyBlocked) return true;

        int keyCode = event.getKeyCode();
        if (activity != null) {
            // The activity mapping runs first, so the block list and the web key map both see
            // configured key codes rather than raw Android codes.
            keyCode = activity.mapKeyCode(keyCode, false);
        }

        Log.e(TAG, "code" + keyCode);
        // Blocked keys are always consumed, but the toast appears only on key-down, so each press
        // shows it once.
        if (isKeyBlocked(keyCode)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                showToast("\uc571 \uc0ac\uc6a9 \uc911\uc5d0\ub294 \uc9c0\uc6d0\ud558\uc9c0 \uc54a\ub294 \uae30\ub2a5 \uc785\ub2c8\ub2e4.");
            }
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (gameManager != null && gameManager.exitPopup.exitPopup.getVisibility() == View.VISIBLE) return false;

            String script = "javascript:Main.key_down(" + mapKeyCode(keyCode) + ")";
            loadUrl(lastScript = script);
            return false;
        }

        return false;
    }

    public void initialize(MainController _gameManager) {
        this.gameManager = _gameManager;
        // The config reference is captured once here, so mapKeyCode keeps using it even if the
        // controller later replaces its config. isKeyBlocked reads the controller's config
        // directly instead.
        this.gameConfig = this.gameManager.config;

        // web view
        WebSettings ws = this.getSettings();
        ws.setJavaScriptEnabled(true);
        // A fixed 100 percent text zoom stops the system font size setting from rescaling the
        // page.
        this.getSettings().setTextZoom(100);

        this.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps page navigation inside this view instead of handing URLs to
        // an external browser.
        this.setWebViewClient(new WebViewClient());

        // Prevent scroll bar and hide scroll
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
    }

    public void invokeCallback(String jsonData, String name) {
        Log.e(TAG, "onFinishAd:"+jsonData);
        ArgsRunnable runnable = new ArgsRunnable() {
            public void run() {
                super.run();
                String data = (String) getArg("success");
                String callBack = (String) getArg("callBack");
                // As with sendChatting, the JSON is passed to the page as a quoted string, not as
                // an object; for example, {"ok":true} arrives as "{\"ok\":true}".
                String script = "javascript:"+callBack+"("+JSONObject.quote(data)+")";
                loadUrl(script);
            }
        };
        runnable.putArg("success", jsonData);
        runnable.putArg("callBack", name);
        post(runnable);
    }

    public void pauseGame() {
        post(new ArgsRunnable() {
            public void run() {
                super.run();

                loadUrl("javascript:Main.pause()");
            }
        });
    }

    public void sendPaymentResult(PurchaseInfo orderData, boolean needConsume) {
        ArgsRunnable runnable = new ArgsRunnable() {
            public void run() {
                super.run();
                PurchaseInfo data = (PurchaseInfo) getArg("orderData");
                boolean needConsume = (Boolean) getArg("needConsume");
                // Both ids pass through String.valueOf before quoting, so a null id reaches the
                // page as the text "null".
                String script = "javascript:S_MARKETSTORE.yes_payment_from_ANDROID("+JSONObject.quote(String.valueOf(data.product.productId))+","+JSONObject.quote(String.valueOf(data.orderId))+")";
                loadUrl(script);

                // The purchase is consumed only after the page has been told about it, and only
                // when needConsume was set by the caller.
                if (needConsume) gameManager.billingManager.consumePurchase(data);
                requestFocus();
            }
        };
        runnable.putArg("orderData", orderData);
        runnable.putArg("needConsume", needConsume);
        post(runnable);
    }

    public void resumeGame() {
        post(new ArgsRunnable() {
            public void run() {
                super.run();

                loadUrl("javascript:Main.resume()");
            }
        });
    }

    public void showToast(String text) {
        // Called from dispatchKeyEvent on the UI thread; the short toast is shown centred on the
        // screen.
        final Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // A BaseInputConnection with fullEditor false keeps no editable text of its own, so input
        // method commits are sent to the view as key events.
        return new BaseInputConnection(this, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    /**
     * Settings are read by fixed position: booleans at 0 to 7, the cache mode at 8, booleans at 10
     * and 12 to 16, and the user agent string at 11, so the array needs at least 17 entries. A
     * missing entry or wrong type throws JSONException partway through, leaving earlier settings
     * already applied. Zoom support is set from 7 and again from 13, so index 13 decides it.
     */
    public void setSetting(JSONArray args) throws JSONException {
        WebSettings settings = this.getSettings();

        settings.setAllowFileAccess(args.getBoolean(0));
        settings.setAllowContentAccess(args.getBoolean(1));
        settings.setAllowFileAccessFromFileURLs(args.getBoolean(2));
        settings.setAllowUniversalAccessFromFileURLs(args.getBoolean(3));
        settings.setJavaScriptCanOpenWindowsAutomatically(args.getBoolean(4));
        settings.setLoadsImagesAutomatically(args.getBoolean(5));
        settings.setUseWideViewPort(args.getBoolean(6));
        settings.setSupportZoom(args.getBoolean(7));
        settings.setCacheMode(args.getInt(8));
        settings.setDomStorageEnabled(args.getBoolean(10));
        settings.setUserAgentString(args.getString(11));
        settings.setBuiltInZoomControls(args.getBoolean(12));
        settings.setSupportZoom(args.getBoolean(13));
        settings.setGeolocationEnabled(args.getBoolean(14));
        settings.setMediaPlaybackRequiresUserGesture(args.getBoolean(15));
        settings.setLoadWithOverviewMode(args.getBoolean(16));
    }
}
