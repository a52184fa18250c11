/*
 * Resizes, crops, overlays, decodes and saves Android bitmaps, and reads their EXIF rotation. The
 * resize helpers consume their input: when they produce a new bitmap they recycle the one passed
 * in, so callers must use only the returned bitmap. scaleMidCutBitmap builds on bitmapRoom, and
 * writeBitmapOnBitMap builds on bitmapRoomBoth. The save methods pick a compression format from
 * the file suffix.
 */
package com.android.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理类
 */
public class BitmapUtil {
	/**
	 * Shrinks to newWidth, keeping the aspect ratio, and never enlarges. An 800x600 bitmap with
	 * newWidth 400 gives s1 = 0.5 and a 400x300 result, while newWidth 1000 returns the input
	 * untouched.
	 */
	public static Bitmap scaleBitmap(Bitmap mBitmap, int newWidth) {
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		float s1 = ((float) newWidth / w);
		if (s1 >= 1)
			return mBitmap;
		Bitmap newBmp = Bitmap.createScaledBitmap(mBitmap, (int) (w * s1), (int) (h * s1), true);
		if (newBmp != null) {
			mBitmap.recycle();
			mBitmap = newBmp;
		}
		return mBitmap;
	}

	/**
	 * 按照规定的Width,Height进行大小调整.
	 */
	public static Bitmap bitmapRoom(Bitmap mBitmap, int newWidth, int newHeight, boolean onside) {
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		float s1 = ((float) newWidth / w);
		float s2 = ((float) newHeight / h);
		boolean ONside = s1 < s2;
		// 不拉伸

		Bitmap newBmp = null;
		if (onside) {
			newBmp = Bitmap.createScaledBitmap(mBitmap, ONside ? (int) (w * s2) : newWidth, ONside ? newHeight : (int) (h * s1), true);
		} else {
			newBmp = Bitmap.createScaledBitmap(mBitmap, ONside ? newWidth : (int) (w * s2), ONside ? (int) (h * s1) : newHeight, true);
		}
		if (newBmp != null && newBmp != mBitmap) {
			mBitmap.recycle();
			mBitmap = newBmp;
		}
		return mBitmap;
	}

	/**
	 * 按新的width,hegith进行调整 然后进行裁剪.
	 */
	public static Bitmap scaleMidCutBitmap(Bitmap mBitmap, int newWidth, int newHeight) {
		// Scales to cover, then crops the centre. The input bitmap is consumed unless it is itself
		// the result: recycled inside bitmapRoom or in the finally below.
		Bitmap bitmapnew = bitmapRoom(mBitmap, newWidth, newHeight, true);
		Bitmap cropped = null;
		try {
			// After covering, a wider result is trimmed equally on the left and right. For
			// example, 400x200 into 200x200 starts at x = (400 - 200) / 2 = 100.
			if (bitmapnew.getWidth() > newWidth) {
				return cropped = Bitmap.createBitmap(bitmapnew, (bitmapnew.getWidth() - newWidth) / 2, 0, newWidth, newHeight);
			}
			// A result shorter than newHeight cannot be cut to the target size, so null is
			// returned.
			if (bitmapnew.getHeight() < newHeight) {
				return null;
			}
			return cropped = Bitmap.createBitmap(bitmapnew, 0, (bitmapnew.getHeight() - newHeight) / 2, newWidth, newHeight);
		} finally {
			// The intermediate is recycled only when it is not the returned crop, because
			// createBitmap can return its source when the region is the whole bitmap.
			if (bitmapnew != null && bitmapnew != cropped) {
				bitmapnew.recycle();
			}
		}

	}

	/**
	 * 按照规定的Width,Height进行大小调整.
	 */
	public static Bitmap bitmapRoomBoth(Bitmap mBitmap, int newWidth, int newHeight) {
		Bitmap newBmp = Bitmap.createScaledBitmap(mBitmap, newWidth, newHeight, true);
		if (newBmp != null && newBmp != mBitmap) {
			mBitmap.recycle();
		}else{
			newBmp=mBitmap;
		}
		return newBmp;
	}

	/**
	 * 把backgroundDrawable居中绘制到缩放后的alphaBackDrawable上.
	 */
	public static BitmapDrawable writeBitmapOnBitMap(Bitmap alphaBackDrawable, Bitmap backgroundDrawable, int measureWidth, int measureHeight) {
		//画背景
		Bitmap backgroundBitmap = bitmapRoomBoth(alphaBackDrawable, measureWidth, measureHeight);

		// The background was scaled first, which recycles alphaBackDrawable whenever a new bitmap
		// was made.
		if (backgroundDrawable == null) {
			return new BitmapDrawable(backgroundBitmap);
		}
		Canvas cas = new Canvas(backgroundBitmap);
		Matrix m = new Matrix();
		// Centres the overlay. The division is done on ints before widening to float, so a width
		// of 300 with a 101-pixel overlay gives left = 199 / 2 = 99. An overlay larger than the
		// background gets a negative offset and is clipped.
		float left = (measureWidth - backgroundDrawable.getWidth()) / 2;
		float top = (measureHeight - backgroundDrawable.getHeight()) / 2;
		m.postTranslate(left, top);

		cas.drawBitmap(backgroundDrawable, m, null);
		return new BitmapDrawable(backgroundBitmap);
	}


	/**
	 * 读取本地的图片 有sampleSize为空
	 *
	 * @param fileName      文件路径
	 * @param definitionNum 缩放比例
	 * @return Bitmap 返回的图片
	 */
	public static Bitmap readBitmap(String fileName, Integer definitionNum) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and has no alpha, which is half the memory of
		// ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// definitionNum becomes inSampleSize, so a value of 4 decodes a quarter of the width and
		// height. A null value keeps full size.
		if (null != definitionNum) {
			opt.inSampleSize = definitionNum;
		}
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			return BitmapFactory.decodeStream(fis, null, opt);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取本地图片
	 *
	 * @param context    上下文
	 * @param resourceId 图片的ID
	 * @return Bitmap 图片
	 */
	public static Bitmap readBitmap(Context context, int resourceId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resourceId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存Bitmap图片. Returns false when the file cannot be opened.
	 */
	public static boolean saveMyBitmap(Bitmap bitmap, String path) {
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		// The text after the last dot, upper-cased, selects the format: "a.png" gives PNG,
		// "a.webp" gives WEBP, and any other suffix gives JPEG, all at quality 100.
		String fileSuffix = StringUtil.toUpperCase(path.substring(path.lastIndexOf(".") + 1, path.length()));
		System.out.println("fileSuffix::->" + fileSuffix);
		if (!StringUtil.isEmpty(fileSuffix) && "PNG".equals(fileSuffix)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		} else if (!StringUtil.isEmpty(fileSuffix) && "WEBP".equals(fileSuffix)) {
			bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fOut);
		} else {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		}
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	public static boolean saveBitmapToFile(Bitmap bitmap, String fullpathName) {
		BufferedOutputStream os = null;
		try {
			File myCaptureFile = new File(fullpathName);
			// An existing file is deleted before writing. This variant uses quality 80 and returns
			// false after any exception, once the stream is closed.
			if (myCaptureFile.exists()) {
				myCaptureFile.delete();
			}
			os = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			String fileSuffix = StringUtil.toUpperCase(fullpathName.substring(fullpathName.lastIndexOf(".") + 1, fullpathName.length()));
			if (!StringUtil.isEmpty(fileSuffix) && "PNG".equals(fileSuffix)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, os);
			} else if (!StringUtil.isEmpty(fileSuffix) && "WEBP".equals(fileSuffix)) {
				bitmap.compress(Bitmap.CompressFormat.WEBP, 80, os);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
			}
			os.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}

	public static void writeBitmapToFile(Bitmap bitmap, File file) throws IOException {
		// Only paths ending in jpg or JPG are written as JPEG, so ".jpeg" becomes PNG.
		// IOExceptions propagate to the caller.
		Bitmap.CompressFormat format = !file.getPath().endsWith("jpg") && !file.getPath().endsWith("JPG") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream fos = new FileOutputStream(file);
		bitmap.compress(format, 100, fos);
		fos.close();
	}

	public static int getExifOrientation(String filepath) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
		}
		if (exif != null) {
			// -1 marks a missing tag. Only the three plain rotations map to degrees; any other
			// value, a missing tag or an unreadable file gives 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values.
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						degree = 90;
						break;

					case ExifInterface.ORIENTATION_ROTATE_180:
						degree = 180;
						break;

					case ExifInterface.ORIENTATION_ROTATE_270:
						degree = 270;
						break;
				}

			}
		}
		return degree;
	}
}
