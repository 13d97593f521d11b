/*
 * Covers SignUtil.check against signatures from PluginRoutes.sign for one fixed hex digest, the
 * server report sent when a signature cannot be decoded, and Base64Decoder's strictness. The
 * report test points NetConfig.sBaseUrl at a StubServer and, in finally, stops the server and
 * resets the URL to empty so later tests do not post to it.
 */
package com.welvaren.net.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvaren.base.plugin.base.init.net.NetConfig;
import com.welvaren.net.SignUtil;
import com.welvaren.stub.PluginRoutes;
import com.welvaren.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    private static final String MD5 = "5d41402abc4b2a76b9719d911017c592";

    @Test
    public void serverSignatureVerifiesAndTamperingFails() throws Exception {
        String sign = PluginRoutes.sign(MD5);
        assertTrue(SignUtil.check(MD5, sign));
        // Changing only the first hex character of the digest must make the check fail.
        assertFalse(SignUtil.check("6" + MD5.substring(1), sign));
    }

    @Test
    public void undecodableSignatureFailsAndIsReported() throws Exception {
        StubServer server = new StubServer().start();
        NetConfig.sBaseUrl = server.baseUrl();
        try {
            String sign = PluginRoutes.sign(MD5);
            // '*' is outside the Base64 alphabet, so decoding fails as in the "TW*u" case below,
            // and check returns false.
            assertFalse(SignUtil.check(MD5, "*" + sign.substring(1)));
            List<Map<String, String>> reports = server.received("/api/report");
            // The report arrives asynchronously. Polling 100 times at 50 ms allows about 5 s
            // before exactly one report is required.
            for (int i = 0; i < 100 && reports.isEmpty(); i++) {
                Thread.sleep(50);
                reports = server.received("/api/report");
            }
            assertEquals(1, reports.size());
        } finally {
            server.stop();
            NetConfig.sBaseUrl = "";
        }
    }

    @Test
    public void base64DecoderChecksPaddingAndAlphabet() {
        // Valid input with whitespace is accepted: "T Q=\n=" decodes like "TQ==". "TR==" differs
        // from "TQ==" only in bits the padding discards and is still rejected. "TWF=" is refused
        // the same way, "TQ=a" and "TQ==TWFu" have data after padding, and "TWF" is not a multiple
        // of four.
        assertArrayEquals("Man".getBytes(), Base64Decoder.decode("TWFu"));
        assertArrayEquals("Ma".getBytes(), Base64Decoder.decode("TWE="));
        assertArrayEquals("M".getBytes(), Base64Decoder.decode("T Q=\n="));
        assertNull(Base64Decoder.decode("TR=="));
        assertNull(Base64Decoder.decode("TWF="));
        assertNull(Base64Decoder.decode("TQ=a"));
        assertNull(Base64Decoder.decode("TQ==TWFu"));
        assertNull(Base64Decoder.decode("TW*u"));
        assertNull(Base64Decoder.decode("TWF"));
    }
}
