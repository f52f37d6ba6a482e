/*
 * Carries a page range, a module and two lists between parts of the reader. The list setters
 * ignore null and copy a non-null list into a new ArrayList, so both lists are never null and
 * later changes to the caller's list do not show here. The getters return the held list itself, so
 * callers can change it directly.
 */
package com.king.sysclearning.bean;

import java.util.ArrayList;
import java.util.List;

public class ReadingEventMsg {

	/**
	 * sPage and ePage are plain values; nothing here links them to the module's startPage and
	 * endPage.
	 */
	private int sPage;
	
	private int ePage;
	
	private ModularInfor modularInfor;
	
	private List<CourseModulars> courseModulars = new ArrayList<CourseModulars>();
	
	private List<CatalogueInfor> catalogueInfors = new ArrayList<CatalogueInfor>();

	public int getsPage() {
		return sPage;
	}

	public void setsPage(int sPage) {
		this.sPage = sPage;
	}

	public int getePage() {
		return ePage;
	}

	public void setePage(int ePage) {
		this.ePage = ePage;
	}

	public ModularInfor getModularInfor() {
		return modularInfor;
	}

	public void setModularInfor(ModularInfor modularInfor) {
		this.modularInfor = modularInfor;
	}

	public List<CourseModulars> getCourseModulars() {
		return courseModulars;
	}

	public void setCourseModulars(List<CourseModulars> courseModulars) {
		if (courseModulars != null) {
			this.courseModulars = new ArrayList<CourseModulars>(courseModulars);
		}
	}

	public List<CatalogueInfor> getCatalogueInfors() {
		return catalogueInfors;
	}

	public void setCatalogueInfors(List<CatalogueInfor> catalogueInfors) {
		if (catalogueInfors != null) {
			this.catalogueInfors = new ArrayList<CatalogueInfor>(catalogueInfors);
		}
	}

	@Override
	public String toString() {
		return "ReadingEventMsg [sPage=" + sPage + ", ePage=" + ePage + ", modularInfor=" + modularInfor + ", courseModulars=" + courseModulars
				+ ", catalogueInfors=" + catalogueInfors + "]";
	}

}
