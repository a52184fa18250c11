/*
 * Builds signed request strings: parameters are joined in map order as key=value pairs, and SHA-1
 * is taken over a message holding the key, that query and a derived kek. The Base64 signature is
 * then appended URL-encoded. The kek comes from getKek, which XORs the MD5 of the key with the MD5
 * of a fixed seed.
 */
package com.android.base.requestservice.signatures;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 签名算法
 *
 */
public class Signatures
{
	private static final String SEED = "YOUR_SIGNATURE_SEED";
	/**
	 * Computed once at class load and 16 bytes long, the same length as any MD5 digest, so the
	 * loop in getKek never indexes past it.
	 */
	private static final byte[] MD5SEED = MD5.digest(SEED.getBytes());

	public static String getKek(String key)
	{
		byte[] kek = MD5.digest(key.getBytes());
		for(int i = 0; i < kek.length; i++)
		{
			kek[i] = (byte) (kek[i] ^ MD5SEED[i]);
		}
		return HEX.encodeHexString(kek);

	}

	public static String urlEncode(String str)
	{
		try
		{
			str = URLEncoder.encode(str, "utf-8");
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return str;
	}

	public static String signature(String query, String key)
	{
	    Log.e("message", "" + query);
		String kek = getKek(key);
		// For key "k" and query "a=1" the signed message is "key=k&a=1&kek=" followed by the hex
		// kek.
		String message = String.format("key=%s&%s&kek=%s", key, query, kek);

		try
		{
			byte[] sha1Hash = SHA1.digest(message.getBytes("utf-8"));
			String sign = Base64.encodeBytes(sha1Hash);
			return sign;

		}
		catch(UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}

	}

	/**
	 * 签名算法
	 */
	public static String signature(String key, LinkedHashMap<String, String> params)
	{

		StringBuffer query = new StringBuffer("");

		if(params != null)
		{
			// The counter puts "&" between entries only and never after the last one; a null map
			// leaves the query empty.
			int i = 0;
			int length = params.size();

			for(Map.Entry<String, String> entry : params.entrySet())
			{
				query.append(entry.getKey());
				query.append("=");
				// Values are URL-encoded but keys are not, so a value "x y" becomes "x+y"; a null
				// value makes URLEncoder throw NullPointerException.
				query.append(encoder(entry.getValue()));
				if(i < length - 1)
				{
					query.append("&");
				}
				i++;
			}
		}

		String sign = signature(query.toString(), key);

		// The Base64 signature is encoded as well, since it may contain "+", "/" or "=".
		String message = String.format("key=%s&%s&sign=%s", key, query, encoder(sign));
		return message;
	}
	
	/**
     * 签名算法（对未编码的参数签名）
     */
    public static String signature1(String key, LinkedHashMap<String, String> params)
    {

        StringBuffer query = new StringBuffer("");
        StringBuffer paramStr = new StringBuffer("");
        if(params != null)
        {
            int i = 0;
            int length = params.size();
            

            for(Map.Entry<String, String> entry : params.entrySet())
            {
                paramStr.append(entry.getKey());
                paramStr.append("=");
                paramStr.append(encoder(entry.getValue()));
                
                query.append(entry.getKey());
                query.append("=");
                // The signature covers the raw values while the returned string carries the
                // encoded ones, so "x y" is signed as "a=x y" but sent as "a=x+y".
                query.append((entry.getValue()));
                if(i < length - 1)
                {
                    paramStr.append("&");
                    query.append("&");
                }
                i++;
            }
        }

        String sign = signature(query.toString(), key);

        String message = String.format("key=%s&%s&sign=%s", key, paramStr, encoder(sign));
        return message;
    }
	
    /**
     * 进行UTF-8编码
     *
     * @param str 待编码的字符串
     * @return  编码后的字符串
     */
    public static String encoder(String str)
    {
        // Stays null if encoding fails, so callers get null rather than the input, unlike
        // urlEncode, which returns its input unchanged.
        String result = null;
        try 
        {
            result = URLEncoder.encode(str, "UTF-8");
        }
        catch(UnsupportedEncodingException e) 
        {
            e.printStackTrace();
        }
        
        return result;
    }
    

}
