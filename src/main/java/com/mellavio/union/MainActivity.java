package com.mellavio.union;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.lanvelor.fnsdk.core.upd.FNSmartUpdateMgr;
import com.mellavio.push.sdk.DeviceInfoMgr;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.info.ThirdConfigManager;
import com.welvaren.plugin.base.PlatLanguage;

/**
 * The game's activity: sets the SDK going (local config, language, third-party config, APK
 * hashes, device info) and opens the login.
 */
public class MainActivity extends Activity {

	/** The login result from the SDK, as the game receives it. */
	public final WelvarenDialogListener loginListener = new WelvarenDialogListener() {
		@Override
		public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
			Log.i("FNSDKUnity", (code == CODE_SUCCESS ? FnSdkUnityFunction.LoginComplete : FnSdkUnityFunction.LoginError) + ": " + msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WelvarenLocalConfig.load(this);
		new PlatLanguage().initLanguage(this);
		ThirdConfigManager.parseConfig(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				FNSmartUpdateMgr.getInstance().initAPkMd5(MainActivity.this);
			}
		}).start();
		new DeviceInfoMgr(this).getDeviceInfo();
		BaseLoginAdapterImpl.getInstance().login(this, loginListener);
	}
}
