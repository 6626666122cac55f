/*
 * Encrypts and decrypts strings with AES and carries the ciphertext as uppercase hex. The key is
 * derived from a seed string in one of two ways, chosen at construction: PBKDF2WithHmacSHA1 when
 * deterministic is false, or a KeyGenerator driven by a seeded SHA1PRNG SecureRandom when true.
 * Each call builds a fresh Cipher from Cipher.getInstance("AES"), so the provider's default mode
 * and padding apply. Text is converted with the platform default charset in both directions.
 */
package com.zalsavo.gojira.util;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.gojira.profile.ProfileManager;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
   private static final PublicLogger log = PublicLoggerFactory.getLogger(ProfileManager.class);

   /**
    * 128 bits gives a 16-byte key in both derivation modes.
    */
   private static int keySize = 128;
   private static String algorithm = "AES";
   private static String prngAlgorithm = "SHA1PRNG";
   private boolean deterministic;

   public AesCipher(boolean deterministic) {
      this.deterministic = deterministic;
   }

   public final String encryptHex(String seed, String clearText) throws Exception {
      byte[] encryptedBytes = createCipher(seed, Cipher.ENCRYPT_MODE).doFinal(clearText.getBytes());
      return bytesToHex(encryptedBytes);
   }

   private static String bytesToHex(final byte[] bytes)
   {
      // A null array becomes an empty string.
      if (bytes == null) return "";

      final String HEX = "0123456789ABCDEF";
      final StringBuffer hex = new StringBuffer(2 * bytes.length);
      for (int byteIndex = 0; byteIndex < bytes.length; byteIndex++)
      {
         // The byte is sign-extended to an int, and each 0xf mask keeps one nibble: byte -1
         // becomes "FF" and 10 becomes "0A".
         final int current = bytes[byteIndex];
         hex.append(HEX.charAt(current >> 4 & 0xf)).append(HEX.charAt(current & 0xf));
      }
      return hex.toString();
   }

   private Cipher createCipher(String seed, int cipherMode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
      SecretKeySpec key = new SecretKeySpec(deriveKey(seed), algorithm);
      Cipher cipher = Cipher.getInstance(algorithm);
      cipher.init(cipherMode, key);
      return cipher;
   }

   public final String decryptHex(String seed, String encryptedHexString) throws Exception {
      Cipher cipher = createCipher(seed, Cipher.DECRYPT_MODE);

      // Two hex characters make one byte; an odd trailing character is dropped, so "0A1" gives one
      // byte.
      int length = encryptedHexString.length() / 2;
      byte[] encryptedBytes = new byte[length];

      for (int i = 0; i < length; i++) {
         String hashBite = encryptedHexString.substring(2 * i, 2 * i + 2);
         // Either letter case parses. byteValue wraps 255 to -1, undoing the sign extension in
         // bytesToHex. A non-hex pair throws NumberFormatException.
         Integer intValue = Integer.valueOf(hashBite, 16);
         encryptedBytes[i] = Byte.valueOf(intValue.byteValue());
      }

      byte[] decr = cipher.doFinal(encryptedBytes);
      return new String(decr);
   }

   private byte[] deriveKey(String seed)
   {
      // If derivation throws, the error is logged and null is returned, and new SecretKeySpec in
      // createCipher then throws IllegalArgumentException.
      byte[] raw = null;
      try
      {
         if (deterministic) {
            // The key is whatever KeyGenerator draws from this seeded generator, so decryptHex can
            // rebuild it only where SHA1PRNG yields the same output for the same seed.
            SecureRandom sr = SecureRandom.getInstance(prngAlgorithm);
            sr.setSeed(seed.getBytes());

            KeyGenerator kGen = KeyGenerator.getInstance(algorithm);
            kGen.init(keySize, sr);
            SecretKey sKey = kGen.generateKey();
            raw = sKey.getEncoded();
         } else {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] salt = new byte[8]; // just use 0 bytes
            // One iteration with a fixed salt means a given seed always yields the same 128-bit
            // key, which decryptHex relies on to reverse encryptHex.
            KeySpec keySpec = new PBEKeySpec(seed.toCharArray(), salt, 1, keySize);

            SecretKey tmp = factory.generateSecret(keySpec);
            // Rewraps the PBKDF2 output as an AES key; only its encoded bytes are returned.
            SecretKey secret = new SecretKeySpec(tmp.getEncoded(), "AES");
            raw = secret.getEncoded();
         }
      }
      catch (Exception e) {
         log.error("processing failed", e);
      }
      return raw;
   }
}
