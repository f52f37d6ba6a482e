/*
 * Holds one textbook's id, grade, volume and version as strings. SelectCourseAdapter shows each
 * entry as getJuniorGrade() followed by getTeachingBooks(), so a null in either part appears as
 * the text null in that row.
 */
package com.king.sysclearning.bean;

/**
 * 课程（教材）信息。列表显示的名称是年级加册别，如“三年级”+“上册”
 */
public class CourseInfor {
	private String BookID;
	private String JuniorGrade;
	private String TeachingBooks;
	private String TextbookVersion;

	public String getBookID() {
		return BookID;
	}

	public void setBookID(String bookID) {
		BookID = bookID;
	}

	public String getJuniorGrade() {
		return JuniorGrade;
	}

	public void setJuniorGrade(String juniorGrade) {
		JuniorGrade = juniorGrade;
	}

	public String getTeachingBooks() {
		return TeachingBooks;
	}

	public void setTeachingBooks(String teachingBooks) {
		TeachingBooks = teachingBooks;
	}

	public String getTextbookVersion() {
		return TextbookVersion;
	}

	public void setTextbookVersion(String textbookVersion) {
		TextbookVersion = textbookVersion;
	}
}
