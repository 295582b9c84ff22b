/*
 * Converts between byte arrays and lowercase hex text, and computes MD5 digests as hex strings;
 * the crypto classes use it to carry ciphertext as text. byte2hex writes two hex digits per byte
 * with an optional prefix before each pair. hex2byte reverses the plain form.
 */
package com.altaren.base.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Hex
{
    public static String md5(String str)
    {
        // Gives an empty string rather than null if MD5 is unavailable.
        String result = "";

        try
        {
            result = byte2hex(digestMD5(str.getBytes()));
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public static String md5(byte[] data)
    {
        String result = "";

        try
        {
            result = byte2hex(digestMD5(data));
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public static byte[] digestMD5(byte[] data) throws NoSuchAlgorithmException
    {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        return md5.digest(data);
    }

    public static String byte2hex(byte[] bytes)
    {
        return byte2hex(bytes, "");
    }

    public static String byte2hex(byte[] bytes, String sign)
    {
        // Null bytes give an empty string; two chars per byte is the exact size only when sign is
        // empty.
        StringBuilder ret = new StringBuilder(bytes != null ? (bytes.length << 1) : 0);

        for (int i = 0; bytes != null && i < bytes.length; i++)
        {
            // Masking with 0xFF maps a negative byte into 0-255, so -1 becomes ff; a lone digit is
            // padded, so 10 becomes 0a, or %0a through byte2webhex.
            String appender = Integer.toHexString(0xFF & bytes[i]);
            if (appender.length() == 1)
            {
                ret.append(sign).append("0").append(appender);
            } else
            {
                ret.append(sign).append(appender);
            }
        }

        return ret.toString();
    }

    public static String byte2webhex(byte[] bytes)
    {
        return byte2hex(bytes, "%");
    }

    public static byte[] hex2byte(byte[] b) throws IllegalArgumentException
    {
        // Each output byte takes two characters, so "abc" is rejected, and a non-hex pair such as
        // "zz" throws NumberFormatException.
        if ((b.length % 2) != 0) throw new IllegalArgumentException("长度不是偶数");

        byte[] b2 = new byte[b.length / 2];
        for (int n = 0; n < b.length; n += 2)
        {
            String item = new String(b, n, 2);
            b2[n / 2] = (byte) Integer.parseInt(item, 16);
        }
        return b2;
    }

    public static byte[] hex2byte(String b)
    {
        return hex2byte(b.getBytes());
    }
}
