/*
 * Four level-specific helpers pass each message to one private method, which writes it to the
 * Qualerex video SDK singleton at that level. The tag and message are joined as "tag:msg", so tag
 * "Login" with message "start" is written as "Login:start".
 */
package com.dradaren.wnvideo;

import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.SDK_LOG_LEVEL_DEF;

/**
 * Sends log lines to the Qualerex SDK log, not to logcat.
 */
class CRLog
{
	private static void log(SDK_LOG_LEVEL_DEF level, String tag, String msg)
	{
        QualerexVideoSDK.getInstance().writeLog(level, tag + ":" + msg);
	}
	
	public static void debug(String tag, String msg)
	{
        log(SDK_LOG_LEVEL_DEF.SDKLEVEL_DEBUG, tag, msg);
	}
	
	public static void info(String tag, String msg)
	{
        log(SDK_LOG_LEVEL_DEF.SDKLEVEL_INFO, tag, msg);
	}
	
	public static void warn(String tag, String msg)
	{
        log(SDK_LOG_LEVEL_DEF.SDKLEVEL_WARN, tag, msg);
	}
	
	public static void error(String tag, String msg)
	{
        log(SDK_LOG_LEVEL_DEF.SDKLEVEL_ERR, tag, msg);
	}
}
