/*
 * A singleton links the game's script layer to the host app. init stores the Activity and
 * Delegate, merges config into Param and starts the CmsBuild, CmsAuth and CmsStat helpers, so it
 * must run before processEvent or login. Script events enter through processEvent, and most are
 * re-posted to the UI thread and dispatched by key. Replies to script go through performEvent and
 * performMethod, both ending in Delegate.onPerform.
 */
package com.altaren.mate;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.altaren.base.utils.Helper;
import com.altaren.mate.ui.GuideDialog;
import com.altaren.mate.ui.ManualsDialog;
import com.altaren.mate.ui.PrivacyDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MateMgr implements Field
{
	private static final String TAG = "MateMgr";
	private static final String KEY = "key";
	private static final String VAL = "val";

	/**
	 * Built eagerly; the constructor only creates a Param, so nothing else works until init.
	 */
	private static final MateMgr _instance = new MateMgr();

	private Activity _activity = null;
	private Delegate _delegate = null;
	private Param _param = null;
	private boolean _sdkInited = false;
	/**
	 * Update-check reply waiting for onSdkInit; null when none is pending.
	 */
	private String _vResult = null;
	/**
	 * Goods id to product id map, filled from a login reply's products object; null before that.
	 */
	private Map<String, String> _products = null;

	private CmsBuild _cmsBuild = null;
	private CmsAuth _cmsAuth = null;
	private CmsStat _cmsStat = null;

	public static MateMgr getInst()
	{
		return _instance;
	}

	private MateMgr()
	{
		_param = new Param();
	}

	public void init(Activity act, JSONObject json, Delegate dgate)
	{
		_activity = act;
		_delegate = dgate;

		_param.update(json);

		_cmsBuild = new CmsBuild();
		_cmsBuild.init(act, _param);

		_cmsAuth = new CmsAuth();
		_cmsAuth.init(act, _param);

		_cmsStat = new CmsStat();
		_cmsStat.init(act, _param);
		_cmsStat.sendStart(act);
	}

	public String getProductId(String sid)
	{
		// Before a login supplies the map, ids pass through unchanged; afterwards an id missing
		// from the map, such as "a" when only "b" is mapped, yields null.
		return _products != null ? _products.get(sid) : sid;
	}

	public Object getParamater(String key)
	{
		return _param.getValue(key);
	}

	public void onSdkInit()
	{
		// The flag is set first so later checkUpdate replies go straight to script; a parked reply
		// is sent once and then cleared.
		_sdkInited = true;
		if (_vResult != null)
		{
			performMethod("lua_nativeUpdateCallback", _vResult);
			_vResult = null;
		}
	}

	public void onSdkLogin(String account, String password)
	{
		onSdkLogin(account, password, null);
	}

	/**
	 * In the auth reply, products is copied into _products and removed from data, so the result
	 * forwarded as loginFinshed no longer carries it.
	 */
	public void onSdkLogin(String account, String password, String referral)
	{
		_cmsAuth.authLogin(_activity, new CmsAuth.AuthLoginListener()
		{
			public void onResp(JSONObject result)
			{
				if (result == null)
				{
					Log.e(TAG, "auth login failed");
					return;
				}
				JSONObject data = result.optJSONObject("data");
				if (data == null)
				{
					Log.e(TAG, "auth login result has no data, " + result.toString());
					return;
				}
				JSONObject prods = data.optJSONObject("products");
				if (prods != null)
				{
					_products = new HashMap<String, String>();
					Iterator<String> itor = prods.keys();
					while (itor.hasNext())
					{
						String key = itor.next();
						_products.put(key, prods.optString(key));
					}
					data.remove("products");
				}

				String uid = data.optString("uid");
				String ressid = data.optString("userId");
				// Prefer userId and fall back to uid; for example, uid "7" with an empty userId
				// stores "7".
				_param.setValue(kMitalioUSERID, TextUtils.isEmpty(ressid) ? uid : ressid);

				_cmsStat.sendLogin(uid, "");

				performEvent("loginFinshed", result);
			}
		}, account, password, referral);
	}

	public void onSdkLogout()
	{
		performEvent("gameLogout", null);
	}

	/**
	 * getBaoParams is answered synchronously from config; every other key runs later on the UI
	 * thread and returns "" at once, so its only replies are callbacks.
	 */
	public String processEvent(JSONObject json) throws Throwable
	{
		final String evtType = json.optString(KEY);
		if (evtType.equals("getBaoParams"))
		{
			JSONObject param = new JSONObject();
			param.put("appid", _param.getAppId());
			param.put("appkey", _param.getAppKey());
			param.put("sdkid", _param.getSdkId());
			param.put("opid", _param.getOpId());
			param.put("sdkurl", _param.getSdkUrl());
			param.put("apiurl", _param.getApiUrl());
			param.put("versionName", Helper.getVersionName(_activity));
			return param.toString();
		}
		else
		{
			_activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					try
					{
						processOnUI(evtType, json);
					}
					catch (Throwable thr)
					{
						thr.printStackTrace();
					}
				}
			});
			return "";
		}
	}

	/**
	 * Keys not matched below go to Delegate.onExtendEvent with the whole envelope, not just val.
	 */
	private void processOnUI(String evtType, JSONObject json) throws Throwable
	{
		if (evtType.equals("checkVersion"))
		{
			// A preset INIT_RET config value replaces the remote check.
			String result = (String) _param.getValue("INIT_RET");
			if (result != null)
			{
				performMethod("lua_nativeUpdateCallback", result);
				return;
			}
			_cmsBuild.checkUpdate(_activity, new CmsBuild.CheckUpdateListener()
					{

						public void onResp(String result)
						{
							// If the reply beats onSdkInit, it is parked in _vResult, replacing
							// any earlier parked reply.
							if (_sdkInited)
							{
								performMethod("lua_nativeUpdateCallback", result);
							}
							else
							{
								_vResult = result;
							}
						}
					}, json.optInt("appVersion"), json.optInt("resVersion"));
		}
		else if (evtType.equals("startOPLogin"))
		{
			if (_delegate != null)
			{
				_delegate.onSignIn();
			}
		}
		else if (evtType.equals("logout"))
		{
			if (_delegate != null)
			{
				_delegate.onSignOut();
			}
		}
		else if (evtType.equals("payment"))
		{
			if (_delegate != null)
			{
				// val carries a JSON string, so it is parsed again; a missing val yields "" and
				// the parse throws, which run() catches.
				JSONObject vjson = new JSONObject(json.optString(VAL));
				JSONObject urjson = vjson.optJSONObject(kRoleData);
				if (urjson != null)
				{
					fixPayRole(urjson, "m_id", Field.kRoleId);
					fixPayRole(urjson, "m_name", Field.kRoleName);
					fixPayRole(urjson, "m_level", Field.kRoleLevel);
					fixPayRole(urjson, "m_vipLev", Field.kRoleVip);
					fixPayRole(urjson, "m_gold", Field.kRoleBalance);
					fixPayRole(urjson, Field.kRoleCorpsName, Field.kRoleCorpsName);
				}

				// If getTimestamp gave 1700, serverID 3 and playerID 42 produce the order id
				// "1700_3_42".
				vjson.put(kOrderId, Helper.getTimestamp() + "_" + vjson.optString(kServerId) + "_" + vjson.optString(kPlayerId));
				vjson.put(Field.kMitalioAPPID, _param.getAppId());
				vjson.put(Field.kMitalioAPPKEY, _param.getAppKey());
				vjson.put(Field.kMitalioOPID, _param.getOpId());
				vjson.put(Field.kMitalioSDKID, _param.getSdkId());
				vjson.put(Field.kMitalioSDKURL, _param.getSdkUrl());

				_delegate.onExpend(vjson);
			}
		}
		else if (evtType.equals("authReal"))
		{
			_cmsAuth.authReal(_activity, new CmsAuth.AuthRealListener()
			{
				public void onResp(JSONObject result)
				{
					MateMgr.this.performEvent("gameAuthReal", result);
				}
			}, json.optJSONObject(VAL));
		}
		else if (evtType.equals("createPlayer"))
		{
			if (_delegate != null)
			{
				JSONObject vjson = new JSONObject(json.optString(VAL));
				_delegate.onRoleCreate(vjson);
			}
		}
		else if (evtType.equals("enterComplete"))
		{
			if (_delegate != null)
			{
				JSONObject vjson = new JSONObject(json.optString(VAL));
				_delegate.onRoleEnter(vjson);
			}
		}
		else if (evtType.equals("roleChange"))
		{
			// Every role change goes to stats, but only change_type "level" reaches the Delegate.
			JSONObject vjson = new JSONObject(json.optString(VAL));
			_cmsStat.sendEvent(vjson, "");
			if (_delegate != null && "level".equals(vjson.optString("change_type", "")))
			{
				_delegate.onRoleUpdate(vjson);
			}
		}
		else if (evtType.equals("sendDefaultSid"))
		{
			JSONObject vjson = new JSONObject(json.optString(VAL));
			_cmsBuild.savePrefServer(_activity, vjson);
		}
		else if (evtType.equals("open_guide"))
		{
			GuideDialog.popup(_activity);
		}
		else if (evtType.equals("open_privacy"))
		{
			PrivacyDialog.popup(_activity);
		}
		else if (evtType.equals("open_manual"))
		{
			ManualsDialog.popup(_activity);
		}
		else if (evtType.equals("pasteboardString"))
		{
			Helper.setClipboard(_activity, json.optString(VAL, ""));
		}
		else if (evtType.equals("initPushMessage"))
		{
			if (_delegate != null)
			{
				JSONObject vjson = new JSONObject(json.optString(VAL));
				_delegate.setLocalNotify(vjson);
			}
		}
		else
		{
			if (_delegate != null)
			{
				_delegate.onExtendEvent(evtType, json);
			}
		}
	}

	/**
	 * Moves the value stored under omit to fix, replacing whatever fix held; nothing happens if
	 * omit is absent.
	 */
	private void fixPayRole(JSONObject urjson, String omit, String fix) throws JSONException
	{
		if (urjson.has(omit))
		{
			urjson.put(fix, urjson.remove(omit));
		}
	}

	/**
	 * Sends {key, val} JSON to lua_onNativeEvent, leaving out val when data is null.
	 */
	public void performEvent(String event, Object data)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put(KEY, event);
			if (data != null)
			{
				json.put(VAL, data);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		performMethod("lua_onNativeEvent", json.toString());
	}

	/**
	 * With no Delegate, calls are dropped; the int that onPerform returns is ignored.
	 */
	private void performMethod(String func, String param)
	{
		if (_delegate != null)
		{
			_delegate.onPerform(func, param);
		}
	}

}
