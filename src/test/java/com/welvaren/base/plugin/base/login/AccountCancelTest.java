/*
 * Robolectric tests of account cancellation for a player logged in through LoginKit's adapter,
 * activity, game listener and stub server. ADAPTER.cancelUser opens a dialog whose first view
 * holds Next behind a 15-second countdown and a ticked box. A conditions step then needs the box
 * ticked again before Confirm, and a verify view asks for the password, which is posted to
 * /api/user/cancel. Time moves forward only by idling the main looper. The expected game strings
 * put a result code, 0 or 1, before the message.
 */
package com.welvaren.base.plugin.base.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.app.Dialog;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.net.NetConfig;
import com.welvaren.base.plugin.base.init.resource.TextLocalizer;
import com.welvaren.base.plugin.base.login.ui.action.LoginActions;
import com.welvaren.base.plugin.base.login.view.cancel.ui.DefaultCancelUserVerifyView;
import com.welvaren.base.plugin.base.login.view.cancel.ui.DefaultCancelUserView;
import com.welvaren.plugin.base.PlatLanguage;
import com.welvaren.testkit.LoginKit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** cancelUser from a logged-in game, its two views and the server's answers. */
@RunWith(RobolectricTestRunner.class)
public class AccountCancelTest extends LoginKit {
	@After
	public void tearDown() {
		// Back to the default language for whatever runs next in this sandbox.
		RuntimeEnvironment.getApplication().getSharedPreferences("welvaren_hw_lang_pref", 0).edit().clear().commit();
		new PlatLanguage().initLanguage(RuntimeEnvironment.getApplication());
	}

	/**
	 * Runs the main-looper tasks due within the given seconds; this is what advances the cancel
	 * view's countdown.
	 */
	private static void advance(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Opens the cancel view, waits out the countdown, ticks both steps and confirms. */
	private DefaultCancelUserVerifyView openVerifyView() {
		ADAPTER.cancelUser(activity, game);
		View root = getLatestDialog().getWindow().getDecorView();
		// 16 s rather than 15, because after exactly 15 s the button is still counting down.
		advance(16);
		// The same checkbox is ticked for both steps, because the conditions step unticks it.
		find(root, CheckBox.class, null).performClick();
		// Labels go through TextLocalizer, so this helper works in whichever language is set,
		// including English.
		findStarting(root, Button.class, TextLocalizer.localize("下一步")).performClick();
		find(root, CheckBox.class, null).performClick();
		findStarting(root, Button.class, TextLocalizer.localize("確認")).performClick();
		return find(root, DefaultCancelUserVerifyView.class, null);
	}

	@Test
	public void cancelUserCancelsTheAccountOnTheServer() {
		// The game chose English (its code 6) before the start.
		RuntimeEnvironment.getApplication().getSharedPreferences("language", 0).edit().putString("language", "6").commit();
		// Logged in after the language preference is written, and the texts asserted below are
		// English.
		startLoggedIn("carol01", "secret1");
		DefaultCancelUserVerifyView verify = openVerifyView();
		assertNotNull(findStarting(verify, TextView.class, "Account: carol01"));
		find(verify, EditText.class, null).setText("secret1");
		findStarting(verify, Button.class, "Confirm").performClick();

		assertEquals("0 Account deleted!", game.take());
		assertEquals("secret1", server.received("/api/user/cancel").get(0).get("password"));
		assertFalse(getLatestDialog().isShowing());
		// The uid is emptied and the saved accounts are cleared, so no login for the deleted
		// account remains on the device.
		assertEquals("", ADAPTER.getUserInfo().uid);
		assertTrue(BaseLoginAdapterImpl.getSavedAccounts(activity).isEmpty());
		// The server no longer knows the account.
		ADAPTER.switchUser(activity, game);
		// The stub must refuse the old credentials; the toast is awaited instead of checked at
		// once.
		send(LoginActions.submitLogin(), "carol01", "secret1");
		await("refusal", () -> ShadowToast.showedToast("帳號不存在"));
		// The refused login sent nothing to the game.
		assertTrue(game.calls.isEmpty());
	}

	@Test
	public void nextWaitsForTheCountdownAndTheTickedBox() {
		startLoggedIn("dave01", "secret1");
		ADAPTER.cancelUser(activity, game);
		Dialog dialog = getLatestDialog();
		View root = dialog.getWindow().getDecorView();
		assertNotNull(find(root, DefaultCancelUserView.class, null));
		assertNotNull(findStarting(root, TextView.class, "註銷賬號"));
		Button next = findStarting(root, Button.class, "下一步");
		CheckBox box = find(root, CheckBox.class, null);
		// The countdown starts at 15 s and is shown inside the button label.
		assertEquals("下一步(15s)", next.getText().toString());

		// Ticked, but 15 s have not quite passed: Next does nothing.
		box.performClick();
		advance(15);
		// After 15 s the label still shows one digit of seconds left.
		assertTrue(next.getText().toString(), next.getText().toString().matches("下一步\\(\\ds\\)"));
		next.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// No toast at all: before the countdown ends, Next neither warns nor moves on.
		assertEquals(0, ShadowToast.shownToastCount());
		assertNull(findStarting(root, Button.class, "取消"));

		advance(1);
		assertEquals("下一步", next.getText().toString());
		// This click unticks the box ticked earlier, so Next now warns instead of moving on.
		box.performClick();
		next.performClick();
		assertTrue(ShadowToast.showedToast("請先詳細閱讀並同意《帳號註銷協議》"));
		assertNull(findStarting(root, Button.class, "取消"));

		// The conditions step: the account, Confirm and Cancel; the box must be ticked again.
		box.performClick();
		next.performClick();
		assertNotNull(findStarting(root, TextView.class, "帳號：dave01"));
		// The conditions step reuses the same box and button: the box is reset and the button gets
		// a new label.
		assertFalse(box.isChecked());
		assertEquals("確認", next.getText().toString());
		next.performClick();
		assertTrue(ShadowToast.showedToast("請先確認滿足上述條件"));
		// With the box unticked, Confirm only warns, and the verify view is not opened.
		assertNull(find(root, DefaultCancelUserVerifyView.class, null));

		findStarting(root, Button.class, "取消").performClick();
		assertFalse(dialog.isShowing());

		// The close icon of the first step closes too.
		ADAPTER.cancelUser(activity, game);
		find(find(getLatestDialog().getWindow().getDecorView(), DefaultCancelUserView.class, null), ImageView.class, null).performClick();
		assertFalse(getLatestDialog().isShowing());
		// Neither way of closing sent the cancel request or reached the game.
		assertTrue(server.received("/api/user/cancel").isEmpty());
		assertTrue(game.calls.isEmpty());
	}

	@Test
	public void verifyNeedsThePasswordAndReportsFailures() throws Exception {
		startLoggedIn("erin01", "secret1");
		DefaultCancelUserVerifyView verify = openVerifyView();
		assertNotNull(findStarting(verify, TextView.class, "帳號：erin01"));
		EditText password = find(verify, EditText.class, null);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		Button confirm = findStarting(verify, Button.class, "確認");

		// A password made only of spaces counts as empty: it gives a toast and no request.
		password.setText("   ");
		confirm.performClick();
		assertTrue(ShadowToast.showedToast("請輸入密碼"));

		password.setText("wrong12");
		confirm.performClick();
		assertEquals("1 密碼錯誤", game.take());
		// Only this request reached the server; the blank one was never sent.
		assertEquals(1, server.received("/api/user/cancel").size());
		assertTrue(ShadowToast.showedToast("密碼錯誤"));
		assertTrue(getLatestDialog().isShowing());

		// Requests now go to a port where nothing listens, so the game gets code 1 and the dialog
		// stays open for another try.
		NetConfig.sBaseUrl = closedPortUrl();
		password.setText("secret1");
		confirm.performClick();
		assertEquals("1 注销失败！", game.take());
		assertTrue(getLatestDialog().isShowing());

		// Closing the verify view leaves the player logged in and reports nothing to the game.
		find(verify, ImageView.class, null).performClick();
		assertFalse(getLatestDialog().isShowing());
		assertEquals("erin01", ADAPTER.getUserInfo().account);
		assertTrue(game.calls.isEmpty());
	}
}
