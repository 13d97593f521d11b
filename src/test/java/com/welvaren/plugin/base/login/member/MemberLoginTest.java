package com.welvaren.plugin.base.login.member;

import static com.welvaren.plugin.base.login.member.LoginScreen.await;
import static com.welvaren.plugin.base.login.member.LoginScreen.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.resource.TextLocalizer;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.data.model.AccountInfo;
import com.welvaren.base.plugin.base.utils.LoginWebDialog;
import com.welvaren.stub.AccountRoutes;

import org.junit.After;
import org.junit.Before;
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

/** J3 member login, J4 register, J5 guest login, J6 saved accounts and J9 switchUser/logout, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MemberLoginTest {
	private LoginScreen s;

	@Before
	public void setUp() throws Exception {
		s = new LoginScreen();
	}

	@After
	public void tearDown() {
		WelvarenLocalConfig.sShowBoundTempAccountAutoLoginFailedToast = false;
		s.server.stop();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private List<String> sentPasswords() {
		List<String> sent = new ArrayList<>();
		for (Map<String, String> p : s.server.received("/api/user/login")) {
			sent.add(p.get("password"));
		}
		return sent;
	}

	private List<String> savedNames() {
		List<String> names = new ArrayList<>();
		for (AccountInfo info : BaseLoginAdapterImpl.getSavedAccounts(s.activity)) {
			names.add(info.userName);
		}
		return names;
	}

	@Test
	public void memberLogsInAndWrongPasswordIsRefused() throws Exception {
		s.call("/api/user/register", "account", "ann@mail.com", "password", "secret1");
		s.start();
		Dialog dialog = s.dialog();
		s.submit("ann@mail.com", "wrong12", "登錄");
		await(() -> "密碼錯誤".equals(toast()));
		assertTrue(s.results.isEmpty());
		assertTrue(dialog.isShowing());
		assertEquals("", s.adapter.getUserInfo().uid);
		assertTrue(savedNames().isEmpty());

		s.submit("ann@mail.com", "secret1", "登錄");
		Object[] r = s.awaitResult(1);
		assertEquals(0, r[0]);
		assertFalse(param(r, "uid").isEmpty());
		assertEquals("ann@mail.com", param(r, "userName"));
		assertFalse(param(r, "token").isEmpty());
		assertFalse(dialog.isShowing());
		assertEquals(param(r, "uid"), s.adapter.getUserInfo().uid);
		assertEquals(param(r, "token"), s.adapter.getUserInfo().token);
		assertEquals(Arrays.asList("ann@mail.com"), savedNames());
	}

	@Test
	public void passwordBoundsAndAgreementGateTheLogin() throws Exception {
		s.start();
		View agree = s.member("agreeToggle");
		s.submit("bob@mail.com", "", "登錄");
		assertEquals(TextLocalizer.localize("請輸入密碼"), toast());
		s.submit("bob@mail.com", "12345", "登錄");
		assertEquals(TextLocalizer.localize("請輸入6-32位密碼"), toast());
		agree.performClick();
		s.submit("bob@mail.com", "123456", "登錄");
		assertEquals(TextLocalizer.localize("請先閱讀用戶協議和隱私協議，並將其選中"), toast());
		agree.performClick();
		String p32 = "abcdefghijklmnopqrstuvwxyz012345";
		s.submit("bob@mail.com", "123456", "登錄");
		s.submit("bob@mail.com", p32, "登錄");
		await(() -> sentPasswords().size() >= 2);
		List<String> sent = sentPasswords();
		Collections.sort(sent);
		assertEquals(Arrays.asList("123456", p32), sent);
	}

	@Test
	public void registerTabCreatesAccountAndLogsIn() throws Exception {
		s.start();
		s.view("會員註冊").performClick();
		s.submit("cat@mail.com", "secret2", "確認註冊");
		Object[] r = s.awaitResult(1);
		assertEquals(0, r[0]);
		assertEquals("cat@mail.com", param(r, "userName"));
		assertEquals(1, s.server.received("/api/user/register").size());
		assertTrue(s.server.received("/api/user/login").isEmpty());
		assertEquals(param(r, "uid"), s.call("/api/user/login", "account", "cat@mail.com", "password", "secret2").getString("uid"));
		assertEquals("cat@mail.com", s.adapter.getUserInfo().userName);
	}

	@Test
	public void guestButtonReturnsGuestUser() throws Exception {
		s.start();
		s.device("dev-guest");
		s.<View>member("tryButton").performClick();
		Object[] r = s.awaitResult(1);
		assertEquals(0, r[0]);
		assertEquals("guest", param(r, "loginType"));
		assertFalse(param(r, "uid").isEmpty());
		assertEquals(1, s.server.received("/api/app/info").size());
		assertEquals("dev-guest", s.server.received("/api/guest/login").get(0).get("device_id"));
		assertEquals("guest", s.adapter.getUserInfo().loginType);
		assertNull(s.dialog());
	}

	@Test
	public void guestFailureCodes() throws Exception {
		s.start();
		View tryButton = s.member("tryButton");
		// 206: the tip dialog shows the message and the link; cancel there fails with "-1".
		AccountRoutes.of(s.server).requireGuestNotice("dev-206", "http://127.0.0.1/notice");
		s.device("dev-206");
		tryButton.performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		Spanned text = (Spanned) ((TextView) shadowOf(tip).getView()).getText();
		assertEquals("請先閱讀公告\nhttp://127.0.0.1/notice", text.toString());
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(null);
		assertEquals("http://127.0.0.1/notice", shadowOf(ReflectionHelpers.<WebView>getField((LoginWebDialog) ShadowDialog.getLatestDialog(), "webView")).getLastLoadedUrl());
		assertTrue(s.results.isEmpty());
		tip.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Object[] r = s.awaitResult(1);
		assertEquals(1, r[0]);
		assertEquals("-1", param(r, "code"));

		// Another code is reported under 103004, then fails.
		AccountRoutes.of(s.server).banDevice("dev-403");
		s.device("dev-403");
		tryButton.performClick();
		r = s.awaitResult(2);
		assertEquals("403", param(r, "code"));
		assertEquals("此設備已被禁止登錄", r[1]);
		await(() -> s.server.received("/api/report").size() == 1);
		assertEquals("103004", s.server.received("/api/report").get(0).get("code"));

		// 20xx: this device's guest has been bound since it logged in.
		s.device("dev-2001");
		tryButton.performClick();
		r = s.awaitResult(3);
		assertEquals(0, r[0]);
		s.call("/api/guest/bind", "uid", param(r, "uid"), "token", param(r, "token"), "account", "dan@mail.com", "password", "secret3");
		String bound = "此遊客帳號已綁定，請使用綁定的帳號登錄";
		// Silent (continue on welcome back) without the config flag: no toast.
		ShadowToast.reset();
		s.adapter.login(s.activity, s.listener);
		s.view("繼續遊戲").performClick();
		r = s.awaitResult(4);
		assertEquals(bound, r[1]);
		assertEquals("2001", param(r, "code"));
		assertEquals(0, ShadowToast.shownToastCount());
		// From the button: toasted.
		s.<View>member("tryButton").performClick();
		assertEquals("2001", param(s.awaitResult(5), "code"));
		assertEquals(bound, toast());
		// Silent with the flag on: toasted too.
		WelvarenLocalConfig.sShowBoundTempAccountAutoLoginFailedToast = true;
		ShadowToast.reset();
		s.adapter.login(s.activity, s.listener);
		s.view("繼續遊戲").performClick();
		assertEquals("2001", param(s.awaitResult(6), "code"));
		assertEquals(bound, toast());
		assertEquals(1, s.server.received("/api/report").size());
	}

	private ListView openDropdown() throws Exception {
		s.accountRow().dropdownArrow.performClick();
		ListView list = s.member("accountList");
		await(() -> list.getChildCount() == list.getAdapter().getCount());
		return list;
	}

	private static List<String> rowNames(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getText().toString());
		}
		return names;
	}

	/** The dropdown row of this account: its name, then its delete button. */
	private static ViewGroup row(ListView list, String name) {
		return (ViewGroup) LoginScreen.find(list, name, null).getParent();
	}

	private String password() {
		return s.passwordRow().inputView.getText().toString();
	}

	@Test
	public void savedAccountsDropdown() throws Exception {
		s.call("/api/user/register", "account", "eve@mail.com", "password", "secret4");
		s.call("/api/user/register", "account", "fay@mail.com", "password", "secret5");
		s.start();
		s.submit("eve@mail.com", "secret4", "登錄");
		s.awaitResult(1);
		s.adapter.switchUser(s.activity, s.listener);
		s.submit("fay@mail.com", "secret5", "登錄");
		s.awaitResult(2);
		s.adapter.logout(s.activity, null);
		s.start(); // a restart keeps them
		ListView list = openDropdown();
		assertEquals(Arrays.asList("fay@mail.com", "eve@mail.com"), rowNames(list));

		row(list, "eve@mail.com").performClick();
		assertEquals("eve@mail.com", s.accountRow().inputView.getText().toString());
		assertTrue(password().matches("\\*{6,}"));
		s.view("登錄").performClick();
		assertEquals("eve@mail.com", param(s.awaitResult(3), "userName"));
		assertEquals(Arrays.asList("secret4", "secret5", "secret4"), sentPasswords());

		// Typing in either row clears the mask.
		s.adapter.switchUser(s.activity, s.listener);
		row(openDropdown(), "fay@mail.com").performClick();
		s.accountRow().inputView.append("x");
		assertEquals("", password());
		row(openDropdown(), "fay@mail.com").performClick();
		s.passwordRow().inputView.append("x");
		assertEquals("", password());

		// Delete asks, then removes the account from storage and the list.
		list = openDropdown();
		row(list, "fay@mail.com").getChildAt(1).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(TextLocalizer.localize("確定刪除用戶") + "fay@mail.com?", shadowOf(ask).getMessage().toString());
		assertEquals(2, savedNames().size());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ListView shown = list;
		await(() -> shown.getChildCount() == 1);
		assertEquals(Arrays.asList("eve@mail.com"), savedNames());
		assertEquals(Arrays.asList("eve@mail.com"), rowNames(list));
	}

	@Test
	public void switchUserShowsMemberLoginAndLogoutClearsUser() throws Exception {
		s.start();
		s.device("dev-j9");
		s.<View>member("tryButton").performClick();
		s.awaitResult(1);
		s.adapter.switchUser(s.activity, s.listener);
		assertTrue(s.dialog().isShowing());
		s.view("會員登入");
		s.view("登錄");
		boolean[] told = {false};
		s.adapter.logout(s.activity, () -> told[0] = true);
		assertTrue(told[0]);
		assertEquals("", s.adapter.getUserInfo().uid);
		assertNull(BaseLoginAdapterImpl.sCurrentUserName);
		s.start(); // no current account: the member login, not the welcome back
		s.view("登錄");
	}
}
