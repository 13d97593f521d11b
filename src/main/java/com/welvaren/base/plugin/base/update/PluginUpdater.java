/*
 * Starts a background plugin update and loads each plugin it reports as ready. startPluginUpdate
 * builds a PluginDownloadTask whose listener passes each ready plugin entry to Welvaren's loader
 * together with the caller's bundle. The task runs against the configured plugin config URL, with
 * the bundle's "common" value appended as the query string. Entries named "base" are not loaded
 * here.
 */
package com.welvaren.base.plugin.base.update;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.welvaren.base.plugin.base.BasePlugin2;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.NetConfig;
import com.welvaren.net.DatEntry;
import com.welvaren.net.Welvaren;
import com.welvaren.utils.Ut;

public class PluginUpdater {


    /**
     * This constant is decoded once, when the class loads, from a Base64 literal, and it is set as
     * the package name on every non-base entry before loading.
     */
    private static final String pluginPackageName = Ut.decodeBase64ToString("Y29tLnNzampzeS5wbHVnaW4uYXNzaXN0YW50LlBsdWdpbg==");


    /**
     * Does nothing unless Welvaren.isOpenBaseUpdate is set. The same bundle is filled in and passed
     * for every loaded plugin, so its "name" key holds the latest one.
     */
    public static void startPluginUpdate(final Context context, final Bundle bundle) {
        Ut.logBaseI("UpdUtil", "登录成功后，更新PL ...");

        if (Welvaren.isOpenBaseUpdate) {
            PluginDownloadTask task = new PluginDownloadTask(context,
                    new PluginDownloadTask.PluginDownloadListener() {
                        @Override
                        public void loadSuccess(DatEntry de) {
                            // This listener runs on the task's worker thread, so startLoadPlugin
                            // is called off the main thread.
                            if (null != de) {
                                Ut.logBaseI("PL xia zai 成功：dl：" + de.getName() + " ok");
                                Ut.logBaseI("UpdUtil", "dl " + de.getName() + " ok");
                                // A "base" entry is never loaded as a plugin; it only shows a
                                // toast when logging is on, and an immediate update is just
                                // logged.
                                if (!"base".equals(de.getName())) {
                                    de.setDatPackageName(pluginPackageName);
                                    bundle.putString("name", de.getName());
                                    bundle.putString("domainName", WelvarenLocalConfig.sDomainName);
                                    bundle.putString("defaultLanguage", BasePlugin2.getDefaultLanguage());
                                    Welvaren.getInstance().startLoadPlugin(context, de, bundle);
                                } else {
                                    if (Ut.isOpenLog()) {
                                        Ut.toastMsg(context, "存在base更新：" + de.getName());
                                    }
                                    if (de.isUpdateRightNow()) {
                                        Ut.logBaseI("UpdUtil", "reload base right now");
                                    }
                                }
                            } else {
                                Ut.logBaseE("UpdUtil", "dl null");
                            }
                        }

                        @Override
                        public void loadFailure() {

                            Ut.logBaseE("UpdUtil", "dl plugin failed");
                        }
                    });
            // Bundle.getString returns null for a missing "common" key, which would append the
            // text "null" to the URL.
            String url = NetConfig.sPluginConfigUrl + "?" + bundle.getString("common");
            Ut.logBaseI("xia zai PL 的url：" + url);
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting on the default serial queue.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            Ut.logBaseI("UpdUtil", "dl plugin start");
        }


    }

}
