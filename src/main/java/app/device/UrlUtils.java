/*
 * Produces MD5 hex digests, and AES encryption and decryption with the transformation, key and IV
 * the caller gives. Encryption returns one-line Base64, while decryption accepts Base64 that may
 * contain line breaks. Checked crypto failures, such as an unknown transformation or bad padding,
 * come out as IllegalStateException.
 */
package app.device;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashing and the AES coding of request and response bodies.
 */
public final class UrlUtils {

  /**
   * MD5 of the UTF-8 text, as 32 lower-case hex digits.
   */
  public static String md5(String text) {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
      StringBuilder builder = new StringBuilder();
      for (byte b : digest) {
        // Masking gives 0 to 255, so byte -1 becomes 255 and prints as "ff", and 10 prints as
        // "0a".
        builder.append(String.format("%02x", b & 0xff));
      }
      return builder.toString();
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Encrypts the bytes and returns them as Base64 text on one line.
   */
  public static String encryptAes(byte[] data, byte[] key, String transformation, byte[] iv) {
    return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, data, key, transformation, iv), Base64.NO_WRAP);
  }

  public static byte[] decryptAes(String base64, byte[] key, String transformation, byte[] iv) {
    return aes(Cipher.DECRYPT_MODE, Base64.decode(base64, Base64.DEFAULT), key, transformation, iv);
  }

  private static byte[] aes(int mode, byte[] data, byte[] key, String transformation, byte[] iv) {
    try {
      Cipher cipher = Cipher.getInstance(transformation);
      cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
      return cipher.doFinal(data);
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }
}
