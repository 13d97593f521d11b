/*
 * Drives the welcome back card and web-page login from MainActivity through LoginKit's ADAPTER and
 * StubServer. After a registered account, login() shows the AccountSwitchView card: continue logs
 * in by token, and switch moves to the member page. Landscape adds bind rows, whose order depends
 * on the enabled channels, language and platform value. Channel buttons and twitterLogin open a
 * LoginWebDialog, and the test completes it with authorize. Tests set BasePlugin2.sCurrentLanguage
 * by reflection, and tearDown restores the default so later labels are not affected.
 */
package com.welvaren.plugin.base.login.account;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaren.base.plugin.base.BasePlugin2;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.utils.LoginWebDialog;
import com.welvaren.plugin.base.login.account.switcher.AccountSwitchView;
import com.welvaren.stub.StubServer;
import com.welvaren.testkit.LoginKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Welcome back, and third-party web login and binding, from MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeBackTest extends LoginKit {
	@Before
	public void setUp() {
		start();
	}

	@After
	public void tearDown() {
		ReflectionHelpers.setStaticField(BasePlugin2.class, "sCurrentLanguage", BasePlugin2.getDefaultLanguage());
	}

	private AccountSwitchView switchView() {
		// Reads the adapter's private mSwitchView, which holds the welcome back card after
		// login().
		return field(ADAPTER, "mSwitchView");
	}

	@Test
	public void welcomeBackContinuesOrSwitchesToMemberLogin() {
		register("alice01", "secret1");
		String uid = ADAPTER.getUserInfo().uid;

		// Because an account is current after register, login() shows the welcome back card rather
		// than the member form.
		ADAPTER.login(activity, game);
		View card = switchView().getView();
		assertTrue(loginDialog().isShowing());
		// Portrait: avatar, "welcome back" and the name, the switch button and continue; no bind rows.
		assertNotNull(find(card, TextView.class, "歡迎回來\nalice01"));
		assertNotNull(find(card, TextView.class, "切換"));
		assertNull(find(card, ListView.class, null));

		click("繼續遊戲");
		// Continue sends a token login carrying the saved uid, returns code 0 with the same uid
		// and name, and closes the dialog.
		await("token login", () -> game.calls.size() == 1);
		assertEquals(0, game.last()[0]);
		assertEquals(uid, param(game.last(), "uid"));
		assertEquals("alice01", param(game.last(), "userName"));
		assertEquals(uid, server.received("/api/user/token_login").get(0).get("uid"));
		assertFalse(loginDialog() != null && loginDialog().isShowing());

		ADAPTER.login(activity, game);
		// A second login builds the card again. Switch shows the member page at once, but the card
		// is hidden later, so its GONE state is awaited.
		View next = switchView().getView();
		click("切換");
		assertEquals(View.VISIBLE, member().getView().getVisibility());
		await("FocusNextOne", () -> next.getVisibility() == View.GONE);
		assertTrue(member().accountField.inputView.isFocused());
		assertTrue(loginDialog().isShowing());
	}

	/** The bind rows' labels, from the list the welcome back card shows after login(). */
	private List<String> rows(String lang, String channels, String platform) {
		// Sets language, channels and platform, then opens the card. Labels come from each row's
		// first child via adapter.getView, so rows not yet laid out are included.
		ReflectionHelpers.setStaticField(BasePlugin2.class, "sCurrentLanguage", lang);
		WelvarenLocalConfig.sEnabledChannels = channels;
		WelvarenLocalConfig.sPlatformChannel = platform;
		// The row lists are static and, once built, decide the count of every later card (as the
		// class says); a new configuration needs them unset.
		ReflectionHelpers.setStaticField(AccountSwitchView.class, "loginButtonImages", null);
		ADAPTER.login(activity, game);
		ListView list = find(switchView().getView(), ListView.class, null);
		ListAdapter adapter = list.getAdapter();
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			labels.add(((TextView) ((android.view.ViewGroup) adapter.getView(i, null, list)).getChildAt(0)).getText().toString());
		}
		return labels;
	}

	private View row(int i) {
		ListView list = find(switchView().getView(), ListView.class, null);
		// getChildAt returns only laid-out rows, so this waits until row i exists before returning
		// it.
		await("rows laid out", () -> list.getChildCount() > i);
		return list.getChildAt(i);
	}

	@Test
	@Config(qualifiers = "w640dp-h400dp-land")
	public void bindRowsFollowChannelsLanguageAndPlatform() throws Exception {
		register("rowuser1", "secret1");
		String uid = ADAPTER.getUserInfo().uid;
		// With "zh_tw" and no platform, VK is left out and only FB and Google rows appear. With
		// "ru" and a platform set, the platform row comes first and VK takes FB's place, followed
		// by Google, Apple and HW.
		assertEquals(Arrays.asList("綁定 FB", "綁定 Google"), rows("zh_tw", "facebook,google,vk", ""));
		assertEquals(Arrays.asList("綁定 Email", "綁定 HW"), rows("zh_tw", "huawei", "JoyNetGames"));
		assertEquals(Arrays.asList("綁定 4399", "綁定 VK", "綁定 Google", "綁定 Apple", "綁定 HW"),
				rows("ru", "facebook,google,vk,apple,huawei", "4399"));

		// The Google row asks for the bind page of the current account; its result logs that account in.
		row(2).performClick();
		LoginWebDialog web = awaitWebDialog(null);
		// The bind page carries mode=bind and the current uid. Completing it logs that same
		// account in with code 0 and closes the dialog.
		assertEquals("/oauth/page?channel=google&mode=bind&uid=" + uid, page(web));
		authorize(web, "channel=google&mode=bind&uid=" + uid + "&openid=g7");
		assertEquals(0, game.last()[0]);
		assertEquals(uid, param(game.last(), "uid"));
		assertFalse(loginDialog() != null && loginDialog().isShowing());

		// The platform row opens the bind form.
		ADAPTER.login(activity, game);
		// In the current configuration row 0 is the platform row, and it opens the member form
		// with the register-and-bind button while hiding the card.
		row(0).performClick();
		assertNotNull(find(member().getView(), TextView.class, "註冊並綁定"));
		assertEquals(View.GONE, switchView().getView().getVisibility());

		// The header shows its close button, and its switch label switches too.
		ADAPTER.login(activity, game);
		// isShown needs the close button and all its ancestors visible, so the header is fully on
		// screen.
		assertTrue(((View) field(switchView(), "closeButton")).isShown());
		View card = switchView().getView();
		((View) field(switchView(), "switchLabel")).performClick();
		await("member login", () -> card.getVisibility() == View.GONE);
		assertNotNull(find(member().getView(), TextView.class, "登錄"));
	}

	@Test
	public void memberPageButtonsLogInThroughWebPage() throws Exception {
		// Every channel is enabled once, and each pass picks the language that makes its button
		// visible.
		WelvarenLocalConfig.sEnabledChannels = "facebook,google,apple,vk,huawei";
		for (String channel : new String[]{"facebook", "google", "apple", "huawei", "vk"}) {
			boolean ru = channel.equals("vk");
			ReflectionHelpers.setStaticField(BasePlugin2.class, "sCurrentLanguage", ru ? "ru" : "zh_tw");
			// switchUser rebuilds the member page, so the visibility check uses the language set
			// just above.
			ADAPTER.switchUser(activity, game);
			// VK takes Facebook's place for Russian.
			assertEquals(ru ? View.GONE : View.VISIBLE, ((View) field(member(), "facebookButton")).getVisibility());
			View button = field(member(), channel + "Button");
			assertEquals(View.VISIBLE, button.getVisibility());
			button.performClick();
			LoginWebDialog web = awaitWebDialog(null);
			// Login pages use mode=login with an empty uid. The result names the user
			// channel_openid, for example "google_p1", and sets loginType to the channel.
			assertEquals("/oauth/page?channel=" + channel + "&mode=login&uid=", page(web));
			int before = game.calls.size();
			authorize(web, "channel=" + channel + "&mode=login&openid=p1");
			assertEquals(before + 1, game.calls.size());
			assertEquals(0, game.last()[0]);
			assertEquals(channel + "_p1", param(game.last(), "userName"));
			assertEquals(channel, ADAPTER.getUserInfo().loginType);
			assertFalse(web.isShowing());
		}
	}

	@Test
	public void twitterLoginShowsPageAndOnlyLogsFailures() throws Exception {
		ADAPTER.twitterLogin(activity, game);
		LoginWebDialog web = awaitWebDialog(null);
		// The first call opens the page, and completing it produces the only game result in this
		// test.
		assertEquals("/oauth/page?channel=twitter&mode=login&uid=", page(web));
		authorize(web, "channel=twitter&mode=login&openid=t1");
		assertEquals("twitter_t1", param(game.last(), "userName"));

		// An empty URL logs the plain message. A failure code appends the server's resultMsg.
		String[][] failures = {{"", "twitter login failed"}, {"1008", "twitter login failed, resultMsg = no page"}};
		for (String[] f : failures) {
			// The route is replaced for each case, and the lambda reads f from the loop variable
			// of its own pass.
			server.route("/api/oauth/url", p -> f[0].isEmpty() ? StubServer.ok("") : StubServer.fail(f[0], "no page"));
			ShadowLog.clear();
			ADAPTER.twitterLogin(activity, game);
			await(f[1], () -> ShadowLog.getLogsForTag("BaseLoginAdapterImpl").stream().anyMatch(l -> f[1].equals(l.msg)));
			// No new dialog opens and no game result arrives, so a failure is only logged.
			assertSame(web, ShadowDialog.getLatestDialog());
			assertEquals(1, game.calls.size());
		}
	}
}
