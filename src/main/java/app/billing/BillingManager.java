/*
 * Wraps the Play Billing client for a shop that sells one-time items keyed in
 * ServerConfig.shopItems and subscriptions listed in ServerConfig.productList. init copies the
 * activity and server from the controller and connects. A successful setup loads product details
 * for both kinds into productDetails, prices each ProductItem and checks purchases already owned.
 * purchaseProduct launches the store flow from those cached details, and results come back through
 * onPurchasesUpdated into handlePurchase for acknowledgement, verification and consumption.
 * Server-side work such as logs, state reports and order checks is wrapped in StorageBase jobs and
 * handed to subscriptionServer.runInBackground, so init must run before any other method.
 */
package app.billing;

import android.util.Log;

import app.core.MainController;
import app.core.ServerConfig;
import app.core.StorageBase;
import app.error.BillingException;
import app.shop.SubscriptionServer;

import zennodex.mobile.tower.MainActivity;
import zennodex.mobile.tower.R;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

public class BillingManager implements PurchasesUpdatedListener, ConsumeResponseListener {
    /**
     * Built by connectBilling, so it stays null until init has run.
     */
    private BillingClient billingClient;
    public SubscriptionServer subscriptionServer;
    public MainController controller;
    public MainActivity activity;
    /**
     * Maps a product id to its ProductDetails and is filled by both detail loaders. init creates
     * it and clearCache drops it, so it must be non-null when a loader callback or purchaseProduct
     * runs.
     */
    public HashMap productDetails;
    /**
     * Written only by checkInAppPurchases, for an owned in-app purchase in state 0 or 1, and
     * cleared by init and clearCache.
     */
    public PurchaseInfo pendingPurchase;
    /**
     * Job supplied through setListener and handed to the background runner after each subscription
     * check while initialized is false.
     */
    public StorageBase paymentStore;
    /**
     * Copied from the argument on every checkSubscriptions call so the asynchronous callback sees
     * it. When true, a PURCHASED subscription counts as active without bridge.verifyPurchase.
     */
    public boolean subscriptionCheck;
    public boolean initialized = false;
    /**
     * Cleared by handlePurchase when a purchase arrives in any state other than PURCHASED.
     */
    public boolean purchasing = false;

    public BillingManager(MainController mainController) {
        controller = mainController;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List mutablePurchases) {
        // Debug message and response code are joined with no separator, so code 0 after "OK" reads
        // as "OK0".
        String message = "onPurchasesUpdated " + billingResult.getDebugMessage() + billingResult.getResponseCode();
        Log.e("BillingManager", message);
        logMessage(message);
        // Response code 0 is OK. Each purchase is routed to handlePurchase and the method returns
        // without resetting the UI, so the loading indicator stays until later callbacks hide it.
        if (billingResult.getResponseCode() == 0 && mutablePurchases != null) {
            Iterator it = mutablePurchases.iterator();
            while (it.hasNext()) {
                Purchase purchase = (Purchase) it.next();
                handlePurchase(purchase);
            }
            return;
        }
        // Code 1 is a user cancel. Every non-OK code, and also an OK code with a null list, resets
        // the UI before showing a toast whose language follows ServerConfig.isKorean.
        if (billingResult.getResponseCode() == 1) {
            resetUi();
            // == cancel
            activity.showToastText(ServerConfig.isKorean() ? "결제를 취소하였습니다.": "Payment canceled.");
        } else {
            resetUi();
            // ==비정상
            activity.showToastText(ServerConfig.isKorean() ? "결제 중 오류가 발생하였습니다.": "An error occurred during payment.");
        }
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        String message = billingResult.getDebugMessage();
        int responseCode = billingResult.getResponseCode();
        Log.e("BillingManager", "onConsumeResponse " + message + " code " + responseCode);
        // Used as the listener by consumePurchase. Loading is hidden for code 7 (already owned),
        // for any other failure code, and for code 0 only when the token is null; a successful
        // consume with a token leaves the indicator to other callbacks.
        if (responseCode == 0) {
            if (purchaseToken == null) {
                controller.hideLoading();
                return;
            }
        } else if (responseCode == 7) {
            controller.hideLoading();
        } else {
            controller.hideLoading();
        }
    }

    /**
     * Wraps the purchase and the consume flag in a StorageBase job, so the order check and
     * completePayment run on the background runner and not inside the billing callback.
     */
    public void queueOrderVerification(PurchaseInfo purchaseInfo, boolean needConsume) {
        StorageBase purchaseListener = new StorageBase() {
            @Override
            public void run() {
                super.run();
                // Read back by the same keys that are stored after the job is built; the key
                // strings must match.
                PurchaseInfo purchase = (PurchaseInfo) getValue("orderData");
                String orderID = purchase.orderId;
                String token = purchase.token;
                boolean consume = (boolean) getValue("needConsume");
                // A purchase passes only if its token is non-null and longer than
                // ServerConfig.paymentTokenMin, and its order id contains "GPA.". For example,
                // with a minimum of 20, a 20-character token is rejected and a 21-character one
                // passes.
                if (token != null && token.length() > ServerConfig.paymentTokenMin && orderID.contains("GPA.")) {
                    // handlePurchase passes consume as true for shop items and false for
                    // subscriptions.
                    controller.bridge.completePayment(purchase, consume);
                    controller.hideLoading();
                    return;
                }
                // On rejection the token is only logged to the server; loading is not hidden on
                // this path.
                subscriptionServer.putLog("토큰 이상 결제 거부" + token);
            }
        };
        purchaseListener.putValue("orderData", purchaseInfo);
        purchaseListener.putValue("needConsume", needConsume);
        subscriptionServer.runInBackground(purchaseListener);
    }

    /**
     * Queries owned subscriptions asynchronously. The callback decides bridge.setSubscribed,
     * reports each state through notifyResult and may start paymentStore.
     */
    public void checkSubscriptions(boolean check) {
        Log.e("BillingManager", "checkPurchaseAppCache ");
        subscriptionCheck = check;
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
                String state;
                if (purchases == null) {
                    Log.e("BillingManager", "purchases == null");
                }
                if (billingResult == null) {
                    Log.e("BillingManager", "billingResult == null");
                }
                if (purchases.size() > 0) {
                    Purchase purchase;
                    Log.e("BillingManager", "purchases.size()  " + purchases.size());
                    boolean subscriptionActive = false;
                    // not reset per purchase: once one purchase matched, the following ones count as matched too
                    boolean ownProduct = false;
                    for (int i = 0; i < purchases.size(); ++i) {
                        purchase = (Purchase)purchases.get(i);
                        // A purchase matches only if its package name equals the app's and its
                        // first product id equals the id of a productList entry.
                        if (activity.getPackageName().equals(purchase.getPackageName()) ) {
                            for (int j = 0; j < ServerConfig.productList.size(); ++j) {
                                ProductItem primaryProduct = (ProductItem)ServerConfig.productList.get(j);
                                if (primaryProduct.productId.equals(purchase.getProducts().get(0))) {
                                    ownProduct = true;
                                }
                            }
                        }
                        // For an unmatched purchase, the method reports the state and sets the
                        // user unsubscribed right away. Later purchases can still change
                        // subscriptionActive, and the final setSubscribed after the loop overrides
                        // this call.
                        if (!ownProduct) {
                            state = "정기구독 구입한게 없는 사람";
                            notifyResult(purchase, state);
                            Log.e("BillingManager", "정기구독 구입한게 없는 사람");
                            controller.bridge.setSubscribed(false);
                            continue;
                        }
                        int purchaseState = purchase.getPurchaseState();
                        state = "시작";
                        notifyResult(purchase, state);
                        // State 0 is UNSPECIFIED_STATE and counts as not subscribed.
                        if (purchaseState == 0) {
                            state = "UNSPECIFIED_STATE";
                            notifyResult(purchase, state);
                            subscriptionActive = false;
                            continue;
                        }
                        // State 1 is PURCHASED. After an acknowledgement (subscriptionCheck true)
                        // it counts as active directly. Otherwise bridge.verifyPurchase decides,
                        // and a failed check sets the duplication flag to true.
                        if (purchaseState == 1) {
                            if (subscriptionCheck) {
                                controller.bridge.setCheckDuplicationFlag(false);
                                state = "PURCHASED";
                                notifyResult(purchase, state);
                                subscriptionActive = true;
                            } else if (controller.bridge.verifyPurchase(purchase) ){
                                controller.bridge.setCheckDuplicationFlag(false);
                                state = "PURCHASED";
                                notifyResult(purchase, state);
                                subscriptionActive = true;
                            } else {
                                controller.bridge.setCheckDuplicationFlag(true);
                                subscriptionActive = false;
                            }
                            continue;
                        }
                        // State 2 is PENDING. Any state outside 0 to 2 is skipped and leaves
                        // subscriptionActive unchanged.
                        if (purchaseState != 2) continue;
                        state = "PENDING";
                        Log.e("BillingManager", state);
                        notifyResult(purchase, state);
                        subscriptionActive = false;
                    }
                    // The outcome reflects the last matched purchase in states 0 to 2, not any one
                    // of them. For example, a verified PURCHASED entry followed by a PENDING one
                    // ends as not subscribed.
                    if (subscriptionActive) {
                        controller.bridge.setSubscribed(true);
                    } else {
                        controller.bridge.setSubscribed(false);
                    }
                } else {
                    state = "앱스토어에서 정기구독 구입한게 없는 사람";
                    notifyResult(null, state);
                    Log.e("BillingManager", state);
                    controller.bridge.setSubscribed(false);
                }
                // paymentStore must already be set through setListener. It is queued after every
                // check that reaches this point while initialized is false.
                if (!initialized) {
                    controller.subscriptionServer.runInBackground(paymentStore);

                }
            }
        });
    }

    /**
     * Queries owned one-time purchases and only records one in pendingPurchase; nothing here
     * verifies or consumes it.
     */
    public void checkInAppPurchases() {
        Log.e("BillingManager", "checkPurchasesFail ");
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
                for (int i = 0; i < purchases.size(); ++i) {
                    boolean ownPurchase = false;
                    Purchase purchase = (Purchase)purchases.get(i);
                    String productID = purchase.getProducts().get(0);
                    ProductItem product = (ProductItem)ServerConfig.shopItems.get(productID);
                    // A purchase counts as the app's own only if its package matches and its first
                    // product id is a key in ServerConfig.shopItems.
                    if (activity.getPackageName().equals(purchase.getPackageName()) && product != null) {
                        ownPurchase = true;
                    }
                    if (ownPurchase) {
                        Log.e("BillingManager", "isPurchase");
                        int purchaseState = purchase.getPurchaseState();
                        PurchaseInfo purchaseInfo = new PurchaseInfo(purchase.getPurchaseToken(), purchase.getOrderId(), product);
                        // States 0 and 1 both overwrite pendingPurchase, so with several owned
                        // items the last one in the list wins. State 2 is only logged.
                        if (purchaseState != 0) {
                            if (purchaseState == 1) {
                                Log.e("BillingManager", "isAcknowledged/PURCHASED");
                                pendingPurchase = purchaseInfo;
                            }
                        } else {
                            Log.e("BillingManager", "isAcknowledged/UNSPECIFIED_STATE");
                            pendingPurchase = purchaseInfo;
                        }
                        logMessage("결제 실패 확인 후 값 구성:" + purchaseInfo.orderId + ":purchaseState" + purchaseState);
                        continue;
                    }
                    Log.e("BillingManager", "우리 앱에서 구매한 것이 아님");
                }
            }
        });
    }

    /**
     * Consumes by token; the result arrives at this class's onConsumeResponse.
     */
    public void consumePurchase(PurchaseInfo purchaseInfo) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseInfo.token).build();
        Log.i("BillingManager", "consumePurchase:" + purchaseInfo.token);
        billingClient.consumeAsync(consumeParams, this);
    }

    /**
     * The acknowledgement callback receives only a BillingResult, so the purchase travels in the
     * task's extras and is read back by the "purchase" key.
     */
    public BillingTask acknowledgeTask(Purchase purchase) {
        BillingTask billingTask = new BillingTask() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                String debugMessage = billingResult.getDebugMessage();
                int responseCode = billingResult.getResponseCode();
                String message = "onAcknowledgePurchaseResponse " + debugMessage + responseCode;
                Log.e("BillingManager", message);
                Purchase purchase = (Purchase) getExtra("purchase");
                // On success, the method reports the purchase and reruns the subscription query
                // with subscriptionCheck true, so this PURCHASED entry counts as active without
                // verifyPurchase.
                if (responseCode == 0) {
                    activity.showToast(R.string.shop_special_success);
                    Log.i("BillingManager", "구매 jsonStr:" + purchase.getOriginalJson());
                    Log.i("BillingManager", "구매 purchase:" + purchase);
                    notifyResult(purchase, "구매");
                    checkSubscriptions(true);
                    logMessage(message);
                } else {
                    activity.showToast(R.string.shop_special_success);
                    logMessage("fail" + message);
                }
                // Loading is hidden whatever the response code.
                controller.hideLoading();
            }
        };
        billingTask.putExtra("purchase", purchase);
        return billingTask;
    }

    /**
     * After this call, purchaseProduct and the detail loaders need init to run again, because
     * productDetails is null.
     */
    public void clearCache() {
        pendingPurchase = null;
        productDetails = null;
    }

    /**
     * Shared exit for cancels, errors and non-purchased states: it hides loading, returns focus to
     * the web view and tells the bridge that no payment happened.
     */
    public void resetUi() {
        controller.hideLoading();
        controller.webView.requestFocus();
        controller.bridge.notifyNoPayment();
    }

    /**
     * Sends one "inapp" details query that contains every key of ServerConfig.shopItems.
     */
    public void loadInAppDetails() {
        List productsList = new ArrayList(ServerConfig.shopItems.keySet());
        ArrayList productParamsList = new ArrayList();
        for (int i = 0; i < productsList.size(); i = i + 1) {
            productParamsList.add(QueryProductDetailsParams.Product.newBuilder().setProductId((String) productsList.get(i)).setProductType("inapp").build());
        }
        ImmutableList productParams = ImmutableList.copyOf(productParamsList);
        QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder().setProductList(productParams).build();
        billingClient.queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener() {

            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List detailsList) {
                String message = "getProductDataInApp onProductDetailsResponse " + billingResult.getDebugMessage() + billingResult.getResponseCode();
                Log.e("BillingManager", message);
                // A non-OK response is only logged; no item gets a price.
                if (billingResult.getResponseCode() != 0) {
                    logMessage(message);
                } else {
                    Log.i("", "## response data size : " + detailsList.size());
                    try {
                        Iterator iterator = detailsList.iterator();

                        while (iterator.hasNext()) {
                            ProductDetails details = (ProductDetails) iterator.next();
                            String productId = details.getProductId();
                            ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
                            // A product without a one-time offer throws here. The catch below then
                            // ends both loops, so later products are neither cached nor priced.
                            Objects.requireNonNull(offerDetails);
                            productDetails.put(productId, details);
                        }

                        // The second pass prices every shopItems entry from the cache. A key the
                        // store did not return fails requireNonNull and stops pricing for the
                        // remaining keys.
                        Set keys = ServerConfig.shopItems.keySet();
                        String productId = null;
                        Iterator keyIterator = keys.iterator();

                        while (keyIterator.hasNext()) {
                            productId = (String) keyIterator.next();
                            ProductItem item = (ProductItem) ServerConfig.shopItems.get(productId);
                            Objects.requireNonNull(item);
                            ProductDetails details = (ProductDetails) productDetails.get(productId);
                            Objects.requireNonNull(details);
                            item.applyDetails(details);
                        }

                    } catch (Exception e) {
                        Log.e(" ", "## 리스트 가저오기 오류" + e.toString());
                    }
                }
            }
        });
    }

    /**
     * Loads subscription details for every productList id. With an empty list, no query is sent
     * and the method goes straight to checkSubscriptions(false).
     */
    public void loadSubDetails() {
        List productIds = new ArrayList();

        for(int i = 0; i < ServerConfig.productList.size(); ++i) {
            productIds.add(((ProductItem)ServerConfig.productList.get(i)).productId);
        }

        ArrayList paramsList = new ArrayList();
        if (productIds.size() == 0) {
            checkSubscriptions(false);
        } else {
            for(int i = 0; i < productIds.size(); ++i) {
                paramsList.add(QueryProductDetailsParams.Product.newBuilder().setProductId((String) productIds.get(i)).setProductType("subs").build());
            }

            ImmutableList productList = ImmutableList.copyOf(paramsList);
            QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
            this.billingClient.queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener() {

                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List detailsList) {
                    String message = "getProductDataSub onProductDetailsResponse " + billingResult.getDebugMessage() + billingResult.getResponseCode();
                    Log.e("BillingManager", message);
                    if (billingResult.getResponseCode() != 0) {
                        logMessage(message);
                    } else {
                        Log.i("", "## response data size : " + detailsList.size());

                        try {
                            Iterator iterator = detailsList.iterator();

                            while (iterator.hasNext()) {
                                ProductDetails details = (ProductDetails) iterator.next();
                                String productId = details.getProductId();
                                productDetails.put(productId, details);
                            }

                            // Only productList index 1 is priced. A list with fewer than two
                            // entries throws here and is caught below, which also skips the
                            // subscription check.
                            ProductItem item = (ProductItem) ServerConfig.productList.get(1);
                            ProductDetails details = (ProductDetails) productDetails.get(((ProductItem) ServerConfig.productList.get(1)).productId);
                            Objects.requireNonNull(details);
                            item.applyDetails(details);
                            // The subscription check runs only after a successful load. A non-OK
                            // response or an exception means no check is started from this path.
                            checkSubscriptions(false);
                        } catch (Exception e) {
                            Log.e(" ", "## 리스트 가저오기 오류" + e.toString());
                        }

                    }
                }
            });
        }
    }

    /**
     * Called for each purchase from onPurchasesUpdated. It splits subscriptions from shop items by
     * whether the product id is a shopItems key.
     */
    void handlePurchase(Purchase purchase) {
        int purchaseState = purchase.getPurchaseState();
        String purchaseToken = purchase.getPurchaseToken();
        String orderID = purchase.getOrderId();
        // The order id is stored on the server object whatever the purchase state.
        subscriptionServer.purchaseOrderId = purchase.getOrderId();
        Log.i("BillingManager", "token:" + purchaseToken);
        Log.i("BillingManager", "orderID:" + orderID);
        Log.e("BillingManager", "purchaseState " + purchaseState);
        if (purchaseState == 1) {
            String productID = purchase.getProducts().get(0);
            Log.i("BillingManager", "jsonStr:" + purchase.getOriginalJson());
            Log.i("BillingManager", "You have bought the " + productID + ". Excellent choice, adventurer!");
            ProductItem product = (ProductItem) ServerConfig.shopItems.get(productID);
            // Despite its name, this flag is true when the product id is not in shopItems, which
            // is the subscription path.
            boolean isAcknowledged = (product == null);

            if (isAcknowledged) {
                Log.e("BillingManager", "!isAcknowledged");
                // Only these two ids map to productList entries 0 and 1. Any other unknown id
                // leaves the PurchaseInfo product null.
                if (productID.equals("tower_atv_pack_sub")) {
                    product = (ProductItem) ServerConfig.productList.get(0);
                } else if (productID.equals("tower_atv_pack_sub2")) {
                    product = (ProductItem) ServerConfig.productList.get(1);
                }
                PurchaseInfo purchaseInfo = new PurchaseInfo(purchaseToken, orderID, product);
                AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                BillingTask task = acknowledgeTask(purchase);
                // The acknowledgement and the verification job are both asynchronous, so their
                // callbacks may finish in either order.
                billingClient.acknowledgePurchase(acknowledgeParams, task);
                queueOrderVerification(purchaseInfo, false);
            } else {
                PurchaseInfo purchaseInfo = new PurchaseInfo(purchaseToken, orderID, product);
                Log.e("BillingManager", "isAcknowledged");
                // Shop items go to verification with consume set to true.
                queueOrderVerification(purchaseInfo, true);
            }
            logMessage("onPurchasesUpdated : purchaseState, RESULT_OK ,  orderID : " + orderID);

        } else {
            // Pending and unspecified purchases clear the purchasing flag and reset the UI without
            // verification.
            purchasing = false;
            logMessage("onPurchasesUpdated" + " : purchaseState " + purchaseState + " orderID : " + orderID);
            resetUi();
            /**
             'PURCHASED': 구매 성공 및 기프트 카드 사용 시
             'PENDING': 보류 중인 구매
             'UNSPECIFIED_STATE': 구매 상태가 알 수 없음
             */
        }
        // The consume request is sent for the token after either branch, whatever the purchase
        // state.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {

            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                String message = billingResult.getDebugMessage();
                int responseCode = billingResult.getResponseCode();
                Log.e("BillingManager", "onConsumeResponse " + message + " code " + responseCode);
                // Hides loading under the same conditions as onConsumeResponse.
                if (responseCode == 0) {
                    if (outToken == null) {
                        controller.hideLoading();
                    }
                } else if (responseCode == 7) {
                    controller.hideLoading();
                } else {
                    controller.hideLoading();
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);

    }

    /**
     * Must run before any other method: connectBilling needs activity, and the loaders need
     * productDetails and subscriptionServer.
     */
    public void init() {
        this.activity = this.controller.activity;
        this.subscriptionServer = controller.subscriptionServer;
        this.productDetails = new HashMap();
        this.pendingPurchase = null;
        connectBilling();
    }

    public void connectBilling() {
        // This object becomes the PurchasesUpdatedListener. enablePendingPurchases lets the client
        // deliver purchases in the PENDING state.
        this.billingClient = BillingClient.newBuilder(this.activity).setListener(this).enablePendingPurchases().build();
        this.billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                String message = "onBillingSetupFinished " + billingResult.getDebugMessage() + billingResult.getResponseCode();
                Log.e("BillingManager", message);
                // On OK, three asynchronous queries start back to back without waiting for one
                // another, so their callbacks can finish in any order.
                if (billingResult.getResponseCode() == 0) {
                    loadInAppDetails();
                    loadSubDetails();

                    checkInAppPurchases();


                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged and shown as a toast.
                Log.e("BillingManager", "onBillingServiceDisconnected");
                activity.showToastText("onBillingServiceDisconnected");
            }
        });
    }

    public void purchaseProduct(ProductItem product) {
        // The loading indicator shown here is hidden later by result callbacks such as resetUi or
        // hideLoading.
        this.controller.showLoadingMessage();
        // The details must already be cached for this id; otherwise details is null and the next
        // line throws.
        ProductDetails details = (ProductDetails) this.productDetails.get(product.productId);
        Log.e("BillingManager", details.getDescription() + " | " + details.getProductId());

        // The product type from the store, not ProductItem.subscription, picks the flow.
        if (details.getProductType().equals("subs")) {
            launchSubFlow(details);
        } else {
            launchInAppFlow(details);
        }
    }

    public void launchInAppFlow(ProductDetails productDetails) {
        // Each requireNonNull throws before launching if the details, the one-time offer or its
        // token is missing.
        Objects.requireNonNull(productDetails);
        ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
        Objects.requireNonNull(offerDetails);
        String offerToken = offerDetails.getOfferToken();
        Objects.requireNonNull(offerToken);
        ImmutableList paramsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(offerToken).build());
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(paramsList).build();
        this.billingClient.launchBillingFlow(this.activity, flowParams);
    }

    public void launchSubFlow(ProductDetails productDetails) {
        Objects.requireNonNull(productDetails);
        // Always uses the token of the first subscription offer.
        String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
        Objects.requireNonNull(offerToken);
        ImmutableList paramsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(offerToken).build());
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(paramsList).build();
        this.billingClient.launchBillingFlow(this.activity, flowParams);
    }

    /**
     * Sends one text to the server log as a background job, so callers on billing callbacks do not
     * block.
     */
    public void logMessage(String message) {
        StorageBase log = new StorageBase() {

            @Override
            public void run() {
                super.run();
                String text = (String) getValue("log");
                controller.subscriptionServer.putLog(text);
            }
        };
        log.putValue("log", message);
        this.subscriptionServer.runInBackground(log);
    }

    public void setListener(StorageBase store) {
        paymentStore = store;
    }

    /**
     * Reports a state string to the server in the background. A null purchase stores no "bsVO"
     * key, so the job uses putSubSuccessFallback.
     */
    public void notifyResult(Purchase purchase, String strState) {
        StorageBase storageBase = new StorageBase() {
            @Override
            public void run() {
                super.run();
                String state = (String) getValue("etc");
                try {
                    if (hasValue("bsVO")) {
                        Purchase purchase = (Purchase) getValue("bsVO");
                        subscriptionServer.putSubSuccess(purchase, state);
                    } else {
                        subscriptionServer.putSubSuccessFallback(state);
                    }
                } catch (BillingException e) {
                    e.printStackTrace();
                }
            }
        };
        if (purchase != null)
            storageBase.putValue("bsVO", purchase);
        storageBase.putValue("etc", strState);
        subscriptionServer.runInBackground(storageBase);
    }
}
