/*
 * Talks to the billing backend through form-encoded HTTP POSTs. It checks orders for duplication,
 * loads shop products, validates the signed-in mail, and records subscription results, logs and
 * blocked users. Every request goes through post, which builds the body from ContentValues,
 * returns the reply text on HTTP 200 and turns I/O failures into BillingException. attachActivity
 * copies the config, activity, resources and storage from the owner, so it must run before any
 * request method, or config stays null. The mail is read from the owner's login handler on each
 * call, and runInBackground starts a plain thread for work that should not block the caller.
 */
package app.shop;

import android.content.ContentValues;
import android.content.res.Resources;
import android.util.Log;

import zennodex.mobile.tower.MainActivity;

import com.android.billingclient.api.Purchase;

import app.core.LocalStorage;
import app.core.ArgsRunnable;
import app.core.MainController;
import app.core.NameUtils;
import app.core.ServerConfig;
import app.core.StorageBase;

import app.billing.ProductItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.error.BillingException;

public class SubscriptionServer {
    public LocalStorage settings;
    public Resources resources;
    public String pathPrefix = "define/";
    public ServerConfig config;
    public String purchaseOrderId = "";

    public MainActivity activity;
    public MainController owner;

    /**
     * Only the owner is stored here; the other references stay null until attachActivity runs.
     */
    public SubscriptionServer(MainController owner) {
        this.owner = owner;
    }

    /**
     * Asks the server whether this order id was already recorded for the signed-in mail. Only an
     * exact "yes" reply counts as a duplicate; an empty reply, a null reply or a BillingException
     * all give false.
     */
    public boolean isDuplicateSubscription(Purchase purchase) {
        String result;
        ContentValues forms = new ContentValues();
        forms.put("mail", owner.loginHandler.getEmail());
        forms.put("orderId", purchase.getOrderId());
        forms.put("versionCode", config.stbVersion);
        try {
            result = post(config.serverUrl + "sub/check_duplication_sub.php", forms);
            if (result != null && !result.isEmpty()) return result.equals("yes");
            return false;
        } catch (BillingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The blacklist and log requests, and the fallback success record, send the mail through this
     * mapping rather than as the raw string.
     */
    public String encodeId(String id) {
        return NameUtils.buildLookupName(id);
    }


    /**
     * 서버에서 판매할 상품들을 가져옴 (구독 상품은 productList에 추가)
     *
     * @param path 서버 경로
     * @return 상품id별 상품 맵 (구독 상품 제외)
     */
    public HashMap fetchShopItems(String path) {
        // Non-subscription products are returned keyed by product id, so a later item with the
        // same id replaces an earlier one.
        HashMap<String, ProductItem> shopItems = new HashMap<String, ProductItem>();
        // The shared subscription list is replaced on every call, so after a failure it holds only
        // the items parsed before the failure, or none.
        config.productList = new ArrayList<>();

        ContentValues forms = new ContentValues();
        // The server is sent a single, empty id field.
        forms.put("id", "");
        try {
            String jsonArrayString = post(config.serverUrl + path, forms);
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                ProductItem product = new ProductItem(item);
                // Subscription products go to the shared config list instead of the returned map.
                if (product.subscription) {
                    config.productList.add(product);
                    Log.d("shopSubDesign", product.productId);
                } else {
                    shopItems.put(product.productId, product);
                }
            }

            Log.d("shopSubDesign", config.productList.size() + "");
        } catch (JSONException e) {
            // JSON and network failures are only logged, so the caller gets whatever items were
            // parsed before the failure.
            e.printStackTrace();
        } catch (BillingException e) {
            e.printStackTrace();
        }
        return shopItems;
    }

    /**
     * Call this after the owner has its activity, storage and config set. The copied references
     * are not refreshed afterwards.
     */
    public void attachActivity() {
        activity = owner.activity;
        resources = activity.getResources();
        settings = owner.localStorage;
        config = owner.config;
    }

    /**
     * 차단명단에 기록하고 앱을 종료함
     *
     * @param block 서버에 함께 기록할 내용
     */
    public void reportBlockedUser(String block) {
        String id = owner.loginHandler.email;
        ContentValues forms = new ContentValues();
        forms.put("UNIQ_ID", encodeId(id));
        forms.put("MESSAGE", "Detected abnormal access! so, You are blocked");
        forms.put("ETC", block);
        forms.put("encGol", "#gol");

        // A failed send is only logged; the activity is finished either way.
        try {
            post(config.serverUrl + "put_blacklist.php", forms);
        } catch (BillingException e) {
            e.printStackTrace();
        }
        owner.activity.finish();
    }

    /**
     * HTTP전송 전용 메서드
     */
    public String post(String url, ContentValues data) throws BillingException {
        OutputStream os = null;
        HttpURLConnection connection = null;

        // The body is built as key=value pairs joined by '&'. Keys and values are appended as they
        // are, without URL encoding.
        StringBuffer buf = new StringBuffer();
        String resultStr = "";
        String key = "";
        String value = "";

        if (data != null) {
            int size = data.size();
            int count = 0;
            for (Map.Entry<String, Object> entry : data.valueSet()) {
                key = entry.getKey();
                // value값이 null인 경우도 있어요
                value = (entry.getValue() == null) ? "" : entry.getValue().toString();

                // 첫 항목 이후로는 '&'로 구분
                if (count != 0) buf.append("&");
                buf.append(key).append("=").append(value);

                // count only records that one entry has been written, so every entry after the
                // first gets a leading '&'. For example, with fields a=1 and b=2, the first pass
                // appends a=1 and sets count to 1, and the second appends &b=2, giving a=1&b=2.
                if (count == 0 && size >= 2) count = 1;
            }
        }
        else {
            // data가 null인 경우 파라메터 없이 보내요.
            buf.append("");
        }

        try {
            URL _url = new URL(url);
            connection = (HttpURLConnection) _url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

            // 연결 제한 시간을 설정함.
            connection.setConnectTimeout(config.networkTimeout);

            // OutputStream으로 파라메터를 전송
            os = connection.getOutputStream();
            // The body is always written as UTF-8, matching the charset declared in the
            // Content-Type header.
            os.write(buf.toString().getBytes("UTF-8"));
            os.flush();
            os.close();
            // 결과를 확인
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Lines are concatenated without their line breaks, so a multi-line reply comes
                // back joined into one string.
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String line;
                while ((line = in.readLine()) != null) {
                    resultStr += line;
                }
                return resultStr;
            } else {
                // Any status other than 200 returns null instead of throwing.
                return null;
            }

        } catch (MalformedURLException e) {
            // A malformed URL is logged and falls through to return null rather than raising
            // BillingException.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // I/O failures, including connect timeouts, become a BillingException. The finally
            // block still disconnects the connection.
            throw new BillingException();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }

    /**
     * 사용자 Mail을 제출하여, 판매 앱과 연결된 사용자가 맞는지 확인함
     *
     * @param mail 정보를 조회할 이메일 계정
     * @return 서버로부터 수신된 문자열
     * @throws BillingException 통신 예외
     */
    public String checkAppValidate(String mail) throws BillingException {

        String app_name = "TOWER_M_" + config.buildName;
        ContentValues forms = new ContentValues();
        forms.put("APPS_NAME", app_name);
        forms.put("mail", mail);
        forms.put("encGol", "#gol");
        forms.put("versionCode", config.stbVersion);

        // Returns the raw reply, or null on a non-200 status, and leaves its meaning to the
        // caller. A network failure propagates as BillingException.
        return post(config.serverUrl + "CHECK_APP_VALIDATE.php", forms);
    }

    /**
     * 배경 스레드를 생성하여 작업을 실행함
     *
     * @param base 실행할 작업
     */
    public void runInBackground(StorageBase base) {
        // The task travels through ArgsRunnable's argument map under "act" and is read back on the
        // new thread; a null task does nothing.
        ArgsRunnable runnable = new ArgsRunnable() {
            @Override
            public void run() {
                super.run();
                StorageBase base = (StorageBase) getArg("act");
                if (base != null) {
                    base.run();
                }
            }
        };
        runnable.putArg("act", base);
        // Each call starts a new, unpooled thread.
        new Thread(runnable).start();
    }

    /**
     * 로그 기록
     */
    public void putLog(String etc) {
        String id = owner.loginHandler.email;
        ContentValues customer = new ContentValues();
        // Without a signed-in mail, the log is sent with only the etc field.
        if (id != null) {
            customer.put("id", encodeId(id));
            customer.put("encGol", "#gol");
        }
        customer.put("etc", etc);
        // Send failures are swallowed, so logging never throws to the caller.
        try {
            post(config.serverUrl + "put_log.php", customer);
        } catch (BillingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 결제 성공했을 때, 서버쪽에 기록하는 함수
     *
     * @param info 결제정보
     * @throws BillingException 통신 예외
     */
    public void putSubSuccess(Purchase info, String error) throws BillingException {
        String receipt = info.getPurchaseToken();
        String orderId = info.getOrderId();

        // A purchase is recorded as a success only when its token is longer than
        // config.paymentTokenMin and its order id contains "GPA.". Any other purchase is reduced
        // to a log line made of "0", the order id, ":" and the token.
        if ((receipt.length() > config.paymentTokenMin) && (orderId.contains("GPA."))) {
            ContentValues customer = new ContentValues();
            String id = owner.loginHandler.email;
            if (id != null) {
                customer.put("id", encodeId(id));
                customer.put("encGol", "#gol");
            }
            customer.put("id", owner.loginHandler.email);
            customer.put("orderId", orderId);
            customer.put("token", receipt);
            // Only the first product of the purchase is sent as subId.
            customer.put("subId", info.getProducts().get(0));
            customer.put("purchaseTime", info.getPurchaseTime());
            customer.put("state", info.getPurchaseState());
            // result reflects the owner's subscribed flag at call time rather than anything read
            // from the purchase.
            customer.put("result", (owner.bridge.subscribed) ? "yes" : "no");
            customer.put("etc", error);
            customer.put("versionName", config.buildName);
            customer.put("versionCode", config.stbVersion);
            // Unlike putLog, a failed send here propagates to the caller as BillingException.
            post(config.serverUrl + "sub/put_sub_success.php", customer);
        } else {
            // 기본 예외 처리
            putLog("0" + info.getOrderId() + ":" + receipt);
        }
    }

    /**
     * 결제 정보 없이 서버쪽에 기록하는 함수
     *
     * @throws BillingException 통신 예외
     */
    public void putSubSuccessFallback(String error) throws BillingException {
        // Sends the same success record as putSubSuccess, with "--" in every purchase field, for
        // cases where there is no Purchase to read.
        ContentValues customer = new ContentValues();
        String id = owner.loginHandler.email;
        if (id != null) {
            customer.put("id", encodeId(id));
            customer.put("encGol", "#gol");
        }
        customer.put("orderId", "--");
        customer.put("token", "--");
        customer.put("subId", "--");
        customer.put("purchaseTime", "--");
        customer.put("state", "--");
        customer.put("result", (owner.bridge.subscribed) ? "yes" : "no");
        customer.put("etc", error);
        customer.put("versionName", config.buildName);
        customer.put("versionCode", config.stbVersion);
        post(config.serverUrl + "sub/put_sub_success.php", customer);
    }

}
