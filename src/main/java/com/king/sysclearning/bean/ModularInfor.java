/*
 * Stores one downloadable module as a row of the "ModularInfor" table through xUtils column
 * annotations, and is also Serializable. It holds where the module sits in the catalogue (book,
 * first and second title IDs), download addresses and MD5 values, download progress and state, and
 * the page range that ReadingPagerAdapter expands into pages. equals compares four IDs. copy
 * overwrites only the catalogue fields, and clearDownInfo resets only progress and state.
 */
package com.king.sysclearning.bean;

import java.io.Serializable;

import org.xutils.common.Callback;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="ModularInfor")
public class ModularInfor implements Serializable{

	/**
	 * The table's key column; neither copy nor equals touches it.
	 */
	@Column(name = "id",isId = true)
	private int id;
	
	@Column(name = "ModuleID")
	private String ModuleID;
	
	@Column(name = "ModuleName")
	private String ModuleName;
	
	@Column(name = "BookID")
	private String BookID;
	
	@Column(name = "FirstTitleID")
	private String FirstTitleID;
	
	@Column(name = "FirstTitle")
	private String FirstTitle;
	
	@Column(name = "SecondTitleID")
	private String SecondTitleID;
	
	@Column(name = "SecondTitle")
	private String SecondTitle;
	
	@Column(name = "SuperiorID")
	private String SuperiorID;
	
	@Column(name = "ModuleSort")
	private String ModuleSort;
	
	@Column(name = "zipPath")
	private String zipPath;
	
	@Column(name = "unzipFileName")
	private String unzipFileName;
	
	@Column(name = "ModuleAddress")
	private String ModuleAddress;
	
	@Column(name = "MD5")
	private String MD5;
	
	/**
	 * Starts at 0, and clearDownInfo sets it back to 0.
	 */
	@Column(name = "progress")
	private float progress = 0;
	
	@Column(name = "ModuleVersion")
	private String ModuleVersion;
	
	@Column(name = "VersionSort")
	private String VersionSort;
	
	@Column(name = "downloadingState")
	private int downloadingState = 0;
	
	@Column(name = "IncrementalPacketAddress")
	private String IncrementalPacketAddress;
	
	@Column(name = "IncrementalPacketMD5")
	private String IncrementalPacketMD5;
	
    /**
     * startPage and endPage form an inclusive range: 3 and 5 give pages 3, 4 and 5 in
     * ReadingPagerAdapter, and the default 0 and 0 give a single page 0.
     */
    @Column(name="startPage")
    private int startPage = 0;
    
    @Column(name = "endPage")
	private int endPage = 0;
    
    private transient Callback.Cancelable cancelable;
	
	public ModularInfor() {}
	
	/**
	 * Sets only three of the four IDs that equals compares; ModuleID stays null.
	 */
	public ModularInfor(String bookID, String firstTitleID, String secondTitleID) {
		super();
		BookID = bookID;
		FirstTitleID = firstTitleID;
		SecondTitleID = secondTitleID;
	}

	public String getModuleID() {
		return ModuleID;
	}

	public void setModuleID(String moduleID) {
		ModuleID = moduleID;
	}

	public String getModuleName() {
		return ModuleName;
	}

	public void setModuleName(String moduleName) {
		ModuleName = moduleName;
	}

	public String getBookID() {
		return BookID;
	}

	public void setBookID(String bookID) {
		BookID = bookID;
	}

	public String getFirstTitleID() {
		return FirstTitleID;
	}

	public void setFirstTitleID(String firstTitleID) {
		FirstTitleID = firstTitleID;
	}

	public String getFirstTitle() {
		return FirstTitle;
	}

	public void setFirstTitle(String firstTitle) {
		FirstTitle = firstTitle;
	}

	public String getSecondTitleID() {
		return SecondTitleID;
	}

	public void setSecondTitleID(String secondTitleID) {
		SecondTitleID = secondTitleID;
	}

	public String getSecondTitle() {
		return SecondTitle;
	}

	public void setSecondTitle(String secondTitle) {
		SecondTitle = secondTitle;
	}

	public String getSuperiorID() {
		return SuperiorID;
	}

	public void setSuperiorID(String superiorID) {
		SuperiorID = superiorID;
	}

	public String getZipPath() {
		return zipPath;
	}

	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}

	public String getUnzipFileName() {
		return unzipFileName;
	}

	public void setUnzipFileName(String unzipFileName) {
		this.unzipFileName = unzipFileName;
	}

	public String getModuleAddress() {
		return ModuleAddress;
	}

	public void setModuleAddress(String moduleAddress) {
		ModuleAddress = moduleAddress;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public String getModuleVersion() {
		return ModuleVersion;
	}

	public void setModuleVersion(String moduleVersion) {
		ModuleVersion = moduleVersion;
	}

	public String getModuleSort() {
		return ModuleSort;
	}

	public void setModuleSort(String moduleSort) {
		ModuleSort = moduleSort;
	}

	public String getVersionSort() {
		return VersionSort;
	}

	public void setVersionSort(String versionSort) {
		VersionSort = versionSort;
	}

	public int getDownloadingState() {
		return downloadingState;
	}

	public void setDownloadingState(int downloadingState) {
		this.downloadingState = downloadingState;
	}

	public String getIncrementalPacketMD5() {
		return IncrementalPacketMD5;
	}

	public void setIncrementalPacketMD5(String incrementalPacketMD5) {
		IncrementalPacketMD5 = incrementalPacketMD5;
	}

	public String getMD5() {
		return MD5;
	}

	public void setMD5(String mD5) {
		MD5 = mD5;
	}
	
	public String getIncrementalPacketAddress() {
		return IncrementalPacketAddress;
	}

	public void setIncrementalPacketAddress(String incrementalPacketAddress) {
		IncrementalPacketAddress = incrementalPacketAddress;
	}
	
	public int getStartPage() {
		return startPage;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	public int getEndPage() {
		return endPage;
	}

	public void setEndPage(int endPage) {
		this.endPage = endPage;
	}
	
	public Callback.Cancelable getCancelable() {
		return cancelable;
	}

	public void setCancelable(Callback.Cancelable cancelable) {
		this.cancelable = cancelable;
	}

	/**
	 * Two records are equal when BookID, FirstTitleID, SecondTitleID and ModuleID all match;
	 * version, progress, paths and page range are ignored.
	 */
	@Override
    public boolean equals(Object o) {
		return BookID.equals(((ModularInfor)o).getBookID())&&FirstTitleID.equals(((ModularInfor)o).getFirstTitleID())&&SecondTitleID.equals(((ModularInfor)o).getSecondTitleID())&&ModuleID.equals(((ModularInfor)o).getModuleID());
    }

	/**
	 * Resets only progress and downloadingState; paths, MD5 values and the page range stay as they
	 * are.
	 */
	public void clearDownInfo(){
    	progress = 0f;
    	downloadingState = 0;
    }
	
	/**
	 * Overwrites the nine catalogue fields from the given record. Download addresses, MD5 values,
	 * progress, state, versions, page range, id and cancelable are left unchanged.
	 */
	public void copy(ModularInfor modularInfor){
		this.ModuleID = modularInfor.ModuleID;
		this.ModuleName = modularInfor.ModuleName;
		this.BookID = modularInfor.BookID;
		this.FirstTitleID = modularInfor.FirstTitleID;
		this.FirstTitle = modularInfor.FirstTitle;
		this.SecondTitleID = modularInfor.SecondTitleID;
		this.SecondTitle = modularInfor.SecondTitle;
		this.SuperiorID = modularInfor.SuperiorID;
		this.ModuleSort = modularInfor.ModuleSort;
	}
	
	/**
	 * Lists every column field; cancelable is not included.
	 */
	@Override
	public String toString() {
		return "ModularInfor [id=" + id + ", ModuleID=" + ModuleID + ", ModuleName=" + ModuleName + ", BookID=" + BookID + ", FirstTitleID=" + FirstTitleID
				+ ", FirstTitle=" + FirstTitle + ", SecondTitleID=" + SecondTitleID + ", SecondTitle=" + SecondTitle + ", SuperiorID=" + SuperiorID
				+ ", ModuleSort=" + ModuleSort + ", zipPath=" + zipPath + ", unzipFileName=" + unzipFileName + ", ModuleAddress=" + ModuleAddress + ", MD5=" + MD5
				+ ", progress=" + progress + ", ModuleVersion=" + ModuleVersion + ", VersionSort=" + VersionSort + ", downloadingState=" + downloadingState
				+ ", IncrementalPacketAddress=" + IncrementalPacketAddress + ", IncrementalPacketMD5=" + IncrementalPacketMD5 +", startPage=" + startPage + ", endPage=" +
				endPage + "]";
	}

}
