/*
 * Central controller that MainActivity creates: its constructor builds every helper, each holding
 * a reference back to this object so they can reach one another through it. startup shows the
 * loading dialog, sets locale and device info, initialises the helpers and the web view, clears
 * the cache dir and starts InitTask. InitTask loads the config off the UI thread, then sets up the
 * exit popup and starts sign-in. loadWeb then opens config.webUrl and swaps the logo for the web
 * view on the first page finish. Pause and resume calls are forwarded to the lifecycle handler,
 * web view and ad manager. Dialogs, toasts and the progress dialog are driven through the main
 * handler. finishApp tears the helpers down and closes the activity.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import zennodex.mobile.tower.MainActivity;
import zennodex.mobile.tower.MyWebView;

import zennodex.mobile.tower.R;

import app.error.BillingException;
import app.billing.BillingManager;
import app.login.GoogleLoginHandler;
import app.shop.SubscriptionServer;
import app.ads.AdManager;
import app.system.ComponentLifecycle;
import app.system.DeviceHelper;

import java.io.File;

public class MainController {
	public static String TAG = "MainController";

	public MainActivity activity;
	public MyWebView webView;
	public RelativeLayout logoContainer;
	public Resources resources;

	public DeviceHelper deviceHelper;
	public WebBridge bridge;		// 웹 브릿지
	public ComponentLifecycle lifecycleHandler; // 생명주기
	public SubscriptionServer subscriptionServer;
	public BillingManager billingManager;
	public GoogleLoginHandler loginHandler;
	public ExitPopup exitPopup; // 종료 팝업
	public ContextHolder contextHolder;
	public AdManager adManager;
	public LocalStorage localStorage;
	public ServerConfig config;

	/**
	 * A no-argument Handler binds to the looper of the thread that runs the constructor; every UI
	 * change from background work goes through it.
	 */
	public Handler handler; // 메인 핸들러

	public String packagename = "com.skb.btv.framework";
	/**
	 * Static, so the one dialog is shared across controllers; showLoading replaces it and
	 * finishApp clears it.
	 */
	public static LoadingDialog progressDialog = null;

	public static DeviceInfo deviceInfo;

	/**
	 * Stops a second network-error dialog from opening while one is already up.
	 */
	public boolean networkPopupShown = false;

	/**
	 * config must be created before ExitPopup, whose constructor copies main.config.
	 */
	public MainController(MainActivity a) {
		this.activity = a;
		this.handler = new Handler();
		this.resources = activity.getResources();
		this.config = new ServerConfig(this);
		this.bridge = new WebBridge(this);
		this.localStorage = new LocalStorage(a);
		this.deviceHelper = new DeviceHelper(this);
		this.lifecycleHandler = new ComponentLifecycle(this);
		this.subscriptionServer = new SubscriptionServer(this);
		this.loginHandler = new GoogleLoginHandler(this);
		this.billingManager = new BillingManager(this);
		this.exitPopup = new ExitPopup(this);
		this.contextHolder = new ContextHolder(this);
		this.adManager = new AdManager(this);
		this.webView = activity.findViewById(R.id.web_view);
		this.logoContainer = activity.findViewById(zennodex.mobile.tower.R.id.container_logo);
	}

	/**
	 * Deletes the cache directory itself as well as its contents, and swallows any exception.
	 */
	public static void clearCache(Context context) {
		try {
			File dir = context.getCacheDir();
			deleteRecursive(dir);
			Log.e("deleteCache", "deleteCache");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Depth-first: children go before their parent, and the first failed delete stops the walk
	 * with false. For a dir holding file a and subdir b with c, deletion order is a, c, b, dir.
	 * Null or a path that does not exist returns false.
	 */
	public static boolean deleteRecursive( File fileOrDirectory ) {
		if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
			String[] children = fileOrDirectory.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
				if (!success) {
					return false;
				}
			}
			return fileOrDirectory.delete();
		} else if(fileOrDirectory != null && fileOrDirectory.isFile()) {
			return fileOrDirectory.delete();
		} else {
			return false;
		}
	}

	/**
	 * Exact, case-sensitive match of the device model against the configured list; a null list
	 * counts as not listed.
	 */
	public boolean isDeviceListed() {
		if(ServerConfig.pauseExitModels == null) return false;
		boolean isExist = false;
		for (int i=0; i<ServerConfig.pauseExitModels.size(); i++) {
			if(ServerConfig.pauseExitModels.get(i).equals(ServerConfig.deviceModel)) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	/**
	 * Only builds the dialog; showProgress is what shows it.
	 */
	public void showLoading() {
		progressDialog = new LoadingDialog(activity);
		progressDialog.setMessage(resources.getString(zennodex.mobile.tower.R.string.str_progress_loading));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	public String getCountry() {
		return ServerConfig.locale.getCountry();
	}

	public String getLanguage() {
		return ServerConfig.locale.getLanguage();
	}

	/**
	 * Posted to the handler; the static reference is kept, so a later showProgress reuses the same
	 * dialog.
	 */
	public void hideLoading() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.hide();
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Order matters: showLoading must come before any showProgress runnable, which dereferences
	 * progressDialog. The locale must be set before getCountry or getLanguage, and DeviceInfo
	 * before the model check in onPause. The init task starts last.
	 */
	public void startup() {
		showLoading();                      // 로딩 표시
		updateLocale();                     // 언어
		deviceInfo = new DeviceInfo();
		ServerConfig.deviceModel = DeviceInfo.model;
		deviceHelper.init();
		lifecycleHandler.init();
		subscriptionServer.attachActivity();
		webView.initialize(this);
		bridge.loadConfig();
		clearCache(activity);
		loginHandler.initialize();
		this.runInitTask();

	}

	public void loadConfig() throws BillingException {
		config.loadConfig();
	}

	/**
	 * The bridge is registered before loadUrl so the page being loaded can see it as
	 * "AndroidBridge". onPageFinished clears the client, so the logo-to-web swap happens once, on
	 * the first finished page.
	 */
	public void loadWeb() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (config.deleteCache){
					webView.clearCache(true);
				}
				Log.e(TAG,"loadWeb");
				webView.addJavascriptInterface(bridge, "AndroidBridge");
				webView.loadUrl(config.webUrl);

				webView.requestFocus(View.FOCUS_DOWN);
				webView.setWebViewClient(new WebViewClient() {

					@Override
					public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

					}

					@Override
					public void onPageFinished(WebView view, String url){
						super.onPageFinished(view, url);
						webView.setWebViewClient(null);
						webView.setVisibility(View.VISIBLE);
						logoContainer.setVisibility(View.GONE);
						logoContainer.clearFocus();
						webView.requestFocus();
					}
				});
			}
		});
	}

	/**
	 * Returns true only on ACTION_DOWN for the mapped exit key, DPAD_CENTER, BUTTON_START or
	 * BUTTON_SELECT; every other key, back and red included, returns false.
	 */
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == config.keyMap.keyExit || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_BUTTON_START || keyCode == KeyEvent.KEYCODE_BUTTON_SELECT) {
				processed = true;
			} else if (keyCode == config.keyMap.keyBack) {
				if (exitPopup.exitPopup.getVisibility() != View.VISIBLE && exitPopup.moreGamePopup.getVisibility() != View.VISIBLE) {

				} else {


				}
			} else if (keyCode == config.keyMap.keyRed) {


			}
		}
		return processed;
	}

	/**
	 * On devices in pauseExitModels, pausing ends the app outright: finishApp closes the activity,
	 * then the process is killed.
	 */
	public void onPause() {
		if (lifecycleHandler != null) {
			lifecycleHandler.pause();
		}
		if (webView != null) {
			webView.pauseGame();
		}
		if (adManager != null) {
			adManager.onPause();
		}
		if( isDeviceListed() ) {
			this.finishApp();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public void onResume() {
		if (lifecycleHandler != null) {
			lifecycleHandler.resume();
		}
		if (webView != null) {
			webView.resumeGame();
		}
		if (adManager != null) {
			// After finishApp sets webView to null, the null checks here and in onPause skip the
			// web view.
			adManager.ensureHandler();
		}


	}

	public void updateLocale() {
		ServerConfig.locale = activity.getResources().getConfiguration().locale;
	}

	/**
	 * Resolves both string resources and defers to showMessageDialog.
	 */
	public void showDialog(int title, int msg, DialogInterface.OnClickListener okAct) {
		showMessageDialog(resources.getString(title), resources.getString(msg), okAct);
	}

	/**
	 * Skipped when the activity is gone or finishing. The values travel in the runnable's args and
	 * the dialog is built on the handler's thread. It cannot be cancelled, so only the OK button
	 * closes it.
	 */
	public void showMessageDialog(final String title, final String msg, final DialogInterface.OnClickListener okAct) {
		Log.e(TAG, "showDialog " + title + " " + msg);
		if (activity != null && !activity.isFinishing()) {
			ArgsRunnable r = new ArgsRunnable() {
				@Override
				public void run() {
					super.run();
					Log.e(TAG, "runnable ");
					String title = (String) this.getArg("title");
					String msg = (String) this.getArg("msg");
					DialogInterface.OnClickListener okAct = (DialogInterface.OnClickListener) this.getArg("okAct");
					AlertDialog.Builder ad = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.myDialog));
					ad.setTitle(title);
					ad.setMessage(msg);
					ad.setPositiveButton(zennodex.mobile.tower.R.string.str_pop_ok, okAct);
					ad.setCancelable(false);
					ad.show();
				}
			};
			r.putArg("title", title);
			r.putArg("msg", msg);
			r.putArg("okAct", okAct);
			handler.post(r);
		} else {
			Log.e(TAG, "activity " + activity);
		}
	}

	/**
	 * With isFinish true, OK finishes through the bridge and the flag stays set. With false, OK
	 * clears the flag so a later error can show again. finishApp also clears it.
	 */
	public void showNetworkError(final boolean isFinish) {
		Log.e(TAG, "network_init_bNetworkPop "+ networkPopupShown);

		if (networkPopupShown) {
			return;
		}
		networkPopupShown = true;
		DialogAction da = new DialogAction() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean isFinish = (boolean) this.getArg("isFinish");
				if(isFinish) {
					bridge.finish();
				} else {
					networkPopupShown = false;
				}
			}
		};
		da.putArg("isFinish", isFinish);
		showDialog(zennodex.mobile.tower.R.string.str_network_error_title, zennodex.mobile.tower.R.string.str_network_error_body, da);

	}

	public void showLoadingMessage() {
		showProgress(zennodex.mobile.tower.R.string.str_progress_loading);
	}

	/**
	 * If the shared dialog belongs to another context than the current activity, it is hidden and
	 * rebuilt before the message is set and shown.
	 */
	public void showProgress(int resId) {
		String msg = resources.getString(resId);
		ArgsRunnable runnable = new ArgsRunnable() {
			@Override
			public void run() {
				String text = (String) getArg("text");
				if (progressDialog.context != activity) {
					progressDialog.hide();
					progressDialog = null;
					showLoading();
				}
				progressDialog.setMessage(text);
				progressDialog.show();
			}
		};
		runnable.putArg("text", msg);
		handler.post(runnable);
	}

	public void showToast(int resId) {
		Toast t = Toast.makeText(activity, resId, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	public void showToastText(String text) {
		Toast t = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * Loads a blank page before dropping the web view reference, then releases the helpers, resets
	 * the shared dialog and the network flag, and finishes the activity last.
	 */
	public void finishApp() {
		Log.e(TAG, "finish");
		if (webView != null) {
			webView.loadUrl("about:blank");
			webView = null;
		}
		if (lifecycleHandler != null) {
			lifecycleHandler.release();
		}
		if (deviceHelper != null) {
			deviceHelper.release();
		}
		if (billingManager != null) {
			billingManager.clearCache();
		}
		if (adManager != null) {
			adManager.releaseHandler();
		}
		progressDialog = null;
		networkPopupShown = false;
		activity.finish();
	}

	public void runInitTask() {
		InitTask net = new InitTask();
		net.execute();
	}

	/**
	 * Loads the config off the UI thread, then sets up the exit popup, which reads it. A
	 * BillingException skips both and the sign-in, and shows the network dialog with isFinish
	 * true, so acknowledging it finishes through the bridge.
	 */
	class InitTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... voids) {
			try {
				loadConfig();
				exitPopup.initViews();                    // 종료 팝업 클릭
				loginHandler.startSignIn();
			} catch (BillingException e) {
				// Safe to call from the background thread because showMessageDialog posts the
				// dialog to the handler.
				showNetworkError(true);
			}
			return null;
		}
	}
}
