/*
 * Locates, checks and unpacks plug-in files and reads the server's plug-in list. parseWebJSONS
 * turns the reply into DatEntry objects, md5sum gives a file's digest to compare with an entry's
 * md5, and unzipPlugin unpacks files/zipName into files/name. getNewFilePath, getFile and
 * getDirFilePath all resolve names in the files directory, so a zip saved under its zipName is the
 * one unzipPlugin reads. deleteFolder removes an unpacked plug-in, folders included.
 */
package com.welvaren.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvaren.utils.Ut;
import com.welvaren.utils.network.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files and list parsing for the plug-in update. Plug-in files live in the app's files directory:
 * the zip as files/&lt;zipName&gt;, unpacked under files/&lt;name&gt;/.
 */
public class Helper {

    public static boolean checkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDirFilePath(Context context, String name) {
        // The name is joined as is, so a name containing "/" points into a subfolder.
        return context.getFilesDir().getAbsolutePath() + "/" + name;
    }

    public static File getFile(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    /**
     * Where a finished download is put; the files directory is made if missing.
     */
    public static File getNewFilePath(Context context, String name) {
        File dir = context.getFilesDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    public static void deleteFolder(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file, which is then just deleted; children go first so
        // each folder is empty when its own delete runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        file.delete();
    }

    /**
     * Lower-case hex md5 of the file at path, null when it cannot be read.
     */
    public static String md5sum(String path) {
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop.
            while ((n = is.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte gives two hex digits, e.g. -1 becomes 0xff, "ff", so the result has 32
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing or unreadable file gives null.
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The entries of the server's answer {"code":"1","data":[...]}; an empty list for null text, a
     * failure code or unparsable text.
     */
    public static List<DatEntry> parseWebJSONS(Context context, String jsonStr) {
        List<DatEntry> list = new ArrayList<>();
        if (Ut.isStringEmpty(jsonStr)) {
            return list;
        }
        try {
            JSONObject payload = new JSONObject(jsonStr);
            // Example: {"code":"0","msg":"denied"} logs "denied" and returns an empty list.
            if (!HttpRequest.CODE_SUCCESS.equals(HttpRequest.getResultCode(payload))) {
                Ut.logBaseE("Helper", "plugin list refused: " + payload.optString("msg"));
                return list;
            }
            JSONArray data = payload.optJSONArray("data");
            // A missing "data" array gives an empty list.
            for (int i = 0; data != null && i < data.length(); i++) {
                // A bad element throws into the catch below, so entries parsed before it stay in
                // the returned list.
                list.add(new DatEntry(data.getJSONObject(i)));
            }
        } catch (Exception e) {
            Ut.logBaseE("Helper", "plugin list unreadable: " + e.getMessage());
        }
        return list;
    }

    /**
     * Unpacks files/&lt;zipName&gt; into files/&lt;name&gt;/.
     */
    public static boolean unzipPlugin(Context context, DatEntry de) {
        File dir = new File(getDirFilePath(context, de.getName()));
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new FileInputStream(getDirFilePath(context, de.getDatZipFileName())));
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Entry paths keep their folders under files/name.
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made here because a zip need not list folder entries before
                // their files.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    // Reads only the current entry's data; -1 marks its end.
                    while ((n = zis.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
            return true;
        } catch (Exception e) {
            Ut.logBaseE("Helper", "unzip " + de.getDatZipFileName() + " failed: " + e.getMessage());
            // Any failure gives false; files already written stay in place.
            return false;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
