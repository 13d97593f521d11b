/*
 * Holds string constants, each naming an event or callback such as init, pay, login, voice, photo,
 * social or system state. Most values equal their field names, but several differ;
 * FnSdkNotNewVersion is "OnNotNewVersion" and LoginComplete is "OnComplete", so anything matching
 * these must use the value. All are public static final strings set to literals, so they are
 * compile-time constants inlined into the code that reads them, and a changed value needs that
 * code rebuilt.
 */
package com.mellavio.union;

public class FnSdkUnityFunction {

	public static final String FnSdkInitSupprotFunction = "FnSdkInitSupprotFunction";
	public static final String FnSdkInitSuccess = "FnSdkInitSuccess";
	public static final String FnSdkInitFailed = "FnSdkInitFailed";
	public static final String FnSdkPaySuccess = "FnSdkPaySuccess";
	public static final String FnSdkPayFailed = "FnSdkPayFailed";
	public static final String FnSdkPayCancel = "FnSdkPayCancel";
	public static final String FnSdkNotNewVersion = "OnNotNewVersion";
	/**
	 * The value is PrintLogInfo, not the field name.
	 */
	public static final String FnSdkLogInfo = "PrintLogInfo";
	public static final String FnSdkIsSupportPay = "FnSdkIsSupportPay";
	/**
	 * Three voice values drop the Voice prefix their fields carry, while VoiceMessage and
	 * VoiceVolume keep it.
	 */
	public static final String VoiceStartTalk = "StartTalk";
	public static final String VoiceEndTalk = "EndTalk";
	public static final String VoiceTalkError = "TalkError";
	public static final String VoiceMessage = "VoiceMessage";
	public static final String VoiceVolume = "VoiceVolume";
	public static final String LoginComplete = "OnComplete";
	public static final String LoginError = "LoginError";
	public static final String FnSdkGetServerTime = "FnSdkGetServerTime";
	public static final String LoginOutSuccess = "LoginOutSuccess";
	public static final String OnTranslateResult = "OnTranslateResult";
	public static final String ReportPhotoCallback = "ReportPhotoCallback";
	public static final String UploadPhotoCallback = "UploadPhotoCallback";
	public static final String UpPhotoLimitCallback = "UpPhotoLimitCallback";
	public static final String DeletePhotoCallback = "DeletePhotoCallback";
	public static final String DownloadPhotoCallback = "DownloadPhotoCallback";
	public static final String FetchPhotoCallback = "FetchPhotoCallback";
	public static final String FetchDefaultPhotoCallback = "FetchDefaultPhotoCallback";
	public static final String UpPhotoCallback = "UpPhotoCallback";
	public static final String SocialFollowCallback = "SocialFollowCallback";
	public static final String SocialOpenChatCallback = "SocialOpenChatCallback";
	public static final String SocialUnFollowCallback = "SocialUnFollowCallback";
	public static final String LoadShareConfigCallback = "LoadShareConfigCallback";
	public static final String GetSysMemoryInfoCallback = "GetSysMemoryInfoCallback";
	public static final String AduioPermissionGrant = "AduioPermissionGrant";
	public static final String FacebookShareSucc = "FacebookShareSucc";
	public static final String SocialShareEWMCallback = "SocialShareEWMCallback";
	public static final String CreateShareImageCallback = "CreateShareImageCallback";
	public static final String CommonFnInvokeCallback = "CommonFnInvokeCallback";
	public static final String MergeTextToImageCallback = "MergeTextToImageCallback";
	public static final String BatteryStatusChange = "BatteryStatusChange";
}
