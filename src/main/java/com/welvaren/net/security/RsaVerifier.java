/*
 * Checks a SHA1withRSA signature over the UTF-8 bytes of content, with the signature and an
 * X.509-encoded public key both given as Base64 text. Any exception is printed, passed to
 * ErrorReporter and turned into false, so callers see the same result as for a signature that does
 * not match.
 */
package com.welvaren.net.security;

import com.welvaren.utils.network.report.ErrorReporter;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public final class RsaVerifier {

    public static boolean verifySignature(String content, String sign, String key) {
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            byte[] keyBytes = Base64Decoder.decode(key);
            PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature rsa = Signature.getInstance("SHA1WithRSA");
            rsa.initVerify(publicKey);
            rsa.update(content.getBytes("utf-8"));
            return rsa.verify(Base64Decoder.decode(sign));
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.report(ex);
            return false;
        }
    }
}
