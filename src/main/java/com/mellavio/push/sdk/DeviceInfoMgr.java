/*
 * Collects device details into the shared Config.deviceInfo array: getDeviceInfo fills seven slots
 * in order (device ID, brand, model, OS release, screen size, SIM operator name, connection kind)
 * and then logs them. Every lookup goes through the activity's system services.
 * checkSelfPermission gates the ID read, getSimOperatorName turns the operator code into a name,
 * and getNetworkType calls isFastMobileNetwork to split mobile links. Any exception while
 * gathering falls back to fixed strings, so each slot holds a value after the call.
 */
package com.mellavio.push.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;

import com.mellavio.union.MainActivity;
import com.mellavio.utils.Config;

public class DeviceInfoMgr {
	
	/**
	 * Values written to slot 6 by getNetworkType; invalid covers both having no connection and any
	 * connection type other than wifi or mobile.
	 */
	private final String NETWORK_TYPE_INVALID = "invalid";	//联网方式:无效
	private final String NETWORK_TYPE_WAP = "wap";     //联网方式:wap
	private final String NETWORK_TYPE_2G = "2g";       //联网方式:2g
	private final String NETWORK_TYPE_3G = "3g";       //联网方式:3g
	private final String NETWORK_TYPE_WIFI = "wifi";   //联网方式:wifi
	/**
	 * Source of the telephony, connectivity and window services used below; a null activity makes
	 * the first lookup throw, which lands in the fallback branch of getDeviceInfo.
	 */
	private MainActivity activity;
	
	public DeviceInfoMgr(MainActivity activity) {
		this.activity = activity;
	}
	
	@SuppressLint("NewApi")
	public void getDeviceInfo() {
		try {
			TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
			//没有读取手机状态权限时无法获取设备ID
			if( checkSelfPermission(activity,Manifest.permission.READ_PHONE_STATE) )
			{
				// The ID is read only while slot 0 is empty, so a value from an earlier call is
				// kept and the telephony call is not repeated.
				if( TextUtils.isEmpty(Config.deviceInfo[0]) )
				{
					//android8.0及以上使用 getImei
					try {
						if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
						{
							Config.deviceInfo[0] = tm.getImei();
						}
						else {
							Config.deviceInfo[0] = tm.getDeviceId();
						}
					} catch (SecurityException e) {
						// Android 10 and later refuse the ID to ordinary apps even with the
						// permission; the rest of the info is still read below.
						Config.deviceInfo[0] = "0000000000000";
					}
				}	
			}
			else
			{
				//已经授权获取了的直接拿最近一次的
				if( TextUtils.isEmpty(Config.deviceInfo[0]) )
				{
					Config.deviceInfo[0] = "0000000000000";
				}
			}
			
			Display display = activity.getWindowManager().getDefaultDisplay();
			// Width and height joined with an asterisk, e.g. a 1080 by 2340 screen gives
			// "1080*2340".
			String displayWH = display.getWidth() + "*" + display.getHeight();
			String networkType = getNetworkType();
			// getSimOperator returns the SIM's operator code string, which getSimOperatorName maps
			// to a display name.
			String simOperatorName = getSimOperatorName(tm.getSimOperator());

			Config.deviceInfo[1] = Build.BRAND;
			Config.deviceInfo[2] = Build.MODEL;
			Config.deviceInfo[3] = Build.VERSION.RELEASE;
			Config.deviceInfo[4] = displayWH;
			Config.deviceInfo[5] = simOperatorName;
			Config.deviceInfo[6] = networkType;
	
		} catch (Exception e) {
			// Any exception thrown above, such as a missing service, lands here and overwrites
			// slot 0 even if an ID was cached by an earlier call; the Build fields still come
			// straight from the system.
			Config.deviceInfo[0] = "0000000000000";
			Config.deviceInfo[1] = Build.BRAND;
			Config.deviceInfo[2] = Build.MODEL;
			Config.deviceInfo[3] = Build.VERSION.RELEASE;
			Config.deviceInfo[4] = "unknow";
			Config.deviceInfo[5] = "unknow";
			Config.deviceInfo[6] = "unknow";
		}
		
		Log.i("FNSDKUnity", "设备ID: " + Config.deviceInfo[0]);
		Log.i("FNSDKUnity", "设备类型Build.brand: " + Config.deviceInfo[1]);
		Log.i("FNSDKUnity", "设备名称Build.model: " + Config.deviceInfo[2]);
		Log.i("FNSDKUnity", "Build.VERSION.RELEASE: " + Config.deviceInfo[3]);
		Log.i("FNSDKUnity", "displayWH: " + Config.deviceInfo[4]);
		Log.i("FNSDKUnity", "移动网络运营商（中国移动、中国联通）: " + Config.deviceInfo[5]);
		Log.i("FNSDKUnity", "联网方式(3G,wifi,wap,2G): " + Config.deviceInfo[6]);
	}
	
	/**
	 * Starts at true, so if the permission check itself throws the result still counts as granted;
	 * only a check result other than PERMISSION_GRANTED yields false.
	 */
	public boolean checkSelfPermission(Context context,String permission)
	{
		boolean granted = true;
		try
		{
			int permissionCheck = ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_PHONE_STATE);
			if(permissionCheck != PackageManager.PERMISSION_GRANTED)
			{
				granted = false;
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return granted;
	}
	
	/**
	 * Matches exactly: "46000" and "46002" give 中国移动, "46001" gives 中国联通, "46003" gives 中国电信,
	 * while null or any other code gives 未知.
	 */
	private String getSimOperatorName(String simOperator) {
		if (simOperator != null) {
			if (simOperator.equals("46000") || simOperator.equals("46002")) {
				return "中国移动";
			}

			if (simOperator.equals("46001")) {
				return "中国联通";
			}

			if (simOperator.equals("46003")) {
				return "中国电信";
			}
		}

		return "未知";
	}

	/**
	 * A connected network of type wifi (case ignored) gives "wifi". A mobile one gives "wap" when
	 * a default proxy host is set, otherwise "3g" or "2g" by isFastMobileNetwork. No active
	 * network, a disconnected one or any other type gives "invalid". E.g. mobile over LTE with no
	 * proxy returns "3g".
	 */
	private String getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) {
			String type = ni.getTypeName();
			if (type.equalsIgnoreCase("wifi"))
				return NETWORK_TYPE_WIFI;

			if (type.equalsIgnoreCase("mobile")) {
				String proxyHost = Proxy.getDefaultHost();
				return TextUtils.isEmpty(proxyHost) ? isFastMobileNetwork() ? NETWORK_TYPE_3G : NETWORK_TYPE_2G : NETWORK_TYPE_WAP;
			}
			return NETWORK_TYPE_INVALID;
		}

		return NETWORK_TYPE_INVALID;
	}
	
	 /**
	  * Sorts the current mobile network type into fast or slow by the listed cases; types not
	  * listed fall to default and count as slow, and an exception from the lookup also leaves
	  * false.
	  */
	 private boolean isFastMobileNetwork() {
	        boolean isFastMobile = false;
	        try{
		        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		        switch (telephonyManager.getNetworkType()) {
		            case TelephonyManager.NETWORK_TYPE_1xRTT:
		                isFastMobile = false;
		                break; //~ 50-100 kbps
		            case TelephonyManager.NETWORK_TYPE_CDMA:
		                isFastMobile = false;
		                break; //~ 14-64 kbps
		            case TelephonyManager.NETWORK_TYPE_EDGE:
		                isFastMobile = false;
		                break; //~ 50-100 kbps
		            case TelephonyManager.NETWORK_TYPE_EVDO_0:
		                isFastMobile = true;
		                break; //~ 400-1000 kbps
		            case TelephonyManager.NETWORK_TYPE_EVDO_A:
		                isFastMobile = true;
		                break; //~ 600-1400 kbps
		            case TelephonyManager.NETWORK_TYPE_GPRS:
		                isFastMobile = false;
		                break; //~ 100 kbps
		            case TelephonyManager.NETWORK_TYPE_HSDPA:
		                isFastMobile = true;
		                break; //~ 2-14 Mbps
		            case TelephonyManager.NETWORK_TYPE_HSPA:
		                isFastMobile = true;
		                break; //~ 700-1700 kbps
		            case TelephonyManager.NETWORK_TYPE_HSUPA:
		                isFastMobile = true;
		                break; //~ 1-23 Mbps
		            case TelephonyManager.NETWORK_TYPE_UMTS:
		                isFastMobile = true;
		                break; //~ 400-7000 kbps
		            case TelephonyManager.NETWORK_TYPE_EHRPD:
		                isFastMobile = true;
		                break; //~ 1-2 Mbps
		            case TelephonyManager.NETWORK_TYPE_EVDO_B:
		                isFastMobile = true;
		                break; //~ 5 Mbps
		            case TelephonyManager.NETWORK_TYPE_HSPAP:
		                isFastMobile = true;
		                break; //~ 10-20 Mbps
		            case TelephonyManager.NETWORK_TYPE_IDEN:
		                isFastMobile = false;
		                break; //~25 kbps
		            case TelephonyManager.NETWORK_TYPE_LTE:
		                isFastMobile = true;
		                break; //~ 10+ Mbps
		            // Unknown
		            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		                isFastMobile = false;
		                break;
		            default:
		                isFastMobile = false;
		                break;
		        }
	        } catch (Exception e) {
	        	//todo: 此处未做异常处理
	        }
	 
	        return isFastMobile;
	    }
}
