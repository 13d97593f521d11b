package com.lanvelor.fnsdk.core.upd.util;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils
{
    /**
     * Lower-case hex md5 of the file without its last tailSkip bytes (0: the whole file); null
     * when the file can't be read.
     */
    public static String md5(final File file, final int tailSkip) {
        return md5(file, file.length() - tailSkip, new byte[0]);
    }

    /**
     * md5 of the file's first length bytes followed by suffix, as if the file had been written
     * that way.
     */
    public static String md5(final File file, final long length, final byte[] suffix) {
        try (InputStream in = new FileInputStream(file)) {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            final byte[] buffer = new byte[64 * 1024];
            long left = length;
            int read;
            while (left > 0 && (read = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                digest.update(buffer, 0, read);
                left -= read;
            }
            digest.update(suffix);
            final StringBuilder hex = new StringBuilder();
            for (final byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtil.e("md5 of " + file + " fail: " + e);
            return null;
        }
    }
}
