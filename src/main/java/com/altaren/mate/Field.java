/*
 * Shared JSON key names; MateMgr and Param implement this interface so game payloads and
 * configuration are read and written with the same strings.
 */
package com.altaren.mate;

public interface Field
{
	//fun
	String kGoodsId = "storeID";
	String kGoodsName = "name";
	String kGoodsCost = "payNum";
	String kGoodsCount = "count";
	/**
	 * MateMgr overwrites this on every payment with timestamp_serverID_playerID, so any value the
	 * caller supplies is replaced.
	 */
	String kOrderId = "orderId";
	String kStoreType = "storeType";
	//user
	String kRoleName = "role_name";
	/**
	 * On payment, MateMgr renames m_id, m_name, m_level, m_vipLev and m_gold inside the kRoleData
	 * object to kRoleId, kRoleName, kRoleLevel, kRoleVip and kRoleBalance.
	 */
	String kRoleId = "role_id";
	String kRoleLevel = "role_level";
	String kRoleVip = "vipLevel";
	String kRoleRecharge = "totalRecharge";
	String kRoleBlockID = "blockID";
	String kServerId = "serverID";
	String kServerName = "serverName";
	String kPlayerId = "playerID";
	String kRolePower = "rolePower";
	String kRoleProfession = "profession";
	String kRoleProfessionId = "professionId";
	String kRoleCorpsName = "corps";
	String kRoleCorpsId = "corpsId";
	String kRoleCorpsMemberId = "corpsInsideId";
	String kRoleCorpsMemberName = "corpsInsideName";
	String kRoleBalance = "playerBalance";
	String kRoleGender = "gender";
	String kRoleTimestamp = "createRoleTime";
	String kRoleFriends = "friendlist";
	String kRoleData = "userData";
	//mate
	String kPayRatio = "PayRatio";
	/**
	 * Param seeds this to "0"; after a login MateMgr stores the response's userId here, or uid
	 * when userId is empty.
	 */
	String kMitalioUSERID = "MITALIO_USERID";
	String kMitalioOPID = "MITALIO_OPID";
	String kMitalioSDKID = "MITALIO_SDKID";
	String kMitalioAppUrl = "MITALIO_APPURL";
	String kMitalioApiUrl = "MITALIO_APIURL";
	String kMitalioSDKURL = "MITALIO_SDKURL";
	String kMitalioAPPKEY = "MITALIO_APPKEY";
	String kMitalioAPPID = "MITALIO_APPID";
	String kMitalioUsrTag = "MITALIO_USRTAG";
	String kPrivacyUrl = "PRIVACY_URL";
	String kManualsUrl = "MANUALS_URL";
}
