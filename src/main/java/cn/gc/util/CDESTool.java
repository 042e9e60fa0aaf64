package cn.gc.util;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * 服务器返回数据的解码
 * */
public class CDESTool {

	/**
	 * text is Base64 of DES/CBC/PKCS5Padding ciphertext, keyed by the first 8 bytes of key and
	 * iv; the result is read as UTF-8. Text that is no such ciphertext, such as 56.com's plain
	 * JSON, comes back unchanged.
	 */
	public static String decodeValue(String key, String iv, String text) {
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,
					new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 8), "DES"),
					new IvParameterSpec(Arrays.copyOf(iv.getBytes("UTF-8"), 8)));
			return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}
}
