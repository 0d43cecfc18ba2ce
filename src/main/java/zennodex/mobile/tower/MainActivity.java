/*
 * Hosts the app. onCreate sets up a hidden name-entry field, writes version info into
 * ServerConfig, builds and starts the MainController, and hides the system bars. mapKeyCode turns
 * Android key codes into the controller's configured key map; MyWebView calls it before forwarding
 * keys to the page. showTextInput and the editor listener form a round trip: the page asks for
 * text, the field appears, and the typed text is sent back to a stored page callback. Sign-in
 * results, pause and resume are passed to the controller once it exists.
 */
package zennodex.mobile.tower;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.igaworks.ssp.AdPopcornSSP;

import app.core.WebBridge;
import app.core.ServerConfig;
import app.core.MainController;

public class MainActivity extends Activity {
    public static String TAG = "Activity";
    public Handler handler;
    public MainController gameManager;
    /**
     * Set by updateScreenSize, which onCreate calls after building MainController, so both values
     * are still 0 while its constructor runs.
     */
    public int screenWidth, screenHeight;
    EditText inputField;
    /**
     * Holds the page function named by the latest showTextInput call. The editor listener passes
     * the submitted text back to it.
     */
    public String callbackName;
    String inputText = "";

    /**
     * Asks for immersive sticky full screen with the status and navigation bars hidden. The LAYOUT
     * flags lay content out as if the bars were absent, so it does not shift when they briefly
     * reappear.
     */
    public void hideSystemUi() {
        final Window window = getWindow();
        if (window != null) {
            final View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * Maps a key code in two stages: a first pass that depends on the build type, then a switch of
     * gamepad, menu and d-pad keys whose returns take precedence. If there is no controller or
     * config yet, the code is returned as given.
     */
    public int mapKeyCode(int code, Boolean signed) {
        if (gameManager == null || gameManager.config == null) return code;

        int mapped;
        // Test builds also map keyboard letters and Delete; for example, KEYCODE_Q becomes keyRed
        // and KEYCODE_DEL becomes keyBack. Release builds map only Enter, to keyOk.
        if (ServerConfig.isTestBuild()) {
            switch (code) {
                case KeyEvent.KEYCODE_E:
                    mapped = gameManager.config.keyMap.keyYellow;
                    break;
                case KeyEvent.KEYCODE_W:
                    mapped = gameManager.config.keyMap.keyGreen;
                    break;
                case KeyEvent.KEYCODE_BUTTON_A:
                    mapped = gameManager.config.keyMap.keyOk;
                    break;
                case KeyEvent.KEYCODE_BUTTON_X:
                    mapped = gameManager.config.keyMap.keyBack;
                    break;
                case KeyEvent.KEYCODE_Q:
                    mapped = gameManager.config.keyMap.keyRed;
                    break;
                case KeyEvent.KEYCODE_R:
                    mapped = gameManager.config.keyMap.keyBlue;
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    mapped = gameManager.config.keyMap.keyOk;
                    break;
                case KeyEvent.KEYCODE_DEL:
                    mapped = gameManager.config.keyMap.keyBack;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    mapped = gameManager.config.keyMap.keyUp;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    mapped = gameManager.config.keyMap.keyDown;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    mapped = gameManager.config.keyMap.keyLeft;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mapped = gameManager.config.keyMap.keyRight;
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    mapped = gameManager.config.keyMap.keyOk;
                    break;
                default:
                    mapped = code;
                    break;
            }
        } else if (code == KeyEvent.KEYCODE_ENTER) {
            mapped = gameManager.config.keyMap.keyOk;
        } else {
            mapped = code;
        }

        // gamepad, menu and d-pad keys override the mapping above
        switch (code) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                return gameManager.config.keyMap.keyBack;
            case KeyEvent.KEYCODE_BUTTON_Y:
                return gameManager.config.keyMap.key0;
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_START:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return gameManager.config.keyMap.keyOk;
            case KeyEvent.KEYCODE_DPAD_UP:
                return gameManager.config.keyMap.keyUp;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return gameManager.config.keyMap.keyDown;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return gameManager.config.keyMap.keyLeft;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return gameManager.config.keyMap.keyRight;
            case KeyEvent.KEYCODE_BUTTON_1:
                return gameManager.config.keyMap.key1;
            case KeyEvent.KEYCODE_BUTTON_2:
                return gameManager.config.keyMap.key2;
            case KeyEvent.KEYCODE_BUTTON_3:
                return gameManager.config.keyMap.key3;
            case KeyEvent.KEYCODE_BUTTON_4:
                return gameManager.config.keyMap.key4;
            case KeyEvent.KEYCODE_BUTTON_5:
                return gameManager.config.keyMap.key5;
            case KeyEvent.KEYCODE_BUTTON_6:
                return gameManager.config.keyMap.key6;
            case KeyEvent.KEYCODE_BUTTON_7:
                return gameManager.config.keyMap.key7;
            case KeyEvent.KEYCODE_BUTTON_8:
                return gameManager.config.keyMap.key8;
            case KeyEvent.KEYCODE_BUTTON_9:
                return gameManager.config.keyMap.key9;
            default:
                return mapped;
        }
    }

    /**
     * Copies the default display's current size in pixels into screenWidth and screenHeight.
     */
    public void updateScreenSize() {
        // get screen size
        Display display = getWindowManager().getDefaultDisplay();
        Point deviceDisplay = new Point();
        display.getSize(deviceDisplay);

        screenWidth = deviceDisplay.x;
        screenHeight = deviceDisplay.y;
    }

    /**
     * Writes the version into static ServerConfig fields shared by the whole app.
     */
    public void loadVersionInfo() {
        // On NameNotFoundException the error is only logged and pInfo stays null, so the two
        // assignments below throw NullPointerException.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Define", e.getMessage());
        }
        ServerConfig.buildName = pInfo.versionName;
        // The int versionCode becomes its decimal string through concatenation; for example, 42
        // becomes "42".
        ServerConfig.stbVersion = pInfo.versionCode + "";
    }

    public void showTextInput(final String name, int maxLen) {
        // Storing the name lets the onCreate listener answer the right page function. A second
        // call before submission replaces the first name.
        callbackName = name;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The keyboard is requested 300 ms later on the main thread. The filter and visibility
        // below are posted at once (the page calls from its own thread, which may not touch
        // views), so the field is already visible by then.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputField.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputField, 0);
            }
        }, 300);
        mainHandler.post(() -> {
            // setFilters replaces any earlier filters, so only the latest maxLen applies; with
            // maxLen 10, typing stops at 10 characters.
            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
            inputField.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Both toast helpers do nothing until onCreate has created the controller.
     */
    public void showToast(int resId) {
        if (gameManager != null) {
            gameManager.showToast(resId);
        }
    }

    public void showToastText(String text) {
        if (gameManager != null) {
            gameManager.showToastText(text);
        }
    }

    // google login
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "requestCode"+requestCode);
        // Only this request code is handed to the sign-in handler, and it is dropped if the
        // controller or login handler does not exist yet.
        if (requestCode == 9001) {
            if (gameManager != null && gameManager.loginHandler != null) {
                gameManager.loginHandler.handleSignInResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // set keyboard name input
        inputField = findViewById(R.id.edit_name);
        // The field stays hidden until showTextInput shows it, and it is hidden again after each
        // submission.
        inputField.setVisibility(View.INVISIBLE);
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Text is submitted on the Done or Next IME action, or on a hardware Enter
                // key-down. The text is read before the field is cleared, the keyboard is toggled
                // (which hides it while shown), and the text goes to the page under the stored
                // callbackName. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    inputText = inputField.getText().toString();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    inputField.getText().clear();
                    inputField.setVisibility(View.INVISIBLE);
                    gameManager.webView.sendChatting(inputText, callbackName);
                    return true;
                }
                return false;
            }
        });

        // get screen request
        handler = new Handler();
        // The version info must be in place before MainController is built.
        this.loadVersionInfo();
        gameManager = new MainController(this);
        this.updateScreenSize();

        // Initialisation is skipped when the ad SDK already reports itself initialised, for
        // example when the activity is recreated in the same process. onDestroy calls destroy on
        // it.
        if (!AdPopcornSSP.isInitialized(this)) AdPopcornSSP.init(this);

        // game start
        gameManager.startup();

        // hide system UI
        hideSystemUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdPopcornSSP.destroy();
        Log.e(TAG, "onDestroy");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While WebBridge.keyBlocked is set, every key-down is consumed here; otherwise the
        // controller decides whether the key is consumed.
        if (WebBridge.keyBlocked) return true;
        return gameManager.handleKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
        // Pause and resume are forwarded only when the controller exists, so a lifecycle call
        // before onCreate builds it is ignored.
        if (gameManager != null) {
            gameManager.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        if (gameManager != null) {
            gameManager.onResume();
        }
    }
}
