package com.lanvelor.fnsdk.core.upd.match;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.upd.util.Md5Utils;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Picks how the source md5 is found. A channel is written into the apk as the zip comment (the
 * end of the file, after the end-of-central-directory record, whose last two bytes give its
 * length). An apk with a comment had it added after the build, so its source is the same bytes
 * with the comment cut off and the length set back to 0. An apk without one is its own source.
 */
public class MatchFactory
{
    private static final int EOCD_SIZE = 22;

    public static ISmartUpdateMatch createMatch(final String apkPath) {
        final int commentLength = readCommentLength(new File(apkPath));
        if (commentLength <= 0) {
            return new ISmartUpdateMatch() {
                @Override
                public String getSrcApkMd5(final String path, final String rawApkMd5) {
                    return rawApkMd5;
                }
            };
        }
        return new ISmartUpdateMatch() {
            @Override
            public String getSrcApkMd5(final String path, final String rawApkMd5) {
                final File file = new File(path);
                return Md5Utils.md5(file, file.length() - commentLength - 2, new byte[2]);
            }
        };
    }

    /**
     * Length of the zip comment, -1 when no end-of-central-directory record is found.
     */
    static int readCommentLength(final File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            final long fileLength = raf.length();
            final int tailLength = (int) Math.min(fileLength, EOCD_SIZE + 0xffff);
            final byte[] tail = new byte[tailLength];
            raf.seek(fileLength - tailLength);
            raf.readFully(tail);
            for (int i = tailLength - EOCD_SIZE; i >= 0; i--) {
                if (tail[i] == 0x50 && tail[i + 1] == 0x4b && tail[i + 2] == 0x05 && tail[i + 3] == 0x06) {
                    final int length = (tail[i + 20] & 0xff) | (tail[i + 21] & 0xff) << 8;
                    if (i + EOCD_SIZE + length == tailLength) {
                        return length;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("read apk comment fail: " + e);
        }
        return -1;
    }
}
