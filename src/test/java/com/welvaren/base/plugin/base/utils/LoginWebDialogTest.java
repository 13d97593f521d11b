/*
 * Robolectric tests of LoginWebDialog, a dialog whose WebView opens a stub-server page and reports
 * to a WelvarenDialogListener. A navigation to RESULT_PATH on the stub's base URL closes the
 * dialog and passes the query on: success with its parameters, or failure with the error text. Any
 * other URL, including RESULT_PATH on another host, stays in the page, and dismissing the dialog
 * reports a cancel. The page's file chooser starts ProxyActivity hosting ImagePickerProxy, which
 * opens a pick chooser and returns its result to the page's callback.
 */
package com.welvaren.base.plugin.base.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;

import com.welvaren.base.plugin.base.init.net.NetConfig;
import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.proxy.ImagePickerProxy;
import com.welvaren.base.plugin.base.proxy.ProxyActivity;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.stub.StubServer;

import com.mellavio.union.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The web page dialog, its result redirect, and the image pick through the proxy activity. */
@RunWith(RobolectricTestRunner.class)
public class LoginWebDialogTest {
    private StubServer server;
    private Activity activity;
    /**
     * Each listener call stored as {code, msg, params}, in the order of the calls.
     */
    private final List<Object[]> results = new ArrayList<>();
    private final WelvarenDialogListener listener = new WelvarenDialogListener() {
        @Override
        public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
            results.add(new Object[]{code, msg, params});
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NetConfig.sBaseUrl = server.baseUrl();
        DrawableLoader.init(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginWebDialog open(String page) {
        // NetConfig.url puts the path after sBaseUrl, which here is the stub's address.
        LoginWebDialog dialog = new LoginWebDialog(activity, NetConfig.url(page), listener);
        dialog.show("Login");
        return dialog;
    }

    @Test
    public void showsPageAndHandsRedirectQueryToListener() {
        LoginWebDialog dialog = open("/agreement");
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertEquals(server.baseUrl() + "/agreement", shadowOf(dialog.webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(dialog.webView).getWebViewClient();
        // Ordinary navigation stays in the page.
        assertFalse(client.shouldOverrideUrlLoading(dialog.webView, server.baseUrl() + "/next?uid=1"));
        // The same path on another host is not taken as a result.
        assertFalse(client.shouldOverrideUrlLoading(dialog.webView, "https://other.example" + LoginWebDialog.RESULT_PATH + "?uid=1"));
        assertTrue(results.isEmpty());

        // The query is URL-decoded: token=t%20k arrives as "t k".
        assertTrue(client.shouldOverrideUrlLoading(dialog.webView,
                NetConfig.url(LoginWebDialog.RESULT_PATH) + "?uid=42&token=t%20k"));
        assertFalse(dialog.isShowing());
        // Runs posted main-looper work before the results are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(WelvarenDialogListener.CODE_SUCCESS, results.get(0)[0]);
        SsjjHaiWaiParams params = (SsjjHaiWaiParams) results.get(0)[2];
        assertEquals("42", params.getStringParam("uid"));
        assertEquals("t k", params.getStringParam("token"));
    }

    @Test
    public void errorRedirectFailsAndClosingCancels() {
        LoginWebDialog dialog = open("/login");
        shadowOf(dialog.webView).getWebViewClient().shouldOverrideUrlLoading(dialog.webView,
                NetConfig.url(LoginWebDialog.RESULT_PATH) + "?error=denied");
        assertEquals(WelvarenDialogListener.CODE_FAIL, results.get(0)[0]);
        // The error value becomes the callback message.
        assertEquals("denied", results.get(0)[1]);

        // A second dialog closed without any result gives exactly one cancel.
        open("/login").dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertEquals(WelvarenDialogListener.CODE_CANCEL, results.get(1)[0]);
    }

    /** Runs the page's file chooser up to the picker and answers it; returns what the page got. */
    private Uri[][] choose(int resultCode, Intent data, ProxyActivity[] host) {
        LoginWebDialog dialog = open("/profile");
        // Starts as a non-null marker, so a null handed to the page callback can be told apart
        // from no call.
        final Uri[][] got = {{Uri.EMPTY}};
        ValueCallback<Uri[]> pageCallback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                got[0] = value;
            }
        };
        // True means the dialog has taken over the chooser and will answer pageCallback itself.
        assertTrue(shadowOf(dialog.webView).getWebChromeClient().onShowFileChooser(dialog.webView, pageCallback, null));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProxyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ImagePickerProxy.class.getName(), started.getStringExtra(ProxyActivity.EXTRA_PROXY_CLASS));

        // create() alone is enough for the proxy to start the chooser for a result.
        host[0] = Robolectric.buildActivity(ProxyActivity.class, started).create().get();
        Intent picker = shadowOf(host[0]).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // The chooser wraps an ACTION_PICK intent as its EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The result given back to the proxy reaches pageCallback before choose returns.
        shadowOf(host[0]).receiveResult(picker, resultCode, data);
        return got;
    }

    @Test
    public void fileChooserGetsPickedImageThroughProxyActivity() {
        ProxyActivity[] host = new ProxyActivity[1];
        Uri image = Uri.parse("content://media/external/images/media/7");
        Uri[][] got = choose(Activity.RESULT_OK, new Intent().setData(image), host);
        assertArrayEquals(new Uri[]{image}, got[0]);
        assertTrue(host[0].isFinishing());

        got = choose(Activity.RESULT_CANCELED, null, host);
        // A cancelled pick hands null to the page, and the proxy finishes in either case.
        assertNull(got[0]);
        assertTrue(host[0].isFinishing());
    }
}
