/*
 * Computes MD5 digests of strings, byte arrays and file contents, returning either the raw bytes
 * or the output of HEX.encodeHexString. Every method gets a fresh MessageDigest from
 * getMessageDigest, so no digest state is shared between calls or threads.
 */
package com.android.base.requestservice.signatures;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5
{

    /**
     * Gives the same result as hash(String); the text is turned into bytes with the platform
     * default charset.
     */
    public static String sign(String plainText)
    {
        MessageDigest messageDigest = getMessageDigest();
        byte[] signByte = messageDigest.digest(plainText.getBytes());
        return HEX.encodeHexString(signByte);

    }
    
    public static String hash(String  text){
    	MessageDigest messageDigest = getMessageDigest();
        byte[] signByte = messageDigest.digest(text.getBytes());
        return HEX.encodeHexString(signByte);
    }
    
    public static String hash(File file) throws IOException{
    	  MessageDigest messageDigest = getMessageDigest();
    	  InputStream fis = null;
          try
          {
              fis = new FileInputStream(file);
              byte[] buffer = new byte[1024];
              int numRead = 0;
              // Reads in 1024-byte chunks and feeds the digest only the bytes actually read; the
              // loop ends when read returns -1 at end of file.
              while((numRead = fis.read(buffer)) > 0)
              {
                  messageDigest.update(buffer, 0, numRead);
              }

          } 
          catch(IOException error)
          {
              throw error;
          }
          finally
          {
              // The stream is closed on both success and failure, and the digest is finished only
              // after the whole file has been read.
              if(fis != null)
              {
                  fis.close();
              }
          }
         byte[] signByte = messageDigest.digest();
         return HEX.encodeHexString(signByte);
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
            return MessageDigest.getInstance("MD5");
        }
        catch(NoSuchAlgorithmException e)
        {
            // Wraps the checked exception as an unchecked one, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }


}
