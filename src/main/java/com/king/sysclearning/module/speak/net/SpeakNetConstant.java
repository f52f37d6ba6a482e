/*
 * Server base address and API paths for the listen-and-speak requests.
 */
package com.king.sysclearning.module.speak.net;

public class SpeakNetConstant 
{
	public static final boolean isDebug = true;
	public static final boolean NoSounds = false;
	
	/**
	 * NoSounds is false, so the condition is false and the non-empty base address is used whatever
	 * isDebug is.
	 */
	public static final String ipAddress = (isDebug && NoSounds)?"":"http://203.0.113.1:8001";
	
	public static final String GetListenSpeakList="/api/HearResources/GetListenSpeakList";
	public static final String GetListenSpeakAchievement="/api/HearResources/GetListenSpeakAchievement";


}
