/*
 * Computes SHA-1 digests of text or bytes, returning either the raw bytes or the output of
 * HEX.encodeHexString; each call uses its own MessageDigest instance.
 */
package com.android.base.requestservice.signatures;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1
{

	public static String sign(String text)
	{
		return hash(text);
	}

	public static String hash(String plainText)
	{
		try
		{
			// Text is encoded as UTF-8 before hashing, so the result does not depend on the
			// platform charset.
			byte[] datas = plainText.getBytes("UTF-8");
			byte[] hashs = digest(datas);
			return HEX.encodeHexString(hashs);
		}
		catch(UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static byte[] digest(byte[] datas)
	{
		MessageDigest messageDigest = getMessageDigest();
		return messageDigest.digest(datas);
	}

	public static String digestHex(byte[] datas)
	{
		return HEX.encodeHexString(digest(datas));
	}

	public static MessageDigest getMessageDigest()
	{
		try
		{
			return MessageDigest.getInstance("SHA-1");
		}
		catch(NoSuchAlgorithmException e)
		{
			throw new RuntimeException(e); // 这不可能发生
		}
	}
}
