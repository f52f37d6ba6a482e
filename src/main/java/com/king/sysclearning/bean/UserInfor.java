/*
 * Plain holder for a user's profile fields, with getters and setters that do no checks. toString
 * prints every field, including each element of the book history array.
 */
package com.king.sysclearning.bean;

import java.util.Arrays;

public class UserInfor {
	private String NickName;
	private String UserID;
	private String TelePhone;
	private String UserRoles;
	private String TrueName;
	private String UserImage;
	/**
	 * The setter stores the array it is given and the getter returns that same array, with no copy
	 * either way.
	 */
	private String[] BookHistoryList;
	private String BookID;
	private String UserNum;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserNum() {
		return UserNum;
	}

	public void setUserNum(String userNum) {
		UserNum = userNum;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getUserImage() {
		return UserImage;
	}

	public void setUserImage(String userImage) {
		UserImage = userImage;
	}

	public String getUserRoles() {
		return UserRoles;
	}

	public void setUserRoles(String userRoles) {
		UserRoles = userRoles;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getTelePhone() {
		return TelePhone;
	}

	public void setTelePhone(String telePhone) {
		TelePhone = telePhone;
	}

	public String getBookID() {
		return BookID;
	}

	public void setBookID(String bookID) {
		BookID = bookID;
	}

	public String[] getBookHistoryList() {
		return BookHistoryList;
	}

	public void setBookHistoryList(String[] bookHistoryList) {
		BookHistoryList = bookHistoryList;
	}

	/**
	 * Arrays.toString prints the elements, for example ["a","b"] as "[a, b]" and null as "null";
	 * plain concatenation would print only the array's type and hash.
	 */
	@Override
	public String toString() {
		return "UserInfor [UserID=" + UserID + ", UserNum=" + UserNum + ", NickName="
				+ NickName + ", UserImage=" + UserImage + ", UserRoles=" + UserRoles
				+ ", TrueName=" + TrueName + ", TelePhone=" + TelePhone + ", BookID=" + BookID
				+ ", BookHistoryList=" + Arrays.toString(BookHistoryList) + "]";
	}
}
