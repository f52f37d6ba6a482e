/*
 * Recursive helpers on java.io.File: removing a file or a whole directory tree, and picking the
 * first file with a given extension inside one folder.
 */
package com.king.sysclearning.utils;

import java.io.File;
import java.util.Arrays;

/**
 * 文件操作工具类
 *
 */
public class FileOperate {

	/**
	 * 删除文件，或删除文件夹及其中的所有内容
	 */
	public static void deleteFileOrDir(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children are removed first because File.delete does not remove a non-empty directory.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFileOrDir(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 在文件夹中找扩展名为suffix的文件（按文件名排序取第一个）
	 * @param folder 文件夹路径
	 * @param suffix 扩展名，如".jpg"
	 * @return 文件的完整路径，找不到时为null
	 */
	public static String getFilePathBySuffix(String folder, String suffix) {
		File[] files = new File(folder).listFiles();
		if (files == null) {
			return null;
		}
		// listFiles gives no defined order, so sorting by path makes "first" the same on every
		// call.
		Arrays.sort(files);
		for (File file : files) {
			// Matching is case-insensitive, so "A.JPG" matches ".jpg"; directories are skipped.
			if (file.isFile() && file.getName().toLowerCase().endsWith(suffix.toLowerCase())) {
				return file.getAbsolutePath();
			}
		}
		return null;
	}
}
