package com.welvaren.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.welvaren.base.plugin.base.BasePlugin2;
import com.welvaren.net.storage.PrefsHelper;
import com.welvaren.plugin.base.Version;
import com.welvaren.utils.Ut;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * Entry of the SDK's runtime services: loading updated plug-ins and the device data the game's
 * server callbacks carry.
 */
public class Welvaren {

    /** Plug-in update after login; set from the local config ("openBaseUpdate"). */
    public static boolean isOpenBaseUpdate = false;

    private static final String MD5_PREFS = "welvaren_plugin_md5";
    private static final Welvaren INSTANCE = new Welvaren();


    public static Welvaren getInstance() {
        return INSTANCE;
    }

    /**
     * The md5 of the plug-in last loaded under this name, "" when none was.
     */
    public String getPluginMd5Sp(Context context, String name) {
        String md5 = PrefsHelper.getValue(context, MD5_PREFS, name, "");
        return md5 == null ? "" : md5;
    }

    /**
     * Records the entry's md5, then loads the plug-in's code (the .dex, .jar or .apk files unpacked
     * under files/&lt;name&gt;) with a DexClassLoader, creates the class named by the entry's package
     * name and hands it the bundle through its init(Context, Bundle).
     */
    public void startLoadPlugin(Context context, DatEntry de, Bundle bundle) {
        PrefsHelper.putValue(context, MD5_PREFS, de.getName(), de.getDatSign());
        File dir = new File(Helper.getDirFilePath(context, de.getName()));
        StringBuilder dexPath = new StringBuilder();
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String n = files[i].getName();
            if (n.endsWith(".dex") || n.endsWith(".jar") || n.endsWith(".apk")) {
                dexPath.append(dexPath.length() > 0 ? File.pathSeparator : "").append(files[i].getAbsolutePath());
            }
        }
        if (dexPath.length() == 0) {
            Ut.logBaseE("Welvaren", "no code in plugin " + de.getName());
            return;
        }
        try {
            DexClassLoader loader = new DexClassLoader(dexPath.toString(),
                    context.getCodeCacheDir().getAbsolutePath(),
                    new File(dir, "lib").getAbsolutePath(), context.getClassLoader());
            Class<?> cls = loader.loadClass(de.getDatPackageName());
            Object plugin = cls.getConstructor().newInstance();
            cls.getMethod("init", Context.class, Bundle.class).invoke(plugin, context, bundle);
            Ut.logBaseI("Welvaren", "plugin " + de.getName() + " loaded");
        } catch (Throwable e) {
            // Linkage errors of foreign code are caught too: a plug-in that fails stays unloaded.
            Ut.logBaseE("Welvaren", "load plugin " + de.getName() + " failed: " + e);
        }
    }

    /**
     * Device and SDK data for the game's server callbacks, answered at once with code 0.
     */
    public void getWelvarenData(Activity activity, SsjjHaiWaiListener listener) {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("did", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.add("sdkVersion", Version.SDK_VERSION);
        params.add("spec_lang", BasePlugin2.getCurrentLanguage());
        listener.onCallback(0, "", params);
    }
}
