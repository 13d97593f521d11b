package com.welvaren.base.plugin.base.login;

import static com.welvaren.base.plugin.base.login.MemberTestKit.*;
import static org.junit.Assert.*;

import com.mellavio.union.MainActivity;
import com.welvaren.base.plugin.base.login.ui.action.LoginActions;
import com.welvaren.net.storage.PrefsHelper;
import com.welvaren.stub.AccountRoutes;
import com.welvaren.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** J12 (uploadEmail, sendEmailVerify) and J13 (password change) for a logged-in member. */
@RunWith(RobolectricTestRunner.class)
public class EmailAndPasswordTest {
	private StubServer server;
	private final Calls calls = new Calls();

	@Before
	public void setUp() throws Exception {
		server = StubServer.startAll();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** SdkManager's upload log: its log line and the time kept for the uid; null when there is none. */
	private static String uploadLog(MainActivity activity) {
		String uid = adapter().getUserInfo().uid;
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkManager")) {
			logged |= item.msg.equals("upload email success, uid = " + uid);
		}
		String time = PrefsHelper.getValue(activity, "welvaren_sdk", "email_upload_" + uid, null);
		assertEquals(logged, time != null);
		return time;
	}

	@Test
	public void uploadEmailBindsTheAccountsEmail() {
		MainActivity activity = startLoggedIn(server, "ann@example.com", "secret1");
		adapter().uploadEmail(activity, calls);
		assertEquals("0 綁定成功！", calls.take());
		assertEquals("ann@example.com", server.received("/api/email/bind").get(0).get("email"));
		assertEquals(adapter().getUserInfo().uid, server.received("/api/email/bind").get(0).get("uid"));
		assertNotNull(uploadLog(activity));
	}

	@Test
	public void uploadEmailRefusedGivesOne() {
		MainActivity activity = startLoggedIn(server, "player01", "secret1");
		adapter().uploadEmail(activity, calls);
		assertEquals("1 郵箱格式錯誤", calls.take());
		assertNull(uploadLog(activity));
	}

	@Test
	public void sendEmailVerifyChecksTheAddressAndPassesTheServersAnswer() {
		MainActivity activity = startLoggedIn(server, "fay01", "secret1");
		assertFalse(adapter().sendEmailVerify(activity, "", "fay01", "bind", "", "", calls, calls));
		assertFalse(adapter().sendEmailVerify(activity, "fay.example.com", "fay01", "bind", "", "", calls, calls));
		assertFalse(adapter().sendEmailVerify(activity, "fay@example", "fay01", "bind", "", "", calls, calls));

		assertTrue(adapter().sendEmailVerify(activity, " fay@example.com ", "fay01", "bind", "en", "", calls, calls));
		assertEquals("sent 驗證碼已發送至fay@example.com", calls.take());
		assertNotNull(AccountRoutes.of(server).verifyCode("fay@example.com"));
		// Only the well-formed address was sent.
		assertEquals(1, server.received("/api/email/verify").size());
		assertEquals("en", server.received("/api/email/verify").get(0).get("lang"));

		server.route("/api/email/verify", p -> StubServer.fail("1009", "發送過於頻繁"));
		assertTrue(adapter().sendEmailVerify(activity, "fay@example.com", "fay01", "bind", "", "", calls, calls));
		assertEquals("error 1009 發送過於頻繁", calls.take());
	}

	@Test
	public void changePasswordNeedsTheOldOneAndTheNewOneLogsIn() {
		MainActivity activity = startLoggedIn(server, "gus01", "secret1");
		adapter().changePassword(activity, "nope123", "newpass1", calls);
		assertEquals("1 原密碼錯誤", calls.take());

		adapter().changePassword(activity, "secret1", "newpass1", calls);
		assertEquals("0 password change successful", calls.take());
		assertEquals("newpass1", BaseLoginAdapterImpl.getSavedAccounts(activity).get(0).password);

		adapter().switchUser(activity, calls);
		submit(LoginActions.submitLogin(), "gus01", "newpass1");
		assertEquals("0 登錄成功", calls.take());
	}
}
