package com.lanvelor.fnsdk.core.upd.match;

/**
 * Tells the md5 of the source apk (the apk as built, before a channel was written into it) from
 * the installed apk and that apk's raw md5.
 */
public interface ISmartUpdateMatch
{
    String getSrcApkMd5(String apkPath, String rawApkMd5);
}
