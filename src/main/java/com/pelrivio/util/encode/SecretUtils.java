/*
 * Encrypts and decrypts text with Triple DES in CBC mode with PKCS5 padding. The 24-byte key comes
 * from an MD5 hex digest of the caller's key string plus a fixed suffix. encodeMode turns UTF-8
 * text into Base64 ciphertext and escapes each "+" as "%2b". decryptMode undoes that escape,
 * Base64-decodes and decrypts using the same key derivation and fixed IV, so both sides must pass
 * the same key string.
 */
package com.pelrivio.util.encode;

import com.pelrivio.util.PromptUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SecretUtils {

	private static final String secretKey = "SECRET_KEY_PLACEHOLDER";
	private static final String iv = "12345678";
	private static final String encoding = "utf-8";
	
	/**
	 * getMD5 returns 32 hex characters, so the else branch copies the bytes of the first 24
	 * characters into the key.
	 */
	public static byte[] build3DesKey(String keyStr) {
		byte[] key = new byte[24]; // 声明一个24位的字节数组，默认里面都是0
		byte[] temp = null;

		if (!"".equals(keyStr) || keyStr != null) {
			try {
				temp = getMD5(keyStr + "@yh").getBytes();
				// 将字符串中的字符转为字节数组
				if (key.length > temp.length) {
					// 如果temp不够24位，则拷贝temp数组整个内容到key数组中
					System.arraycopy(temp, 0, key, 0, temp.length);
				} else {
					System.arraycopy(temp, 0, key, 0, key.length);
					// 如果temp大于24，则拷贝temp数组24个长度的内容到key数组中
				}
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}

		return key;

	}

	// 解密
	public static String decryptMode(String secretKey, String text) throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		DESedeKeySpec dks = new DESedeKeySpec(build3DesKey(secretKey));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");

		SecretKey securekey = keyFactory.generateSecret(dks);

		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");

		// The IV is the 8 bytes of the fixed iv field, matching the 8-byte DES block, and
		// encodeMode uses the same IV, so ciphertext from one decrypts in the other.
		IvParameterSpec ivParameters = new IvParameterSpec(iv.getBytes());

		cipher.init(Cipher.DECRYPT_MODE, securekey, ivParameters);// 初始化

		// Turning "%2b" back into "+" undoes the escape from encodeMode before Base64 decoding;
		// only the lowercase form is recognised.
		byte[] decryptMode = cipher.doFinal(Base64.decode(text.replace("%2b", "+")));
		// The bytes are read as UTF-8, mirroring the encoding encodeMode used on the plaintext.
		return new String(decryptMode, encoding);
	}

	/**
	 * 根据传入的key对需要加密的文本进行加密
	 */
	public static String encodeMode(String secretKey, String text) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		DESedeKeySpec dks = new DESedeKeySpec(build3DesKey(secretKey));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
		SecretKey securekey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		IvParameterSpec ivParameters = new IvParameterSpec(iv.getBytes());
		cipher.init(Cipher.ENCRYPT_MODE, securekey, ivParameters);// 初始化
		byte[] encodeMode = cipher.doFinal(text.getBytes(encoding));
		String result = Base64.encode(encodeMode);
		// The log records the Base64 text before "+" is escaped.
		PromptUtil.MyLOG("encodeMode      ", result);
		// The "+" is escaped so the result can travel in a URL query, and decryptMode reverses it.
		if (result.contains("+")) {
			result = result.replace("+", "%2b");
		}
		return result;
	}

	/**
	 * Each digest byte is masked to 0–255 and written as two lowercase hex digits, padded with a
	 * leading zero below 16 (10 becomes "0a"), so the 16-byte digest always yields 32 characters;
	 * srcStr is encoded with the platform default charset.
	 */
	public static String getMD5(String srcStr) throws NoSuchAlgorithmException {
		 MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		 byte[] result = messageDigest.digest(srcStr.getBytes());
		 StringBuffer buf = new StringBuffer();
		 for (int i = 0; i < result.length; i++) {
			 int tmp = result[i] & 255;
			 if (tmp < 16) {
			 buf.append("0");
			 }
			 buf.append(Integer.toHexString(tmp));
		 }
		 return buf.toString();
	}
}
