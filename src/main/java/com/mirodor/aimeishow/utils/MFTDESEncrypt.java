/*
 * Encrypts and decrypts UTF-8 text with DES under the class's fixed key, carrying the ciphertext
 * as Base64. Each call builds a new Cipher through cipher(), so no cipher state is shared between
 * calls. Any failure returns null, and decrypt does so without logging.
 */
package com.mirodor.aimeishow.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与服务器约定的DES加解密: DES/ECB/PKCS5Padding, 密文为Base64文本(无换行)
 */
public final class MFTDESEncrypt {

	private static final byte[] KEY = "mFtHd285".getBytes(StandardCharsets.UTF_8);

	private MFTDESEncrypt() {
	}

	/** 加密, null返回null */
	public static String encrypt(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 解密, null或不是密文时返回null */
	public static String decrypt(String text) {
		if (text == null) {
			return null;
		}
		try {
			// Text read back from a file may end with a line break.
			byte[] data = Base64.decode(text.trim(), Base64.DEFAULT);
			// Damaged ciphertext or a wrong key usually fails the padding check in doFinal, which
			// ends here as null.
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "DES"));
		return cipher;
	}
}
