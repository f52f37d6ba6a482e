/*
 * Wraps an upload reply whose Data object carries the uploaded file's ID, read as
 * getData().getID(). getData returns null when the reply had no Data.
 */
package com.king.sysclearning.dub.Bean;

/**
 * 文件上传返回结果，Data中的ID为上传后的文件ID
 * 
 */
public class UpLoadFileBean {

	private FileBean Data;

	public FileBean getData() {
		return Data;
	}

	public void setData(FileBean data) {
		Data = data;
	}

	public static class FileBean {
		private String ID;

		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}
	}

}
