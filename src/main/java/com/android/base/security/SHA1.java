/*
 * Computes SHA-1 digests, encoding strings as UTF-8 first, and returns either the 20 raw digest
 * bytes or the string that HEX.encodeHexString makes from them.
 */
package com.android.base.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {
    /**
     * 数字签名
     */
    public static String sign(String data) {
        return hash(data);
    }

    public static String hash(String data) {
        byte[] buffer = null;
        try {
            // Fixing UTF-8 makes equal strings give equal hashes on every platform. The catch only
            // turns the checked exception into an unchecked one.
            byte[] srcdatas = data.getBytes("UTF-8");
            buffer = digest(srcdatas);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return HEX.encodeHexString(buffer);
    }

    public static byte[] digest(byte[] srcdatas) {
        return getMessageDigest().digest(srcdatas);
    }

    public static String digestAsHex(byte[] srcdatas) {
        byte[] buffer = digest(srcdatas);
        return HEX.encodeHexString(buffer);
    }


    /**
     * Returns a new instance per call, so concurrent callers never share digest state.
     */
    public static MessageDigest getMessageDigest() {
        try {
            return MessageDigest.getInstance("SHA-1"); //$NON-NLS-1$
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
