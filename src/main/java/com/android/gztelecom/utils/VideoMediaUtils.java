/*
 * Works with video and image files on device storage. It registers a finished video with the
 * system media library, grabs a scaled frame at a given time, reads video or image dimensions as
 * "WxH" text, copies files, and writes bitmaps into a cache folder on external storage. Every
 * method is static and independent; only insertVideoToMediaStore calls the others. Most failures
 * are logged and reported through a null, false or empty return instead of being thrown.
 */
package com.android.gztelecom.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VideoMediaUtils {

	public static void insertVideoToMediaStore(Context context,String filePath){
		File saveFile = new File(filePath);
		// The title, size and dates are taken from the file at call time, so the file should be
		// fully written first. A missing file gives a size of 0.
		ContentValues values = getVideoContentValues(saveFile, System.currentTimeMillis());
		context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		// After the direct insert, a scan broadcast also asks the media scanner to pick up the
		// file.
		scanFileAsync(context, filePath);
	}
	
	 /** 
     * 广播通知媒体库刷新视频文件信息
     */
    public static void scanFileAsync(Context context, String filePath) {  
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(scanIntent);
    }
    
    public static ContentValues getVideoContentValues(File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // All three date columns get the same timestamp. insertVideoToMediaStore passes the
        // current time in milliseconds.
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time);
        values.put(MediaStore.Video.Media.DATE_ADDED, time);
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        return values;
    }
	
    /** 
     * 获取video指定时刻的缩略图
     *  
     * @param videotime 毫秒
     * @param w 缩略图的宽
     * @param h 缩略图的高
     */
    public static Bitmap getCurrentVideoBitmap(String videoPath, long videotime, int w, int h) {  
        Bitmap bitmap = null;  
        MediaMetadataRetriever mr = null;
        try {  
            mr = new MediaMetadataRetriever();  
            mr.setDataSource(videoPath);  
            // The caller passes milliseconds, but the retriever expects microseconds. For example,
            // 2500 ms becomes 2,500,000 µs.
            videotime *= 1000; // ms->us  
            try {  
                // Catching Error here, such as out-of-memory while decoding, leaves bitmap null,
                // so the method returns null instead of crashing.
                bitmap = mr.getFrameAtTime(videotime); // 如果没有该时间，bitmap为null，下面if代码不执行。  
            } catch (Error e) {  
            }  
            if (null != bitmap){
            	// Scales to exactly w by h without filtering, so the aspect ratio is not kept.
            	bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false); 
            }
            mr.release(); 
        } catch (Exception e) {  
            e.printStackTrace();  
            // Any exception, including one from setDataSource on a bad path, discards a partial
            // result and still releases the retriever.
            bitmap = null;
            if (mr != null) {
                try {
                    mr.release();
                } catch (Exception ignored) {
                }
            }
        }  
        return bitmap;  
    } 
    
    
    /**
	 * 复制单个文件
	 * 
	 * @param oldPath String 原文件路径
	 * @param newPath String 复制后路径
	 * @return boolean
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		InputStream inStream = null;
		FileOutputStream fs = null;
		int byteSum = 0;
		try {
			File oldfile = new File(oldPath);
			// A missing source returns false at once, without creating anything at newPath.
			if (!oldfile.exists()) { // 文件不存在时
				return false;
			} else {
				inStream = new FileInputStream(oldPath); // 读入原文件
				// FileOutputStream creates newPath or truncates an existing file there before
				// copying.
				fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				int byteread = 0;
				// Copies in 1444-byte chunks until read returns -1. Only the bytes actually read
				// in each chunk are written.
				while ((byteread = inStream.read(buffer)) != -1) {
					byteSum += byteread; // 字节数 文件大小
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The finally block closes both streams on every path, including the early false
			// return and exceptions.
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
	
	public static String getVideoWHInfo(String videoPath) { 
		 String whInfo = null;
		 MediaMetadataRetriever retriever = null;
		 try{
			 retriever = new MediaMetadataRetriever(); //实例化MediaMetadataRetriever对象  
	         retriever.setDataSource(videoPath); //装载数据源     
	         String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT); 
	         String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
	        
	         // The result is width first. For example, a 1080-high by 1920-wide video yields
	         // "1920x1080". It stays null if loading the source throws.
	         whInfo = width+"x"+height;
		 }catch(Exception e){
			 e.printStackTrace();
		 }finally{
			 if (retriever != null) {
				 try {
					 retriever.release();
				 } catch (Exception ignored) {
				 }
			 }
		 }
         return whInfo;  
    }
	
	public static String saveBitmap(Bitmap bitmap) { 
		try {   
			// The folder is fixed under the external storage root, and the name includes the
			// current time in milliseconds to keep files apart.
			String root_path = Environment.getExternalStorageDirectory().getPath()+"/youku/cacheData/videoEditor";   
			File f = new File(root_path, "videoCover"+System.currentTimeMillis()+".jpg");   
			FileOutputStream out = new FileOutputStream(f);   
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);   
			out.flush();   
			out.close();   
			// Returns the written file's path, or null if the stream could not be opened or
			// written.
			return f.getPath();
		} catch (FileNotFoundException e) {   
			e.printStackTrace();  
			return null;
		} catch (IOException e) {   
			e.printStackTrace(); 
			return null;
		}   

	}  
	
	public static String getImageSize(String localPath){
		// An empty path or a missing file returns "" instead of a size.
		if(TextUtils.isEmpty(localPath)){
			return "";
		}
		File lFile = new File(localPath);
		if (!lFile.exists()) {
			return "";
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decoding reads the image header to fill outWidth and outHeight without
		// loading the pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(localPath, options);
		String width = options.outWidth +"";
		String height = options.outHeight+"";
		return width +"x"+height;
	}
	
}
