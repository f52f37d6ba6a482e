/*
 * Holds constants only: server endpoint URLs, built by appending API paths to two base hosts,
 * string key names for user and current-course values, and the on-device folder layout under
 * external storage. There is no logic here. The path values are computed once, when the class
 * loads, from the external storage directory, and other classes such as Check_UnZip build their
 * file paths from them.
 */
package com.king.sysclearning.utils;

import android.os.Environment;

import java.io.File;

public class Configure {
	
	/**
	 * Every account, class, catalogue and module endpoint below is this base plus a path, so
	 * changing the base moves all of them; file fetch and upload use fileSercice instead.
	 */
	public static final String ipAddress="http://api.example";
	public static final String fileSercice="http://files.example";
	
	public static final String AppLogin=ipAddress+"/api/Account/AppLogin";
	public static final String AppLoginOut=ipAddress+"/api/Account/AppLoginOut";
	public static final String AppCheckUserState=ipAddress+"/api/Account/AppCheckUserState";
	public static final String AppRegister=ipAddress+"/api/Account/AppRegister";
	public static final String CheckPhone=ipAddress+"/api/Account/CheckPhone";
	public static final String DecidePhoneCode=ipAddress+"/api/Account/DecidePhoneCode";
	public static final String ModifyPhoneCode=ipAddress+"/api/Account/ModifyPhoneCode";
	public static final String AppModifyPassWord=ipAddress+"/api/Account/AppModifyPassWord";
	public static final String AppResetPassWord=ipAddress+"/api/Account/AppResetPassWord";
	
	/**
	 * The URL ends in "FileID=", so callers append the file id directly.
	 */
	public static final String GetHeadPortrait=fileSercice+"/GetFiles.ashx?FileID=";
	public static final String UpdateUsers=ipAddress+"/api/Account/UpdateUsers";
	public static final String UploadHeadPortrait=fileSercice+"/UploadHandler.ashx";
	public static final String GetEditionList=ipAddress+"/Api/DataHand/GetEditionList";
	public static final String AddUserFeedback=ipAddress+"/api/ApplicationVersion/AddUserFeedback";
	public static final String GetUserUseTimeTest = ipAddress + "/api/VedioInfo/GetUserUseTime";
	public static final String GetUserSchoolAndClass=ipAddress+"/api/ClassInfo/GetUserSchoolAndClass";
	public static final String GetNewVersions=ipAddress+"/api/ApplicationVersion/GetNewVersions";
	public static final String GetCourseList=ipAddress+"/Api/DataHand/GetCourseList";
	public static final String GetCatalogueLists=ipAddress+"/Api/DataHand/GetCatalogueLists";
	public static final String GetModularList= ipAddress+"/Api/DataHand/GetModuleConfigurationByFirstIDSecondID";
	public static final String GetModularUpdate= ipAddress+"/Api/DataHand/GetModularUpdate";
	public static final String GetModularLatestVersion= ipAddress+"/Api/DataHand/GetModularLatestVersion";
	public static final String GetPointReadAssetsWithBookID= ipAddress+"/Api/DataHand/GetPointReadAssetsWithBookID";
	public static final String BundleUserAndClass=ipAddress+"/api/ClassInfo/BundleUserAndClass";
	public static final String GetClassInfor=ipAddress+"/api/ClassInfo/GetClassInfor";
	
	/**
	 * These constants are key names, not user data; for example, userName holds the text
	 * "UserName".
	 */
	public static final String userName="UserName";
	public static final String passWord="PassWord";
	public static final String userNum="UserNum";
	public static final String userID="UserID";
	public static final String nickName="NickName";
	public static final String userImage="UserImage";
	public static final String telePhone="TelePhone";
	public static final String AppID="YOUR_APP_ID";
	
	/**
	 * Key names for the current course, edition and the two levels of catalogue selection, each
	 * paired as an ID key and a title or name key.
	 */
	public static final String currCourseID="CurrentCourseID";
	public static final String currCourseName="CurrentCourseName";
	public static final String currEditionID="CurrentEditionID";
	public static final String currStairID="CurrStairID";
	public static final String currStairTitle="CurrStairTitle";
	public static final String currSecondaryID="CurrSecondaryID";
	public static final String currSecondaryTitle="CurrSecondaryTitle";
	
	public static final String CATALOGUE_JSON_NAME="catalogue.json";
	public static final String file_portrait = "portrait.jpg";
	public static final String CRASH_BUG_LOG = "SyscLearning_Bug_Logs";
	
	/**
	 * ROOT_DIRECTORY is read once at class load and ends with a separator, and every folder below
	 * also ends with one, so a file name can be appended directly, as in folder_Res +
	 * CATALOGUE_JSON_NAME. Check_UnZip measures free space on ROOT_DIRECTORY and extracts into
	 * folder_Res.
	 */
	public static final String ROOT_DIRECTORY = Environment.getExternalStorageDirectory() + File.separator;
	public static final String folder_Root = ROOT_DIRECTORY + "SyscLearning" + File.separator;
	public static final String folder_Res = folder_Root + "Res" + File.separator;
	public static final String folder_Temp = folder_Root + "Temp" + File.separator;
	public static final String folder_Portrait = folder_Root + "Portrait" + File.separator;
	/**
	 * The dubbing drafts file and the share image sit directly in Res, next to the module folders
	 * that extraction creates there.
	 */
	public static final String file_dub_drafts = folder_Res + "dub_drafts.json";
	public static final String file_dub_share_img = folder_Res + "share.png";
	/**
	 * FOLDER_RECORD has no root, so it must be joined to a base folder before use.
	 */
	public static final String FOLDER_RECORD="record"+File.separator;
	/**
	 * The db folder sits beside Res, Temp and Portrait under folder_Root.
	 */
	public static final String folder_db = folder_Root + "db" + File.separator;
}
