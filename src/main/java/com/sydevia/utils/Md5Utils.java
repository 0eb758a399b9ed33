/*
 * Produces a lowercase hex MD5 digest of a string. A random UUID string is returned instead when
 * the input is null or empty or hashing fails.
 */
package com.sydevia.utils;

import java.security.MessageDigest;
import java.util.UUID;

public class Md5Utils {
    public static String md5(String psw) {
        if(psw==null||psw.length()==0){
            return UUID.randomUUID().toString();
        }
        StringBuffer buffer = new StringBuffer();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            messageDigest.update(psw.getBytes());
            byte[] result = messageDigest.digest();
            for (int i = 0; i < result.length; i++) {
                // Pads single-digit bytes, so 0x0a becomes "0a" not "a" and the output stays at 32
                // characters.
                if ((result[i] & 0xff) < 0x10) {
                    buffer.append("0" + Integer.toHexString((result[i] & 0xFF)));
                } else {
                    buffer.append(Integer.toHexString(result[i] & 0xFF));
                }
            }
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return UUID.randomUUID().toString();
        }
    }
}
