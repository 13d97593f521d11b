/*
 * Tests guest binding, the agreement and privacy links on the member page, and the welcome back
 * panel's actions, on top of LoginKit's activity, ADAPTER, StubServer and result recorders. A
 * guest is bound through bindTmpAccount with a Recorder callback, link spans are clicked to open
 * LoginWebDialog pages, and AccountSwitchPanel events are captured through its listener. tearDown
 * empties the static agreement and privacy URLs that the link test sets.
 */
package com.welvaren.plugin.base.login.account;

import static org.junit.Assert.*;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.login.ui.action.LoginActions;
import com.welvaren.base.plugin.base.utils.LoginWebDialog;
import com.welvaren.base.plugin.base.utils.ui.component.CombinedTextView;
import com.welvaren.plugin.base.login.account.switcher.AccountSwitchPanel;
import com.welvaren.testkit.LoginKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Binding the guest account, agreement and privacy pages, and the welcome back panel. */
@RunWith(RobolectricTestRunner.class)
public class BindGuestAndPagesTest extends LoginKit {
	@Before
	public void setUp() {
		start();
	}

	@After
	public void tearDown() {
		WelvarenLocalConfig.sUserAgreementUrl = "";
		WelvarenLocalConfig.sUserPrivacyUrl = "";
	}

	@Test
	public void bindTmpAccountBindsGuestToNewMember() {
		// The account is registered first so its name is already taken for the refused bind below.
		// switchUser then shows the member page whose tryButton starts a guest login.
		register("bob0001", "secret1");
		ADAPTER.switchUser(activity, game);
		((View) field(member(), "tryButton")).performClick();
		await("guest login", () -> "guest".equals(ADAPTER.getUserInfo().loginType));
		String guestUid = ADAPTER.getUserInfo().uid;

		Recorder bind = new Recorder();
		// With a guest logged in, binding opens the login dialog's form rather than calling back
		// at once.
		ADAPTER.bindTmpAccount(activity, bind);
		assertTrue(loginDialog().isShowing());
		// A taken name is refused with the server's message; the form stays for another try.
		submit("bob0001", "secret2", "註冊並綁定");
		await("refusal", () -> bind.calls.size() == 1);
		assertEquals(1, bind.last()[0]);
		assertEquals("帳號已存在", bind.last()[1]);
		assertTrue(loginDialog().isShowing());
		assertEquals("guest", ADAPTER.getUserInfo().loginType);

		// The second attempt succeeds with code 0. The callback carries the guest's own uid, so
		// binding keeps the uid and only the name and login type change.
		submit("carol001", "secret2", "註冊並綁定");
		await("bind", () -> bind.calls.size() == 2);
		assertEquals(0, bind.last()[0]);
		assertEquals(guestUid, param(bind.last(), "uid"));
		assertEquals("carol001", ADAPTER.getUserInfo().userName);
		assertEquals("member", ADAPTER.getUserInfo().loginType);
		// get(1) is the second bind request, the one with the free name.
		assertEquals("carol001", server.received("/api/guest/bind").get(1).get("account"));
		assertFalse(loginDialog() != null && loginDialog().isShowing());

		// A member is no guest: refused at once, nothing sent.
		ADAPTER.bindTmpAccount(activity, bind);
		assertEquals(1, bind.last()[0]);
		assertEquals(2, server.received("/api/guest/bind").size());
	}

	/** The links of the member page's agreement line, after switchUser builds it anew. */
	private ClickableSpan[] links() {
		// switchUser rebuilds the member page, so the spans reflect the URLs set just before.
		ADAPTER.switchUser(activity, game);
		CombinedTextView line = find(member().getView(), CombinedTextView.class, null);
		Spanned text = (Spanned) line.getText();
		return text.getSpans(0, text.length(), ClickableSpan.class);
	}

	private String open(ClickableSpan link) {
		// Clicks the link, waits for the web dialog, and returns its title and path joined by a
		// space, for example "用戶協議 /agreement". Dismissing it lets the next call find a fresh
		// dialog.
		link.onClick(find(member().getView(), CombinedTextView.class, null));
		LoginWebDialog web = awaitWebDialog(null);
		String title = find(web.getWindow().getDecorView(), TextView.class, null).getText().toString();
		web.dismiss();
		return title + " " + page(web);
	}

	@Test
	public void agreementAndPrivacyLinksOpenConfiguredPages() {
		WelvarenLocalConfig.sUserAgreementUrl = server.baseUrl() + "/agreement";
		WelvarenLocalConfig.sUserPrivacyUrl = server.baseUrl() + "/privacy";
		ClickableSpan[] links = links();
		assertEquals(2, links.length);
		assertEquals("用戶協議 /agreement", open(links[0]));
		assertEquals("隱私協議 /privacy", open(links[1]));
		// The login dialog stays open beneath the web pages.
		assertTrue(loginDialog().isShowing());

		// Without a privacy address the line has one link, to the agreement.
		WelvarenLocalConfig.sUserPrivacyUrl = "";
		links = links();
		assertEquals(1, links.length);
		assertEquals("用戶協議 /agreement", open(links[0]));
	}

	@Test
	public void accountSwitchPanelSendsItsActions() {
		register("dave0001", "secret1");
		WelvarenLocalConfig.sPlatformChannel = "JoyNetGames";
		// The static button images are reset so the panel is built again with the platform channel
		// just set.
		ReflectionHelpers.setStaticField(AccountSwitchPanel.class, "buttonImages", null);
		AccountSwitchPanel panel = new AccountSwitchPanel(activity);
		List<Integer> actions = new ArrayList<>();
		// Only events from the welcome back panel record their action. Any other page records -1,
		// so the expected list also shows every event came from that panel.
		panel.setListener((page, action, flag, params) -> actions.add(page == LoginActions.welcomeBackPanel() ? action : -1));
		View view = panel.getView();
		assertNotNull(find(view, TextView.class, "歡迎回來\ndave0001"));
		((View) field(panel, "switchIcon")).performClick();
		((View) field(panel, "switchLabel")).performClick();
		((View) field(panel, "closeButton")).performClick();
		// The platform's row is built as it is counted, first, and asks to bind the account.
		ListView list = field(panel, "accountList");
		int count = list.getAdapter().getCount();
		// Clicking row 0 leaves the adapter count unchanged, so the click adds no rows.
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(count, list.getAdapter().getCount());
		// Both the switch icon and the switch label send switchAccount, the close button sends
		// continueGame, and row 0 sends bindAccount.
		assertEquals(Arrays.asList(LoginActions.switchAccount(), LoginActions.switchAccount(),
				LoginActions.continueGame(), LoginActions.bindAccount()), actions);
	}
}
