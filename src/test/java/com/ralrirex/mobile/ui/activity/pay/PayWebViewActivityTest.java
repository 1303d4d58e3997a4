/*
 * Tests the payment cashier: sdkPay starts PayWebViewActivity, whose web view is pointed at a
 * server page, and openCashier fetches that page itself with the web view's cookies, reads the
 * order the server recorded and takes the JavaScript interface registered as "swl350". Each test
 * then calls that interface the way the page script would and waits in waitForPay for the event
 * the game callback records, then checks the cashier finished. cashier, page and orderId are
 * overwritten by every openCashier call, so they always refer to the latest order.
 */
package com.ralrirex.mobile.ui.activity.pay;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.game.sdk.connect.TfzConnectSDK;
import com.ralrirex.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayWebViewActivityTest extends SdkTestCase {

    private PayWebViewActivity cashier;
    private TfzJSInterface page;
    private String orderId;

    @Test
    public void cashierShowsTheOrderAndAPaidOrderReachesTheGame() throws Exception {
        startServer();
        initSdk();
        loginUser("player1");

        // With amount "6" the params are server "s1", extension "ext-6", role "hero" and product
        // "60 gems", which the server must report it received.
        openCashier("6");
        Map<String, String> shown = server.lastCashier();
        assertEquals("6", shown.get("amount"));
        assertEquals("s1", shown.get("server_id"));
        assertEquals("ext-6", shown.get("extension"));
        assertEquals("hero", shown.get("role_name"));
        assertEquals("60 gems", shown.get("product_name"));
        // The order is attributed to the logged-in user.
        assertEquals("player1", server.order(orderId).username);

        // Marking the order paid first is what separates this event from the unpaid case in the
        // next test.
        server.markPaid(orderId);
        page.payResult(orderId);
        waitForPay("pay:10");
    }

    @Test
    public void anUnpaidOrderAndACancelReachTheGameAsFailedAndCancelled() throws Exception {
        startServer();
        initSdk();
        loginUser("player1");

        openCashier("6");
        // Calling payResult without markPaid gives a different event from a paid order.
        page.payResult(orderId);
        waitForPay("pay:11");

        // A second cashier replaces cashier, page and orderId, so the cancel acts on the new
        // order.
        openCashier("12");
        page.payCancel();
        waitForPay("pay:33");
    }

    /** The game pays; the cashier page loads as the web view would load it (its URL, with its cookies). */
    private void openCashier(String amount) throws Exception {
        TfzPayParams params = new TfzPayParams();
        params.setPrice(amount);
        params.setServerId("s1");
        params.setExtension("ext-" + amount);
        params.setRoleName("hero");
        params.setProductName(amount + "0 gems");
        TfzConnectSDK.getInstance().sdkPay(game, params);

        Intent intent = shadowOf(game).getNextStartedActivity();
        cashier = Robolectric.buildActivity(PayWebViewActivity.class, intent).setup().get();
        // The first fragment of the activity is taken as the cashier fragment holding the web
        // view.
        WebView webView = ((PayWebViewActivity.CashierFragment) cashier.getSupportFragmentManager()
                .getFragments().get(0)).webView;
        // Robolectric's web view only records the URL it was asked to load, so the test loads it
        // over HTTP itself.
        String url = shadowOf(webView).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Sends the cookies set for that URL, as a real web view would.
        connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream html = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            html.write(b);
        }
        // The server records the last cashier request, including the order id it created.
        orderId = server.lastCashier().get("order_id");
        // The page must carry a payResult call with this order id through the swl350 interface.
        assertTrue(html.toString("UTF-8").contains("window.swl350.payResult('" + orderId + "')"));
        page = (TfzJSInterface) shadowOf(webView).getJavascriptInterface("swl350");
    }

    /**
     * Uses contains, so an event already recorded by an earlier payment would pass at once.
     */
    private void waitForPay(final String event) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return callBack.events.contains(event);
            }
        });
        // Every pay outcome, paid, unpaid or cancelled, closes the cashier.
        assertTrue(cashier.isFinishing());
    }
}
