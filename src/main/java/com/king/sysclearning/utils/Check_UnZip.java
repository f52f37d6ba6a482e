/*
 * Background thread that checks a downloaded module archive against its expected MD5, makes sure
 * there is enough free space, extracts the entries under the resource folder and reports the
 * outcome to a Handler. The result arrives as DOWNLOAD_UNZIP_RESULT with arg1 set to 1 for
 * success, 0 for an MD5 mismatch or -1 for an exception, or as UNZIP_NO_SPACE. Every message
 * carries the info object, which on success also holds the extracted folder path. The archive is
 * deleted after success, a mismatch or an error, but it is kept when space is short.
 */
package com.king.sysclearning.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.king.sysclearning.bean.ModularInfor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class Check_UnZip extends Thread {
	private ModularInfor info;
	private Handler handler;
	/**
	 * When unzipTo is null, entries go into a folder built from the book, title and module IDs;
	 * otherwise the archive's root folder name in each entry is replaced by unzipTo under the
	 * resource folder.
	 */
	private String unzipTo;

	public Check_UnZip(ModularInfor info, Handler handler, String unzipTo)
			throws IOException {
		this.info=info;
		this.handler=handler;
		this.unzipTo=unzipTo;
	}

	@Override
	public void run() {
		Message msg=new Message();
		String unZipFileName=null;
		ZipFile zf=null;
		File file=new File(info.getZipPath());
		try {
			Log.e("信息中的md5: ",info.getMD5());
			Log.e("从文件得到的md5: ", Utils.getFileMD5String(file));
			boolean resultMd5=Utils.checkMd5(info.getMD5(),Utils.getFileMD5String(file));
			if(resultMd5){
				// Free space must be at least three times the archive size; for example, a 10 MB
				// archive needs 30 MB free on the storage root.
				if ((file.length()*3)<=getAvaliableBytes()) {
					// Entry names are decoded as GBK.
					zf=new ZipFile(file, "GBK");
					int i=0;
					for(Enumeration<?> entries=zf.getEntries();entries.hasMoreElements();){
						ZipEntry entry=(ZipEntry) entries.nextElement();
						String entryName=entry.getName();
						i++;
						// The leading path segment of the first entry is taken as the archive's
						// root folder; for "unit1/a.mp3" this gives "unit1/".
						if (i==1) {
							String fileDirName=entryName.split("/")[0];
							unZipFileName=fileDirName+File.separator;
						}
						String filePath;
						String baseDir;
						if (unzipTo==null) {
							baseDir=Configure.folder_Res+info.getBookID()+File.separator+info.getFirstTitleID()+
								File.separator+info.getSecondTitleID()+File.separator+info.getModuleID()+File.separator;
							filePath=baseDir+entryName;
						}else {
							baseDir=Configure.folder_Res;
							// String.replace swaps every occurrence of the root name, so with
							// unzipTo "u9/" the entry "unit1/a.mp3" becomes folder_Res +
							// "u9/a.mp3".
							filePath=Configure.folder_Res+entryName.replace(unZipFileName, unzipTo);
						}
						// Entries whose canonical path falls outside baseDir, such as names
						// containing "../", stop extraction; the exception branch then reports -1
						// and deletes the archive.
						if (!isInsideDir(new File(baseDir), new File(filePath))) {
							zf.close();
							throw new IOException("Zip entry outside target directory: "+entryName);
						}
						if(entry.isDirectory()){
							File decompressDirFile=new File(filePath);
							if (!decompressDirFile.exists()) {
								decompressDirFile.mkdirs();
							}
							continue;
						}
						// The parent folder comes from the last "/" in the path, so files can
						// still be written when the archive has no separate directory entries.
						String fileDir=filePath.substring(0,filePath.lastIndexOf("/"));
						File fileDirFile=new File(fileDir);
						if (!fileDirFile.exists()) {
							fileDirFile.mkdirs();
						}
						// Both streams are closed after each entry, and the data is copied in 1 KB
						// chunks.
						try (BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(filePath));
								BufferedInputStream bi=new BufferedInputStream(zf.getInputStream(entry))) {
							byte[] readContent=new byte[1024];
							int readCount=bi.read(readContent);
							while(readCount!=-1){
								bos.write(readContent,0,readCount);
								readCount=bi.read(readContent);
							}
						}
					}
					zf.close();
					// The reported path is the folder the root went to: the module folder plus the
					// first entry's root folder, or unzipTo under the resource folder.
					unZipFileName=unzipTo!=null?Configure.folder_Res+unzipTo:Configure.folder_Res+info.getBookID()+File.separator+info.getFirstTitleID()+
							File.separator+info.getSecondTitleID()+File.separator+info.getModuleID()+File.separator+unZipFileName;
					info.setUnzipFileName(unZipFileName);
					Log.e("解压", "unZipFileName: "+unZipFileName);
					msg.what=Constant.DOWNLOAD_UNZIP_RESULT;
					msg.arg1=1;
					msg.obj=info;
					// The message is sent before the archive is deleted, so the handler can run
					// while the deletion is still going on.
					handler.sendMessage(msg);
					deletZipFile(file);
				}else {
					msg.what=Constant.UNZIP_NO_SPACE;
					msg.obj=info;
					handler.sendMessage(msg);
				}
			}else {
				msg.what=Constant.DOWNLOAD_UNZIP_RESULT;
				msg.arg1=0;
				msg.obj=info;
				handler.sendMessage(msg);
				deletZipFile(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ZipFile.closeQuietly(zf);
			msg.what=Constant.DOWNLOAD_UNZIP_RESULT;
			msg.arg1=-1;
			msg.obj=info;
			handler.sendMessage(msg);
			deletZipFile(file);
		}
	}

	/**
	 * The separator is appended before the prefix test, so "/Res/abc" does not count as being
	 * inside "/Res/ab".
	 */
	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		String basePath=baseDir.getCanonicalPath();
		String targetPath=target.getCanonicalPath();
		return targetPath.equals(basePath) || targetPath.startsWith(basePath+File.separator);
	}

	// Renames the archive before deleting it, retrying until the delete succeeds
	private boolean deletZipFile(File file) {
		boolean delSuccess=false;
		File newName=new File(file.getAbsolutePath()+System.currentTimeMillis());
		file.renameTo(newName);
		// If the rename failed, newName does not exist, so the loop is skipped and the archive
		// stays where it was; either way the method returns true.
		while(!delSuccess && newName.exists()){
			delSuccess=newName.delete();
		}
		return true;
	}
	
	@SuppressLint("NewApi")
	private long getAvaliableBytes(){
		StatFs sFs=new StatFs(Configure.ROOT_DIRECTORY);
		long availableBolocks,blockSize;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
			availableBolocks=sFs.getAvailableBlocksLong();
			blockSize=sFs.getBlockSizeLong();
		}else{
			availableBolocks=sFs.getAvailableBlocks();
			blockSize=sFs.getBlockSize();	
		}
		return availableBolocks*blockSize;
	}
}
