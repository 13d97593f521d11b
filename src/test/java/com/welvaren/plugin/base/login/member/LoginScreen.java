package com.welvaren.plugin.base.login.member;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellavio.union.MainActivity;
import com.welvaren.base.plugin.base.init.net.NetConfig;
import com.welvaren.base.plugin.base.init.resource.TextLocalizer;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.input.ContentLayout;
import com.welvaren.base.plugin.base.login.ui.input.PasswordInputLayout;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.stub.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** The login tests' shared steps: the start against the stand-in server and the login dialog's views. */
final class LoginScreen {
	final StubServer server;
	final BaseLoginAdapterImpl adapter = BaseLoginAdapterImpl.getInstance();
	/** What the game's listener got: {code, msg, params}. */
	final List<Object[]> results = new ArrayList<>();
	final WelvarenDialogListener listener = (code, msg, params) -> results.add(new Object[]{code, msg, params});
	MainActivity activity;

	LoginScreen() throws Exception {
		server = StubServer.startAll();
	}

	/** Starts MainActivity on Wi-Fi against the server; the login it opens reports to {@link #listener}. */
	MainActivity start() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		NetConfig.sBaseUrl = server.baseUrl();
		adapter.login(activity, listener);
		return activity;
	}

	void device(String id) {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	/** The login dialog, null once closed. */
	Dialog dialog() {
		return ReflectionHelpers.getField(adapter, "mDialog");
	}

	/** A field of the member form, for the views that have no text. */
	<T> T member(String field) {
		return ReflectionHelpers.getField(ReflectionHelpers.getField(adapter, "mMemberView"), field);
	}

	/** The shown view in root whose text is the localized source text; with a type, the view whose tag has it. */
	static View find(View root, String text, Class<?> tag) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (tag != null ? tag.isInstance(root.getTag())
				: root instanceof TextView && ((TextView) root).getText().toString().equals(TextLocalizer.localize(text))) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text, tag);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	View view(String text) {
		View v = find(dialog().getWindow().getDecorView(), text, null);
		assertNotNull(text, v);
		return v;
	}

	ContentLayout accountRow() {
		return (ContentLayout) find(dialog().getWindow().getDecorView(), null, ContentLayout.class).getTag();
	}

	PasswordInputLayout passwordRow() {
		return (PasswordInputLayout) find(dialog().getWindow().getDecorView(), null, PasswordInputLayout.class).getTag();
	}

	/** Types both rows and presses the form's button (login, register …). */
	void submit(String account, String password, String button) {
		accountRow().inputView.setText(account);
		passwordRow().inputView.setText(password);
		view(button).performClick();
	}

	/** Idles the main looper, letting the server answer, until done holds (at most 10 s). */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
		assertTrue("timed out", done.getAsBoolean());
	}

	Object[] awaitResult(int count) throws InterruptedException {
		await(() -> results.size() >= count);
		return results.get(count - 1);
	}

	static String param(Object[] result, String key) {
		return ((SsjjHaiWaiParams) result[2]).getStringParam(key);
	}

	/** The server's answer to a direct request (to set up its accounts); data when it succeeded. */
	JSONObject call(String path, String... keyValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			JSONObject answer = new JSONObject(s.useDelimiter("\\A").next());
			return "1".equals(answer.optString("code")) ? answer.optJSONObject("data") : answer;
		}
	}
}
