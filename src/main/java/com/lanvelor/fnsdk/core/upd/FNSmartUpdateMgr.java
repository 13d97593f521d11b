/*
 * Holds two MD5 strings for the app's source apk and caches them in private preferences: a raw
 * digest of the file and a second one derived by a match strategy. initAPkMd5 loads the cached
 * pair. It recomputes both when the apk's modification time differs from the stored one or either
 * value is empty, then saves the new pair with that time. The getters return whatever the last
 * init left, which is empty strings before any init.
 */
package com.lanvelor.fnsdk.core.upd;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.upd.match.ISmartUpdateMatch;
import com.lanvelor.fnsdk.core.upd.match.MatchFactory;
import com.lanvelor.fnsdk.core.upd.util.Md5Utils;
import com.lanvelor.fnsdk.core.util.ApkUtil;

import java.io.File;

public class FNSmartUpdateMgr
{
    /**
     * Created eagerly in the static block, so getInstance always returns the same object.
     */
    private static FNSmartUpdateMgr instance;
    private ISmartUpdateMatch match;
    private String srcApkMd5;
    private String rawApkMd5;
    
    static {
        FNSmartUpdateMgr.instance = new FNSmartUpdateMgr();
    }
    
    private FNSmartUpdateMgr() {
        this.srcApkMd5 = "";
        this.rawApkMd5 = "";
    }
    
    /**
     * apply writes to disk asynchronously; the fields already hold the new values.
     */
    private void saveState(final Context context) {
        final File file = new File(ApkUtil.getSrcApkPath(context));
        long lastModified;
        if (file.exists()) {
            lastModified = file.lastModified();
        }
        else {
            lastModified = -1L;
        }
        final SharedPreferences.Editor edit = context.getSharedPreferences("_FNSUMGR_", Context.MODE_PRIVATE).edit();
        edit.putString("fn_md5", this.srcApkMd5);
        edit.putString("fn_md5r", this.rawApkMd5);
        edit.putLong("fn_file_sava_time", lastModified);
        edit.apply();
    }
    
    public static FNSmartUpdateMgr getInstance() {
        return FNSmartUpdateMgr.instance;
    }
    
    /**
     * Set only when initAPkMd5 recomputes; when the cached values are reused, it stays null.
     */
    public ISmartUpdateMatch getMatch() {
        return this.match;
    }
    
    public String getRawApkMd5() {
        return this.rawApkMd5;
    }
    
    public String getSrcApkMd5() {
        return this.srcApkMd5;
    }
    
    public synchronized void initAPkMd5(final Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("_FNSUMGR_", Context.MODE_PRIVATE);
        // Cached values replace the fields only when one of them is empty. A missing entry reads
        // as null, which TextUtils.isEmpty treats as empty.
        if (TextUtils.isEmpty(this.srcApkMd5) || TextUtils.isEmpty(this.rawApkMd5)) {
            this.srcApkMd5 = sharedPreferences.getString("fn_md5", null);
            this.rawApkMd5 = sharedPreferences.getString("fn_md5r", null);
        }
        final String srcApkPath = ApkUtil.getSrcApkPath(context);
        // Without an apk path or file, the fields keep whatever the preferences gave, which may be
        // null.
        if (srcApkPath == null) {
            LogUtil.e("Get src apk file fail");
            return;
        }
        final File file = new File(srcApkPath);
        if (!file.exists()) {
            LogUtil.e("Src apk file is not exist");
            return;
        }
        // recompute when the apk changed since the cached values were stored
        if (sharedPreferences.getLong("fn_file_sava_time", -1L) != file.lastModified() || TextUtils.isEmpty(this.srcApkMd5) || TextUtils.isEmpty(this.rawApkMd5)) {
            // For example, a stored time of 1000 and a file time of 1000, with both digests
            // present, skip this block; a file time of 2000 forces new digests.
            this.match = MatchFactory.createMatch(srcApkPath);
            this.rawApkMd5 = Md5Utils.md5(file, 0);
            // The match is chosen from the apk path and derives the source digest from the path
            // and the raw digest.
            this.srcApkMd5 = this.match.getSrcApkMd5(srcApkPath, this.rawApkMd5);
            this.saveState(context);
        }
    }
}
