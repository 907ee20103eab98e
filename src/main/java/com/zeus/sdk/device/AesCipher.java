/*
 * Encrypts strings with AES under a key taken from a string's bytes and returns the ciphertext as
 * text through Hex; decrypt runs the same steps in reverse. Each call builds a fresh Cipher, so
 * calls share only the key bytes.
 */
package com.zeus.sdk.device;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>AES加解密<p>
 */
public class AesCipher
{
  private byte[] key;

  public AesCipher(String skey)
  {
    // The bytes use the platform default charset, and Cipher.init rejects the key with
    // InvalidKeyException unless it has 16, 24 or 32 bytes.
    key = skey.getBytes();
  }

  public String encrypt(String message)
      throws javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException, java.security.InvalidKeyException,
             java.security.NoSuchAlgorithmException, NoSuchPaddingException
  {
    SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
    // Plain "AES" leaves mode and padding to the provider's default, so both sides need matching
    // providers.
    Cipher cipher = Cipher.getInstance("AES");
    cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
    byte[] encrypted = cipher.doFinal(message.getBytes());
    return Hex.encode(encrypted);
  }

  public String decrypt(String hex)
      throws javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException, java.security.InvalidKeyException,
             java.security.NoSuchAlgorithmException, NoSuchPaddingException
  {
    SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
    Cipher cipher = Cipher.getInstance("AES");
    cipher.init(Cipher.DECRYPT_MODE, skeySpec);
    byte[] original = cipher.doFinal(Hex.decode(hex));
    return new String(original);
  }
}
