/*
 * Parses a JSON string and hands it to MateMgr.processEvent, returning an empty string on empty
 * input or any error.
 */
package com.altaren.mate;

import android.text.TextUtils;

import org.json.JSONObject;

final class Listener
{
	
	static String dosth(String param)
	{
		if( TextUtils.isEmpty(param) )
			return "";
		try
		{
			JSONObject enjson = new JSONObject(param);
			return MateMgr.getInst( ).processEvent(enjson);
		}
		catch (Throwable thr)
		{
			thr.printStackTrace( );
			return "";
		}
	}
}
