/*
 * The constructor builds the view tree and wires the WebView clients, show(title) sets the title,
 * starts loading and sizes the window, and handleResult checks the page's navigations. Two paths
 * end the dialog: handleResult after a matching redirect, and any dismiss, from the close button
 * or otherwise. They share resultDelivered, so once a result has gone out the dismiss listener
 * adds no cancel. The file chooser hands its callback to ImagePickerProxy and opens the picker as
 * a separate activity.
 */
package com.welvaren.base.plugin.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.net.NetConfig;
import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.proxy.ImagePickerProxy;
import com.welvaren.base.plugin.base.proxy.ProxyActivity;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;

/**
 * A dialog with a title bar and a WebView showing one page (third-party login, agreement, privacy).
 * When the page redirects to the result URL, NetConfig.url(RESULT_PATH), the dialog closes and the
 * redirect's query parameters go to the listener: code 0, or 1 with the "error" parameter as the
 * message when the query has one. Closing the dialog without a result gives code 2. The listener
 * may be null. The page's file chooser picks an image through ImagePickerProxy.
 */
public class LoginWebDialog extends Dialog {

    /**
     * The redirect's path must equal this exactly; the host to match comes from
     * NetConfig.url(RESULT_PATH).
     */
    public static final String RESULT_PATH = "/oauth/result";

    private final Context context;
    private final String url;
    private final WelvarenDialogListener listener;
    private final TextView titleView;
    final WebView webView;
    /**
     * Read by the dismiss listener and set by handleResult, so each dialog reports either one
     * result or one cancel from these two paths.
     */
    private boolean resultDelivered = false;

    public LoginWebDialog(Context context, String url, WelvarenDialogListener listener) {
        super(context);
        this.context = context;
        this.url = url;
        this.listener = listener;
        // Window features must be requested before setContentView, which comes at the end of the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        RelativeLayout titleBar = new RelativeLayout(context);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, 40)));
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#FF333333"));
        // dip2px already gives pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling it
        // twice.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, 14));
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleView, titleParams);
        ImageView closeButton = new ImageView(context);
        closeButton.setImageDrawable(DrawableLoader.getDrawable("icon_close.png"));
        int pad = DensityUtils.dip2px(context, 12);
        closeButton.setPadding(pad, pad, pad, pad);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(context, 40), DensityUtils.dip2px(context, 40));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(closeButton, closeParams);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs the dismiss listener, which reports a cancel unless a result was
                // already delivered.
                dismiss();
            }
        });

        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Both overloads route to handleResult: newer platforms call the WebResourceRequest one
        // and older ones the String one. Returning true keeps the WebView from loading the result
        // URL; false lets other pages load normally.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleResult(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleResult(request.getUrl().toString());
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> callback,
                                             FileChooserParams params) {
                // The picker reports one Uri, wrapped here into the array the chooser expects;
                // null passes through so the page learns the pick was cancelled. Returning true
                // below means this callback must be answered, which the picker does.
                ImagePickerProxy.setFilePathCallback(new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri uri) {
                        callback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                    }
                });
                LoginWebDialog.this.context.startActivity(
                        ProxyActivity.createIntent(LoginWebDialog.this.context, ImagePickerProxy.class));
                return true;
            }
        });
        // Height 0 with weight 1 makes the WebView take all the height left below the 40dp title
        // bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Example: the close button calls dismiss(), the flag is still false, so the
                // listener gets CODE_CANCEL, "cancel" and empty params.
                if (!resultDelivered) {
                    resultDelivered = true;
                    if (LoginWebDialog.this.listener != null) {
                        LoginWebDialog.this.listener.onCallback(WelvarenDialogListener.CODE_CANCEL, "cancel",
                                new SsjjHaiWaiParams());
                    }
                }
                // Stops any page still loading once the dialog is gone.
                webView.stopLoading();
            }
        });
    }

    /**
     * Shows the dialog over 90 % of the screen with title in its bar and loads the page.
     */
    public void show(String title) {
        titleView.setText(title);
        // Loading starts before show() so the page is already on its way when the dialog appears.
        webView.loadUrl(url);
        show();
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Example: a 1080 x 1920 screen gives a 972 x 1728 window; integer division rounds
            // down.
            window.setLayout(metrics.widthPixels * 9 / 10, metrics.heightPixels * 9 / 10);
        }
    }

    /**
     * True when url is the result URL (same host and path); its query then goes to the listener.
     */
    boolean handleResult(String url) {
        // The String overload can pass null; returning false leaves that navigation to the
        // WebView.
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri result = Uri.parse(NetConfig.url(RESULT_PATH));
        if (!RESULT_PATH.equals(uri.getPath()) || !TextUtils.equals(uri.getAuthority(), result.getAuthority())) {
            return false;
        }
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        // Names come as a set, so each key is added once, with the first value when the query
        // repeats it.
        for (String name : uri.getQueryParameterNames()) {
            params.add(name, uri.getQueryParameter(name));
        }
        // Set before dismiss() so the dismiss listener, whenever it runs, sees it and sends no
        // cancel.
        resultDelivered = true;
        dismiss();
        if (listener != null) {
            // Any "error" parameter means failure, even an empty one: "?error=" yields CODE_FAIL
            // with message "".
            String error = uri.getQueryParameter("error");
            if (error != null) {
                listener.onCallback(WelvarenDialogListener.CODE_FAIL, error, params);
            } else {
                listener.onCallback(WelvarenDialogListener.CODE_SUCCESS, "", params);
            }
        }
        // True also stops the WebView from loading the result page.
        return true;
    }
}
