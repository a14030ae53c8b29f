/*
 * Encrypts and decrypts strings with RC4, and makes random strings of letters and digits.
 * encryptR4 runs the UTF-8 bytes of the text through rc4 and writes each output byte as two
 * uppercase hex digits. decryptRC4 turns the hex back into bytes and runs the same rc4 with the
 * same key, since XOR with the same keystream undoes itself.
 */
package com.renvovan.messenger.util;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * RC4 문자열 암복호화. 키와 평문은 UTF-8 바이트, 암호문은 16진수(대문자) 문자열.
 */
public class UCARC4 {

    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static byte[] rc4(byte[] key, byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) s[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            // Key scheduling repeats the key bytes cyclically over the 256 steps; an empty key
            // makes i % key.length throw ArithmeticException.
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            // Each output byte is the input byte XORed with the next keystream byte, so the output
            // is exactly as long as the input.
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    public static String encryptR4(String key, String plain) {
        byte[] enc = rc4(key.getBytes(StandardCharsets.UTF_8), plain.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : enc) sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }

    public static String decryptRC4(String key, String hex) {
        byte[] enc = new byte[hex.length() / 2];
        // Reads two hex digits per byte, upper or lower case; a trailing odd digit is dropped, and
        // a non-hex pair throws NumberFormatException.
        for (int i = 0; i < enc.length; i++) enc[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        return new String(rc4(key.getBytes(StandardCharsets.UTF_8), enc), StandardCharsets.UTF_8);
    }

    // 영문/숫자 임의 문자열
    public static String getRandomString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        // Each character is drawn independently and uniformly from the 62 in RANDOM_CHARS.
        for (int i = 0; i < length; i++) sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        return sb.toString();
    }
}
