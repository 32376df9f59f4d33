package com.iflytek.utils.encrypt;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES in ECB mode with PKCS5 padding. The key is the UTF-8 bytes of the given string, of which
 * the first 24 are used; text is UTF-8.
 */
public class DESede {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static byte[] des3EncodeECB(String key, String data) {
        return crypt(Cipher.ENCRYPT_MODE, key, data.getBytes(UTF_8));
    }

    public static byte[] des3DecodeECB(String key, byte[] data) {
        return crypt(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] crypt(int mode, String key, byte[] data) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(mode, factory.generateSecret(new DESedeKeySpec(key.getBytes(UTF_8))));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("3DES failed", e);
        }
    }
}
