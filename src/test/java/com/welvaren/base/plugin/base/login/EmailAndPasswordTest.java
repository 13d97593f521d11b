/*
 * Tests of email binding, email verification and password change for a player logged in through
 * LoginKit against the stub server. uploadEmail sends the logged-in account name as the email, so
 * an account name that is not an address is refused with code 1. sendEmailVerify returns false and
 * sends nothing for a malformed address; otherwise it passes the server's answer to the game. A
 * password change is confirmed by logging in again with the new password.
 */
package com.welvaren.base.plugin.base.login;

import static org.junit.Assert.*;

import com.welvaren.base.plugin.base.login.ui.action.LoginActions;
import com.welvaren.stub.AccountRoutes;
import com.welvaren.stub.StubServer;
import com.welvaren.testkit.LoginKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** uploadEmail, sendEmailVerify and the password change for a logged-in member. */
@RunWith(RobolectricTestRunner.class)
public class EmailAndPasswordTest extends LoginKit {
	/** Whether SdkManager logged the upload for the current uid. */
	private boolean uploadLogged() {
		// Read at call time, so the log is matched against the uid of the current login.
		String uid = ADAPTER.getUserInfo().uid;
		boolean logged = false;
		// Every SdkManager line is checked, so the match does not depend on where the message
		// falls among them.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkManager")) {
			logged |= item.msg.equals("upload email success, uid = " + uid);
		}
		return logged;
	}

	@Test
	public void uploadEmailBindsTheAccountsEmail() {
		startLoggedIn("ann@example.com", "secret1");
		ADAPTER.uploadEmail(activity, game);
		assertEquals("0 綁定成功！", game.take());
		assertEquals("ann@example.com", server.received("/api/email/bind").get(0).get("email"));
		assertEquals(ADAPTER.getUserInfo().uid, server.received("/api/email/bind").get(0).get("uid"));
		assertTrue(uploadLogged());
	}

	@Test
	public void uploadEmailRefusedGivesOne() {
		startLoggedIn("player01", "secret1");
		ADAPTER.uploadEmail(activity, game);
		assertEquals("1 郵箱格式錯誤", game.take());
		assertFalse(uploadLogged());
	}

	@Test
	public void sendEmailVerifyChecksTheAddressAndPassesTheServersAnswer() {
		startLoggedIn("fay01", "secret1");
		// An empty address, one with no '@' and one with no dot after '@' are each rejected before
		// any request is sent.
		assertFalse(ADAPTER.sendEmailVerify(activity, "", "fay01", "bind", "", "", game, game));
		assertFalse(ADAPTER.sendEmailVerify(activity, "fay.example.com", "fay01", "bind", "", "", game, game));
		assertFalse(ADAPTER.sendEmailVerify(activity, "fay@example", "fay01", "bind", "", "", game, game));

		// Surrounding spaces are trimmed: the message and the stored code use the bare address.
		assertTrue(ADAPTER.sendEmailVerify(activity, " fay@example.com ", "fay01", "bind", "en", "", game, game));
		assertEquals("sent 驗證碼已發送至fay@example.com", game.take());
		assertNotNull(AccountRoutes.of(server).verifyCode("fay@example.com"));
		// Only the well-formed address was sent.
		assertEquals(1, server.received("/api/email/verify").size());
		assertEquals("en", server.received("/api/email/verify").get(0).get("lang"));

		// The route now fails. The call still returns true because the address is valid, and the
		// failure reaches the game as an error with its code and message.
		server.route("/api/email/verify", p -> StubServer.fail("1009", "發送過於頻繁"));
		assertTrue(ADAPTER.sendEmailVerify(activity, "fay@example.com", "fay01", "bind", "", "", game, game));
		assertEquals("error 1009 發送過於頻繁", game.take());
	}

	@Test
	public void changePasswordNeedsTheOldOneAndTheNewOneLogsIn() {
		startLoggedIn("gus01", "secret1");
		// A wrong old password gives code 1 and leaves the password unchanged.
		ADAPTER.changePassword(activity, "nope123", "newpass1", game);
		assertEquals("1 原密碼錯誤", game.take());

		ADAPTER.changePassword(activity, "secret1", "newpass1", game);
		assertEquals("0 password change successful", game.take());
		// The saved account entry now holds the new password.
		assertEquals("newpass1", BaseLoginAdapterImpl.getSavedAccounts(activity).get(0).password);

		ADAPTER.switchUser(activity, game);
		send(LoginActions.submitLogin(), "gus01", "newpass1");
		assertEquals("0 登錄成功", game.take());
	}
}
