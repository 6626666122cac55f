package com.lormeno.mobileapp.components.encryption;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of config secrets: the key is the first 16 bytes of the SHA-256 of the seed; texts are
 * Base64 of AES/ECB/PKCS5Padding.
 */
public class EncryptionAES
{
	private final SecretKeySpec mKey;

	public EncryptionAES(String seed)
	{
		SecretKeySpec key = null;
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
			byte[] k = new byte[16];
			System.arraycopy(digest, 0, k, 0, 16);
			key = new SecretKeySpec(k, "AES");
		} catch (Exception e) {
			// no key: encrypt and decrypt give null
		}
		mKey = key;
	}

	public String encrypt(String plain)
	{
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, mKey);
			return Base64.encodeToString(c.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/** The plain text, or null when the text is not valid for this key. */
	public String decrypt(String encrypted)
	{
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, mKey);
			return new String(c.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
