/*
 * Serializable record of one dubbing work: its author, book, video, addresses, scores and dates,
 * plus a list of per-sentence scores. Besides this server data it carries three client-side
 * fields: a locally saved VoiceItemBean and two edit-mode flags for showing and ticking a
 * checkbox. Because it implements Serializable and nests a Serializable score class, it can be
 * passed whole in an Intent extra. Every referenced object must be Serializable too, or writing it
 * fails.
 */
package com.king.sysclearning.dub.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 配音作品：排行列表、作品详情、我的配音盒子中的条目，也是发布配音时提交的内容
 * 
 */
public class VoicePraiseBean implements Serializable {

	/**
	 * Fixed at 1. Changing it makes copies serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String ID;
	private String AppID;
	private String UserId;
	private String UserName;
	private String NickName;
	private String UserImage;
	private String BookID;
	private int VersionType;
	private String VideoNumber;
	private String VideoTitle;
	private String VideoFileId;
	private String VideoImageAddress;
	private String VideoReleaseAddress;
	private int TotalScore;
	private int NumberOfOraise;
	private int IsBool;
	private int State;
	private String CreateTime;
	private String Month;
	private String Day;
	/**
	 * Declared as ArrayList, a Serializable type, so the per-sentence scores are written along
	 * with the bean.
	 */
	private ArrayList<VoiceaAhievementBean> children;
	/** 盒子中本地保存的配音 */
	private VoiceItemBean ItemBean;
	/** 编辑状态下显示选择框 */
	private boolean Visable;
	/** 编辑状态下是否选中 */
	private boolean Choose;

	public String getID() {
		return ID;
	}

	public void setAppID(String appID) {
		AppID = appID;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public String getNickName() {
		return NickName;
	}

	public String getUserImage() {
		return UserImage;
	}

	public void setBookID(String bookID) {
		BookID = bookID;
	}

	public void setVersionType(int versionType) {
		VersionType = versionType;
	}

	public void setVideoNumber(String videoNumber) {
		VideoNumber = videoNumber;
	}

	public String getVideoTitle() {
		return VideoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		VideoTitle = videoTitle;
	}

	public String getVideoFileId() {
		return VideoFileId;
	}

	public void setVideoFileId(String videoFileId) {
		VideoFileId = videoFileId;
	}

	public String getVideoImageAddress() {
		return VideoImageAddress;
	}

	public void setVideoImageAddress(String videoImageAddress) {
		VideoImageAddress = videoImageAddress;
	}

	public String getVideoReleaseAddress() {
		return VideoReleaseAddress;
	}

	public void setVideoReleaseAddress(String videoReleaseAddress) {
		VideoReleaseAddress = videoReleaseAddress;
	}

	public int getTotalScore() {
		return TotalScore;
	}

	public void setTotalScore(int totalScore) {
		TotalScore = totalScore;
	}

	public int getNumberOfOraise() {
		return NumberOfOraise;
	}

	public int getIsBool() {
		return IsBool;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getMonth() {
		return Month;
	}

	public void setMonth(String month) {
		Month = month;
	}

	public String getDay() {
		return Day;
	}

	public void setDay(String day) {
		Day = day;
	}

	public ArrayList<VoiceaAhievementBean> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<VoiceaAhievementBean> children) {
		this.children = children;
	}

	public VoiceItemBean getItemBean() {
		return ItemBean;
	}

	/**
	 * Holds a VoiceItemBean inside this Serializable bean, so that bean must serialize as well.
	 */
	public void setItemBean(VoiceItemBean itemBean) {
		ItemBean = itemBean;
	}

	public boolean isVisable() {
		return Visable;
	}

	public void setVisable(boolean visable) {
		Visable = visable;
	}

	public boolean isChoose() {
		return Choose;
	}

	public void setChoose(boolean choose) {
		Choose = choose;
	}

	/**
	 * 每句配音的得分
	 */
	public static class VoiceaAhievementBean implements Serializable {

		private static final long serialVersionUID = 1L;
		private int DialogueScore;

		/**
		 * An explicit public no-argument constructor, so the class can be created reflectively
		 * without arguments.
		 */
		public VoiceaAhievementBean() {
		}

		public int getDialogueScore() {
			return DialogueScore;
		}

		public void setDialogueScore(int dialogueScore) {
			DialogueScore = dialogueScore;
		}
	}

}
