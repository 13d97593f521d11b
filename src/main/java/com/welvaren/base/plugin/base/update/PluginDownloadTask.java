/*
 * Fetches a plugin list from a URL, checks each entry's signature and file names, and makes sure
 * its zip is present and unpacked, downloading it when needed. doInBackground hands the first URL
 * to checkAndDownloadPlugins. For each entry, that method either reuses a local zip whose MD5
 * matches, accepts a stored MD5 record as current, or calls downloadFile and then unzips.
 * downloadFile resumes into a "_temp" file, verifies its MD5 and renames it into place, retrying
 * on exceptions. Results reach the PluginDownloadListener from the background thread, and entries
 * that fail the signature or name checks are skipped with no callback.
 */
package com.welvaren.base.plugin.base.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.welvaren.net.DatEntry;
import com.welvaren.net.Helper;
import com.welvaren.net.SignUtil;
import com.welvaren.net.Welvaren;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.bean.ReportParams;
import com.welvaren.utils.http.client.bean.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class PluginDownloadTask extends AsyncTask<String, Integer, Void> {

    /**
     * This preferences file maps each zip name plus "_sign" to the MD5 last expected for it, so a
     * leftover partial temp file is only resumed for the same version.
     */
    private String prefsName = "plugin_down_file";
    private final Context context;
    private PluginDownloadListener listener;

    @Override
    protected Void doInBackground(String... urls) {
        return checkAndDownloadPlugins(urls);

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);

    }

    public PluginDownloadTask(Context context, PluginDownloadListener listener) {
        // The application context is kept, so the long-running task holds no reference to the
        // caller's Activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    protected Void checkAndDownloadPlugins(final String... urls) {
        // Only urls[0] is used; further URLs are ignored, and an empty array throws here.
        Ut.logBaseI("plugin url:" + urls[0]);
        String jsonDataStr = null;
        // With no connection, or a failed or unsuccessful request, jsonDataStr stays null and is
        // still passed to parseWebJSONS.
        if (Helper.checkConnection(context)) {
            try {
                ReportParams params = new ReportParams.Builder().url(urls[0])
                        .method(ReportParams.Method.GET)
                        .sync(true).build();

                HttpResponse response = HttpHelper
                        .getInstance().execute(params);
                if (null != response && response.isSuccessful()) {
                    jsonDataStr = response.getBody();
                }
            } catch (Exception e) {
                Ut.logBaseE("网络访问异常，url：" + urls[0] + ",错误信息：" + e.getMessage());
                e.printStackTrace();
            }
        }

        List<DatEntry> arr = Helper.parseWebJSONS(context, jsonDataStr);
        for (int i = 0; i < arr.size(); i++) {
            DatEntry de = arr.get(i);
            Ut.logBaseI("PrepareDatTask", "更新的插件名为：" + de.getName());

            // The signature check comes first, so no file work or listener call happens for an
            // entry that fails it.
            if (!SignUtil.check(de.getDatSign(), de.getSignature())) {
                Ut.logBaseE("PrepareDatTask", "更新base，signature校验失败。signatuyre：" + de.getSignature());
                Ut.logBaseE("PrepareDatTask", "dl check " + de.getName() + " failed");
                continue;
            }

            Ut.logBaseI("PrepareDatTask", "更新base，signature校验成功");
            Ut.logBaseI("PrepareDatTask", "dl check " + de.getName() + " ok");

            // Both names are later joined to directory paths, so empty, ".", "..", any slash or
            // backslash, and NUL are rejected. For example, "../x.zip" is skipped.
            if (!isPlainFileName(de.getName()) || !isPlainFileName(de.getDatZipFileName())) {
                Ut.logBaseE("PrepareDatTask", "dl name invalid " + de.getName());
                continue;
            }

            String datUrl = de.getDatDownLoadUrl();

            String filename = de.getDatZipFileName();
            // When the zip is already on disk, its MD5 is compared case-insensitively with the
            // expected sign. If they differ, control falls through to a fresh download below.
            File tout = new File(Helper.getDirFilePath(context, de.getDatZipFileName()));
            if (tout.exists()) {
                Ut.logBaseI("PrepareDatTask", "存在插件:" + tout.getName());
                String localmd5 = tout.getPath();

                // Concatenating with "" turns a null result into the text "null", which never
                // equals a real sign.
                localmd5 = "" + Helper.md5sum(localmd5);

                boolean isequal = localmd5.equalsIgnoreCase(de.getDatSign());
                if (isequal) {
                    Ut.logBaseI("PrepareDatTask", "本地插件md5与分发的插件相同");
                    Ut.logBaseI("PrepareDatTask", de.getName()
                            + " has exist");
                    File dout = new File(Helper.getDirFilePath(context, de.getName()));
                    // The already unpacked folder is kept unless the entry asks to update right
                    // now; otherwise the folder is deleted and the zip is unpacked again.
                    if (dout.exists() && !de.isUpdateRightNow()) {

                        listener.loadSuccess(de);

                        continue;
                    }
                    File di = new File(context.getFilesDir().getAbsolutePath() + "/" + de.getName());
                    Helper.deleteFolder(di);
                    boolean ok = Helper.unzipPlugin(context, de);
                    if (ok) {
                        Ut.logBaseI("PrepareDatTask", de.getName() + " unzip ok");
                        listener.loadSuccess(de);
                        continue;
                    } else {
                        Ut.logBaseE("PrepareDatTask", de.getName() + " unzip err");
                    }
                    // After an unzip failure, loadFailure is reported and the entry then continues
                    // to the download step below.
                    listener.loadFailure();
                }
            } else {
                // With no local zip, a matching stored MD5 record counts as up to date, so success
                // is reported without downloading.
                String md5KeyWithNameSp = Welvaren.getInstance().getPluginMd5Sp(context, de.getName());
                if (md5KeyWithNameSp.equals(de.getDatSign())) {
                    Ut.logBaseI("PrepareDatTask", "当前" + de.getName() + "插件已最新");
                    listener.loadSuccess(de);
                    continue;
                } else {
                    Ut.logBaseI("PrepareDatTask", "当前" + de.getName() + "插件非最新，下载最新版本");
                }
            }
            long st = System.currentTimeMillis();
            // Appending a space keeps charAt(0) valid even for an empty name.
            char cf = (de.getName() + " ").charAt(0);
            Ut.logBaseI("PrepareDatTask", "start " + cf);
            if (downloadFile(datUrl, filename, de.getDatSign())) {
                Ut.logBaseI("PrepareDatTask", "插件名称：" + de.getName() + ",是否即时生效：" + de.isUpdateRightNow());
                File dout = new File(Helper.getDirFilePath(context, de.getName()));
                // As in the local-zip case, an existing unpacked folder is left in place unless an
                // immediate update is requested. Success is reported after a download either way.
                if (dout.exists() && !de.isUpdateRightNow()) {
                    Ut.logBaseI("PrepareDatTask", "下载后不立即解压");
                    listener.loadSuccess(de);
                } else {
                    Ut.logBaseI("PrepareDatTask", "下载后立即解压");
                    Helper.deleteFolder(new File(Helper
                            .getDirFilePath(context, de.getName())));
                    boolean ok = Helper.unzipPlugin(context, de);
                    if (ok) {
                        Ut.logBaseI("PrepareDatTask", de.getName()
                                + " dl unzip ok");
                        Ut.logBaseI("PrepareDatTask", "dl unzip ok");
                        listener.loadSuccess(de);
                    } else {
                        Ut.logBaseE("PrepareDatTask", de.getName()
                                + " dl unzip failed, del");
                        long dur = System.currentTimeMillis() - st;
                        String msg = "dl fail unzip " + de.getDatZipFileName()
                                + ", " + dur;
                        Ut.logBaseE("PrepareDatTask", msg);
                        listener.loadFailure();

                    }
                }

            } else {
                Ut.logBaseI("PrepareDatTask",
                        de.getName() + " dl failed");
                long dur = System.currentTimeMillis() - st;
                String msg = "dl fail" + cf + ", " + dur;
                Ut.logBaseI("PrepareDatTask", msg);
                listener.loadFailure();
            }


        }
        return null;
    }


    /**
     * Values go to AsyncTask's own onProgressUpdate.
     */
    protected void reportProgress(Integer... values) {

        super.onProgressUpdate(values);

    }

    private static boolean isPlainFileName(String name) {
        return name != null && name.length() > 0
                && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf('\0') < 0;
    }

    /**
     * Both methods are called from checkAndDownloadPlugins on the worker thread, not the main
     * thread. loadFailure carries no entry, so the caller cannot tell which plugin failed.
     */
    public interface PluginDownloadListener {
        void loadSuccess(DatEntry de);

        void loadFailure();
    }


    private boolean downloadFile(String urlstr, String filename, String md5) {
        // Strips a four-character extension for logging, e.g. "chat.zip" becomes "chat". This runs
        // outside the try, so a name shorter than four characters throws.
        String baseName = filename.substring(0, filename.length() - 4);
        Ut.logBaseI("down", "start " + baseName);
        long tStart = System.currentTimeMillis();
        boolean downloaded = false;
        int tryCnt = 0;

        String originMD5 = "";

        String _tempName = filename + "_temp";
        // Only exceptions cause another pass; up to three passes run, with a one-second pause
        // between them.
        while (tryCnt < 3) {

            try {


                String md5sign_key = filename + "_sign";
                SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                originMD5 = sp.getString(md5sign_key, "");
                // A changed expected MD5 means any partial temp file belongs to another version,
                // so it is dropped before the new MD5 is recorded.
                if (!md5.equals(originMD5)) {
                    context.deleteFile(_tempName);
                }
                sp.edit().putString(md5sign_key, md5).apply();


                InputStream is = null;
                RandomAccessFile threadfile = null;
                URL url = new URL(urlstr);

                File _temp = Helper.getFile(context, _tempName);
                // This first connection is opened only to read the total size, which the resume
                // and progress steps use.
                HttpURLConnection conn1 = (HttpURLConnection) url.openConnection();
                int length = conn1.getContentLength();
                conn1.disconnect();

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                threadfile = new RandomAccessFile(_temp, "rw");

                long st = threadfile.length();
                // A temp file that already has the full length is checked by MD5 and renamed into
                // place without any network read. A mismatching file is deleted instead.
                if (st == length) {
                    Ut.logBaseI("PrepareDatTask", "dl existed");
                    //本地已存在且完整的文件
                    // md5 检测 正确就改名 否则删掉
                    String md5str = Helper.getFile(context, _tempName).getAbsolutePath();
                    String m = Helper.md5sum(md5str);
                    if (md5.equals(m)) {
                        File out = Helper.getNewFilePath(context, filename);
                        if (out.exists()) {
                            out.delete();
                        }
                        if (_temp.renameTo(out)) {
                            Ut.logBaseI("PrepareDatTask", "dl existed ok");
                            threadfile.close();
                            return true;
                        }
                    } else {
                        context.deleteFile(_tempName);
                    }
                }
                // continue after the bytes already in the temp file
                threadfile.seek(st);
                conn.setConnectTimeout(5 * 1000);

                conn.setRequestProperty("Referer", url.toString());
                // Asks the server for the bytes from the current temp length onward. The write
                // position was set by the seek above, so new data is appended.
                conn.setRequestProperty("RANGE", "bytes=" + st + "-"
                        + length);
                is = conn.getInputStream();
                byte[] buffer = new byte[8192];
                int len = 0;
                Ut.logBaseI("PrepareDatTask", "dl start");
                int cnt = 0;
                while ((len = is.read(buffer)) > 0) {
                    threadfile.write(buffer, 0, len);
                    cnt += len;
                    // Progress counts only bytes read in this pass, as a percentage of the full
                    // length; for example, 4096 of 8192 gives 50.
                    this.publishProgress(cnt * 100 / length);
                }

                String fileMd5 = Helper.getFile(context, _tempName).getAbsolutePath();
                // The MD5 covers the whole temp file, including bytes kept from earlier passes.
                fileMd5 = Helper.md5sum(fileMd5);

                if (md5.equals(fileMd5)) {
                    File out = Helper.getNewFilePath(context, filename);
                    if (out.exists()) {
                        out.delete();
                    }
                    // downloaded only becomes true when the rename succeeds, so a failed rename
                    // reports a failed download even though the MD5 matched.
                    if (_temp.renameTo(out)) {
                        Ut.logBaseI("PrepareDatTask", "dl end");

                        downloaded = true;
                        long duration = System.currentTimeMillis() - tStart;

                        Log.d("dl", "end " + baseName + ", " + duration + ", "
                                + fileMd5.substring(fileMd5.length() - 4));
                    }
                } else {
                    // 文件校验失败
                    Ut.logBaseI("PrepareDatTask", "dl end, check err");
                    // On an MD5 mismatch the temp file is deleted, so the next run starts from
                    // zero.
                    context.deleteFile(_tempName);
                }

                threadfile.close();
                if (is != null) {
                    is.close();
                }
                // A pass that reaches here ends the loop whether or not the MD5 matched.
                break;
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
                Ut.logBaseI("PrepareDatTask", "dl Exception " + e1.getMessage());
                tryCnt++;
                if (tryCnt < 3) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                Ut.logBaseI("PrepareDatTask", "dl Exception " + e1.getMessage());
                tryCnt++;
                if (tryCnt < 3) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Ut.logBaseI("PrepareDatTask", "dl Exception " + e.getMessage());
                tryCnt++;
                if (tryCnt < 3) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e2) {
                    }
                    continue;
                }
            }
            // Reached after the third failed pass, leaving downloaded false.
            break;
        }
        return downloaded;
    }
}
