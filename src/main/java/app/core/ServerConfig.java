/*
 * Downloads a JSON configuration document, parses it into mostly static fields read across the
 * app, and then loads the shop item catalogue. loadConfig drives the flow: it captures the
 * subscription server and activity from the controller, fetches the text with fetchDefineJson,
 * passes the parsed object to parseConfig, and finally fills shopItems. parseConfig picks a
 * per-device key map and blocked keys by comparing entries with the static deviceModel. It also
 * computes screen scale factors from the activity size and posts the web-view settings to the
 * controller's handler. Any fetch or parse failure surfaces to the caller as BillingException.
 */
package app.core;

import app.error.BillingException;

import zennodex.mobile.tower.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig {
    public MainController appContext;
    /**
     * Prefix joined directly to request file names, as WebBridge.getMonthPayLimit does with
     * "get_pay_month_limit.php".
     */
    public static String serverUrl;
    public static boolean adInterOnFailed;
    public static String adInterOnFailedMsg;
    public static boolean adRewardOnFailed;
    public static String adRewardOnFailedMsg;
    public static String adInterId;
    public static String adRewardId;
    public static String adpopcornInterId;
    public static String adpopcornRvId;
    /**
     * Not assigned in this class. parseKeyMap and loadKeyBlockKeys compare against it, so it must
     * be set before loadConfig for a device-specific match.
     */
    public static String deviceModel;
    public static String packageName;
    public static String stbId;
    public static String stbName;
    public static String stbMac;
    public static String stbIp;
    public static String stbAddr;
    public static String stbVersion;
    public static String buildName;
    /**
     * Model names read from the "pauseExitModels" array; the list is replaced with a fresh one on
     * each load.
     */
    public static ArrayList pauseExitModels;
    public static String updateNoteKr;
    public static String updateNoteEn;
    public static String moreGameAppVisible;
    public static String moreGameAppUrl1;
    public static String moreGameAppUrl2;
    /**
     * Defaults that hold only until parseConfig overwrites them with the server values.
     */
    public static String moreGameApp1 = "1";
    public static String moreGameApp2 = "5";
    public static String appLinkUri;
    /**
     * Map from product id to item, consulted by WebBridge.requestPayment when an id is not found
     * in productList.
     */
    public static HashMap shopItems;
    public static ArrayList productList;
    public app.shop.SubscriptionServer shopLoader;
    public MainActivity activity;
    /**
     * Reference layout size. The scale factors divide the real screen size by these values.
     */
    public static float designWidth = 1280;
    public static float designHeight = 720;
    public static float widthScale;
    public static float heightScale;
    public static Locale locale;
    public boolean deleteCache;
    public KeyMap keyMap;
    public KeyCodeMap webKeyMap;
    /**
     * Default endpoints; parseConfig overwrites each one from the config key of the same name.
     */
    public String vassUrlPurchasePpv               = "http://vass.tv-operator.example:8080/service/serviceAction.hm?m=purchasePpvProduct";
    public String vassUrlPurchasePw                = "http://vass.tv-operator.example:8080/service/serviceAction.hm?m=checkPurchasePw";
    public String vassUrlPurchasePpm               = "http://vass.tv-operator.example:8080/service/serviceAction.hm?m=purchasePpxProduct";
    public String vassUrlCheckPpm                  = "http://vass.tv-operator.example:8080/service/serviceAction.hm?m=checkPurchasePpmProduct";
    public String vassUrlCancelPpm                 = "http://vass.tv-operator.example:8080/service/serviceAction.hm?m=cancelPurchasePpmProduct";
    public String vassUrlAdult                     = "";
    public JSONArray webSettings;
    public String soundPath;
    public String policyUrl;
    public String webUrl;
    public String webClientId;
    public String termsUrlService;
    public String termsUrlPersonal;
    public static int paymentTokenMin;
    /**
     * Milliseconds. The first define fetch uses this default; later requests use the server's
     * "networkTimeout" value.
     */
    public int networkTimeout = 5000;
    /**
     * Integer key codes listed for this device in keyBlockModels; the list is empty when no model
     * matches.
     */
    public ArrayList keyBlockKeys;
    public JSONArray keyBlockModels;

    public ServerConfig(MainController ctx){
        appContext = ctx;
    }

    public void loadConfig() throws BillingException {
        // activity must be captured before parseConfig runs, because parseConfig reads the screen
        // size from it.
        shopLoader = appContext.subscriptionServer;
        activity = appContext.activity;
        String json = fetchDefineJson();
        // A missing or empty body is treated the same as a network failure.
        if(json == null || json.isEmpty()) {
            throw new BillingException();
        } else {
            try {
                JSONObject ret = new JSONObject(json);
                parseConfig(ret);
            } catch (JSONException e) {
                e.printStackTrace();
                throw new BillingException();
            }
        }

        // Reached only after parsing succeeded, so a failed config leaves shopItems as it was.
        shopItems = shopLoader.fetchShopItems("get_shop_list.php");
    }

    public String fetchDefineJson() throws BillingException {
        String ret = null;
        HttpURLConnection conn = null;
        try {
            // The define URL can be overridden through the "tower.define.url" system property.
            conn = (HttpURLConnection) new URL(System.getProperty("tower.define.url", "http://203.0.113.10:8093/game/Android/define.json")).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            // No request body is written, so the POST carries no parameters.
            conn.setDoOutput(true);
            conn.setConnectTimeout(networkTimeout);
            conn.connect();
            ret = readStream(conn.getInputStream());
        } catch (Exception e) {
            throw new BillingException();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return ret;
    }

    public static boolean isKorean() {
        // Requires locale to be assigned first. Only the language is compared, so any
        // Korean-language locale returns true whatever its country.
        return locale.getLanguage().equals("ko");
    }

    public void parseConfig(JSONObject config) throws JSONException {
        // Every key read below is required. A missing key throws JSONException partway through,
        // and the fields already assigned keep their new values.
        serverUrl = config.getString("serverUrl");

        parseKeyMap(config.getJSONArray("keyMap"));
        parseWebKeyMap(config.getJSONObject("webKeyMap"));
        // The settings are posted to the handler, so they reach the web view asynchronously rather
        // than before this method returns.
        applyWebSettings(config.getJSONArray("webSetting"));
        deleteCache = config.getBoolean("bDeleteCache");
        vassUrlPurchasePpv = config.getString("vassUrlPurchasePpv");
        vassUrlPurchasePw = config.getString("vassUrlPurchasePw");
        vassUrlPurchasePpm = config.getString("vassUrlPurchasePpm");
        vassUrlCheckPpm = config.getString("vassUrlCheckPpm");
        vassUrlCancelPpm = config.getString("vassUrlCancelPpm");
        vassUrlAdult = config.getString("vassUrlAdult");
        webUrl = config.getString("webUrl");
        // Replaces the timeout that the define fetch just used; only later requests see the new
        // value.
        networkTimeout = config.getInt("networkTimeout");
        keyBlockModels = config.getJSONArray("keyBlockModels");
        // keyBlockModels must be assigned before this call, because loadKeyBlockKeys reads it.
        loadKeyBlockKeys();
        ServerConfig.loadPauseExitModels(config.getJSONArray("pauseExitModels"));
        soundPath = config.getString("soundPath");
        policyUrl = config.getString("policyUrl");
        termsUrlService = config.getString("termsUrlService");
        termsUrlPersonal = config.getString("termsUrlPersonal");

        webClientId = config.getString("webClientId");
        paymentTokenMin = config.getInt("paymentTokenMin");
        updateNoteKr = config.getString("updateNoteKR");
        updateNoteEn = config.getString("updateNoteEN");
        appLinkUri = config.getString("appLinkUri");
        // For example, a 1920x1080 screen gives 1920 / 1280 = 1.5 for widthScale and 1080 / 720 =
        // 1.5 for heightScale.
        widthScale = activity.screenWidth / designWidth;
        heightScale = activity.screenHeight / designHeight;
        moreGameApp1 = config.getString("moreGameApp1");
        moreGameApp2 = config.getString("moreGameApp2");
        moreGameAppUrl1 = config.getString("moreGameAppUrl1");
        moreGameAppUrl2 = config.getString("moreGameAppUrl2");
        moreGameAppVisible = config.getString("moreGameAppVisible");
        adRewardId = config.getString("adRewardId");
        adRewardOnFailed = config.getBoolean("adRewardOnFailed");
        adRewardOnFailedMsg = config.getString("adRewardOnFailedMsg");
        adInterId = config.getString("adInterId");
        adInterOnFailed = config.getBoolean("adInterOnFailed");
        adInterOnFailedMsg = config.getString("adInterOnFailedMsg");
        adpopcornRvId = config.getString("adpopcornRVID");
        adpopcornInterId = config.getString("adpopcornInterID");
    }

    public void loadKeyBlockKeys() throws JSONException {
        // Rebuilt on every call and left empty when no entry's "model" equals deviceModel; a null
        // deviceModel never matches.
        keyBlockKeys = new ArrayList();
        for(int i = 0; i < keyBlockModels.length(); i++) {
            String model = keyBlockModels.getJSONObject(i).getString("model");
            if(model.equals(ServerConfig.deviceModel)) {
                JSONArray keys = keyBlockModels.getJSONObject(i).getJSONArray("keys");
                for(int j = 0; j < keys.length(); j++) {
                    int keyCode = keys.getInt(j);
                    keyBlockKeys.add(keyCode);
                }
                // Only the first matching entry contributes keys.
                break;
            }
        }
    }

    public void parseKeyMap(JSONArray models) throws JSONException{
        // Each entry lists the models it serves under "models", alongside the key codes read by
        // KeyMap. The first entry naming deviceModel wins.
        for(int i = 0; i < models.length(); i++) {
            JSONObject data = models.getJSONObject(i);
            JSONArray more = data.getJSONArray("models");
            for(int j = 0; j < more.length(); j++) {
                String target = more.getString(j);
                if(target.equals(ServerConfig.deviceModel)) {
                    keyMap = new KeyMap(data);
                    break;
                }
            }
            // The inner break leaves only the model loop; this check stops the search over entries
            // as well.
            if(keyMap != null) {
                break;
            }
        }
        // With no match, including a null deviceModel, the built-in defaults are used.
        if(keyMap == null) {
            keyMap = new KeyMap();
        }
    }

    public void parseWebKeyMap(JSONObject obj) throws JSONException {
        webKeyMap = new KeyCodeMap(obj);
    }

    public void applyWebSettings(JSONArray settings) {
        webSettings = settings;
        // The array travels through the runnable's argument map and is applied to the web view on
        // the handler's thread. A JSONException there is only printed and does not reach
        // loadConfig.
        ArgsRunnable runnable = new ArgsRunnable(){
            @Override
            public void run() {
                try {
                    appContext.webView.setSetting((JSONArray) getArg("array"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        runnable.putArg("array", settings);
        appContext.handler.post(runnable);
    }

    public static void loadPauseExitModels(JSONArray list) throws JSONException {
        pauseExitModels = new ArrayList();
        // Each element must be a string, otherwise getString throws.
        for (int i = 0; i < list.length(); i++) {
            String model = list.getString(i);
            pauseExitModels.add(model);
        }
    }

    public static boolean isTestBuild() {
        // A null build name counts as not a test build. The match is a case-sensitive substring
        // test, so "qa-test" gives true and "Test" gives false.
        if(buildName == null) {
            return false;
        }
        return buildName.contains("test");
    }

    public static String readStream(InputStream in) throws IOException {
        // Decodes the stream as UTF-8 and closes it when done.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        StringBuilder out = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // Lines are joined without separators, so line breaks are dropped; for JSON bodies
            // these breaks are only whitespace.
            out.append(line);
        }
        in.close();
        return out.toString();
    }
}
