/*
 * Encrypts and decrypts strings with AES/CBC, using an IV and key cut from PreferenceHelper key
 * material, and converts ciphertext to and from lowercase hex. The constructor builds the specs
 * and cipher once. encrypt pads input with spaces because the cipher has no padding, and decrypt
 * expects hex of such output.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.network;

import android.content.Context;

import com.telrebex.postmaker.facebookpost.flyerdesign.crypto.TextCipher;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public PreferenceHelper keyProvider = new PreferenceHelper();
    public Cipher cipher;
    public IvParameterSpec ivSpec;
    public SecretKeySpec keySpec;

    public AesCipher(Context context){

        // Characters 0 to 16 of the key material become the IV and 16 to 32 the key, so full
        // 16-byte values need at least 32 characters.
        ivSpec = new IvParameterSpec(keyProvider.getKeyMaterial(context)
                .substring(0, Math.min(keyProvider.getKeyMaterial(context).length(), 16)).getBytes());
        keySpec = new SecretKeySpec(keyProvider.getKeyMaterial(context)
                .substring(16, Math.min(keyProvider.getKeyMaterial(context).length(), 32)).getBytes(), "AES");
        try{
            // If getInstance fails, cipher stays null, so later encrypt and decrypt calls fail
            // inside their try and throw the wrapped Exception.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each byte is masked to 0..255 and zero-padded to two digits, e.g. 10 becomes 0a.
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String hex = "";
        for (byte b : bytes) {
            if ((b & 255) < 16) {
                hex = hex + "0";
            }
            hex = hex + Integer.toHexString(b & 255);
        }
        return hex;
    }

    /**
     * Reads two digits per byte; a trailing odd digit is dropped.
     */
    public static byte[] fromHex(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() < 2) {
            return null;
        }
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int offset = i * 2;
            bytes[i] = (byte) Integer.parseInt(hex.substring(offset, offset + 2), 16);
        }
        return bytes;
    }

    /**
     * Always appends 1 to 16 spaces: 5 bytes get 11, 16 bytes get 16.
     */
    public static String padWithSpaces(String input){
        int paddingNeeded = 16 - (input.getBytes().length % 16);
        for (int i = 0; i < paddingNeeded; i++) {
            input += " ";
        }
        return input;
    }

    public String encryptText(String text, Context context){
        return TextCipher.create(keyProvider.getKeyMaterial(context), keyProvider.getKeyMaterial(context),
                new byte[16]).encrypt(text);
    }

    public byte[] decrypt(String hex) throws Exception {
        if (hex == null || hex.length() == 0) {
            throw new Exception("Empty string");
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(fromHex(hex));
        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage());
        }
    }

    public byte[] encrypt(String text) throws Exception {
        if (text == null || text.length() == 0) {
            throw new Exception("Empty string");
        }
        try {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(padWithSpaces(text).getBytes());
        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }
    }
}
