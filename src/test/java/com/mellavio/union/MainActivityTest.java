/*
 * Robolectric tests of the app's start. One test builds MainActivity with the stub server running,
 * checks that the latest dialog shows a login label, saves a PNG of it and checks the slots the
 * start writes into the static Config.deviceInfo array. The other test drives DeviceInfoMgr
 * directly, with a granted phone-state permission and a shadowed telephony manager. The server is
 * started once for the class and stopped after all tests, and LoginKit.wifi() runs before each
 * test. Because Config.deviceInfo is shared static state, each test gives it a fresh seven-slot
 * array before reading it.
 */
package com.mellavio.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.lanvelor.fnsdk.core.upd.FNSmartUpdateMgr;
import com.mellavio.push.sdk.DeviceInfoMgr;
import com.mellavio.utils.Config;
import com.welvaren.base.plugin.base.init.net.NetConfig;
import com.welvaren.stub.StubServer;
import com.welvaren.testkit.LoginKit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start and the device info. Also the README's start command: it prints what the login
 * screen shows and saves target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * Shared by every test in the class: startServer creates it and stopStopServer ends it.
	 */
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.startAll();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void onWifi() {
		LoginKit.wifi();
	}

	@Test
	public void startShowsMemberLoginAndLogsDeviceInfo() throws Exception {
		// A fresh seven-slot array, so slot 0 starts empty and the start fills it again instead of
		// keeping an id set by an earlier test.
		Config.deviceInfo = new String[7];
		Robolectric.buildActivity(MainActivity.class).setup();
		// Set after setup(), so it applies only to requests made from here on.
		NetConfig.sBaseUrl = server.baseUrl();

		// The start shows the login as a dialog, and the newest dialog Robolectric has recorded is
		// the one checked.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("login dialog", dialog);
		assertTrue(dialog.isShowing());
		View root = dialog.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		collectTexts(root, texts);
		System.out.println("Screen texts: " + texts);
		// Either label passes, and the assert message is the whole text list, so a failure shows
		// what the screen held.
		assertTrue(texts.toString(), texts.contains("登入") || texts.contains("會員登入"));
		// Saved under target/, relative to the working directory of the test run.
		savePng(root, new File("target/start-screen.png"));

		System.out.println("Device info: " + java.util.Arrays.toString(Config.deviceInfo));
		// READ_PHONE_STATE is not granted under the test, so the code's fallback id is kept.
		assertEquals("0000000000000", Config.deviceInfo[0]);
		assertEquals(android.os.Build.BRAND, Config.deviceInfo[1]);
		assertEquals(android.os.Build.MODEL, Config.deviceInfo[2]);
		// Slot 4 is two numbers joined by '*', for example "1080*1920".
		assertTrue(Config.deviceInfo[4].matches("\\d+\\*\\d+"));
		// No SIM operator is set in this test; the second test sets one and expects a different
		// carrier text in slot 5.
		assertEquals("未知", Config.deviceInfo[5]);
		assertEquals("wifi", Config.deviceInfo[6]);
		// The APK hashes are computed off the main thread at the start.
		LoginKit.await("apk md5", () -> FNSmartUpdateMgr.getInstance().getRawApkMd5() != null);
	}

	@Test
	public void grantedPhoneStateGivesTheImeiAndKeepsIt() {
		// Built first so that its application exists to grant the permission on; setup() has
		// already run the start's own device-info read by then, before the grant.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowTelephonyManager tm = Shadows.shadowOf(activity.getSystemService(TelephonyManager.class));
		tm.setImei("356938035643809");
		tm.setSimOperator("46001");
		// Replaced after setup() so the values asserted next come from the explicit DeviceInfoMgr
		// call and not from the start.
		Config.deviceInfo = new String[7];
		new DeviceInfoMgr(activity).getDeviceInfo();
		assertEquals("356938035643809", Config.deviceInfo[0]);
		assertEquals("中国联通", Config.deviceInfo[5]);
		// Slot 0 is read once; a later call keeps it.
		tm.setImei("000000000000001");
		new DeviceInfoMgr(activity).getDeviceInfo();
		assertEquals("356938035643809", Config.deviceInfo[0]);

		// Android 10 and later refuse the ID despite the permission; the rest is still read.
		tm.setReadPhoneStatePermission(false);
		// A fresh array again, because slot 0 would otherwise keep the IMEI read above.
		Config.deviceInfo = new String[7];
		new DeviceInfoMgr(activity).getDeviceInfo();
		assertEquals("0000000000000", Config.deviceInfo[0]);
		assertTrue(Config.deviceInfo[4].matches("\\d+\\*\\d+"));
		assertEquals("中国联通", Config.deviceInfo[5]);
		assertEquals("wifi", Config.deviceInfo[6]);
	}

	/**
	 * Walks the tree depth-first and adds each visible TextView's text, or its hint when the text
	 * is empty. A view that is not VISIBLE is skipped together with all its children, and empty
	 * strings are never added. Buttons and EditTexts are TextViews, so their labels and hints
	 * count too.
	 */
	private static void collectTexts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s != null && s.length() > 0) {
				out.add(s.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collectTexts(g.getChildAt(i), out);
			}
		}
	}

	/**
	 * Renders the view at its laid-out size, or at 1080 by 1920 for any side that is still 0.
	 * Measure and layout use EXACTLY specs so the draw fills the whole bitmap, and parent folders
	 * are created as needed.
	 */
	private static void savePng(View root, File file) throws Exception {
		int w = root.getWidth() > 0 ? root.getWidth() : 1080;
		int h = root.getHeight() > 0 ? root.getHeight() : 1920;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality value of 100 is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + file.getAbsolutePath());
	}
}
