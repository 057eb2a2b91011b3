/*
 * Builds fixed key and IV specs once in create from a passphrase, salt and IV text, then encrypts
 * strings with them and returns Base64 without line breaks. Each encrypt call gets a new Cipher,
 * so calls share no cipher state. Checked crypto exceptions are rethrown unchecked as
 * IllegalStateException.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC text encryption: the AES-128 key is derived from a passphrase and salt (PBKDF2), the IV
 * is the first 16 bytes of the iv text; the result is Base64.
 */
public class TextCipher {
    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    private TextCipher(SecretKeySpec keySpec, IvParameterSpec ivSpec) {
        this.keySpec = keySpec;
        this.ivSpec = ivSpec;
    }

    public static TextCipher create(String key, String iv, byte[] salt) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // 1000 iterations with a 128-bit output give a 16-byte key, which makes the cipher
            // AES-128.
            byte[] keyBytes = factory.generateSecret(new PBEKeySpec(key.toCharArray(), salt, 1000, 128)).getEncoded();
            // copyOf cuts longer text to 16 bytes and pads shorter text with zero bytes. For
            // example, a 10-byte iv gets six zeros appended.
            byte[] ivBytes = Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16);
            return new TextCipher(new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            // PKCS5 padding always adds 1 to 16 bytes. For example, a 5-byte text gives 16 bytes
            // of ciphertext, which is 24 Base64 characters.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
