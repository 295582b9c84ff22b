/*
 * Encrypts and decrypts strings with the platform's default AES cipher. It uses the raw bytes of a
 * password string as the key, and Hex carries the ciphertext as hex text. The public String
 * methods wrap the private byte-array methods, and they return null after printing the stack trace
 * when any step throws.
 */
package com.altaren.base.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Aes
{
    private static final String AES = "AES";

    private static byte[] encrypt(byte[] content, String password) throws Exception
    {
        // The key is the password's bytes in the default charset, so their length must be one AES
        // accepts, such as 16 or 32; otherwise init throws.
        SecretKeySpec key = new SecretKeySpec(password.getBytes(), AES);

        Cipher cipher = Cipher.getInstance(AES);// 创建密码器
        cipher.init(Cipher.ENCRYPT_MODE, key);// 初始化
        return cipher.doFinal(content);
    }

    private static byte[] decrypt(byte[] content, String password) throws Exception
    {
        SecretKeySpec key = new SecretKeySpec(password.getBytes(), AES);
        Cipher cipher = Cipher.getInstance(AES);// 创建密码器
        cipher.init(Cipher.DECRYPT_MODE, key);// 初始化
        return cipher.doFinal(content);

    }

    public static final String decrypt(String content, String password)
    {
        String result = null;
        try
        {
            result = new String(decrypt(Hex.hex2byte(content), password));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static final String encrypt(String content, String password)
    {
        String result = null;
        try
        {
            result = Hex.byte2hex(encrypt(content.getBytes(), password));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
}
