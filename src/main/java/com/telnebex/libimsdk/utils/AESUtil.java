/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using Base64 text
 * (NO_WRAP) as the ciphertext form. createKey and createIV turn the key and IV strings into bytes
 * by padding them with '0' characters or cutting them to 32 and 16 characters, then encoding as
 * UTF-8. encrypt, encryptBase64 and decrypt catch every exception and return null instead. The hex
 * helpers convert between byte arrays and lowercase hex text.
 */
package com.telnebex.libimsdk.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil
{
    //算法/模式/补码方式
    private static final String CipherMode = "AES/CBC/PKCS5Padding";
    private static String charset = "UTF-8";
    //创建密钥
    private static SecretKeySpec createKey(String password)
    {
        if(password == null) password = "";
        StringBuffer sb = new StringBuffer();
        sb.append(password);
        //不足32位补0
        while(sb.length() < 32){
            sb.append("0");
        }
        // Always exactly 32 characters; for example, "abc" becomes "abc" followed by 29 '0'
        // characters. Only an ASCII key gives the 32 bytes AES needs here. A multi-byte character
        // yields more bytes, so cipher.init throws and the callers return null.
        String p = sb.substring(0, 32);
        byte[] encode_p = null;
        try
        {
            encode_p = p.getBytes(charset);
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new SecretKeySpec(encode_p,"AES");
    }
    //创建偏移
    private static IvParameterSpec createIV(String ivPara)
    {
        if(ivPara == null) ivPara = "";
        StringBuffer sb = new StringBuffer(16);
        sb.append(ivPara);
        //不足16位补0
        while(sb.length() < 16){
            sb.append("0");
        }
        // 16 characters, the AES block size. The same ASCII rule applies: an IV of any other byte
        // length makes cipher.init throw, and the callers return null.
        String iv = sb.substring(0, 16);
        byte[] encode_iv = null;
        try
        {
            encode_iv = iv.getBytes(charset);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return new IvParameterSpec(encode_iv);
    }
    /**
     * A null source or an unusable key also ends in a null result.
     */
    public static String encrypt(String source, String keyPara, String ivPara)
    {
        String result;
        try
        {
            SecretKeySpec key = createKey(keyPara);
            IvParameterSpec iv = createIV(ivPara);
            Cipher cipher = Cipher.getInstance(CipherMode);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] encryptedData = cipher.doFinal(source.getBytes(charset));
            result = Base64.encodeToString(encryptedData, Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    public static String decrypt(String sSrc, String keyPara, String ivPara)
    {
        try
        {
            SecretKeySpec key = createKey(keyPara);
            Cipher cipher = Cipher.getInstance(CipherMode);
            cipher.init(Cipher.DECRYPT_MODE, key, createIV(ivPara));
            byte[] encryptedBytes =Base64.decode(sSrc, Base64.NO_WRAP);
            //解密
            byte[] decryptedData = cipher.doFinal(encryptedBytes);
            // Bytes are decoded with the platform default charset, UTF-8 on Android, matching how
            // encrypt encodes. A wrong key usually fails the padding check and returns null; a
            // wrong IV with the right key garbles only the first 16 bytes.
            return new String(decryptedData);

        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 加密成 base64字符
     * @param source
     * @param keyPara
     * @param ivPara
     * @return
     */
    public static String encryptBase64(String source, String keyPara, String ivPara)
    {
        // Same steps and the same output as encrypt.
        String result;
        try {
            SecretKeySpec key = createKey(keyPara);
            IvParameterSpec iv = createIV(ivPara);
            Cipher cipher = Cipher.getInstance(CipherMode);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] encryptedData = cipher.doFinal(source.getBytes(charset));
            result = Base64.encodeToString(encryptedData, Base64.NO_WRAP);
        } catch (Exception e)
        {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * byte[]转换成二进制字符（十六进制表示）
     * @param b
     * @return
     */
    public static String bytesToHex(byte[] b) {
        StringBuffer sb = new StringBuffer();
        String tmp;
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF stops a negative byte from sign-extending, so (byte)0xF0 gives
            // "f0", not "fffffff0". A single digit gets a leading 0, so {0x0A} gives "0a".
            tmp = Integer.toHexString(b[i] & 0XFF);
            if (tmp.length() < 2) {
                sb.append(0);
            }
            sb.append(tmp);
        }
        return sb.toString();
    }

    /**
     * 单个字节转换成两位十六进制字符
     * @param input
     * @return
     */
    public static String byteToHex(byte input)
    {
        String tmp;
        tmp = Integer.toHexString(input & 0XFF);
        if (tmp.length() < 2) {
            return "0"+tmp;
        }
        return tmp;
    }


    /**
     * 十六进制字符转换成字节
     * @param hex
     * @return
     */
    public static byte hexToByte(String hex)
    {
        // "ff" parses to 255, and the cast makes it (byte)-1. Non-hex text throws
        // NumberFormatException.
        int m = Integer.parseInt(hex,16);
        return (byte)m;
    }
    /**
     * 将16进制表示的字符串转换字节数组
     * @param hexString
     * @return
     */
    public static byte[] hexToByteArray(String hexString)
    {
        int len = hexString.length();
        byte[] bytes;
        String tmpString;
        // Odd-length input gets a leading '0'; for example, "abc" becomes "0abc" and then {0x0a,
        // (byte)0xbc}.
        if (len % 2 == 1){
            len++;
            bytes = new byte[len / 2];
            tmpString = "0"+hexString;
        }else{
            bytes = new byte[len / 2];
            tmpString = hexString;
        }

        for (int i = 0,j = 0; j < len; i++,j+=2) {
            bytes[i] = hexToByte(tmpString.substring(j,j+2));
        }
        return bytes;
    }

    public static void main(String[] args) throws Exception
    {
        // A round-trip demo; the decrypted text is neither used nor printed.
        String cKey = "123456";
        // 需要加密的字串
        String cSrc = "helloworld";
        // 加密
        String enString = AESUtil.encrypt(cSrc, cKey, "bbibm001");
        // 解密
        AESUtil.decrypt(enString, cKey, "bbibm001");
    }
}
