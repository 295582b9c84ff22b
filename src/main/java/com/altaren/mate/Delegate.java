/*
 * Callbacks the host implements so MateMgr can pass it sign-in, payment, role, notification and
 * custom events, and call script functions.
 */
package com.altaren.mate;

import org.json.JSONObject;

public interface Delegate
{
	void onSignIn();
	void onSignOut();
	void onExpend(JSONObject params);
	void onRoleCreate(JSONObject params);
	void onRoleEnter(JSONObject params);
	void onRoleUpdate(JSONObject params);
	void setLocalNotify( JSONObject params );
	void onExtendEvent(String key, JSONObject params);
	int onPerform(String func, String param);
}
