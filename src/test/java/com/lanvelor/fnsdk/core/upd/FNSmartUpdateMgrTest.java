/*
 * Tests how FNSmartUpdateMgr.initAPkMd5 hashes the app's apk, found through
 * ApplicationInfo.sourceDir. It yields two MD5s: the raw hash of the file as it is, and a source
 * hash that the test expects to equal the hash of the same zip without its zip comment. Both
 * hashes and the file's modification time are stored in the "_FNSUMGR_" preferences, and that time
 * decides whether the stored hashes are reused.
 */
package com.lanvelor.fnsdk.core.upd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FNSmartUpdateMgrTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A small apk-like zip; a channel comment is what the packer appends after the build. */
    private static byte[] apk(String body, String comment) throws Exception {
        // The single entry gets a fixed time of 0, so two calls with the same body and comment
        // give identical bytes and so the same hash.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("classes.dex");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(body.getBytes("UTF-8"));
            zip.closeEntry();
            if (comment != null) {
                zip.setComment(comment);
            }
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] bytes) throws Exception {
        // Signum 1 reads the digest as positive, and %032x pads to 32 hex digits, so a digest
        // starting with zero bytes keeps its full length.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    @Test
    public void hashesAreComputedCachedReusedAndRecomputed() throws Exception {
        File file = tmp.newFile("base.apk");
        byte[] channelled = apk("dex v1", "channel=google");
        Files.write(file.toPath(), channelled);
        // Set after each write, because writing changes the modification time and the cache check
        // compares it.
        file.setLastModified(1_700_000_000_000L);
        activity.getApplicationInfo().sourceDir = file.getPath();
        FNSmartUpdateMgr mgr = FNSmartUpdateMgr.getInstance();

        mgr.initAPkMd5(activity);
        assertEquals(md5(channelled), mgr.getRawApkMd5());
        // Matches a fresh build of the same body without a comment, which holds only because apk
        // writes the same bytes each time.
        assertEquals(md5(apk("dex v1", null)), mgr.getSrcApkMd5());
        SharedPreferences prefs = activity.getSharedPreferences("_FNSUMGR_", 0);
        assertEquals(mgr.getRawApkMd5(), prefs.getString("fn_md5r", null));
        assertEquals(mgr.getSrcApkMd5(), prefs.getString("fn_md5", null));
        assertEquals(file.lastModified(), prefs.getLong("fn_file_sava_time", 0));

        // same file time: the cached hashes stay even though the bytes differ
        byte[] plain = apk("dex v2", null);
        Files.write(file.toPath(), plain);
        file.setLastModified(1_700_000_000_000L);
        mgr.initAPkMd5(activity);
        assertEquals(md5(channelled), mgr.getRawApkMd5());

        // a changed file is hashed again; without a channel comment it is its own source
        file.setLastModified(1_700_000_060_000L);
        mgr.initAPkMd5(activity);
        assertEquals(md5(plain), mgr.getRawApkMd5());
        assertEquals(md5(plain), mgr.getSrcApkMd5());
        // Shows the comment really changes the hash, so the source-hash check above could not pass
        // by the two hashes coinciding.
        assertNotEquals(md5(channelled), md5(apk("dex v1", null)));
    }

    @Test
    public void missingApkIsLoggedAndLeft() {
        activity.getApplicationInfo().sourceDir = new File(tmp.getRoot(), "gone.apk").getPath();
        FNSmartUpdateMgr.getInstance().initAPkMd5(activity);
        // A missing file stores no time and throws nothing to the caller; a log line under the tag
        // "fnsdk" records it.
        assertFalse(activity.getSharedPreferences("_FNSUMGR_", 0).contains("fn_file_sava_time"));
        assertTrue(ShadowLog.getLogsForTag("fnsdk").stream().anyMatch(l -> l.msg.equals("Src apk file is not exist")));
    }
}
