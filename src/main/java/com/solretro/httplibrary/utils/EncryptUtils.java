/*
 * Returns the lowercase hex MD5 digest of a string's bytes in the platform default charset, or
 * null if hashing throws, which includes a null input.
 */
package com.solretro.httplibrary.utils;

import java.security.MessageDigest;

public class EncryptUtils {

    public static String getMD5(String text){
        try{
            MessageDigest md = MessageDigest.getInstance("MD5");
            //计算MD5函数
            md.update(text.getBytes());

            byte b[] = md.digest();
            int i;
            StringBuilder buf = new StringBuilder(40);
            for (byte value : b) {
                // Masking keeps a negative byte positive, so -1 becomes 255 and prints as ff.
                i = value & 0xff;
                //不足两位的十六进制补0
                if (i >> 4 == 0) {
                    buf.append("0");
                }
                //toHexString()将基本类型i转换成16进制的字符串
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        }catch (Exception e){
            return null;
        }
    }
}
