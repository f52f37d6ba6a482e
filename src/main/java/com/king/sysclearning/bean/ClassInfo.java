/*
 * Plain holder for a school name and a class name, used only through its getters and setters.
 */
package com.king.sysclearning.bean;

/**
 * 班级信息：学校名称、班级名称
 */
public class ClassInfo {
	private String SchoolName;
	private String ClassName;

	public String getSchoolName() {
		return SchoolName;
	}

	public void setSchoolName(String schoolName) {
		SchoolName = schoolName;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
	}
}
