/*
 * Exposes app services to JavaScript in the game's web view through @JavascriptInterface methods,
 * and lets native billing code send results back to the page. Getters return device, locale and
 * configuration values. Other methods forward to the controller's billing manager, subscription
 * server, local storage, sound, ad and exit-popup helpers. A payment request looks the id up in
 * the product list first and then in the shop items. Password and monthly-limit checks go through
 * postForm, which sends a form POST and returns the response body. JavaScript calls arrive on a
 * WebView background thread, so work such as consuming a purchase or finishing the app is posted
 * through the controller's handler.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.billing.ProductItem;
import app.billing.PurchaseInfo;
import app.error.BillingException;

import zennodex.mobile.tower.MainActivity;

import com.android.billingclient.api.Purchase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class WebBridge {
    public MainController appContext;
    public ServerConfig config;
    /**
     * Static and shared by all instances. It starts true, loadConfig resets it to true, and
     * JavaScript changes it via setKeyBlock.
     */
    public static boolean keyBlocked = true;
    /**
     * Set natively through setSubscribed and reported to the page as "yes" or "no" by isSub.
     */
    public boolean subscribed;
    public static String TAG = "AndroidBridge";

    public MainActivity activity;
    public WebBridge(MainController ctx) {
        appContext = ctx;
        activity = appContext.activity;
    }

    public void loadConfig() {
        // Must run after the controller's config exists, because postForm and requestPaymentPass
        // read from it.
        config = appContext.config;
        keyBlocked = true;
    }

    @JavascriptInterface
    public void showKeyboard(String text, int max) {
        if(appContext != null) {
            activity.showTextInput(text, max);
        }
    }

    public void completePayment(PurchaseInfo payment, boolean alert) {
        // orderId must be non-null, because equals is called on it.
        String orderId = payment.orderId;
        //주문번호가 일치하지 않는 경우
        if(!orderId.equals(appContext.subscriptionServer.purchaseOrderId)) {
            appContext.subscriptionServer.reportBlockedUser("주문코드 불일치 : " + orderId + " | " + appContext.subscriptionServer.purchaseOrderId);
        }
        // The result reaches the page even when the order ids differ; a mismatch is only reported
        // to the subscription server.
        appContext.webView.sendPaymentResult(payment, alert);
    }

    public void notifyNoPayment() {
        appContext.webView.notifyNoPayment();
    }
    @JavascriptInterface
    public long getDeviceWidth(){
        return activity.screenWidth;
    }
    @JavascriptInterface
    public long getDeviceHeight(){
        return activity.screenHeight;
    }

    @JavascriptInterface
    public String getPackageName(){
        return ServerConfig.packageName;
    }
    @JavascriptInterface
    public String getSTBId(){
        return ServerConfig.stbId;
    }
    @JavascriptInterface
    public String getSTBName(){
        return ServerConfig.stbName;
    }
    @JavascriptInterface
    public String getSTBModel(){
        return ServerConfig.deviceModel;
    }
    @JavascriptInterface
    public String getSTBMac(){
        return ServerConfig.stbMac;
    }
    @JavascriptInterface
    public String getSTBIp(){
        return ServerConfig.stbIp;
    }
    @JavascriptInterface
    public String getSTBAddr(){
        return ServerConfig.stbAddr;
    }

    /**
     * Native flag exposed to JavaScript as "yes" or "no" through getCheckDuplicationSub.
     */
    private boolean checkDuplication;
    public void setCheckDuplicationFlag(boolean flag) {
        checkDuplication = flag;
    }

    @JavascriptInterface
    public String getCheckDuplicationSub(){
        return checkDuplication ? "yes" : "no";
    }

    @JavascriptInterface
    public String getLang(){
        return appContext.getLanguage();
    }
    @JavascriptInterface
    public String getCountry(){
        return appContext.getCountry();
    }

    @JavascriptInterface
    public String getPaymentFail() {
        // A pending purchase whose order id contains "GPA." is returned as "productId:orderId",
        // for example "gem_10:GPA.1", and is queued for consumption. Any other pending purchase is
        // dropped. With nothing pending, the result is the empty string.
        String ret = "";
        if(appContext.billingManager.pendingPurchase != null) {
            if(appContext.billingManager.pendingPurchase.orderId.contains("GPA.")) {
                String productId = appContext.billingManager.pendingPurchase.product.productId;
                ret = productId + ":" + appContext.billingManager.pendingPurchase.orderId;
                restorePayment(appContext.billingManager.pendingPurchase);
            } else {
                appContext.billingManager.pendingPurchase = null;
            }
        }
        Log.i(TAG, "getPaymentFail:" + ret);
        return ret;
    }
    @JavascriptInterface
    public String requestPayment(final String productId){
        ProductItem item = null;
        boolean isItemExist = false;
        int existItemIndex = 0;
        //인앱상품에 포함되어있는경우
        if(ServerConfig.productList != null) {
            // The loop does not stop at a match, so if an id appears twice the later index is
            // used.
            for (int i = 0; i < ServerConfig.productList.size(); i++) {
                ProductItem child = (ProductItem) ServerConfig.productList.get(i);
                if (child.productId.equals(productId)) {
                    existItemIndex = i;
                    isItemExist = true;
                }
            }
        }
        //서버에서 내려받은 결제 상품에 포함

        if(isItemExist) {
            item = (ProductItem) ServerConfig.productList.get(existItemIndex);
        } else {
            // Ids missing from productList, or any id while productList is null, are looked up in
            // the shop catalogue map, which yields null for an unknown key.
            item = (ProductItem) ServerConfig.shopItems.get(productId);
        }
        //구매
        if(item != null) {
            appContext.billingManager.purchaseProduct(item);
        } else {
            notifyNoPayment();
        }

        // Always returns null; an unknown id is reported to the page through notifyNoPayment
        // instead.
        return null;
    }

    @JavascriptInterface
    public String requestPaymentPass(String productId){
        String ret = "";

        // The form body stays empty. stb_id and the password argument, named productId here, go
        // into the URL query, each UTF-8 URL-encoded.
        ContentValues postData = new ContentValues();
        try {
            String vass = config.vassUrlPurchasePw + "&stb_id=" + encodeQueryValue(ServerConfig.stbId);
            vass += "&purchase_passwd=" + encodeQueryValue(productId);
            ret = postForm(vass, postData);
            // ret ends up as the server body, null for a non-200 status, or "T99" when encoding or
            // the request fails.
            if(ret != null) {
                Log.e(TAG, ret);
            }
        } catch (BillingException e) {
            ret = "T99";
        } catch (UnsupportedEncodingException e) {
            ret = "T99";
        }

        return ret;
    }

    private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
        // String.valueOf turns a null argument into the text "null" before it is encoded.
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    @JavascriptInterface
    public String requestPaymentMonth(String productId) {
        return null;
    }
    @JavascriptInterface
    public String checkPaymentMonth(String productId) {
        return null;
    }
    @JavascriptInterface
    public String cancelPaymentMonth(String productId) {
        return null;
    }
    @JavascriptInterface
    public String getMonthPayLimit(String productId) {
        ContentValues postData = new ContentValues();
        // The product id is sent as the HOST_ID form field.
        postData.put("HOST_ID", productId);

        String ret = "";
        try {
            ret = postForm(ServerConfig.serverUrl + "get_pay_month_limit.php", postData);
            // A null, empty or "error"-containing reply is turned into BillingException, so every
            // failure path returns "T99".
            if(ret != null && !ret.isEmpty() && !ret.contains("error")) {
                Log.e(TAG, ret);
            } else {
                throw new BillingException();
            }
        } catch (BillingException e) {
            ret = "T99";
        }
        return ret;
    }

    @JavascriptInterface
    public String requestAdult(String productId) {
        return null;
    }

    public boolean verifyPurchase(Purchase purchase) {
        return appContext.subscriptionServer.isDuplicateSubscription(purchase);
    }

    public void restorePayment(PurchaseInfo orderData) {
        // The purchase is passed through the runnable's argument map and consumed on the handler's
        // thread. pendingPurchase is then cleared, whichever purchase it holds at that moment.
        ArgsRunnable runnable = new ArgsRunnable() {
            @Override
            public void run() {
                super.run();
                PurchaseInfo data = (PurchaseInfo) getArg("orderData");
                appContext.billingManager.consumePurchase(data);
                if(appContext.billingManager.pendingPurchase != null) {
                    appContext.billingManager.pendingPurchase = null;
                }
            }
        };
        runnable.putArg("orderData", orderData);
        appContext.handler.post(runnable);
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    @JavascriptInterface
    public String isSub(){
        Log.i(TAG, "isSub:" + subscribed);
        return subscribed ? "yes" : "no";
    }

    @JavascriptInterface
    public void setKeyBlock(boolean b) {
        // Writes the static flag, so the change affects every WebBridge instance.
        keyBlocked = b;
        Log.e(TAG, "bKeyBlock:" + b);
    }

    @JavascriptInterface
    public void log(String msg){
        Log.e(TAG, "log:" + msg);
    }

    @JavascriptInterface
    public String loadLocalData(String key){
        String ret = appContext.localStorage.loadData(key);
        Log.e(TAG, "loadLocalData:" + key + ", data" + ret);
        return ret;
    }

    @JavascriptInterface
    public void saveLocalData(String key, String data){
        Log.e(TAG, "saveLocalData:" + key + ", data" + data);
        appContext.localStorage.saveData(key, data);
    }

    @JavascriptInterface
    public void playBgm(String name){
        Log.i(TAG, "playBgm:" + name);
        appContext.lifecycleHandler.playBgm(name);
    }

    @JavascriptInterface
    public void stopBgm() {
        Log.i(TAG, "stopBgm:");
        appContext.lifecycleHandler.stopBgm();
    }

    @JavascriptInterface
    public void playSound(String name){
        Log.i(TAG, "playSound:" + name);
        appContext.deviceHelper.playSound(name, false);
    }

    @JavascriptInterface
    public void exitPopUpVisible() {
        appContext.exitPopup.showPopup();
    }

    @JavascriptInterface
    public void showInter(String adId) {
        if(appContext != null) {
            appContext.adManager.requestInterstitial(adId);
        }
    }

    @JavascriptInterface
    public void showReward(String adId) {
        if(appContext != null) {
            appContext.adManager.requestRewardVideo(adId);
        }
    }

    @JavascriptInterface
    public void hideSystemUI() {
        if(activity != null) {
            activity.hideSystemUi();
        }
    }

    @JavascriptInterface
    public void vibrateOnce(int milliseconds, int amplitude) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // From API 26, createOneShot throws unless the amplitude is 1 to 255 or
        // VibrationEffect.DEFAULT_AMPLITUDE. Older versions take only the duration and ignore the
        // amplitude.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    @JavascriptInterface
    public void vibrateCancel() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
    }

    @JavascriptInterface
    public void finish() {
        appContext.handler.post(new Runnable() {
            @Override
            public void run() {
                appContext.finishApp();
                // Killing the process right after finishApp ends the app, so nothing queued after
                // this runnable gets to run.
                Process.killProcess(Process.myPid());
            }
        });
    }

    public String postForm(String urlString, ContentValues postData) throws BillingException {
        // Builds key=value pairs joined by "&". Values come from toString, with null written as
        // empty, and neither keys nor values are URL-encoded here.
        StringBuffer sbParam = new StringBuffer();
        if(postData == null) {
            sbParam.append("");
        } else {
            int idx = 0;
            Set<Map.Entry<String, Object>> postDataSet = postData.valueSet();
            for (Map.Entry<String, Object> i : postDataSet) {
                String key = i.getKey();
                String value = "";
                if (i.getValue() != null) {
                    value = i.getValue().toString();
                }

                if (idx != 0) {
                    sbParam.append("&");
                }
                sbParam.append(key).append("=").append(value);

                // idx becomes 1 after the first pair only when there are at least two, so every
                // later pair gets a leading "&". For example, {a=1, b=2} gives "a=1&b=2" in the
                // map's iteration order, and a single pair gets no separator.
                if (idx == 0) {
                    idx = (postData.size() >= 2) ? 1 : 0;
                }
            }
        }

        HttpURLConnection conn = null;
        int responseCode = 0;
        String result = "";

        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // Requires loadConfig to have run first, because config supplies both timeouts.
            conn.setConnectTimeout(config.networkTimeout);
            conn.setReadTimeout(config.networkTimeout);

            String strParams = sbParam.toString();
            OutputStream os = conn.getOutputStream();
            os.write(strParams.getBytes("UTF-8"));
            os.flush();
            os.close();

            responseCode = conn.getResponseCode();
            // Only HTTP 200 reads the body; any other status returns null instead of throwing.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                for (; ; ) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Line breaks are dropped as the lines are joined.
                    result += line;
                }
            } else {
                return null;
            }

        } catch (MalformedURLException e) {
            throw new BillingException();
        } catch (IOException e) {
            throw new BillingException();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }
}
