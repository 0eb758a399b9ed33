package crypto;

import android.util.Base64;

import com.sydevia.utils.Md5Utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the text of the app's QR codes: AES/ECB/PKCS5 with a 16-byte key (the key
 * text's UTF-8 bytes, cut or zero-padded to 16), then Base64; urlSafe picks the URL-safe Base64
 * alphabet.
 */
public class QrCodec {

    public static String encrypt(String text, String key, boolean urlSafe) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
        byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, flags(urlSafe));
    }

    /** The plain text; throws when the text is not a code made with this key. */
    public static String decrypt(String text, String key, boolean urlSafe) throws GeneralSecurityException {
        if (text == null) {
            throw new GeneralSecurityException("no text");
        }
        byte[] data;
        try {
            data = Base64.decode(text.trim(), flags(urlSafe));
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException(e);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }

    public static String decode(String text, String key, boolean urlSafe) throws GeneralSecurityException {
        return decrypt(text, key, urlSafe);
    }

    /** A one-time key for a request: the first 16 hex digits of the MD5 of nonce and secret. */
    public static String createKey(String nonce, String secret) {
        return Md5Utils.md5((nonce == null ? "" : nonce) + (secret == null ? "" : secret)).substring(0, 16);
    }

    private static SecretKeySpec keySpec(String key) {
        byte[] bytes = new byte[16];
        byte[] raw = (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(raw, 0, bytes, 0, Math.min(raw.length, 16));
        return new SecretKeySpec(bytes, "AES");
    }

    private static int flags(boolean urlSafe) {
        return Base64.NO_WRAP | (urlSafe ? Base64.URL_SAFE : Base64.DEFAULT);
    }
}
