/*
 * Holds one first-level catalogue entry of a book along with its list of second-level entries.
 * Equality compares only FirstTitileID, so lookups such as contains or indexOf match entries by
 * that ID. The one-argument constructor creates an instance that carries only the ID, which is all
 * equals reads.
 */
package com.king.sysclearning.bean;

import java.util.ArrayList;
import java.util.List;

public class CatalogueInfor {
    
	private String FirstTitileID;
	
	private String FirstTitle;
	
	private String BookID;
	
	private String TeachingNaterialName;
	
	/**
	 * Starts as an empty list. setConfiglist stores the list it is given, not a copy.
	 */
	private List<SecondCatalogueInfor> configlist = new ArrayList<SecondCatalogueInfor>() ;

	public CatalogueInfor() {}

	public CatalogueInfor(String firstTitileID) {
		FirstTitileID = firstTitileID;
	}

	public String getFirstTitileID() {
		return FirstTitileID;
	}

	public void setFirstTitileID(String firstTitileID) {
		FirstTitileID = firstTitileID;
	}

	public String getFirstTitle() {
		return FirstTitle;
	}

	public void setFirstTitle(String firstTitle) {
		FirstTitle = firstTitle;
	}

	public String getBookID() {
		return BookID;
	}

	public void setBookID(String bookID) {
		BookID = bookID;
	}

	public String getTeachingNaterialName() {
		return TeachingNaterialName;
	}

	public void setTeachingNaterialName(String teachingNaterialName) {
		TeachingNaterialName = teachingNaterialName;
	}

	public List<SecondCatalogueInfor> getConfiglist() {
		return configlist;
	}

	public void setConfiglist(List<SecondCatalogueInfor> configlist) {
		this.configlist = configlist;
	}

	/**
	 * Casts o and compares only FirstTitileID; title, book and child list are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		return FirstTitileID.equals(((CatalogueInfor)o).getFirstTitileID());
	}

	@Override
	public String toString() {
		return "CatalogueInfor [FirstTitileID=" + FirstTitileID + ", FirstTitle=" + FirstTitle + ", BookID=" + BookID
				+ ", TeachingNaterialName=" + TeachingNaterialName + ", configlist=" + configlist + "]";
	}
}
