package com.welvaren.net;

import com.welvaren.net.security.RsaVerifier;

/**
 * Checks the server's signatures of plug-in md5 values with the project's RSA public key.
 */
public class SignUtil {

    /** Base64 X.509 RSA public key; the server signs with the matching private key. */
    static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxNiqm1OQvRf/WNqUG7k7"
            + "8KqKK/9Vmp2V2RBwnz8Dd5Mf3M9H8T5TmjOcsvJQXJwMwnT3T3n+eb+vy0L8Po0j"
            + "AAA35ZO4nXXweNRS3LCkqL1QMIxno7ELPHvYViUd3oVrnMFDiuyT6bJNNbwlncRR"
            + "xP++ZF3jMuKNusLY+ROOPSLAqWBhrP6aT5dkMKfvWMHZhc2DOnCNXlAHH2I2TWvh"
            + "VusGI1aP/MLTw3YJI2BX8+SXCpatvjfcGuLWDPGrv6AXAXJVlHXNtb5gtCgpsJsQ"
            + "Aizx+eitlCSHL2ybwz5+xk2uVcE5UiW+Gv9gAuTWG4HRQyVTrVBAg14x+INqPWM1"
            + "PQIDAQAB";

    /**
     * True when sign is a valid SHA1withRSA signature of content.
     */
    public static boolean check(String content, String sign) {
        if (content == null || sign == null) {
            return false;
        }
        return RsaVerifier.verifySignature(content, sign, PUBLIC_KEY);
    }
}
