package com.welvaren.testkit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import com.welvaren.base.plugin.base.init.resource.TextLocalizer;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.email.EmailVerifyCallbacks;
import com.welvaren.base.plugin.base.login.ui.action.LoginActions;
import com.welvaren.base.plugin.base.utils.LoginWebDialog;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.plugin.base.login.member.view.MemberLoginView;
import com.welvaren.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The login tests' shared steps. A test extending it gets a stand-in server for each test and a
 * recorder for the game's listeners; the static steps start MainActivity on Wi-Fi, wait for the
 * answers, find views and fields and drive the login dialog and its web pages.
 */
public class LoginKit {
	public static final BaseLoginAdapterImpl ADAPTER = BaseLoginAdapterImpl.getInstance();
	protected StubServer server;
	protected MainActivity activity;
	protected final Recorder game = new Recorder();

	@Before
	public void startServer() throws IOException {
		server = StubServer.startAll();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Records each answer: {code, msg, params} from listeners, {"sent", result} or {"error code", msg} from email verify. */
	public static class Recorder implements WelvarenDialogListener, SsjjHaiWaiListener,
			EmailVerifyCallbacks.EmailVerifyCallback, EmailVerifyCallbacks.EmailVerifyErrorCallback {
		public final List<Object[]> calls = new ArrayList<>();

		@Override
		public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
			calls.add(new Object[]{code, msg, params});
		}

		@Override
		public void onVerifySent(String result) {
			calls.add(new Object[]{"sent", result, null});
		}

		@Override
		public void onVerifyError(String code, String msg) {
			calls.add(new Object[]{"error " + code, msg, null});
		}

		public Object[] last() {
			return calls.get(calls.size() - 1);
		}

		/** Waits for the next answer and takes it. */
		public Object[] next() {
			await("an answer", () -> !calls.isEmpty());
			return calls.remove(0);
		}

		/** The next answer as "code msg". */
		public String take() {
			Object[] call = next();
			return call[0] + " " + call[1];
		}
	}

	public static String param(Object[] call, String key) {
		return ((SsjjHaiWaiParams) call[2]).getStringParam(key);
	}

	public static void wifi() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
	}

	/** Starts MainActivity on Wi-Fi, pointed at the server. */
	protected void start() {
		wifi();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		NetConfig.sBaseUrl = server.baseUrl();
	}

	/** Starts MainActivity and registers the member as its member form sends it; the member is logged in. */
	protected void startLoggedIn(String account, String password) {
		start();
		send(LoginActions.submitAccount(), account, password);
		await("login of " + account, () -> account.equals(ADAPTER.getUserInfo().account));
	}

	/** Idles the main looper, with short sleeps, until done (at most 10 s). */
	public static void await(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		for (ShadowLooper.idleMainLooper(); !done.getAsBoolean(); ShadowLooper.idleMainLooper()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			LockSupport.parkNanos(20_000_000);
		}
	}

	public static <T> T field(Object o, String name) {
		return ReflectionHelpers.getField(o, name);
	}

	/** The login dialog, null once closed. */
	public static Dialog loginDialog() {
		return field(ADAPTER, "mDialog");
	}

	public static MemberLoginView member() {
		return field(ADAPTER, "mMemberView");
	}

	/** The first shown view of the type under root, depth first, whose text is text (any when null); null if none. */
	public static <T extends View> T find(View root, Class<T> type, String text) {
		return search(root, type, t -> text == null || text.equals(t));
	}

	/** The same for the view whose text starts with start. */
	public static <T extends View> T findStarting(View root, Class<T> type, String start) {
		return search(root, type, t -> t != null && t.startsWith(start));
	}

	private static <T extends View> T search(View root, Class<T> type, Predicate<String> text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(root) && text.test(root instanceof TextView ? ((TextView) root).getText().toString() : null)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = search(((ViewGroup) root).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The shown view of the login dialog whose text is the localized source text. */
	public static TextView view(String text) {
		TextView v = find(loginDialog().getWindow().getDecorView(), TextView.class, TextLocalizer.localize(text));
		assertNotNull(text, v);
		return v;
	}

	public static void click(String text) {
		assertTrue("no " + text, view(text).performClick());
	}

	/** Fills the member form and presses its button (login, register …). */
	public static void submit(String account, String password, String button) {
		member().accountField.inputView.setText(account);
		member().passwordField.inputView.setText(password);
		click(button);
	}

	/** What the member form sends on its login (submitLogin) or register (submitAccount) button. */
	public static void send(int action, String account, String password) {
		SsjjHaiWaiParams p = new SsjjHaiWaiParams();
		p.add("account", account);
		p.add("password", password);
		ADAPTER.onClick(LoginActions.memberPage(), action, false, p);
	}

	/** Registers the account through the register tab; it becomes the current one. */
	public static void register(String name, String password) {
		click("會員註冊");
		submit(name, password, "確認註冊");
		await("register " + name, () -> name.equals(ADAPTER.getUserInfo().userName));
	}

	/** Waits for a web page dialog other than the given one. */
	public static LoginWebDialog awaitWebDialog(Dialog previous) {
		await("web dialog", () -> ShadowDialog.getLatestDialog() instanceof LoginWebDialog
				&& ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
		return (LoginWebDialog) ShadowDialog.getLatestDialog();
	}

	public static WebView webView(Dialog d) {
		return find(d.getWindow().getDecorView(), WebView.class, null);
	}

	/** What the page loaded, relative to the server. */
	protected String page(Dialog d) {
		return shadowOf(webView(d)).getLastLoadedUrl().replace(server.baseUrl(), "");
	}

	/** The provider answers the query; the page's redirect target goes to the dialog's WebView. */
	protected void authorize(Dialog d, String query) throws IOException {
		String html = fetch("/oauth/authorize?" + query, null);
		Matcher m = Pattern.compile("location\\.replace\\(\"([^\"]+)\"\\)").matcher(html);
		assertTrue(html, m.find());
		WebView web = webView(d);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1)));
		ShadowLooper.idleMainLooper();
	}

	/** The server's answer to a direct request (to set up its accounts); data when it succeeded. */
	protected JSONObject call(String path, String... keyValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		JSONObject answer = new JSONObject(fetch(path, form.toString()));
		return "1".equals(answer.optString("code")) ? answer.optJSONObject("data") : answer;
	}

	/** The server's page at path; the form, when given, is posted. */
	private String fetch(String path, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}

	/** A base URL on 127.0.0.1 whose port nothing listens on. */
	public static String closedPortUrl() throws IOException {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return "http://127.0.0.1:" + s.getLocalPort();
		}
	}
}
