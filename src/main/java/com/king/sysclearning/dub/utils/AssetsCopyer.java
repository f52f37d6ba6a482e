/*
 * Copies one asset out of the APK to a file on storage, creating the target directory first and
 * overwriting any file of the same name.
 */
package com.king.sysclearning.dub.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把assets中的文件拷贝到SD卡
 * 
 */
public class AssetsCopyer {

	/**
	 * 拷贝assets中的文件到 destDir/destFileName，成功返回true
	 */
	public static boolean copy(Context context, String assetName, String destDir, String destFileName) {
		File dir = new File(destDir);
		if (!dir.exists()) {
			// If the directory still cannot be made, opening the output stream below throws and
			// the method returns false.
			dir.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetName);
			out = new FileOutputStream(new File(dir, destFileName));
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The finally block still closes both streams after this return. A failure while
			// closing is only logged and does not change the result.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
