package com.welvaren.base.plugin.base.login;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellavio.union.MainActivity;
import com.welvaren.base.plugin.base.init.net.NetConfig;
import com.welvaren.base.plugin.base.login.email.EmailVerifyCallbacks;
import com.welvaren.base.plugin.base.login.ui.action.LoginActions;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the account job tests: the game started with a member logged in, waits, views. */
final class MemberTestKit {
	private MemberTestKit() {
	}

	/** Records every answer as "code msg" (listeners) or "sent …" / "error code msg" (email verify). */
	static final class Calls implements SsjjHaiWaiListener, WelvarenDialogListener,
			EmailVerifyCallbacks.EmailVerifyCallback, EmailVerifyCallbacks.EmailVerifyErrorCallback {
		final List<String> got = new ArrayList<>();

		@Override
		public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
			got.add(code + " " + msg);
		}

		@Override
		public void onVerifySent(String result) {
			got.add("sent " + result);
		}

		@Override
		public void onVerifyError(String code, String msg) {
			got.add("error " + code + " " + msg);
		}

		/** Waits for the next answer and takes it. */
		String take() {
			await("an answer", () -> !got.isEmpty());
			return got.remove(0);
		}
	}

	static BaseLoginAdapterImpl adapter() {
		return BaseLoginAdapterImpl.getInstance();
	}

	/** Starts MainActivity (on Wi-Fi) against the server and registers the member on its login screen. */
	static MainActivity startLoggedIn(StubServer server, final String account, String password) {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(wifi);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		NetConfig.sBaseUrl = server.baseUrl();
		submit(LoginActions.submitAccount(), account, password);
		await("login of " + account, () -> account.equals(adapter().getUserInfo().account));
		return activity;
	}

	/** What the member form sends on its login (submitLogin) or register (submitAccount) button. */
	static void submit(int action, String account, String password) {
		SsjjHaiWaiParams p = new SsjjHaiWaiParams();
		p.add("account", account);
		p.add("password", password);
		adapter().onClick(LoginActions.memberPage(), action, false, p);
	}

	/** Idles the main looper, with short sleeps, until done (at most 10 s). */
	static void await(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The first shown view of the type under root whose text starts with text (any text when
	 * null), depth first; null if none.
	 */
	static <T extends View> T find(View root, Class<T> type, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(root) && (text == null
				|| root instanceof TextView && ((TextView) root).getText().toString().startsWith(text))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				T found = find(g.getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A base URL on 127.0.0.1 whose port nothing listens on. */
	static String closedPortUrl() throws Exception {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return "http://127.0.0.1:" + s.getLocalPort();
		}
	}
}
