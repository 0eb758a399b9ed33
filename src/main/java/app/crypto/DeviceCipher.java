/*
 * Encrypts strings with AES-CBC and appends an HMAC-SHA256 tag, using keys stretched by PBKDF2
 * from device fields and a random salt kept in the SharedPreferences file named by prefsName.
 * encrypt takes lock and calls ensureKeys, which runs deriveKeys only while keys is empty and
 * caches the pair. encrypt then drives the single shared Cipher and Mac, so encrypt and ensureKeys
 * both hold lock while touching them. The result is Base64 text of IV, ciphertext and tag.
 */
package app.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class DeviceCipher
{
    /**
     * Length in bytes of the AES key cut from the derived material; 32 bytes gives AES-256, and
     * the bytes after it become the HMAC key.
     */
    private static final int KEY_SIZE = 32;
    /**
     * Monitor guarding keys and the stateful cipher and mac objects, which must not be initialised
     * by two threads at once.
     */
    @NonNull
    public final Object lock = new Object();

    @NonNull
    public final String prefsName;

    /**
     * Changing this would give different keys from the same password and salt.
     */
    public final int iterationCount;

    /**
     * Adds the device serial to the password, but only before keys is first cached, since
     * ensureKeys never re-derives while keys is set.
     */
    public boolean useSerial;

    @NonNull
    public final SecureRandom random;

    @NonNull
    public final SecretKeyFactory keyFactory;

    @NonNull
    public final Cipher cipher;

    @NonNull
    public final Mac mac;

    @Nullable
    public CipherKeys keys;

    /**
     * A missing algorithm or padding becomes an unchecked RuntimeException, so no instance exists
     * without all three engines.
     */
    public DeviceCipher(@NonNull String prefsName)
    {
        this.prefsName = prefsName;
        this.iterationCount = 5000;
        this.useSerial = true;

        try
        {
            this.random = new SecureRandom();
            this.keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            this.cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.mac = Mac.getInstance("HmacSHA256");
        }

        catch (NoSuchAlgorithmException | NoSuchPaddingException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    @NonNull
    public final String encrypt(@NonNull Context context, @NonNull String input)
    {
        synchronized (this.lock)
        {
            this.ensureKeys(context);

            try
            {
                // A fresh random IV of one block (16 bytes for AES) per call makes equal inputs
                // encrypt differently.
                int blockSize = this.cipher.getBlockSize();
                byte[] initVector = new byte[blockSize];
                this.random.nextBytes(initVector);

                IvParameterSpec ivSpec = new IvParameterSpec(initVector);

                this.cipher.init(Cipher.ENCRYPT_MODE, this.keys.encryptionKey, ivSpec);
                // PKCS5 padding rounds the UTF-8 bytes up to the next 16-byte block: 5 bytes give
                // 16, and 16 bytes give 32.
                byte[] encryptedBytes = this.cipher.doFinal(input.getBytes("UTF-8"));

                // Output layout: IV | ciphertext | HMAC-SHA256 over IV and ciphertext
                byte[] outputBytes = new byte[initVector.length + encryptedBytes.length + 32];
                int cursor = 0;
                System.arraycopy(initVector, 0, outputBytes, cursor, initVector.length);
                cursor += initVector.length;
                System.arraycopy(encryptedBytes, 0, outputBytes, cursor, encryptedBytes.length);

                this.mac.init(this.keys.macKey);
                // The length limits the tag to IV and ciphertext; the last 32 bytes of outputBytes
                // are still zero here.
                this.mac.update(outputBytes, 0, initVector.length + encryptedBytes.length);
                byte[] hmac = this.mac.doFinal();

                cursor += encryptedBytes.length;
                System.arraycopy(hmac, 0, outputBytes, cursor, hmac.length);

                // Flag 0 is Base64.DEFAULT, which wraps lines; a 5-byte input gives 16 + 16 + 32 =
                // 64 bytes, which is 88 characters plus line breaks.
                return Base64.encodeToString(outputBytes, 0);
            }

            catch (BadPaddingException ex)
            {
                throw new CryptoException(ex);
            }

            catch (UnsupportedEncodingException | InvalidKeyException | IllegalBlockSizeException | InvalidAlgorithmParameterException ex)
            {
                throw new RuntimeException(ex);
            }
        }
    }

    @NonNull
    public final CipherKeys deriveKeys(@NonNull Context context)
    {
        String rawPassword;
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        String serial = this.useSerial ? Build.SERIAL : "";
        // A null android_id becomes the text null under string concatenation, so derivation still
        // goes ahead.
        rawPassword = Build.MODEL + Build.MANUFACTURER + serial + androidId + context.getPackageName();

        SharedPreferences prefs = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        // The salt is made once and reused, so the same password gives the same keys; clearing
        // this preference yields new keys.
        String base64Salt = prefs.getString("salt", null);

        byte[] salt;

        if (!TextUtils.isEmpty(base64Salt))
            salt = Base64.decode(base64Salt, 0);

        else
        {
            // The new salt is used right away; apply writes it to disk asynchronously.
            salt = new byte[16];
            this.random.nextBytes(salt);
            prefs.edit().putString("salt", Base64.encodeToString(salt, 0)).apply();
        }

        // 512 bits asks PBKDF2 for 64 bytes: 32 for AES and 32 for HMAC.
        PBEKeySpec keySpec = new PBEKeySpec(rawPassword.toCharArray(), salt, this.iterationCount, 512);

        byte[] keyBytes;

        try
        {
            keyBytes = this.keyFactory.generateSecret(keySpec).getEncoded();
        }

        catch (InvalidKeySpecException ex)
        {
            throw new RuntimeException(ex);
        }

        // First 32 bytes are the AES key, the rest is the HMAC key
        SecretKeySpec encryptionKey = new SecretKeySpec(Arrays.copyOfRange(keyBytes, 0, KEY_SIZE), "AES");
        SecretKeySpec macKey = new SecretKeySpec(Arrays.copyOfRange(keyBytes, KEY_SIZE, keyBytes.length), "HmacSHA256");

        return new CipherKeys(encryptionKey, macKey);
    }

    /**
     * deriveKeys itself takes no lock and does not fill keys, so this is the cached path.
     */
    public final void ensureKeys(@NonNull Context context)
    {
        synchronized (this.lock)
        {
            if (this.keys == null)
                this.keys = this.deriveKeys(context);
        }
    }

    public static final class CipherKeys {
        @NonNull
        public final SecretKey encryptionKey;
        @NonNull
        public final SecretKey macKey;

        public CipherKeys(@NonNull SecretKey encryptionKey, @NonNull SecretKey macKey)
        {
            this.encryptionKey = encryptionKey;
            this.macKey = macKey;
        }
    }
}
