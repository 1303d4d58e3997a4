/*
 * Shows CommonFragmentDialog over the game activity and inspects the view tree it builds. title_ll
 * holds a WebParentLayout at index 1, whose child 0 is the WebView and child 1 the error view. The
 * tests call the WebViewClient callbacks directly, passing a WebView whose getTitle gives a fixed
 * text. They check which JavaScript interface each mode registers, the title bar, the error view's
 * reload and the two ways to close.
 */
package com.ralrirex.mobile.ui;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrirex.mobile.ui.activity.pay.TfzJSInterface;
import com.ralrirex.mobile.ui.agentWebView.WebParentLayout;
import com.ralrirex.mobile.ui.jsbridge.JsBridge;
import com.ralrirex.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommonFragmentDialogTest extends SdkTestCase {

    @Test
    public void webDialogLoadsTheUrlUnderTheTitleBarShowsThePageTitleAndCloses() throws Exception {
        startServer();
        initSdk();
        CommonFragmentDialog dialog = show(CommonFragmentDialog.newInstance("http://127.0.0.1/error_page/agreement.html"));

        ViewGroup titleLayout = (ViewGroup) view(dialog, "title_ll");
        WebParentLayout parent = (WebParentLayout) titleLayout.getChildAt(1);
        WebView webView = (WebView) parent.getChildAt(0);
        ShadowWebView web = shadowOf(webView);
        assertEquals("http://127.0.0.1/error_page/agreement.html", web.getLastLoadedUrl());
        // newInstance with only a URL registers TfzJSInterface under swl350 and no Android bridge;
        // the second test's true flag swaps the two.
        assertTrue(web.getJavascriptInterface("swl350") instanceof TfzJSInterface);
        assertNull(web.getJavascriptInterface("Android"));

        // the page finishes: its title goes into the title bar
        web.getWebViewClient().onPageFinished(titled(webView, "用户协议"), web.getLastLoadedUrl());
        // A real page title is copied into title_tv.
        assertEquals("用户协议", ((TextView) view(dialog, "title_tv")).getText().toString());

        assertTrue(view(dialog, "close_iv").performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void customerServicePageGetsTheAndroidBridgeShowsLoadErrorsAndClosesFromThePage() throws Exception {
        startServer();
        initSdk();
        CommonFragmentDialog dialog = show(CommonFragmentDialog.newInstance("http://127.0.0.1/kf", true));
        ViewGroup parent = (ViewGroup) ((ViewGroup) view(dialog, "title_ll")).getChildAt(1);
        WebView webView = (WebView) parent.getChildAt(0);
        ShadowWebView web = shadowOf(webView);
        assertTrue(web.getJavascriptInterface("Android") instanceof JsBridge);
        assertNull(web.getJavascriptInterface("swl350"));

        // the page fails: the error page covers the web view, its title (or the url) stays out of the title bar
        web.getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "http://127.0.0.1/kf");
        web.getWebViewClient().onPageFinished(titled(webView, "Error 404"), "http://127.0.0.1/kf");
        web.getWebViewClient().onPageFinished(titled(webView, "http://127.0.0.1/kf"), "http://127.0.0.1/kf");
        assertEquals("", ((TextView) view(dialog, "title_tv")).getText().toString());
        // Child 1 is the error view. A click on it reloads the page once and hides the view again.
        View error = parent.getChildAt(1);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(error.performClick());
        assertEquals(1, web.getReloadInvocations());
        assertEquals(View.GONE, error.getVisibility());

        // the 53kf page closes the dialog through the bridge
        ((JsBridge) web.getJavascriptInterface("Android")).openAndroid("");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    private CommonFragmentDialog show(CommonFragmentDialog dialog) {
        game.setContentView(new FrameLayout(game)); // the host screen (AndroidBug5497Workaround resizes it)
        // After show, the main looper is run until idle so the dialog's views exist before any
        // lookup.
        dialog.show(game.getSupportFragmentManager(), "web");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    private View view(CommonFragmentDialog dialog, String id) {
        // Ids are resolved by name through getIdentifier; an unknown name yields id 0 and this
        // returns null.
        return dialog.getView().findViewById(game.getResources().getIdentifier(id, "id", game.getPackageName()));
    }

    /** what the page reports as its title (Robolectric's WebView answers the URL) */
    private WebView titled(WebView webView, final String title) {
        // Only getTitle is overridden; the client receives this view in place of the dialog's own
        // WebView.
        return new WebView(webView.getContext()) {
            @Override
            public String getTitle() {
                return title;
            }
        };
    }
}
