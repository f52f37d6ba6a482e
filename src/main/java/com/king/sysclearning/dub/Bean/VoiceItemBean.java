/*
 * Holds one video item's book, title, module, media and score details together with its list of
 * dialogue lines, each a TlackBean. A TlackBean carries a line's text, start and end times and
 * score, plus playback and recording flags set while it is used. getAudioOffset and getEndOffset
 * turn the times into offsets and cache them in their fields. Both classes are Serializable
 * holders whose accessors store and return values unchanged, except those two offset getters.
 */
package com.king.sysclearning.dub.Bean;

import com.king.sysclearning.bean.WordResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No field is checked; strings and lists start as null and numbers at 0 until set.
 */
public class VoiceItemBean implements Serializable {
	
	/**
	 * Kept at 1; Java serialization compares it when reading a saved object back.
	 */
	private static final long serialVersionUID = 1L;
	private String ID;
	private String BookID;
	private String BookName;
	private String FirstTitleID;
	private String FirstTitle;
	private String SecondTitleID;
	private String SecondTitle;
	private String FirstModularID;
	private String FirstModular;
	private String SecondModularID;
	private String SecondModular;
	private String VideoTitle;
	private String VideoNumber;
	private String MuteVideo;
	private String CompleteVideo;
	private String VideoTime;
	private String BackgroundAudio;
	private String VideoCover;
	private String VideoDesc;
	private String Month;
	private String Day;
	/**
	 * An int, unlike the per-line DialogueScore, which is a String.
	 */
	private int TotalScore;
	private String VideoFileID;
	/**
	 * Stored as a float, so fractional difficulty values are kept.
	 */
	private float VideoDifficulty;
	/**
	 * Plain int with no named values in this class; it is 0 when never set.
	 */
	private int saveType;
	public String getHeadSource() {
		return headSource;
	}
	public void setHeadSource(String headSource) {
		this.headSource = headSource;
	}
	
	private String headSource;
	
	public int getSaveType() {
		return saveType;
	}
	public void setSaveType(int saveType) {
		this.saveType = saveType;
	}
	public String getPlayURL() {
		return PlayURL;
	}
	public void setPlayURL(String playURL) {
		PlayURL = playURL;
	}
	private String PlayURL;
	public int getTotalScore() {
		return TotalScore;
	}
	public void setTotalScore(int totalScore) {
		TotalScore = totalScore;
	}
	public String getVideoFileID() {
		return VideoFileID;
	}
	public void setVideoFileID(String videoFileID) {
		VideoFileID = videoFileID;
	}
	public String getCacheFile() {
		return cacheFile;
	}
	public void setCacheFile(String cacheFile) {
		this.cacheFile = cacheFile;
	}
	private String cacheFile;
	public String getDay() {
		return Day;
	}
	public void setDay(String day) {
		Day = day;
	}
	public String getMonth() {
		return Month;
	}
	public void setMonth(String month) {
		Month = month;
	}
	/**
	 * The item and each TlackBean have separate CreateTime fields.
	 */
	private String CreateTime;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getBookID() {
		return BookID;
	}
	public void setBookID(String bookID) {
		BookID = bookID;
	}
	public String getBookName() {
		return BookName;
	}
	public void setBookName(String bookName) {
		BookName = bookName;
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
	public String getFirstModularID() {
		return FirstModularID;
	}
	public void setFirstModularID(String firstModularID) {
		FirstModularID = firstModularID;
	}
	public String getFirstModular() {
		return FirstModular;
	}
	public void setFirstModular(String firstModular) {
		FirstModular = firstModular;
	}
	public String getSecondModularID() {
		return SecondModularID;
	}
	public void setSecondModularID(String secondModularID) {
		SecondModularID = secondModularID;
	}
	public String getSecondModular() {
		return SecondModular;
	}
	public void setSecondModular(String secondModular) {
		SecondModular = secondModular;
	}
	public String getVideoTitle() {
		return VideoTitle;
	}
	public void setVideoTitle(String videoTitle) {
		VideoTitle = videoTitle;
	}
	public String getVideoNumber() {
		return VideoNumber;
	}
	public void setVideoNumber(String videoNumber) {
		VideoNumber = videoNumber;
	}
	public String getMuteVideo() {
		return MuteVideo;
	}
	public void setMuteVideo(String muteVideo) {
		MuteVideo = muteVideo;
	}
	public String getCompleteVideo() {
		return CompleteVideo;
	}
	public void setCompleteVideo(String completeVideo) {
		CompleteVideo = completeVideo;
	}
	public String getVideoTime() {
		return VideoTime;
	}
	public void setVideoTime(String videoTime) {
		VideoTime = videoTime;
	}
	public String getBackgroundAudio() {
		return BackgroundAudio;
	}
	public void setBackgroundAudio(String backgroundAudio) {
		BackgroundAudio = backgroundAudio;
	}
	public String getVideoCover() {
		return VideoCover;
	}
	public void setVideoCover(String videoCover) {
		VideoCover = videoCover;
	}
	public String getVideoDesc() {
		return VideoDesc;
	}
	public void setVideoDesc(String videoDesc) {
		VideoDesc = videoDesc;
	}
	public float getVideoDifficulty() {
		return VideoDifficulty;
	}
	public void setVideoDifficulty(float videoDifficulty) {
		VideoDifficulty = videoDifficulty;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	/**
	 * The no-argument constructor leaves every field at its default, so objects are filled through
	 * setters.
	 */
	public VoiceItemBean() {
		
	}
	/**
	 * Null until setChildren is called. The getter returns the stored list itself, so changes made
	 * through it affect this item.
	 */
	private ArrayList<TlackBean>children;
	public ArrayList<TlackBean> getChildren() {
		return children;
	}
	public void setChildren(ArrayList<TlackBean> children) {
		this.children = children;
	}
	
	
	
	/**
	 * One dialogue line of the video. It is static, so it can be created and serialized without an
	 * enclosing VoiceItemBean.
	 */
	public static class TlackBean implements Serializable{
		/**
		 * Public here, unlike the outer class's private one; the value only matters to
		 * serialization.
		 */
		public static final long serialVersionUID=1L;
		private String ID;
		private String VideoID;
		private String DialogueText;
		private String DialogueNumber;
		private String DialogueScore;
		/**
		 * getAudioOffset and getEndOffset read these two fields, scaling each by 88200 per second
		 * of time.
		 */
		private float  StartTime;
		private float  EndTime;
		private String CreateTime;
		private boolean dubFinishType;//配音完成的类型
		private int progressmax;//进度条最大值
		private int currentprogress;//进度条经过的时间
		private boolean dubPlayingType;//配音播放的类型
		private boolean playingRecordType;//录制音频播放的类型
		private String recordUrl;//录制音频播放的地址
		private String decodeUrl;//解码地址
		
		/**
		 * Cache of the last computed value: each getter call overwrites whatever setAudioOffset
		 * stored.
		 */
		private int audioOffset;
		private int endOffset;
		private boolean isDecode;
		
		
		/**
		 * isCheck and isDecode are plain flags, read and written only through their accessors.
		 */
		private boolean isCheck;

		/**
		 * Integer score kept apart from DialogueScore, which holds a score as a String.
		 */
		private int score;
		
		
		/**
		 * Per-word results for this line; null until set.
		 */
		private List<WordResult>words;
		
		
		
		
		public boolean isDecode() {
			return isDecode;
		}
		public void setDecode(boolean isDecode) {
			this.isDecode = isDecode;
		}
		public boolean isCheck() {
			return isCheck;
		}
		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}
		public int getScore() {
			return score;
		}
		public void setScore(int score) {
			this.score = score;
		}
		public List<WordResult> getWords() {
			return words;
		}
		public void setWords(List<WordResult> words) {
			this.words = words;
		}
		/**
		 * Byte offset of the start time at 88200 bytes per second,
		 * rounded down to a multiple of 100.
		 */
		public int getAudioOffset() {
			// The float product is cast to int first, then integer division drops the last two
			// digits: 1.234 seconds gives 108838.8, then 108838, then 108800.
			audioOffset=(int) (StartTime*88200.0F)/100*100;
			return audioOffset;
		}
		/**
		 * The stored value lasts only until the next getAudioOffset call recomputes it.
		 */
		public void setAudioOffset(int audioOffset) {
			this.audioOffset = audioOffset;
		}
		public int getEndOffset() {
			// The same rounding down, then 100 more, which puts the end past the truncated point.
			// 2.001 seconds gives 176488, then 176400, then 176500, and an exact 2.0 also gives
			// 176500.
			endOffset=(int) (EndTime*88200.0F)/100*100+100;
			return endOffset;
		}
		/**
		 * Like setAudioOffset, this value is overwritten by the next getEndOffset call.
		 */
		public void setEndOffset(int endOffset) {
			this.endOffset = endOffset;
		}
		public String getRecordUrl() {
			return recordUrl;
		}
		public void setRecordUrl(String recordUrl) {
			this.recordUrl = recordUrl;
		}
		public String getDecodeUrl() {
			return decodeUrl;
		}
		public void setDecodeUrl(String decodeUrl) {
			this.decodeUrl = decodeUrl;
		}
		public String getDialogueScore() {
			return DialogueScore;
		}
		public void setDialogueScore(String dialogueScore) {
			DialogueScore = dialogueScore;
		}
		public boolean isDubFinishType() {
			return dubFinishType;
		}
		public void setDubFinishType(boolean dubFinishType) {
			this.dubFinishType = dubFinishType;
		}
		public int getProgressmax() {
			return progressmax;
		}
		public void setProgressmax(int progressmax) {
			this.progressmax = progressmax;
		}
		public int getCurrentprogress() {
			return currentprogress;
		}
		public void setCurrentprogress(int currentprogress) {
			this.currentprogress = currentprogress;
		}
		public boolean isDubPlayingType() {
			return dubPlayingType;
		}
		public void setDubPlayingType(boolean dubPlayingType) {
			this.dubPlayingType = dubPlayingType;
		}
		public boolean isPlayingRecordType() {
			return playingRecordType;
		}
		public void setPlayingRecordType(boolean playingRecordType) {
			this.playingRecordType = playingRecordType;
		}
		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public String getVideoID() {
			return VideoID;
		}
		public void setVideoID(String videoID) {
			VideoID = videoID;
		}
		public String getDialogueText() {
			return DialogueText;
		}
		public void setDialogueText(String dialogueText) {
			DialogueText = dialogueText;
		}
		public String getDialogueNumber() {
			return DialogueNumber;
		}
		public void setDialogueNumber(String dialogueNumber) {
			DialogueNumber = dialogueNumber;
		}
		public float getStartTime() {
			return StartTime;
		}
		public void setStartTime(float startTime) {
			StartTime = startTime;
		}
		public float getEndTime() {
			return EndTime;
		}
		public void setEndTime(float endTime) {
			EndTime = endTime;
		}
		public String getCreateTime() {
			return CreateTime;
		}
		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}
		@Override
		public String toString() {
			// Prints audioOffset and endOffset as last cached; both stay 0 until a getter or
			// setter has been called.
			return "TlackBean [ID=" + ID + ", VideoID=" + VideoID + ", DialogueText=" + DialogueText + ", DialogueNumber="
					+ DialogueNumber + ", DialogueScore=" + DialogueScore + ", StartTime=" + StartTime + ", EndTime="
					+ EndTime + ", CreateTime=" + CreateTime + ", dubFinishType=" + dubFinishType + ", progressmax="
					+ progressmax + ", currentprogress=" + currentprogress + ", dubPlayingType=" + dubPlayingType
					+ ", playingRecordType=" + playingRecordType + ", recordUrl=" + recordUrl + ", decodeUrl="
					+ decodeUrl + ", audioOffset=" + audioOffset + ", endOffset=" + endOffset + ", isDecode=" + isDecode
					+ ", isCheck=" + isCheck + ", score=" + score + ", words=" + words + "]";
		}
		
		
	}
		
	

}
