/*
 * Robolectric tests of the purchase paths of WebBridge, with the billing stub owning at most the
 * one purchase a test sets. Outcomes are read from the javascript: URLs the WebView was sent, from
 * the latest toast and from the form posts the test server recorded. A purchase set before
 * App.loaded is already owned when the app starts. The static test purchase is cleared after each
 * test.
 */
package zennodex.mobile.tower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.billing.ProductItem;
import app.billing.PurchaseInfo;
import app.core.ServerConfig;
import app.core.WebBridge;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * TOKEN is longer than the "token" used to test that a short token is refused.
     */
    static final String PKG = "zennodex.mobile.tower", TOKEN = "token-0123456789";
    static final String NO = "javascript:S_MARKETSTORE.no_payment_from_ANDROID()";
    App app;

    @After
    public void stop() {
        BillingClient.setTestPurchase(null);
        app.server.stop();
    }

    WebBridge bridge() {
        return app.main().bridge;
    }

    static Purchase purchase(String id, String type, String orderId) {
        return new Purchase(PKG, id, type, orderId, TOKEN, 1);
    }

    /**
     * Counts exact matches among the URLs the WebView loaded.
     */
    long count(String url) {
        return app.urls().stream().filter(url::equals).count();
    }

    /**
     * Polls until some post recorded for path has the given value under key.
     */
    void waitForPost(String path, String key, String value) {
        App.waitFor(() -> app.server.posts(path).stream().anyMatch(f -> value.equals(f.get(key))));
    }

    @Test
    public void withNothingOwnedPurchasesGiveNoPaymentAndSubIsNo() throws Exception {
        app = App.loaded("player@example.com");
        // With no test purchase the stub reports a canceled flow, so the page gets no_payment and
        // a toast appears.
        bridge().requestPayment("tower_gem_100");
        app.waitForUrl(NO);
        assertEquals("Payment canceled.", ShadowToast.getTextOfLatestToast());
        bridge().requestPayment("no_such_item");
        // Two no_payment calls: an unknown product also ends as no payment.
        App.waitFor(() -> count(NO) == 2);
        assertEquals("no", bridge().isSub());
        assertEquals("no", bridge().getCheckDuplicationSub());
        waitForPost("sub/put_sub_success.php", "result", "no");
    }

    @Test
    public void paidPurchaseIsReportedConsumedAndLogged() throws Exception {
        app = App.loaded("player@example.com");
        BillingClient.setTestPurchase(purchase("tower_gem_100", "inapp", "GPA.1111-2222"));
        bridge().requestPayment("tower_gem_100");
        app.waitForUrl("javascript:S_MARKETSTORE.yes_payment_from_ANDROID(\"tower_gem_100\",\"GPA.1111-2222\")");
        App.waitFor(() -> app.server.posts("put_log.php").stream()
                .anyMatch(f -> f.get("etc").contains("orderID : GPA.1111-2222")));
        // The stub's consume cleared the owned purchase, so a second request for the same product
        // is not paid.
        bridge().requestPayment("tower_gem_100");
        app.waitForUrl(NO);
        assertTrue(app.server.posts("put_blacklist.php").isEmpty());
    }

    @Test
    public void shortTokenIsRefusedAndOtherOrderIdIsBlacklistedEndingTheApp() throws Exception {
        app = App.loaded("player@example.com");
        BillingClient.setTestPurchase(new Purchase(PKG, "tower_gem_100", "inapp", "GPA.0", "token", 1));
        bridge().requestPayment("tower_gem_100");
        // The log entry ends with the refused token, and the page never gets yes_payment.
        App.waitFor(() -> app.server.posts("put_log.php").stream().anyMatch(f -> f.get("etc").endsWith("거부token")));
        assertFalse(app.urls().stream().anyMatch(u -> u.contains("yes_payment")));
        // the order id being bought is GPA.1 when another purchase's GPA.2 reaches the check
        app.main().subscriptionServer.purchaseOrderId = "GPA.1";
        // Completing with order GPA.2 while GPA.1 is being bought posts a blacklist entry and ends
        // the app.
        bridge().completePayment(new PurchaseInfo(TOKEN, "GPA.2", (ProductItem) ServerConfig.shopItems.get("tower_gem_100")), true);
        waitForPost("put_blacklist.php", "encGol", "#gol");
        App.waitFor(() -> app.activity.isFinishing());
    }

    @Test
    public void unconsumedPurchaseIsReturnedByGetPaymentFailAndConsumed() throws Exception {
        BillingClient.setTestPurchase(purchase("tower_gem_500", "inapp", "GPA.3333"));
        app = App.loaded("player@example.com");
        // The unconsumed purchase is reported as product:orderId.
        assertEquals("tower_gem_500:GPA.3333", bridge().getPaymentFail());
        // Runs the queued consume answer; after it nothing is left to report.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", bridge().getPaymentFail());
        bridge().requestPayment("tower_gem_500");
        // The purchase was consumed, so asking again gives no payment.
        app.waitForUrl(NO);
    }

    @Test
    public void ownedSubscriptionIsCheckedWithServerAndIsSubYes() throws Exception {
        BillingClient.setTestPurchase(purchase("tower_atv_pack_sub", "subs", "GPA.4444"));
        app = App.loaded("player@example.com");
        // A subscription owned at start makes isSub yes; the stub never consumes subscriptions.
        assertEquals("yes", bridge().isSub());
        assertEquals("no", bridge().getCheckDuplicationSub());
        // The first duplication check sends the order id and the signed-in mail.
        Map<String, String> check = app.server.posts("sub/check_duplication_sub.php").get(0);
        assertEquals("GPA.4444", check.get("orderId"));
        assertEquals("player@example.com", check.get("mail"));
        waitForPost("sub/put_sub_success.php", "etc", "PURCHASED");
    }

    @Test
    public void subscriptionHeldByAnotherMailIsADuplicate() throws Exception {
        BillingClient.setTestPurchase(purchase("tower_atv_pack_sub2", "subs", "GPA.5555"));
        app = App.serve();
        // The test server ties this order to another mail, so the check reports a duplicate and
        // isSub stays no.
        app.server.orderMail.put("GPA.5555", "other@example.com");
        app.open().signIn(GoogleSignIn.resultFor(new GoogleSignInAccount("1", "player@example.com"))).finishPage();
        assertEquals("no", bridge().isSub());
        assertEquals("yes", bridge().getCheckDuplicationSub());
    }

    @Test
    public void paymentPassAndMonthLimitAnswerFromServersOrT99() throws Exception {
        app = App.loaded("player@example.com");
        assertEquals("T00", bridge().requestPaymentPass("0000"));
        assertEquals("player@example.com", app.server.posts("/service/serviceAction.hm").get(0).get("stb_id"));
        assertEquals("50000", bridge().getMonthPayLimit("HOST01"));
        // An unknown host id gives T99, as does either call once the server is stopped.
        assertEquals("T99", bridge().getMonthPayLimit("HOST99"));
        app.server.stop();
        assertEquals("T99", bridge().requestPaymentPass("0000"));
        assertEquals("T99", bridge().getMonthPayLimit("HOST01"));
    }
}
