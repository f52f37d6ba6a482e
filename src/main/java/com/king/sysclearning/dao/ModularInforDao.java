/*
 * Stores and reads module download records in the xUtils database set up by the application.
 * Records are matched on BookID, FirstTitleID, SecondTitleID and ModuleID. update replaces a match
 * by deleting it and saving the new object, and getList returns a chapter's records with
 * in-progress states reset. Database errors are printed and swallowed, so callers get null or no
 * effect instead of an exception.
 */
package com.king.sysclearning.dao;

import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.controler.ModularDownloadManager;
import com.king.sysclearning.utils.Configure;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ModularInforDao {
	private DbManager dbManager;
	public ModularInforDao(){
		dbManager=x.getDb(SysApplication.getInstance().getDaoConfig());
	}
	/**
	 * Returns null when no row matches all four keys or the query throws.
	 */
	public  ModularInfor get(ModularInfor modularInfor){
		ModularInfor storedInfor=null;
		try {
			storedInfor=dbManager.selector(ModularInfor.class).where("BookID", "=", modularInfor.getBookID()).and("FirstTitleID", "=",modularInfor.getFirstTitleID()).and("SecondTitleID", "=",modularInfor.getSecondTitleID()).and("ModuleID", "=",modularInfor.getModuleID()).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return storedInfor;
	}
	public List<ModularInfor> getList(ModularInfor modularInfor){
		List<ModularInfor> modularInfors=null;
		try {
			// Without a SecondTitleID, every record under the first title is returned, whatever
			// its second title.
			if(modularInfor.getSecondTitleID()==null){
				modularInfors=dbManager.selector(ModularInfor.class).where("BookID", "=", modularInfor.getBookID()).and("FirstTitleID", "=",modularInfor.getFirstTitleID()).findAll();
			}else{
				modularInfors=dbManager.selector(ModularInfor.class).where("BookID", "=", modularInfor.getBookID()).and("FirstTitleID", "=",modularInfor.getFirstTitleID()).and("SecondTitleID", "=",modularInfor.getSecondTitleID()).findAll();
			}
			// In-progress states are rewritten on the returned objects only, not in the table.
			// Downloading becomes paused, and unzipping becomes start-unzip. Waiting becomes
			// paused if progress is above 0 (say 0.3), or none at 0.
			if(modularInfors!=null&&modularInfors.size()>0){
				for(ModularInfor m:modularInfors){
					if(m.getDownloadingState()==ModularDownloadManager.STATE_DOWNLOADING){
						m.setDownloadingState(ModularDownloadManager.STATE_PAUSED);
					}
					if(m.getDownloadingState()==ModularDownloadManager.STATE_UNZIPING){
						m.setDownloadingState(ModularDownloadManager.STATE_START_UNZIP);
					}
					if(m.getDownloadingState()==ModularDownloadManager.STATE_WAITING){
						if(m.getProgress()>0){
							m.setDownloadingState(ModularDownloadManager.STATE_PAUSED);
						}else{
							m.setDownloadingState(ModularDownloadManager.STATE_NONE);
						}
					
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return modularInfors;
	}
	public void update(ModularInfor newInfor){
		// Deleting before saving replaces the row with the same four keys instead of adding a
		// duplicate.
		ModularInfor modularInfor=get(newInfor);
		try {
			if(modularInfor!=null){
				dbManager.delete(modularInfor);
			}
			dbManager.save(newInfor);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	public void update(List<ModularInfor> modularInfos){
		for(ModularInfor m:modularInfos){
			update(m);
		}
		
	}
	public void deleteAll(){
		try {
			// Drops the whole table rather than deleting rows.
			dbManager.dropTable(ModularInfor.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	public void deleteDownload(ModularInfor modularInfo,boolean deleUnZipFile){
		ModularInfor modularInfor=get(modularInfo);
		// When the flag is set, the MD5-named zip under the temp folder is removed; the database
		// row is removed either way if one is found.
		if(deleUnZipFile){
		File file=new File(Configure.folder_Temp,modularInfo.getMD5()+".zip");
		if(file!=null){
			deleteFileOrDir(file);
		}
		}
		if(modularInfor!=null){
			try {
				dbManager.delete(modularInfor);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	
	}
	/**
	 * Directories are emptied depth-first because File.delete cannot remove a directory that still
	 * has entries; failed deletes are ignored.
	 */
	private void deleteFileOrDir(File file)
    {
        if (file.isFile())
        {
            file.delete();
        }
        // 如果它是一个目录
        else if (file.isDirectory())
        {
        	File[] childFile=file.listFiles();
            // listFiles returns null on an I/O error, so that case is handled like an empty
            // directory.
            if (childFile == null || childFile.length == 0)
            {
                file.delete();
                return;
            }
            for (File tempFile:childFile)
            { // 遍历目录下所有的文件
                deleteFileOrDir(tempFile); // 把每个文件用这个方法进行迭代
            }
            file.delete();
        }
    }
}
