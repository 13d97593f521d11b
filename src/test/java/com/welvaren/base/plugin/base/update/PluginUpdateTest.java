/*
 * Robolectric tests of plug-in updates, each with a fresh stub server whose entries are published
 * through PluginRoutes. PluginDownloadTask reads the plug-in config and skips entries whose names
 * hold a path separator or whose sign does not match. It downloads each zip into a "<zip>_temp"
 * file, resuming with a Range request when a partial temp and its recorded sign exist, checks the
 * md5, and reports loadSuccess or loadFailure. PluginUpdater.startPluginUpdate does the same off
 * the test thread, and only while Welvaren.isOpenBaseUpdate is set. setUp and tearDown set and
 * restore that static switch and NetConfig.sBaseUrl, because both outlive a test.
 */
package com.welvaren.base.plugin.base.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.welvaren.base.plugin.base.init.net.NetConfig;
import com.welvaren.net.DatEntry;
import com.welvaren.net.Helper;
import com.welvaren.net.Welvaren;
import com.welvaren.stub.PluginRoutes;
import com.welvaren.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginUpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private PluginRoutes plugins;
    private final List<String> results = new ArrayList<>();
    /**
     * Captured when the test instance is created, before setUp changes it, so tearDown can put the
     * earlier value back.
     */
    private final boolean updateSwitch = Welvaren.isOpenBaseUpdate;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        plugins = PluginRoutes.install(server);
        server.start();
        NetConfig.sBaseUrl = server.baseUrl();
        Welvaren.isOpenBaseUpdate = true;
    }

    @After
    public void tearDown() {
        server.stop();
        NetConfig.sBaseUrl = "";
        Welvaren.isOpenBaseUpdate = updateSwitch;
    }

    /**
     * A small zip with a classes.dex entry and a res/readme.txt entry, both holding the given
     * text, so different texts give different bytes and md5s.
     */
    private static byte[] zip(String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(("dex " + text).getBytes("utf-8"));
            zip.putNextEntry(new ZipEntry("res/readme.txt"));
            zip.write(text.getBytes("utf-8"));
        }
        return bytes.toByteArray();
    }

    /** One pass of the task on this thread, recording "ok:<name>" / "fail" per callback. */
    private void runTask() {
        new PluginDownloadTask(app, new PluginDownloadTask.PluginDownloadListener() {
            @Override
            public void loadSuccess(DatEntry de) {
                results.add("ok:" + de.getName());
            }

            @Override
            public void loadFailure() {
                results.add("fail");
            }
        }).checkAndDownloadPlugins(NetConfig.url(NetConfig.sPluginConfigUrl) + "?game=1");
    }

    private int fileRequests(String zipName) {
        return server.received(PluginRoutes.FILE_PATH + zipName).size();
    }

    @Test
    public void updateAfterLoginDownloadsUnzipsAndLoadsPlugin() throws Exception {
        JSONObject entry = plugins.publish("assistant", "assistant.zip", zip("v1"), false);
        Bundle bundle = new Bundle();
        // The uid in this common string is the one the config request must carry.
        bundle.putString("common", "game=1&uid=42");

        PluginUpdater.startPluginUpdate(app, bundle);

        String md5 = entry.getString("md5");
        // Polls up to 200 times, about 10 s in all, and idles the main looper each round so that
        // posted callbacks run.
        for (int i = 0; i < 200 && !md5.equals(Welvaren.getInstance().getPluginMd5Sp(app, "assistant")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(md5, Welvaren.getInstance().getPluginMd5Sp(app, "assistant"));
        assertEquals("42", server.received(NetConfig.sPluginConfigUrl).get(0).get("uid"));
        assertEquals(md5, Helper.md5sum(new File(app.getFilesDir(), "assistant.zip").getPath()));
        assertTrue(new File(app.getFilesDir(), "assistant/res/readme.txt").exists());
        // Loading writes the plug-in's name back into the bundle it was given.
        assertEquals("assistant", bundle.getString("name"));
    }

    @Test
    public void switchOffFetchesNothing() throws Exception {
        // Turned off after setUp turned it on; tearDown still restores the earlier value.
        Welvaren.isOpenBaseUpdate = false;
        PluginUpdater.startPluginUpdate(app, new Bundle());
        // Leaves time for any background fetch to reach the server before the request list is
        // checked.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(server.received(NetConfig.sPluginConfigUrl).isEmpty());
    }

    @Test
    public void namesWithSeparatorsAndTamperedSignaturesAreSkipped() throws Exception {
        plugins.publish("../evil", "evil.zip", zip("e"), false);
        plugins.publish("sub", "a/sub.zip", zip("s"), false);
        JSONObject other = plugins.publish("other", "other.zip", zip("o"), false);
        JSONObject tampered = plugins.publish("tampered", "tampered.zip", zip("t"), false);
        // The tampered entry takes another entry's sign, so the sign no longer fits its own data.
        tampered.put("sign", other.getString("sign"));
        runTask();
        assertEquals("[ok:other]", results.toString());
        // Neither skipped zip was ever requested.
        assertEquals(0, fileRequests("evil.zip") + fileRequests("tampered.zip"));
    }

    @Test
    public void partialTempFileIsResumedWithRange() throws Exception {
        byte[] data = zip("resume me, a plug-in of some length");
        String md5 = plugins.publish("res", "res.zip", data, true).getString("md5");
        // A 40-byte partial file plus the sign recorded for it leads the task to resume from byte
        // 40.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "res.zip_temp"))) {
            out.write(data, 0, 40);
        }
        app.getSharedPreferences("plugin_down_file", Context.MODE_PRIVATE).edit()
                .putString("res.zip_sign", md5).commit();
        runTask();
        assertEquals("[ok:res]", results.toString());
        List<String> ranges = new ArrayList<>();
        for (java.util.Map<String, String> r : server.received(PluginRoutes.FILE_PATH + "res.zip")) {
            ranges.add(r.get(StubServer.RANGE_KEY));
        }
        // The expected value is "bytes=40-" followed by the full length, for example
        // "bytes=40-300" for a 300-byte zip.
        assertTrue(ranges.toString(), ranges.contains("bytes=40-" + data.length));
        assertEquals(md5, Helper.md5sum(new File(app.getFilesDir(), "res.zip").getPath()));
    }

    @Test
    public void wrongMd5DeletesTempAndFails() throws Exception {
        JSONObject entry = plugins.publish("bad", "bad.zip", zip("b"), false);
        String wrong = "0123456789abcdef0123456789abcdef";
        // The wrong md5 comes with a sign made for it, so it passes the sign check and only the
        // md5 check of the downloaded data fails.
        entry.put("md5", wrong).put("sign", PluginRoutes.sign(wrong));
        runTask();
        assertEquals("[fail]", results.toString());
        // After the failure neither the temp file nor the final zip is left.
        assertFalse(new File(app.getFilesDir(), "bad.zip_temp").exists());
        assertFalse(new File(app.getFilesDir(), "bad.zip").exists());
    }

    @Test
    public void sameMd5IsNotDownloadedAgain() throws Exception {
        JSONObject entry = plugins.publish("same", "same.zip", zip("s"), false);
        runTask();
        // Requests made by the first download; later passes must add none.
        int requests = fileRequests("same.zip");
        runTask();
        // Without the zip, the md5 recorded when the plug-in was loaded counts as up to date.
        new File(app.getFilesDir(), "same.zip").delete();
        Welvaren.getInstance().startLoadPlugin(app, new DatEntry(entry), new Bundle());
        runTask();
        // All three passes reported success.
        assertEquals("[ok:same, ok:same, ok:same]", results.toString());
        assertEquals(requests, fileRequests("same.zip"));
    }
}
