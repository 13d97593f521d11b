package com.welvaren.plugin.base.login.account;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mellavio.union.MainActivity;
import com.welvaren.base.plugin.base.init.net.NetConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.utils.LoginWebDialog;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.plugin.base.login.member.view.MemberLoginView;
import com.welvaren.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shared steps of the account tests: the start, waiting for the server, finding views, the web page. */
final class LoginKit {
	static final BaseLoginAdapterImpl ADAPTER = BaseLoginAdapterImpl.getInstance();

	/** Records each callback of a listener. */
	static class Recorder implements WelvarenDialogListener, SsjjHaiWaiListener {
		final List<Object[]> calls = new ArrayList<>();

		@Override
		public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
			calls.add(new Object[]{code, msg, params});
		}

		Object[] last() {
			return calls.get(calls.size() - 1);
		}

		String lastParam(String name) {
			return ((SsjjHaiWaiParams) last()[2]).getStringParam(name);
		}
	}

	/** MainActivity on Wi-Fi, pointed at the server. */
	static MainActivity start(StubServer server) {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		NetConfig.sBaseUrl = server.baseUrl();
		return activity;
	}

	/** Idles the main looper until done (10 s at most). */
	static void await(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out: " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static <T> T field(Object o, String name) {
		return ReflectionHelpers.getField(o, name);
	}

	static Dialog loginDialog() {
		return field(ADAPTER, "mDialog");
	}

	static MemberLoginView member() {
		return field(ADAPTER, "mMemberView");
	}

	/** The first shown view of the type (with the text, unless null) under root. */
	static <T extends View> T find(View root, Class<T> type, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void click(String text) {
		View v = find(loginDialog().getWindow().getDecorView(), TextView.class, text);
		assertTrue("no " + text, v != null && v.performClick());
	}

	/** Fills the member form and presses its button. */
	static void submit(String account, String password, String button) {
		member().accountField.inputView.setText(account);
		member().passwordField.inputView.setText(password);
		click(button);
	}

	/** Registers the account through the register tab; it becomes the current one. */
	static void register(String name, String password) {
		click("會員註冊");
		submit(name, password, "確認註冊");
		await("register " + name, () -> name.equals(ADAPTER.getUserInfo().userName));
	}

	/** Waits for a web page dialog other than the given one. */
	static LoginWebDialog awaitWebDialog(Dialog previous) {
		await("web dialog", () -> ShadowDialog.getLatestDialog() instanceof LoginWebDialog
				&& ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
		return (LoginWebDialog) ShadowDialog.getLatestDialog();
	}

	static WebView webView(Dialog d) {
		return find(d.getWindow().getDecorView(), WebView.class, null);
	}

	/** What the page loaded, relative to the server. */
	static String page(StubServer server, Dialog d) {
		return shadowOf(webView(d)).getLastLoadedUrl().replace(server.baseUrl(), "");
	}

	/** The provider answers the query; the page's redirect target goes to the dialog's WebView. */
	static void authorize(StubServer server, Dialog d, String query) throws Exception {
		String html;
		try (InputStream in = new URL(server.baseUrl() + "/oauth/authorize?" + query).openStream()) {
			html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
		Matcher m = Pattern.compile("location\\.replace\\(\"([^\"]+)\"\\)").matcher(html);
		assertTrue(html, m.find());
		WebView web = webView(d);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1)));
		ShadowLooper.idleMainLooper();
	}
}
