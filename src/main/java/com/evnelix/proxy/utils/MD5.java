/*
 * Computes MD5 digests of strings, byte arrays and files, and returns them as 32-character
 * uppercase hex strings, or null when hashing or reading fails. The string and filename overloads
 * hand off to the byte-array and File versions. The file version streams the content through the
 * digest in chunks rather than loading it whole.
 */
package com.evnelix.proxy.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class MD5 {

	public static String toMD5(String str)
	{
		String md5 = null;
		try {
			// getBytes uses the platform default charset, so the result depends on that charset; a
			// null str throws here and yields null.
			md5 = toMD5(str.getBytes());
		} catch (Exception e) {
			md5 = null;
		}
		
		return md5;
	}
	
	public static String toMD5(byte[] bytes)
	{
		String md5 = null;
		
		try{
			MessageDigest md = MessageDigest.getInstance("MD5");    
			md.update(bytes); 
			byte[] encryContext = md.digest(); 
			char[] strDigit = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'}; 
			char[] tempDigit = new char[2]; 
			String temp = "";
			for(int i=0; i<encryContext.length; i++)
			{
				// The unsigned shift and mask pick the high nibble: for byte 0xAB this gives index
				// 10 ('A'), and the next line gives 11 ('B').
				tempDigit[0] = strDigit[encryContext[i] >>> 4 & 0xf]; 
				tempDigit[1] = strDigit[encryContext[i] & 0xf]; 
				temp = temp + new String(tempDigit); 
			}
			
			md5 = temp;
		}
		catch (Exception e) 
		{
			md5 = null;
		}
		
		return md5;
	}
	
	public static String getFileMD5(File file)
	{
		String md5 = null;
		
	  // Missing paths and directories return null before any stream is opened.
	  if (!file.exists() || !file.isFile()) { return null; }
	  
		try 
		{
		  byte buffer[] = new byte[4096];
		  int len;
		  MessageDigest md = MessageDigest.getInstance("MD5");
	
		  FileInputStream in = null;
		  try
		  {
		    in = new FileInputStream(file);
		    // Each read fills at most the first 1024 bytes of the buffer, and only len bytes are
		    // fed to the digest.
		    while ((len = in.read(buffer, 0, 1024)) != -1) 
		    {
		      md.update(buffer, 0, len);
		    }
		    
		    char[] strDigit = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'}; 
		    byte[] encryContext = md.digest();
				char[] tempDigit = new char[2]; 
				String temp = "";
				for(int i=0; i<encryContext.length; i++)
				{
					tempDigit[0] = strDigit[encryContext[i] >>> 4 & 0xf]; 
					tempDigit[1] = strDigit[encryContext[i] & 0xf]; 
					temp = temp + new String(tempDigit); 
				}
				
				md5 = temp;
		  } 
		  catch (Exception e) 
		  {
		  	
		  }
		  finally
		  {
			  // The close runs whether or not reading failed; a failure partway through leaves md5
			  // null.
			  try
			  {
			    if ( null != in )
			    {
			      in.close();
			    }
			  } 
			  catch (Exception e2) 
			  {
			    
			  }
		  }		
		} 
		catch (Exception e) 
		{
			
		}
	  
	  return md5;
	}
	
	public static String getFileMD5(String filename)
	{
		String md5 = null;
		try 
		{
			File file = new File(filename);
			md5 = getFileMD5(file);
		} 
		catch (Exception e) 
		{
			
		}
	  return md5;
	}
}
