/*
 * Computes MD5 digests of strings, byte arrays and files, returning either the raw bytes or the
 * string that HEX.encodeHexString builds from them. Each method obtains a fresh digest from
 * getMessageDigest, so no digest state is shared between calls.
 */
package com.android.base.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * Gives the same result as hash(String). The bytes come from the platform default charset, so
     * a non-ASCII string can hash differently where that charset differs.
     */
    public static String sign(String data) {
        byte[] input = data.getBytes();
        byte[] buffer = getMessageDigest().digest(input);
        return HEX.encodeHexString(buffer);
    }

    public static String hash(String data) {
        byte[] input = data.getBytes();
        byte[] buffer = getMessageDigest().digest(input);
        return HEX.encodeHexString(buffer);
    }
    
    /**
     * 计算指定文件的MD5信息摘要
     * 
     * @param file
     *            计算对象
     * @return String
     * @throws IOException
     *             读取文件失败
     */
    public static String hash(File file) throws IOException {
        InputStream fis = null;
        byte[] buffer = new byte[1024];
        int numRead = 0;
        MessageDigest digest = getMessageDigest();
        try {
            fis = new FileInputStream(file);
            // The file is fed in 1024-byte chunks until read returns -1. A 2500-byte file updates
            // the digest with 1024, 1024 and 452 bytes. An empty file yields the MD5 of no input.
            while ((numRead = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, numRead);
            }
        } catch (IOException ex) {
            throw ex;
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        buffer = digest.digest();
        return HEX.encodeHexString(buffer);
    }


    public static byte[] digest(byte[] srcdatas) {
        return getMessageDigest().digest(srcdatas);
    }

    public static String digestHex(byte[] srcdatas) {
        byte[] buffer = digest(srcdatas);
        return HEX.encodeHexString(buffer);
    }

    public static MessageDigest getMessageDigest() {
        try {
            return MessageDigest.getInstance("MD5"); //$NON-NLS-1$
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
