package velrolix.tsis.appupdater;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

public class TripleDES {

	/**
	 * 암호화키
	 */
	private static final String ECRYPTION_KEY = "REPLACE_WITH_24CHAR_KEY!";
	
	/**
	 * 키 길이가 24이면 triple DES 키를, 아니면 DES 키를 만든다.
	 * 
	 * @return Returns DES or triple DES Key
	 */
	public static Key getKey() throws Exception {

		return (key().length() == 24) ? getKey2(key()) : getKey1(key());
	}

	/**
	 * 이 암호화 알고리즘은 길이가 8바이트보다 작으면 에러가 발생한다. 8바이트 보다 길면 8바이트만큼만 잘라내서 사용한다.
	 * 
	 * @param arrBTmp 키 문자열
	 * @return Returns DES Key
	 */
	public static Key getKey1(String arrBTmp) throws Exception {

		DESKeySpec desKeySpec = new DESKeySpec(arrBTmp.getBytes());
		SecretKeyFactory desKeyFactory = SecretKeyFactory.getInstance("DES");

		Key desKey = desKeyFactory.generateSecret(desKeySpec);

		return desKey;

	}

	public static Key getKey2(String arrBTmp) throws Exception {

		// triple DES 키 생성
		DESedeKeySpec desKeySpec = new DESedeKeySpec(arrBTmp.getBytes());
		SecretKeyFactory desKeyFactory = SecretKeyFactory.getInstance("DESede");

		Key desKey = desKeyFactory.generateSecret(desKeySpec);

		return desKey;

	}

	/**
	 * 문자열을 암호화하여 Base64 인코딩 후 두 번 URL 인코딩한다.
	 * 
	 * @param message
	 * @return 암호화된 문자열, 입력이 비어 있으면 ""
	 * @throws Exception String
	 */
	public static String encrypt(String message) throws Exception {

		if (message == null || message.length() == 0) { return ""; }

		Cipher cipher = Cipher.getInstance((key().length() == 24) ? "DESede/ECB/PKCS5Padding" : "DES/ECB/PKCS5Padding");

		cipher.init(Cipher.ENCRYPT_MODE, getKey());
		byte[] plainText = message.getBytes("UTF8");

		byte[] cipherText = cipher.doFinal(plainText);
		return URLEncoder.encode(URLEncoder.encode(new String(encodeBase64(cipherText),"UTF8"),"UTF-8"),"UTF-8");
	}

	/**
	 * URL 디코딩 및 Base64 디코딩 후 복호화한다.
	 * 
	 * @param message
	 * @return 복호화된 문자열, 입력이 비어 있으면 ""
	 * @throws Exception String
	 */
	public static String decrypt(String message) throws Exception {

		if (message == null || message.length() == 0) { return ""; }

		Cipher cipher = Cipher.getInstance((key().length() == 24) ? "DESede/ECB/PKCS5Padding" : "DES/ECB/PKCS5Padding");

		cipher.init(Cipher.DECRYPT_MODE, getKey());
		message = URLDecoder.decode(message, "UTF-8");

		byte[] cipherText = decodeBase64(message.getBytes("UTF-8"));

		byte[] plainText = cipher.doFinal(cipherText);

		return new String(plainText,"UTF8");
	}
	
	
	/**
	 * 클라이언트에서 base64 패키지가 있을 경우에만 작동하는 코드
	 */
	public static byte[] encodeBase64(byte[] cipherText) {
		byte[] bReturn = null;
		try {
			Class clazz = Class.forName("org.apache.commons.codec.binary.Base64");
			Method m = clazz.getMethod("encodeBase64", byte[].class);
			bReturn = (byte[]) m.invoke(clazz, cipherText);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bReturn;
	}
	
	/**
	 * 클라이언트에서 base64 패키지가 있을 경우에만 작동하는 코드
	 */
	public static byte[] decodeBase64(byte[] cipherText) {
		byte[] bReturn = null;
		try {
			Class clazz = Class.forName("org.apache.commons.codec.binary.Base64");
			Method m = clazz.getMethod("decodeBase64", byte[].class);
			bReturn = (byte[]) m.invoke(clazz, cipherText);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bReturn;
	}

	/**
	 * 암호화키를 반환한다.
	 * 
	 * @return String
	 */
	public static String key() {
		return ECRYPTION_KEY;
	}

}
