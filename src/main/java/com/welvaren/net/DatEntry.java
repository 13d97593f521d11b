package com.welvaren.net;

import org.json.JSONObject;

/**
 * One entry of the server's plug-in list: {"name", "url", "md5", "zipName", "sign",
 * "updateRightNow"}. "sign" is the server's Base64 SHA1withRSA signature of "md5".
 */
public class DatEntry {

    private final String name;
    private final String datDownLoadUrl;
    private final String datSign;
    private final String datZipFileName;
    private final String signature;
    private final boolean updateRightNow;
    private String datPackageName;

    public DatEntry(JSONObject json) {
        this.name = json.optString("name", null);
        this.datDownLoadUrl = json.optString("url", null);
        this.datSign = json.optString("md5", null);
        this.datZipFileName = json.optString("zipName", null);
        this.signature = json.optString("sign", null);
        this.updateRightNow = json.optBoolean("updateRightNow", false);
    }

    public String getName() {
        return name;
    }

    public String getDatDownLoadUrl() {
        return datDownLoadUrl;
    }

    /** The md5 of the zip file. */
    public String getDatSign() {
        return datSign;
    }

    public String getDatZipFileName() {
        return datZipFileName;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isUpdateRightNow() {
        return updateRightNow;
    }

    /** The class loaded from the plug-in's code. */
    public String getDatPackageName() {
        return datPackageName;
    }

    public void setDatPackageName(String datPackageName) {
        this.datPackageName = datPackageName;
    }
}
