/*
 * Covers member login, registration, guest login and its failure codes, the saved-accounts
 * dropdown, switchUser and logout, all through LoginKit's ADAPTER, StubServer and game recorder.
 * The overridden start() also calls login, so each test begins on the login dialog. Results are
 * read with game.next, server requests are read back with received, and toasts and alert dialogs
 * are read from Robolectric shadows. tearDown turns off the static toast flag that
 * guestFailureCodes sets.
 */
package com.welvaren.plugin.base.login.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.resource.TextLocalizer;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.data.model.AccountInfo;
import com.welvaren.base.plugin.base.utils.LoginWebDialog;
import com.welvaren.stub.AccountRoutes;
import com.welvaren.testkit.LoginKit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Member login, register, guest login, saved accounts and switchUser/logout, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MemberLoginTest extends LoginKit {
	@After
	public void tearDown() {
		// Resets the config flag so that later tests get the silent behaviour.
		WelvarenLocalConfig.sShowBoundTempAccountAutoLoginFailedToast = false;
	}

	/** Starts MainActivity; the login it opens reports to the game's recorder. */
	@Override
	protected void start() {
		super.start();
		ADAPTER.login(activity, game);
	}

	private void device(String id) {
		// The guest login sends this ANDROID_ID as device_id, as guestButtonReturnsGuestUser
		// checks. It is set after start and before the click.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private List<String> sentPasswords() {
		// Collects the password of every login request, in the order the server received them.
		List<String> sent = new ArrayList<>();
		for (Map<String, String> p : server.received("/api/user/login")) {
			sent.add(p.get("password"));
		}
		return sent;
	}

	private List<String> savedNames() {
		// Reads saved accounts from storage through getSavedAccounts, not from the dropdown.
		List<String> names = new ArrayList<>();
		for (AccountInfo info : BaseLoginAdapterImpl.getSavedAccounts(activity)) {
			names.add(info.userName);
		}
		return names;
	}

	@Test
	public void memberLogsInAndWrongPasswordIsRefused() throws Exception {
		// Registers directly on the server, so the account exists before the login screen opens
		// and the UI sends no register request.
		call("/api/user/register", "account", "ann@mail.com", "password", "secret1");
		start();
		Dialog dialog = loginDialog();
		// A wrong password only toasts the server's message. There is no callback, the dialog
		// stays, the uid stays empty and nothing is saved.
		submit("ann@mail.com", "wrong12", "登錄");
		await("refusal", () -> "密碼錯誤".equals(toast()));
		assertTrue(game.calls.isEmpty());
		assertTrue(dialog.isShowing());
		assertEquals("", ADAPTER.getUserInfo().uid);
		assertTrue(savedNames().isEmpty());

		// On success the dialog closes, uid and token match the adapter's user, and the account is
		// saved.
		submit("ann@mail.com", "secret1", "登錄");
		Object[] r = game.next();
		assertEquals(0, r[0]);
		assertFalse(param(r, "uid").isEmpty());
		assertEquals("ann@mail.com", param(r, "userName"));
		assertFalse(param(r, "token").isEmpty());
		assertFalse(dialog.isShowing());
		assertEquals(param(r, "uid"), ADAPTER.getUserInfo().uid);
		assertEquals(param(r, "token"), ADAPTER.getUserInfo().token);
		assertEquals(Arrays.asList("ann@mail.com"), savedNames());
		// The login starts the plug-in update with the user's "common" query.
		await("plug-in list", () -> !server.received("/api/plugin/config").isEmpty());
		assertEquals(param(r, "uid"), server.received("/api/plugin/config").get(0).get("uid"));
	}

	@Test
	public void passwordBoundsAndAgreementGateTheLogin() throws Exception {
		start();
		View agree = field(member(), "agreeToggle");
		submit("bob@mail.com", "", "登錄");
		assertEquals(TextLocalizer.localize("請輸入密碼"), toast());
		submit("bob@mail.com", "12345", "登錄");
		assertEquals(TextLocalizer.localize("請輸入6-32位密碼"), toast());
		agree.performClick();
		submit("bob@mail.com", "123456", "登錄");
		assertEquals(TextLocalizer.localize("請先閱讀用戶協議和隱私協議，並將其選中"), toast());
		// Done on the keyboard is held to the same checks.
		ShadowToast.reset();
		// The Done key goes through the same checks. After the toggle is checked again, "12345"
		// fails on length.
		member().passwordField.inputView.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(TextLocalizer.localize("請先閱讀用戶協議和隱私協議，並將其選中"), toast());
		agree.performClick();
		member().passwordField.inputView.setText("12345");
		member().passwordField.inputView.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(TextLocalizer.localize("請輸入6-32位密碼"), toast());
		// Thirty-two characters, the upper bound, sent after the six-character lower bound.
		String p32 = "abcdefghijklmnopqrstuvwxyz012345";
		submit("bob@mail.com", "123456", "登錄");
		submit("bob@mail.com", p32, "登錄");
		await("two logins", () -> sentPasswords().size() >= 2);
		List<String> sent = sentPasswords();
		// Sorted because the two submits need not reach the server in order.
		Collections.sort(sent);
		assertEquals(Arrays.asList("123456", p32), sent);
	}

	@Test
	public void registerTabCreatesAccountAndLogsIn() throws Exception {
		start();
		// The register tab's confirm logs in from the register response alone, with no login
		// request. A later login with the same credentials returns the same uid.
		view("會員註冊").performClick();
		submit("cat@mail.com", "secret2", "確認註冊");
		Object[] r = game.next();
		assertEquals(0, r[0]);
		assertEquals("cat@mail.com", param(r, "userName"));
		assertEquals(1, server.received("/api/user/register").size());
		assertTrue(server.received("/api/user/login").isEmpty());
		assertEquals(param(r, "uid"), call("/api/user/login", "account", "cat@mail.com", "password", "secret2").getString("uid"));
		assertEquals("cat@mail.com", ADAPTER.getUserInfo().userName);
	}

	@Test
	public void guestButtonReturnsGuestUser() throws Exception {
		start();
		device("dev-guest");
		((View) field(member(), "tryButton")).performClick();
		Object[] r = game.next();
		assertEquals(0, r[0]);
		assertEquals("guest", param(r, "loginType"));
		assertFalse(param(r, "uid").isEmpty());
		// One app-info request and one guest login carrying the device id. Afterwards no login
		// dialog remains.
		assertEquals(1, server.received("/api/app/info").size());
		assertEquals("dev-guest", server.received("/api/guest/login").get(0).get("device_id"));
		assertEquals("guest", ADAPTER.getUserInfo().loginType);
		assertNull(loginDialog());
	}

	@Test
	public void guestFailureCodes() throws Exception {
		start();
		View tryButton = field(member(), "tryButton");
		// 206: the tip dialog shows the message and the link; cancel there fails with "-1".
		AccountRoutes.of(server).requireGuestNotice("dev-206", "http://127.0.0.1/notice");
		device("dev-206");
		tryButton.performClick();
		await("tip", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		Spanned text = (Spanned) ((TextView) shadowOf(tip).getView()).getText();
		assertEquals("請先閱讀公告\nhttp://127.0.0.1/notice", text.toString());
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(null);
		assertEquals("http://127.0.0.1/notice", shadowOf(ReflectionHelpers.<WebView>getField((LoginWebDialog) ShadowDialog.getLatestDialog(), "webView")).getLastLoadedUrl());
		assertTrue(game.calls.isEmpty());
		tip.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Object[] r = game.next();
		assertEquals(1, r[0]);
		assertEquals("-1", param(r, "code"));

		// Another code is reported under 103004, then fails.
		AccountRoutes.of(server).banDevice("dev-403");
		device("dev-403");
		tryButton.performClick();
		r = game.next();
		assertEquals("403", param(r, "code"));
		assertEquals("此設備已被禁止登錄", r[1]);
		await("report", () -> server.received("/api/report").size() == 1);
		assertEquals("103004", server.received("/api/report").get(0).get("code"));

		// 20xx: this device's guest has been bound since it logged in.
		device("dev-2001");
		tryButton.performClick();
		r = game.next();
		assertEquals(0, r[0]);
		// Binds this device's guest directly on the server, so the next token login of that guest
		// fails with 2001.
		call("/api/guest/bind", "uid", param(r, "uid"), "token", param(r, "token"), "account", "dan@mail.com", "password", "secret3");
		String bound = "此遊客帳號已綁定，請使用綁定的帳號登錄";
		// Silent (continue on welcome back) without the config flag: no toast.
		ShadowToast.reset();
		ADAPTER.login(activity, game);
		view("繼續遊戲").performClick();
		r = game.next();
		assertEquals(bound, r[1]);
		assertEquals("2001", param(r, "code"));
		assertEquals(0, ShadowToast.shownToastCount());
		// From the button: toasted.
		((View) field(member(), "tryButton")).performClick();
		assertEquals("2001", param(game.next(), "code"));
		assertEquals(bound, toast());
		// Silent with the flag on: toasted too.
		WelvarenLocalConfig.sShowBoundTempAccountAutoLoginFailedToast = true;
		ShadowToast.reset();
		ADAPTER.login(activity, game);
		view("繼續遊戲").performClick();
		assertEquals("2001", param(game.next(), "code"));
		assertEquals(bound, toast());
		// Only the 403 produced a report. The 206 and 2001 failures send none.
		assertEquals(1, server.received("/api/report").size());
	}

	private ListView openDropdown() throws Exception {
		// Opens the dropdown and waits until every adapter row is laid out, so the row helpers see
		// all of them.
		member().accountField.dropdownArrow.performClick();
		ListView list = field(member(), "accountList");
		await("rows", () -> list.getChildCount() == list.getAdapter().getCount());
		return list;
	}

	private static List<String> rowNames(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Reads the first child of each laid-out row, which holds the account name.
			names.add(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getText().toString());
		}
		return names;
	}

	/** The dropdown row of this account: its name, then its delete button. */
	private static ViewGroup row(ListView list, String name) {
		// The name's TextView sits directly in its row, so its parent is the row whose child 1 is
		// the delete button.
		return (ViewGroup) find(list, TextView.class, name).getParent();
	}

	private String password() {
		return member().passwordField.inputView.getText().toString();
	}

	@Test
	public void savedAccountsDropdown() throws Exception {
		call("/api/user/register", "account", "eve@mail.com", "password", "secret4");
		call("/api/user/register", "account", "fay@mail.com", "password", "secret5");
		start();
		submit("eve@mail.com", "secret4", "登錄");
		game.next();
		ADAPTER.switchUser(activity, game);
		submit("fay@mail.com", "secret5", "登錄");
		game.next();
		ADAPTER.logout(activity, null);
		start(); // a restart keeps them
		ListView list = openDropdown();
		assertEquals(Arrays.asList("fay@mail.com", "eve@mail.com"), rowNames(list));

		row(list, "eve@mail.com").performClick();
		assertEquals("eve@mail.com", member().accountField.inputView.getText().toString());
		// A picked account fills a mask of at least six asterisks. Logging in sends the stored
		// password, so the third login request carries secret4.
		assertTrue(password().matches("\\*{6,}"));
		view("登錄").performClick();
		assertEquals("eve@mail.com", param(game.next(), "userName"));
		assertEquals(Arrays.asList("secret4", "secret5", "secret4"), sentPasswords());

		// Typing in either row clears the mask.
		ADAPTER.switchUser(activity, game);
		row(openDropdown(), "fay@mail.com").performClick();
		member().accountField.inputView.append("x");
		assertEquals("", password());
		row(openDropdown(), "fay@mail.com").performClick();
		member().passwordField.inputView.append("x");
		assertEquals("", password());

		// Delete asks, then removes the account from storage and the list.
		list = openDropdown();
		// Delete asks first, and storage still holds both accounts until the positive button is
		// pressed.
		row(list, "fay@mail.com").getChildAt(1).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(TextLocalizer.localize("確定刪除用戶") + "fay@mail.com?", shadowOf(ask).getMessage().toString());
		assertEquals(2, savedNames().size());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ListView shown = list;
		// The visible list drops the row only after storage changes, so its count is awaited.
		await("row removed", () -> shown.getChildCount() == 1);
		assertEquals(Arrays.asList("eve@mail.com"), savedNames());
		assertEquals(Arrays.asList("eve@mail.com"), rowNames(list));
	}

	@Test
	public void switchUserShowsMemberLoginAndLogoutClearsUser() throws Exception {
		start();
		device("dev-switch");
		((View) field(member(), "tryButton")).performClick();
		game.next();
		ADAPTER.switchUser(activity, game);
		assertTrue(loginDialog().isShowing());
		view("會員登入");
		view("登錄");
		boolean[] told = {false};
		// Asserted without waiting: logout runs the callback synchronously and clears the uid and
		// the static current user name.
		ADAPTER.logout(activity, () -> told[0] = true);
		assertTrue(told[0]);
		assertEquals("", ADAPTER.getUserInfo().uid);
		assertNull(BaseLoginAdapterImpl.sCurrentUserName);
		start(); // no current account: the member login, not the welcome back
		view("登錄");
	}
}
