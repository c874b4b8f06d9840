/*
 * Builds the upload request signature, which is a SHA-1 digest over three strings shown as
 * uppercase hexadecimal. The two private helpers turn the 20 digest bytes into 40 characters, two
 * per byte.
 */
package com.brivitro.framework.zmas.upload;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class Utilities {
    private Utilities() {
    }

    // 计算签名
    public static String makeSignature(String nonce,  String timeStamp,String token) throws NoSuchAlgorithmException
    {
        // Sorting makes the result the same whatever order the values arrive in. For example nonce
        // "b", timeStamp "a" and token "c" all hash the text "abc". A null value makes the sort
        // throw NullPointerException.
        String[] array = new String[] { token, timeStamp, nonce};//字典序排序
        Arrays.sort(array);
        StringBuilder sb = new StringBuilder();//拼接字符串
        for (int i = 0; i < 3; i++) {
            sb.append(array[i]);
        }
        String str = sb.toString();
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // getBytes uses the platform default charset, so non-ASCII values hash as that charset
        // encodes them.
        md.update(str.getBytes());
        byte[] digest = md.digest();
        return byteToStr(digest);
    }

    /**
     * 将字节数组转换为十六进制字符串
     */
    private static String byteToStr(byte[] byteArray) {
        StringBuilder strDigest = new StringBuilder();
        for (byte aByteArray : byteArray) {
            strDigest.append(byteToHexStr(aByteArray));
        }
        return strDigest.toString();
    }
    /**
     * 将字节转换为十六进制字符串
     */
    private static String byteToHexStr(byte myByte) {
        char[] Digit = {'0','1','2','3','4','5',
                '6','7','8','9','A','B','C','D','E','F'};
        char[] tampArr = new char[2];
        // The mask is needed because a negative byte sign-extends when it is shifted. For byte -1
        // (0xFF), >>> 4 gives 0x0FFFFFFF, and masking leaves 15, which is 'F'. The low nibble is
        // also 15, so the result is "FF".
        tampArr[0] = Digit[(myByte >>> 4) & 0X0F];
        tampArr[1] = Digit[myByte & 0X0F];
        return new String(tampArr);
    }
}
