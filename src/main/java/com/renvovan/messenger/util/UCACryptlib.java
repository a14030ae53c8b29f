/*
 * Collects the app's string crypto helpers: rule-driven encrypt and decrypt, hashes, Base64,
 * random strings and AES-CBC with PKCS5 padding. ucaEncrypt and ucaDecrypt pick a cipher from a
 * rule string, handing RC4 work to UCARC4 and AES work to encryptAESString and decryptAESString.
 * ucaDecrypt can also unwrap a per-message key carried after '|' in the rule. Most methods catch
 * failures and return the input, an empty string or null instead of throwing. All members are
 * static with no mutable state, and makeOTP reads the current rule from LoginUserVO.
 */
package com.renvovan.messenger.util;

import com.renvovan.messenger.data.LoginUserVO;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class UCACryptlib {
    /**
     * Uppercase digits indexed by nibble value 0–15; bytesToHex reads from it, so this order sets
     * its output case and must stay 0–9 then A–F.
     */
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    public static final String TAG = "UCACryptlib";
    /**
     * Field separator for rule strings and decrypted payloads; ucaDecrypt splits on it to find a
     * wrapped key or trailing fields.
     */
    public static final String KEY_SEP = "|";

    /**
     * OTS selects UCARC4 and OTS_AES256 selects AES; ucaEncrypt passes text through unchanged for
     * NO or any other value. Because OTS_AES256 also starts with OTS, prefix checks must test the
     * AES name first.
     */
    public static final String CIPHER_OTS = "OTS";
    public static final String CIPHER_OTS_AES256 = "OTS_AES256";
    public static final String CIPHER_NO = "NO";

    /**
     * Fixed 32-character AES key, so AES-256; ucaDecrypt uses it only to decrypt the wrapped
     * per-message key, not the payload.
     */
    public static final String CIPHER_OTS_AES256_Key = "PLACEHOLDER_AES256_KEY_32_BYTES!";

    /**
     * Matches the rule exactly, not by prefix, so a rule carrying a '|' suffix encrypts nothing.
     * An unknown rule, or any exception including a null rule, returns str unchanged. On the AES
     * path a key whose length is not 16, 24 or 32 yields an empty string instead.
     */
    public static String ucaEncrypt(String ruleEncrypt, String str, String key) {
        String out = str;

        try {
            if (ruleEncrypt.equals(CIPHER_OTS)) {
                out = UCARC4.encryptR4(key, str);
            } else if (ruleEncrypt.equals(CIPHER_OTS_AES256)) {
                out = encryptAESString(key, str);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return out;
    }

    /**
     * Decrypts by rule prefix. For 'OTS_AES256|w' or 'OTS|w', w is a wrapped key: it is decrypted
     * first, and the result then decrypts str. Without a wrapped key the method strips trailing
     * '|' fields from str. Any exception returns whatever out holds, which is str by default.
     */
    public static String ucaDecrypt(String ruleEncrypt, String str, String key) {
        String out = str;

        try {
            // This test comes before the OTS one because 'OTS_AES256' would also pass that test.
            // If the AES rule has no second field, control falls into the OTS check, which finds
            // none either, and ends at the suffix handling.
            if (ruleEncrypt != null && ruleEncrypt.startsWith(CIPHER_OTS_AES256)) {
                String[] split = CmmStringUtil.parseData(ruleEncrypt, KEY_SEP);

                if (split != null && split.length > 1 ) {
                    String sp1 = split[1];
                    // The key argument is not read on this path. If unwrapping fails,
                    // decryptAESString returns an empty string, the next call rejects that empty
                    // key, and the method returns an empty string.
                    String descrtptionKey = decryptAESString(CIPHER_OTS_AES256_Key, sp1);
                    String descrtptionResData = decryptAESString(descrtptionKey, str);
                    return descrtptionResData;
                }
            }
            if (ruleEncrypt != null && ruleEncrypt.startsWith(CIPHER_OTS)) {
                String[] split = CmmStringUtil.parseData(ruleEncrypt, KEY_SEP);

                if (split != null && split.length > 1) {
                    String sp1 = split[1];
                    // The caller's key decrypts the wrapped key, and that result becomes the RC4
                    // key for the payload.
                    String valueDescryption = UCARC4.decryptRC4(key, sp1);
                    return UCARC4.decryptRC4(valueDescryption, str);
                }
            }

            // A payload ending in '.uxef|' gives back only its first field. With a null str,
            // endsWith throws, the catch swallows it, and null is returned.
            if (out.endsWith(".uxef" + KEY_SEP)) {
                String[] split = CmmStringUtil.parseData(out, KEY_SEP);

                if (split != null && split.length > 1) {
                    return split[0];
                }
            }

            // When parseData returns more than four fields, out keeps only the first one; with
            // four or fewer fields, the input passes through untouched.
            String[] split = CmmStringUtil.parseData(out, KEY_SEP);
            if (split != null && split.length > 4) {
                out = split[0];
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return out;
    }


    /**
     * Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex characters, or an empty string
     * if anything throws, including for a null text.
     */
    public static String getMD5String(String text) {
        String hash = "";

        try {
            byte[] data = text.getBytes("UTF-8");
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.reset();
            m.update(data);
            byte[] mdinBytes = m.digest();

            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < mdinBytes.length; i++)
                hexString.append(Integer.toString((mdinBytes[i] & 0xff) + 0x100, 16).substring(1));

            hash = hexString.toString().toLowerCase();
        } catch (Exception ex) {

        }

        return hash;
    }



    /**
     * Builds passwordLength characters, each drawn uniformly by SecureRandom from 62 letters and
     * digits; a zero or negative length gives an empty string.
     */
    public static String randomPassword(int passwordLength) {
        SecureRandom r = new SecureRandom();
        String password = "";
        for (int i = 0; i < passwordLength; i++) {
            password = password + "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".charAt(r.nextInt("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".length()));
        }
        return password;
    }

    public static final String USRPWD_PREFIX = "1234567890123";
    /**
     * Returns 8 random characters when the login rule is exactly OTS and 32 otherwise; 32 is one
     * of the key lengths encryptAESString accepts. A null rule throws NullPointerException out of
     * this method.
     */
    public static String makeOTP() {
        String pwd = "";
        String ruleEncrypt = LoginUserVO.sharedInstance().getRuleEncrypt2Method();
        if (ruleEncrypt.equals(CIPHER_OTS)) {
            pwd = randomPassword(8);
        } else {
            pwd = randomPassword(32);
        }

        return pwd;
    }

    /**
     * Formats the current time as 17 digits, year through milliseconds, in the default time zone;
     * two calls within the same millisecond return the same string.
     */
    public static String makeChallenge() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String amySocketNumberStr = formatter.format(new Date());
        return amySocketNumberStr;
    }

    /**
     * Encodes with the platform default charset; a null argument throws here, before any try
     * block.
     */
    public static String encodeBase64( String withoutEncryptText ) { return encodeBase64( withoutEncryptText.getBytes() ); }
    public static String encodeBase64( byte[] withoutEncryptByte ) {
        String text = "";
        try {
            // commons-codec is reached through reflection. Because encodeBase64 is static, invoke
            // ignores the clazz target. Any lookup or invocation failure is printed and an empty
            // string is returned.
            Class<?> clazz = Class.forName("org.apache.commons.codec.binary.Base64");
            Method method = clazz.getMethod("encodeBase64", byte[].class);
            byte[] encode = (byte[])method.invoke(clazz, withoutEncryptByte);
            text = new String(encode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return text;
    }

    /**
     * Base64-encodes the default-charset bytes and then hex-encodes the Base64 text itself, with
     * no digest step: 'a' becomes 'YQ==' and then '59513d3d', twice the Base64 length.
     */
    public static String encodeBase64HashHexLow( String withoutEncryptString ) {
        String text = "";
        byte[] withoutEncryptByte = withoutEncryptString.getBytes();
        try {
            Class<?> clazz = Class.forName("org.apache.commons.codec.binary.Base64");
            Method method = clazz.getMethod("encodeBase64", byte[].class);
            byte[] encode = (byte[])method.invoke(clazz, withoutEncryptByte);

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < encode.length; i++) {
                hexString.append(Integer.toString((encode[i] & 0xff) + 0x100, 16).substring(1));
            }

            text = hexString.toString().toLowerCase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return text;
    }

    public static String decodeBase64( String withoutEncryptText ) { return decodeBase64(withoutEncryptText.getBytes()); }
    /**
     * Decodes through the same reflective call and builds the result in the default charset, so
     * binary data may not round-trip; any failure gives an empty string.
     */
    public static String decodeBase64( byte[] withoutEncryptByte ) {
        String text = "";
        try {
            Class<?> clazz = Class.forName("org.apache.commons.codec.binary.Base64");
            Method method = clazz.getMethod("decodeBase64", byte[].class);
            byte[] decode = (byte[])method.invoke(clazz, withoutEncryptByte);
            text = new String(decode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return text;
    }

    /**
     * Returns the SHA-1 digest of the UTF-8 bytes as 40 uppercase hex characters via bytesToHex,
     * or null if SHA-1 or UTF-8 is unavailable. A null argument throws, since only those two
     * exceptions are caught.
     */
    public static String encodeSha1Hash(String withoutEncrypt) {
        try {
            MessageDigest digest = null;
            digest = MessageDigest.getInstance("SHA-1");
            byte[] rawBytes = withoutEncrypt.getBytes("UTF-8");
            digest.update(rawBytes, 0, rawBytes.length);
            return (bytesToHex(digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same steps and output as encodeSha1Hash: 40 uppercase hex characters, or null on the two
     * caught exceptions.
     */
    public static String encodeSha1HashHex(String withoutEncrypt) {
        try {
            MessageDigest digest = null;
            digest = MessageDigest.getInstance("SHA-1");
            byte[] rawBytes = withoutEncrypt.getBytes("UTF-8");
            digest.update(rawBytes, 0, rawBytes.length);
            return (bytesToHex(digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Base64 of the 32-byte SHA-256 digest is 44 characters ending in one '=', because 32 bytes
     * leave a 2-byte final group. If reflection fails, encodeBase64 returns an empty string here,
     * not null.
     */
    public static String encodeSha256Hash(String withoutEncrypt) {
        try {
            MessageDigest digest = null;
            digest = MessageDigest.getInstance("SHA-256");
            byte[] rawBytes = withoutEncrypt.getBytes("UTF-8");
            digest.update(rawBytes, 0, rawBytes.length);
            String encryptText = UCACryptlib.encodeBase64(digest.digest());
            return encryptText;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Gives SHA-256 as 64 lowercase hex characters, unlike the uppercase bytesToHex output of the
     * SHA-1 methods.
     */
    public static String encodeSha256HashHexLow(String withoutEncrypt) {
        try {
            MessageDigest digest = null;
            digest = MessageDigest.getInstance("SHA-256");
            byte[] rawBytes = withoutEncrypt.getBytes("UTF-8");
            digest.update(rawBytes, 0, rawBytes.length);
            byte[] digestBytes = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digestBytes.length; i++) {
                hexString.append(Integer.toString((digestBytes[i] & 0xff) + 0x100, 16).substring(1));
            }

            return hexString.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Maps each byte to two uppercase hex digits, high nibble first, so -1 masks to 255 and gives
     * 'FF'. The mask is needed because >>> on the sign-extended int would index far past hexArray.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Produces Base64 text. The length check counts characters, but the key bytes come from UTF-8,
     * so a key with non-ASCII characters passes the check and then fails in cipher init. That
     * failure yields an empty string, as does null or empty input.
     */
    public static String encryptAESString( String key, String text ) {
        String out = "";

        if (key == null || key.isEmpty() || text == null || text.isEmpty())
            return out;
        int keyLength = key.length();
        if (keyLength != 16 && keyLength != 24 && keyLength != 32)
            return out;

        try {
            byte[] key_byte = key.getBytes("UTF-8");
            byte[] plain_byte = text.getBytes("UTF-8");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec newKey = new SecretKeySpec( key_byte, "AES" );
            // The IV is the first block (16 bytes) of the key, so decryptAESString must derive it
            // the same way. Equal key and text therefore encrypt to equal output.
            AlgorithmParameterSpec ivSpec = new IvParameterSpec( Arrays.copyOfRange( key_byte, 0, cipher.getBlockSize() ) );

            cipher.init( Cipher.ENCRYPT_MODE, newKey, ivSpec );
            byte[] enc_byte = cipher.doFinal( plain_byte );
            byte[] enc_b64_byte = Base64.encodeBase64( enc_byte );
            out = new String( enc_b64_byte, "UTF-8" );
        } catch (Exception ex) {

        }
        return out;
    }

    /**
     * Reverses encryptAESString: Base64-decodes text, then decrypts with the same key-derived IV.
     * Null, empty or wrong-length inputs, and any thrown failure such as a padding error from a
     * wrong key, return an empty string.
     */
    public static String decryptAESString( String key, String text ) {
        String out = "";

        if (key == null || key.isEmpty() || text == null || text.isEmpty())
            return out;
        int keyLength = key.length();
        if (keyLength != 16 && keyLength != 24 && keyLength != 32)
            return out;

        try {
            byte[] key_byte = key.getBytes("UTF-8");
            byte[] enc_b64_byte = text.getBytes("UTF-8");
            byte[] enc_byte = Base64.decodeBase64( enc_b64_byte );

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec newKey = new SecretKeySpec( key_byte, "AES" );
            AlgorithmParameterSpec ivSpec = new IvParameterSpec( Arrays.copyOfRange( key_byte, 0, cipher.getBlockSize() ) );

            cipher.init( Cipher.DECRYPT_MODE, newKey, ivSpec );
            byte[] plain_byte = cipher.doFinal( enc_byte );
            out = new String( plain_byte, "UTF-8" );
        } catch (Exception ex) {

        }
        return out;
    }
}
