/*
 * Both directions build a fresh DES cipher in CBC mode from a text key and IV, moving between
 * UTF-8 plaintext and Base64 ciphertext.
 */
package org.lorvomex.nt.clienttunnel.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/CBC/PKCS5Padding 加解密，密文以 Base64 文本保存
 */
public class DESEncrypt {

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // Key and IV are the UTF-8 bytes of the given strings; CBC needs an IV of exactly one
        // 8-byte DES block, so an IV string that encodes to another length makes init throw.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    /**
     * 加密，返回 Base64 编码的密文
     */
    public static byte[] encrypt(String data, String key, String iv) {
        try {
            byte[] enc = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encode(enc);
        } catch (Exception e) {
            // Any crypto failure is wrapped as unchecked here, while decrypt declares it instead.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 解密 Base64 编码的密文，返回明文
     */
    public static byte[] decrypt(String data, String key, String iv) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.getDecoder().decode(data));
    }
}
