/*
 * Reads the system vold.fstab file, keeps its lines that begin with dev_mount, and returns the
 * fields of the first or second such line as an SDCardInfo for internal or external storage. Each
 * request re-reads the file through initVoldFstabToCache before getSDInfo splits the chosen line.
 * All results come back in one shared SDCardInfo instance.
 */
package com.android.base.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 功能描述 ：获取Android 系统中的容量空间信息
 * <br>
 */
public class SDCardInfoUtil {
	private SDCardInfo sdCardInfo;
	private final int SDCARD_INTERNAL = 0x00;
	private final int SDCARD_EXTERNAL = 0x01;
	public final String DEV_MOUNT = "dev_mount";
	public final String SD_LABEL = "<label>";
	public final String SD_MOUNT_POINT = "<mount_point>";
	public final String SD_PATH = "<part>";
	public final String SD_SYSFS_PATH = "<sysfs_path1...>";
	private final int SD_LABEL_INDEX = 1;
	private final int SD_PATH_INDEX = 2;
	private final int SD_MOUNT_POINT_INDEX = 3;
	private final int SD_SYSFS_PATH_INDEX = 4;
	private final File VOLD_FSTAB = new File(Environment.getRootDirectory().getAbsoluteFile() + File.separator + "etc" + File.separator + "vold.fstab");
	private ArrayList<String> cacheList = new ArrayList<String>();

	private static SDCardInfoUtil sdcardInfoUtil = null;

	public static SDCardInfoUtil getInstance() {
		if (sdcardInfoUtil == null) {
			sdcardInfoUtil = new SDCardInfoUtil();
		}
		return sdcardInfoUtil;
	}

	public SDCardInfoUtil() {
	}

	private SDCardInfo getSDInfo(int sdType) {
		// One SDCardInfo is reused across calls, so a later request overwrites an object returned
		// earlier. A field missing from a shorter line keeps the value from the previous call.
		if (sdCardInfo == null) {
			sdCardInfo = new SDCardInfo();
		}
		try {
			initVoldFstabToCache();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The cache is cleared before the file is opened, so a read failure leaves it empty and
		// this returns null. The same happens when the file has fewer dev_mount lines than the
		// index asks for.
		if (sdType >= cacheList.size()) {
			return null;
		}
		// Runs of whitespace become one space before splitting, so "dev_mount a  b c d" gives
		// label "a", path "b", mount point "c" and sysfs path "d"; token 0 is the dev_mount
		// keyword itself.
		String[] sinfo = cacheList.get(sdType).replaceAll("\\s{1,}", " ").split(" ");
		if (sinfo != null && sinfo.length > 1) {
			sdCardInfo.setSDLabel(sinfo[SD_LABEL_INDEX]);
			if (sinfo.length > 3) {
				sdCardInfo.setSDMountPoint(sinfo[SD_MOUNT_POINT_INDEX]);
			}
			if (sinfo.length > 2) {
				sdCardInfo.setSDPath(sinfo[SD_PATH_INDEX]);
			}
			if (sinfo.length > 4) {
				sdCardInfo.setSDSysfsPath(sinfo[SD_SYSFS_PATH_INDEX]);
			}
		}
		return sdCardInfo;
	}

	private void initVoldFstabToCache() throws IOException {
		cacheList.clear();
		BufferedReader br = new BufferedReader(new FileReader(VOLD_FSTAB));
		try {
			for (String tmp; (tmp = br.readLine()) != null;) {
				if (tmp.startsWith(DEV_MOUNT)) {
					cacheList.add(tmp);
				}
			}
		} finally {
			br.close();
		}
		cacheList.trimToSize();
	}

	/**
	 * 获取手机内部空间信息
	 *
	 * @return 当前内部存储空间
	 */
	public SDCardInfo getInternalInfo() {
		return getSDInfo(SDCARD_INTERNAL);
	}

	/**
	 * 获取手机内部存储路径
	 *
	 * @return 当前内部存储路径
	 */
	public String getInternalPath() {
		SDCardInfo sdcardInfo = getSDInfo(SDCARD_INTERNAL);
		// Returns an empty string rather than null when no matching line exists.
		return sdcardInfo != null ? sdcardInfo.sdPath : "";
	}

	/**
	 * 获取手机外部（扩展卡）空间信息
	 *
	 * @return 当前扩展卡存储空间
	 */
	public SDCardInfo getExternalInfo() {
		return getSDInfo(SDCARD_EXTERNAL);
	}

	public class SDCardInfo {
		private String sdLabel = null;
		private String sdMountPoint = null;
		private String sdPath = null;
		private String sdSysfsPath = null;

		public String getSDLabel() {
			return sdLabel;
		}

		private void setSDLabel(String SDLabel) {
			this.sdLabel = SDLabel;
		}

		public String getSDMountPoint() {
			return sdMountPoint;
		}

		private void setSDMountPoint(String sdMountPoint) {
			this.sdMountPoint = sdMountPoint;
		}

		public String getSDPath() {
			return sdPath;
		}

		private void setSDPath(String sdPath) {
			this.sdPath = sdPath;
		}

		public String getSDSysfsPath() {
			return sdSysfsPath;
		}

		private void setSDSysfsPath(String sdSysfsPath) {
			this.sdSysfsPath = sdSysfsPath;
		}
	}

}
