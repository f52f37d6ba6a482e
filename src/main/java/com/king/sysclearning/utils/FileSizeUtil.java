/*
 * Sums a file's length, or recursively the lengths of every file under a directory. It then
 * divides the byte count by a power of 1024 for the chosen unit and rounds half-up to two
 * decimals. Unknown unit codes, including 1, leave the value in bytes.
 */
package com.king.sysclearning.utils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 计算文件或文件夹大小
 *
 */
public class FileSizeUtil {

	/** KB */
	private static final int SIZETYPE_KB = 2;
	/** MB */
	public static final int SIZETYPE_MB = 3;
	/** GB */
	private static final int SIZETYPE_GB = 4;

	/**
	 * 文件或文件夹（含其中所有文件）的大小
	 * @param path 路径，不存在时大小为0
	 * @param sizeType 单位：1 B，2 KB，3 MB，4 GB
	 * @return 按单位换算、保留两位小数的大小
	 */
	public static double getFileOrFilesSize(String path, int sizeType) {
		long size = getSize(new File(path));
		return formatSize(size, sizeType);
	}

	private static long getSize(File file) {
		// A missing path counts as 0 rather than failing.
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null for an unreadable directory, which is then counted as 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}

	private static double formatSize(long size, int sizeType) {
		double value;
		switch (sizeType) {
		case SIZETYPE_KB:
			value = size / 1024.0;
			break;
		case SIZETYPE_MB:
			value = size / (1024.0 * 1024.0);
			break;
		case SIZETYPE_GB:
			value = size / (1024.0 * 1024.0 * 1024.0);
			break;
		default:
			value = size;
			break;
		}
		// new BigDecimal(double) takes the exact binary value before rounding. For example,
		// 1,572,864 bytes in MB is exactly 1.5, giving 1.5, and 1,000,000 bytes gives 0.95367…,
		// which becomes 0.95.
		return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}
}
