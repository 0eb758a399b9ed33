package app.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs requests to the app's cloud services: HMAC-SHA256, keyed with the app secret, over the
 * app uuid, app key and the request's sequence id, as lower-case hex; the app's "move card"
 * number turns the hex text left by that many places (mod its length), so that builds with the
 * same key but another card give other signatures.
 */
public class SignUtil {

    private SignUtil() {
    }

    public static String sign(String uuid, String appKey, String appSecret, String sequenceId, int moveCard) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] key = nonNull(appSecret).getBytes(StandardCharsets.UTF_8);
            // an empty secret (no meta-data) still signs, with a one-byte zero key
            mac.init(new SecretKeySpec(key.length > 0 ? key : new byte[1], "HmacSHA256"));
            byte[] digest = mac.doFinal((nonNull(uuid) + nonNull(appKey) + nonNull(sequenceId)).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            int shift = Math.floorMod(moveCard, hex.length());
            return hex.substring(shift) + hex.substring(0, shift);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException("HmacSHA256 unavailable", e);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
