/*
 * Encrypts and decrypts strings with AES in ECB mode without cipher padding, using a key held in a
 * constant. encrypt pads the UTF-8 bytes with NUL characters to a multiple of 16 and
 * Base64-encodes the cipher output; decrypt reverses those steps and strips trailing NULs. main
 * round-trips a sample text and prints each stage.
 */
package com.renvovan.messenger.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class NaonAESCrypter {
	
	private static final String UTF8 = "UTF-8";
	private static final String KEY = "PLACEHOLDER_KEY_";
	
	public static void main(String[] args) {
		String beforeEncrypt = "샘플 텍스트";
		String afterEncrypt = encrypt(beforeEncrypt);
		String decrypt = decrypt(afterEncrypt);
		
		 System.out.println("---------- beforeEncrypt"); 
		 System.out.println(beforeEncrypt); 
		 System.out.println();
		 System.out.println("---------- afterEncrypt"); 
		 System.out.println(afterEncrypt); 
		 System.out.println();
		 System.out.println("---------- decrypt"); 
		 System.out.println(decrypt); 
		 System.out.println();
	}
	
	/**
	 * AES 복호화
	 * 
	 * @param str
	 * @return
	 */
	public static String decrypt(String str) {
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(KEY.getBytes(UTF8), "AES");
			
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding"); 
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			
			byte[] decrypted = cipher.doFinal(Base64.decodeBase64(str.getBytes()));
	        // Trailing NULs are the pad added by encrypt, but any NULs the original text ended
	        // with are removed as well.
	        return new String(decrypted, UTF8).replaceAll("\0+$", "");
		} catch (Exception e) {
			// Any failure, including ciphertext whose length is not a multiple of 16, is rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * AES 암호화
	 * 
	 * @param str
	 * @return
	 */
	public static String encrypt(String str) {
		
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(KEY.getBytes(UTF8), "AES");
			
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding"); 
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			
			StringBuffer strBuff = new StringBuffer();
			strBuff.append(str);
			
			byte[] getBytes = strBuff.toString().getBytes(UTF8);
			
			// The pad is counted in UTF-8 bytes and each appended NUL is one byte, so 20 bytes
			// become 32, exactly 16 stay 16, and an empty string becomes 16 NULs.
			if (getBytes.length < 16) {
				for (int i = 0; i < 16-getBytes.length; i++) {
					strBuff.append('\0');
				}
			} else {
				int len = getBytes.length / 16;
				if (getBytes.length % 16 > 0)
					len++;
				for (int i = 0; i < (len*16) - getBytes.length; i++) {
					strBuff.append('\0');
				}
			}
			 
			byte[] encrypted = cipher.doFinal(strBuff.toString().getBytes(UTF8));
			
			return new String(Base64.encodeBase64(encrypted));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
