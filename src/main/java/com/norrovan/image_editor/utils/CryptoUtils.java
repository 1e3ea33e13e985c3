/*
 * Converts strings to and from AES ciphertext carried as uppercase hex, and offers plain hex
 * helpers. encrypt turns the input into bytes, encrypts them with a key that getRawKey builds from
 * the key string, and hex-encodes the result; decrypt reverses those steps. Decrypting a message
 * works only if getRawKey yields the same key for the same key string as it did during encryption.
 */
package com.norrovan.image_editor.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    private static final String HEX_DIGITS = "0123456789ABCDEF";

    /**
     * passThrough and echo both return their argument unchanged.
     */
    public static String passThrough(String input) {
        return input;
    }

    public static String echo(String input) {
        return input;
    }

    public static String encrypt(String key, String input) throws Exception {
        // getBytes here and new String in decrypt both use the platform default charset, so both
        // ends must share that charset.
        return bytesToHex(encryptBytes(key, input.getBytes()));
    }

    public static String decrypt(String key, String message) throws Exception {
        return new String(decryptBytes(key, hexToBytes(message)));
    }

    private static byte[] encryptBytes(String seed, byte[] rawText) throws Exception {
        byte[] rawKey = getRawKey(seed.getBytes());
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        // Mode 1 is Cipher.ENCRYPT_MODE; decryptBytes passes 2, which is Cipher.DECRYPT_MODE.
        cipher.init(1, skeySpec);
        return cipher.doFinal(rawText);
    }

    private static byte[] decryptBytes(String seed, byte[] encodedBytes) throws Exception {
        byte[] rawKey = getRawKey(seed.getBytes());
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(2, skeySpec);
        return cipher.doFinal(encodedBytes);
    }

    private static byte[] getRawKey(byte[] seed) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        // The key string's bytes seed the random source that KeyGenerator then uses to make the
        // 128-bit key.
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        sr.setSeed(seed);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        return skey.getEncoded();
    }

    public static byte[] hexToBytes(String hex) {
        // Reads two characters per byte, so an odd trailing character is ignored and a non-hex
        // pair throws NumberFormatException. For example, "FF" parses to 255 and byteValue turns
        // it into -1.
        int len = hex.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(hex.substring(2 * i, (2 * i) + 2), 16).byteValue();
        }
        return result;
    }

    public static String stringToHex(String str) {
        return bytesToHex(str.getBytes());
    }

    public static String hexToString(String hex) {
        return new String(hexToBytes(hex));
    }

    public static String bytesToHex(byte[] data) {
        // A null array yields an empty string rather than an exception.
        if (data == null) {
            return "";
        }
        int len = data.length;
        StringBuffer buf = new StringBuffer(len * 2);
        for (byte b : data) {
            appendHexByte(buf, b);
        }
        return buf.toString();
    }

    private static void appendHexByte(StringBuffer buf, byte b) {
        // Writes the high nibble first, so byte 0x3C gives '3' then 'C'. The & 15 masks away the
        // sign bits, so byte -1 gives 'F' twice.
        buf.append("0123456789ABCDEF".charAt((b >> 4) & 15));
        buf.append("0123456789ABCDEF".charAt(b & 15));
    }
}
