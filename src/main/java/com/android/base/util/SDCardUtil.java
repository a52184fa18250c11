/*
 * Finds storage paths by reading the dev_mount lines of the system vold.fstab file and reports the
 * capacity of the internal one through StatFs. The path lookup re-reads the file on every call,
 * and a null path makes both size methods return 0.
 */
package com.android.base.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 存储器路径及空间大小工具
 *
 */
public class SDCardUtil {
	
	/**
	 * 获取内部存储器路径
	 * @return 内部存储器路径
	 */
	public static String getInternalSDCardPath(){
		return getSDCardPath(0x00);
	}
	
	/**
	 * 获取外部存储器路径 
	 * @return  外部存储器路径
	 */
	public static String getExternalSDCardPath(){
		return getSDCardPath(0x01);
	}
	
	public static long getInternalInfoAvailaleSize(){
		String path = getInternalSDCardPath();
		return path == null ? 0 : getAvailaleSize(path);
	}
	
	public static long getInternalInfoTotalSize(){
		String path = getInternalSDCardPath();
		return path == null ? 0 : getTotalSize(path);
	}
	
	/**
	 * 计算当前存储器可用空间大小
	 * @param sdcardPath 存储器路径
	 * @return  可用空间大小
	 */
	private static long getAvailaleSize(String sdcardPath){
		StatFs stat = new StatFs(sdcardPath);
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// blockSize is widened to long before the multiply, so 1,000,000 available blocks of 4096
		// bytes give 4,096,000,000 without int overflow.
		return availableBlocks * blockSize;
	}

	/**
	 * 计算当前存储器总空间大小
	 * @param sdcardPath 存储器路径
	 * @return  存储器大小
	 */
	private static long getTotalSize(String sdcardPath){
		StatFs stat = new StatFs(sdcardPath);
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getBlockCount();
		return availableBlocks * blockSize;
	}
	
	/**
	 * 获取存储器路径
	 * @param sdType 当前存储器种类
	 * @return 存储器路径
	 */
	private static String getSDCardPath(int sdType){
		ArrayList<String> cacheList = null;
	     try {
	       // The list is created before the file is opened, so a read failure leaves it empty and
	       // the method returns null instead of throwing.
	       cacheList = new ArrayList<String>();
	       BufferedReader br = new BufferedReader(new FileReader(new File (Environment.getRootDirectory().getAbsoluteFile() + File.separator + "etc" + File.separator + "vold.fstab")));
	       for (String tmp; (tmp = br.readLine()) != null;) {
	    	   if (tmp.startsWith("dev_mount")){
	    		   cacheList.add(tmp);
	    	   }
	       }
	       br.close();
	       cacheList.trimToSize();
	     } catch(IOException e){
	    	 e.printStackTrace();
	     }
	     // After whitespace is collapsed the third token is taken: "dev_mount a b c" yields "b".
	     // sdType 0 picks the first dev_mount line and 1 the second.
	     return sdType >= cacheList.size() ? null : cacheList.get(sdType).replaceAll("\\s{1,}", " ").split(" ")[2];
	}
	
	/**
	 * 检查扩展SD卡是否存在
	 * @return boolean SD卡是否存在
	 */
	public static boolean isSDCardAvailable(){
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
	
}
