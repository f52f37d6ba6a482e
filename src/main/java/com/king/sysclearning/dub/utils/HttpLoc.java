/*
 * Holds the base addresses and API paths of the dubbing feature as static strings. Entries that
 * begin with a slash are paths meant to follow HTTP_HEAD. IMG_HEAD, the two upload entries and
 * PLAYMP4 are complete addresses, and both upload entries hold the same value. None of the fields
 * is final, so any code can reassign them.
 */
package com.king.sysclearning.dub.utils;

/**
 * 接口地址
 * 
 */
public class HttpLoc {

	public static String HTTP_HEAD = "http://api.learning.example";

	/** 获取模块列表 */
	public static String MODEL_LIST = "/api/VedioInfo/GetVideoInforList";

	/** 获取图片链接 IMG_HEAD+图片id */
	public static String IMG_HEAD = "http://files.learning.example/GetFiles.ashx?FileID=";

	/** 点赞列表 */
	public static String GETLIST = "/api/VedioInfo/VideoRankingInfo";

	/** 是否点赞 */
	public static String IsZan = "/api/VedioInfo/SelectPraise";

	/** 添加点赞 */
	public static String ZAN = "/api/VedioInfo/AddNumberOfOraise";

	/** 取消点赞 */
	public static String DELZAN = "/api/VedioInfo/DeleteNumberOfOraise";

	/** SEND获取播放列表 DELLIST 更新播放列表 */
	public static String SEND = "/api/VedioInfo/GetVideoList";

	/** SEND获取播放列表 DELLIST 更新播放列表 */
	public static String DELLIST = "/api/VedioInfo/UpdateVedioInfo";

	/** 获取已录制列表 */
	public static String SENDED = "/api/VedioInfo/VideoAchievementInfo";

	/** 图片上传 */
	public static String UPLOAD_IMG = "http://files.learning.example/UploadHandler.ashx";

	/** 音频上传 */
	public static String UPLOAD_FILE = "http://files.learning.example/UploadHandler.ashx";

	/** 添加配音 */
	public static String INSTER = "/api/VedioInfo/InsertVideoInfo";

	/** 视频观看 */
	public static String PLAYMP4 = "http://video.learning.example/";

}
