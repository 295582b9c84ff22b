/*
 * Key-value store over a JSONObject holding the init config and runtime values for MateMgr. It
 * starts with the user tag "1" and the user id "0". update then copies every config entry over
 * these, so a config key overwrites a seeded value. The typed getters read fixed Field keys and
 * return "" when a key is absent.
 */
package com.altaren.mate;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class Param implements Field
{
	JSONObject _dict;

	Param()
	{
		_dict = new JSONObject();
		try
		{
			_dict.put(kMitalioUsrTag, "1");
			_dict.put(kMitalioUSERID, "0");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void update(JSONObject param)
	{
		try
		{
			Iterator<String> keys = param.keys();
			while (keys.hasNext())
			{
				String ckey = keys.next();
				_dict.put(ckey, param.get(ckey));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	void setValue(String key, Object value)
	{
		try
		{
			_dict.put(key, value);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	Object getValue(String key)
	{
		// Returns null for a missing key, unlike the getters below, which return "".
		return _dict.opt(key);
	}

	String getSdkUrl()
	{
		return _dict.optString(kMitalioSDKURL);
	}

	String getApiUrl()
	{
		return _dict.optString(kMitalioApiUrl);
	}

	String getAppUrl()
	{
		return _dict.optString(kMitalioAppUrl);
	}

	String getAppId()
	{
		return _dict.optString(kMitalioAPPID);
	}

	String getAppKey()
	{
		return _dict.optString(kMitalioAPPKEY);
	}

	String getOpId()
	{
		return _dict.optString(kMitalioOPID);
	}

	String getSdkId()
	{
		return _dict.optString(kMitalioSDKID);
	}

	String getUsrTag()
	{
		return _dict.optString(kMitalioUsrTag);
	}
}
