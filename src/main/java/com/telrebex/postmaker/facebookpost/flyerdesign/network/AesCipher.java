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

        ivSpec = new IvParameterSpec(keyProvider.getKeyMaterial(context)
                .substring(0, Math.min(keyProvider.getKeyMaterial(context).length(), 16)).getBytes());
        keySpec = new SecretKeySpec(keyProvider.getKeyMaterial(context)
                .substring(16, Math.min(keyProvider.getKeyMaterial(context).length(), 32)).getBytes(), "AES");
        try{
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String toHex(byte[] bArr) {
        if (bArr == null) {
            return null;
        }
        String stringBuilder = "";
        for (byte b : bArr) {
            if ((b & 255) < 16) {
                stringBuilder = stringBuilder + "0";
            }
            stringBuilder = stringBuilder + Integer.toHexString(b & 255);
        }
        return stringBuilder;
    }

    public static byte[] fromHex(String str) {
        if (str == null) {
            return null;
        }
        if (str.length() < 2) {
            return null;
        }
        int length = str.length() / 2;
        byte[] bArr = new byte[length];
        for (int i = 0; i < length; i++) {
            int i2 = i * 2;
            bArr[i] = (byte) Integer.parseInt(str.substring(i2, i2 + 2), 16);
        }
        return bArr;
    }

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

    public byte[] decrypt(String str) throws Exception {
        if (str == null || str.length() == 0) {
            throw new Exception("Empty string");
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(fromHex(str));
        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage());
        }
    }

    public byte[] encrypt(String str) throws Exception {
        if (str == null || str.length() == 0) {
            throw new Exception("Empty string");
        }
        try {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(padWithSpaces(str).getBytes());
        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }
    }
}
