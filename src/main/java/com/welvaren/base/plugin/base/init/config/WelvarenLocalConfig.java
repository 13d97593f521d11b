/*
 * Loads the game's SDK switches and addresses from a JSON asset into static fields that other
 * classes read directly, such as ChannelManager reading the channel lists. load has to run before
 * those readers; MainActivity calls it first in onCreate. Every key is optional: each read falls
 * back to the field's present value, so a key left out of the asset keeps its default or an
 * earlier load's value.
 */
package com.welvaren.base.plugin.base.init.config;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetConfig;
import com.welvaren.net.Welvaren;
import com.welvaren.net.storage.assets.AssetReader;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

/**
 * The game's SDK settings, read from the JSON asset "welvaren_local_config".
 */
public class WelvarenLocalConfig {

    public static final String ASSET_NAME = "welvaren_local_config";

    public static String sBaseUrl = "";
    public static String sCancelUserProtocolUrl = "";
    public static String sDomainName = "";
    public static boolean sIsOpenExamineMode = false;
    public static boolean sShowBoundTempAccountAutoLoginFailedToast = false;
    public static String sUserPrivacyUrl = "";
    public static String sUserAgreementUrl = "";
    /** Comma list of the third-party channels shown, e.g. "facebook,google". */
    public static String sEnabledChannels = "";
    public static String sPlatformChannel = "";
    public static boolean sIsOpenLog = false;

    /**
     * Reads the asset into the fields above, NetConfig.sBaseUrl and Welvaren.isOpenBaseUpdate. A missing or unreadable asset
     * keeps the current values.
     */
    public static void load(Context context) {
        String content = AssetReader.readAssetString(context, ASSET_NAME);
        if (Ut.isStringEmpty(content)) {
            Ut.logBaseE("WelvarenLocalConfig", "no " + ASSET_NAME);
            return;
        }
        try {
            // Only this constructor can throw here, since the opt reads return the fallback
            // instead; a malformed asset therefore changes no field at all.
            JSONObject json = new JSONObject(content);
            sBaseUrl = json.optString("baseUrl", sBaseUrl);
            sCancelUserProtocolUrl = json.optString("cancelUserProtocolUrl", sCancelUserProtocolUrl);
            sDomainName = json.optString("domainName", sDomainName);
            sIsOpenExamineMode = json.optBoolean("openExamineMode", sIsOpenExamineMode);
            sShowBoundTempAccountAutoLoginFailedToast = json.optBoolean(
                    "showBoundTempAccountAutoLoginFailedToast", sShowBoundTempAccountAutoLoginFailedToast);
            sUserPrivacyUrl = json.optString("userPrivacyUrl", sUserPrivacyUrl);
            sUserAgreementUrl = json.optString("userAgreementUrl", sUserAgreementUrl);
            sEnabledChannels = json.optString("enabledChannels", sEnabledChannels);
            sPlatformChannel = json.optString("platformChannel", sPlatformChannel);
            sIsOpenLog = json.optBoolean("openLog", sIsOpenLog);
            // defaultAgreed is package-private in SdkConfig, which is why this class in the same
            // package can set it directly.
            SdkConfig.getInstance().defaultAgreed = json.optBoolean("defaultAgreed",
                    SdkConfig.getInstance().defaultAgreed);
            Welvaren.isOpenBaseUpdate = json.optBoolean("openBaseUpdate", Welvaren.isOpenBaseUpdate);
            // NetConfig.url prefixes every server path with this copy, so requests go to the
            // just-loaded base URL.
            NetConfig.sBaseUrl = sBaseUrl;
        } catch (Exception e) {
            Ut.logBaseE("WelvarenLocalConfig", "bad " + ASSET_NAME + ": " + e.getMessage());
        }
    }
}
