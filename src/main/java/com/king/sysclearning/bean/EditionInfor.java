/*
 * Holds a textbook edition's id and display name; selectEditionAdapter shows only the name.
 */
package com.king.sysclearning.bean;

/**
 * 教材版本信息
 */
public class EditionInfor {
	private String EditionID;
	private String EditionName;

	public String getEditionID() {
		return EditionID;
	}

	public void setEditionID(String editionID) {
		EditionID = editionID;
	}

	public String getEditionName() {
		return EditionName;
	}

	public void setEditionName(String editionName) {
		EditionName = editionName;
	}
}
