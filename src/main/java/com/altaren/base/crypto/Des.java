/*
 * Encrypts and decrypts with the platform's default DES cipher, building the secret key from raw
 * key bytes through DESKeySpec and SecretKeyFactory. The byte-array methods pass every JCA
 * exception to the caller. encryptPassword and decryptPassword wrap them for strings: they convert
 * through Hex, return null on empty data, and return null after printing the trace when anything
 * throws.
 */
package com.altaren.base.crypto;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class Des
{
    private static final String DES = "DES";

    /**
     * DESKeySpec uses only the first 8 bytes of key and throws InvalidKeyException when fewer are
     * given. A new factory and cipher are built on every call, so calls share no state.
     */
    public static byte[] encrypt(byte[] data, byte[] key) throws InvalidKeyException,
            InvalidKeySpecException, NoSuchAlgorithmException, NoSuchPaddingException,
            BadPaddingException, IllegalBlockSizeException
    {
        // DES 算法需要一个 可信任 的随机 数 来源
        SecureRandom random = new SecureRandom();

        // 利用key 数据创建 一个 DESKeySpec 对象
        DESKeySpec desKeySpec = new DESKeySpec(key);
        // 利用 密钥工厂 生成密匙
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        // 利用加密密钥（SecretKey）和 随机 数生成 加密 对象（Cipher）
        Cipher cipher = Cipher.getInstance(DES);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, random);
        // 利用 加密 对象完成 加密 操作
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws InvalidKeyException,
            InvalidKeySpecException, NoSuchAlgorithmException, NoSuchPaddingException,
            BadPaddingException, IllegalBlockSizeException
    {
        // DES 算法需要一个 可信任 的随机 数 来源
        SecureRandom random = new SecureRandom();

        // 利用key 数据创建 一个 DESKeySpec 对象
        DESKeySpec desKeySpec = new DESKeySpec(key);
        // 利用 密钥工厂 生成密匙
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        // 利用加密密钥（SecretKey）和 随机 数生成 加密 对象（Cipher）
        Cipher cipher = Cipher.getInstance(DES);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, random);
        // 利用 加密 对象完成 解密 操作
        return cipher.doFinal(data);
    }

    /**
     * Expects hex text that encryptPassword produced with the same key. A null key or odd-length
     * or non-hex data throws inside the try, so it also ends as a null result.
     */
    public static final String decryptPassword(String data, String key)
    {
        String result = null;

        if (!TextUtils.isEmpty(data))
        {
            try
            {
                // The hex characters are taken as bytes and paired off by Hex.hex2byte, and the
                // decrypted bytes are read back as text in the default charset.
                result = new String(decrypt(Hex.hex2byte(data.getBytes()), key.getBytes()));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static final String encryptPassword(String data, String key)
    {
        String result = null;

        if (!TextUtils.isEmpty(data))
        {
            try
            {
                result = Hex.byte2hex(encrypt(data.getBytes(), key.getBytes()));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }
}
