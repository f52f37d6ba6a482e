/*
 * Holds one second-level catalogue entry, an ID and a title. Two entries are equal when the other
 * entry's ID is non-null and equals this one's.
 */
package com.king.sysclearning.bean;

public class SecondCatalogueInfor {

	private String SecondTitleID;
	
	private String SecondTitle;
	
	public SecondCatalogueInfor() {}
	
	public SecondCatalogueInfor(String secondTitleID) {
		SecondTitleID = secondTitleID;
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

	/**
	 * Returns false when the other entry has no ID instead of comparing; the title is ignored.
	 */
	@Override
	public boolean equals(Object o) {
		return ((SecondCatalogueInfor)o).getSecondTitleID() != null && SecondTitleID.equals(((SecondCatalogueInfor)o).getSecondTitleID());
	}

	@Override
	public String toString() {
		return "SecondCatalogueInfor [SecondTitleID=" + SecondTitleID + ", SecondTitle=" + SecondTitle + "]";
	}
}
