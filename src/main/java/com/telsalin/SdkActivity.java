/*
 * Bridges the game engine and MateMgr to the QuickSDK channel SDK. On create, it merges the asset
 * game config with the SDK's extra config and starts MateMgr with this activity as its delegate.
 * SDK setup waits for privacy consent, which is stored in shared preferences so later launches
 * skip the prompt. Once consent is given, all SDK notifiers are registered, the SDK is created and
 * initialized, and SDK results flow back into MateMgr. Delegate calls from the game (sign in and
 * out, payment, role reports) become SDK calls, and most lifecycle events reach the SDK only after
 * init has been attempted.
 */
package com.telsalin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.altaren.base.utils.FileUtils;
import com.altaren.base.utils.Helper;
import com.altaren.engine.EngineActivity;
import com.altaren.mate.Delegate;
import com.altaren.mate.Field;
import com.altaren.mate.MateMgr;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkActivity extends EngineActivity implements Delegate, Field {
    private static final String TAG = "SdkActivity";

    /**
     * Account handed over by a switch-account callback and held until the next login request
     * consumes it.
     */
    private UserInfo _userInfo = null;
    /**
     * Last non-empty role creation time seen; reused when a later role report or a payment lacks
     * one.
     */
    private String _roleCTime = "";
    /**
     * Set when init is first attempted, not when it succeeds, and never cleared; it gates
     * lifecycle forwarding and sign in or out.
     */
    private boolean _isInited = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failure in reading, parsing or MateMgr init is only printed; the consent check below
        // still runs.
        try {
            String raw = FileUtils.loadAssetString(getAssets(), "gameinfo");

            JSONObject gameinfo = new JSONObject(raw);
            Extend extend = Extend.getInstance();

            Iterator<String> it = gameinfo.keys();

            // Each key from the asset config is replaced by the SDK's extras value for that key
            // when that value is non-empty. For example, an asset value "a" with extras "b"
            // becomes "b", while an empty extras value keeps "a".
            while (it.hasNext()) {
                String key = it.next();
                String val = extend.getExtrasConfig(key);

                if (!TextUtils.isEmpty(val)) {
                    gameinfo.put(key, val);
                }
            }

            MateMgr.getInst().init(this, gameinfo, this);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        String agreed = Helper.getSharedPrefs(this, kPrivaceAgreed);

        // With consent already stored, the SDK is set up right here; otherwise setup waits for
        // onSplashFinish.
        if (!TextUtils.isEmpty(agreed)) {
            onPrivaceAgreed();
        }
    }

    /**
     * Preference key whose non-empty value marks stored privacy consent; "1" is written once the
     * SDK prompt succeeds.
     */
    private static final String kPrivaceAgreed = "privace_agreed";

    @Override
    protected void onSplashFinish() {
        String agreed = Helper.getSharedPrefs(this, kPrivaceAgreed);

        if (TextUtils.isEmpty(agreed)) {
            // The SDK's own privacy prompt runs only when no consent is stored; the check in
            // onCreate covers the other case.
            Sdk.getInstance().showPrivace(this, new BaseCallBack() {
                @Override
                public void onSuccess(Object... objects) {
                    // Consent is saved before setup, and setup itself is moved onto the UI thread
                    // with runOnUiThread.
                    Helper.setSharedPrefs(SdkActivity.this, kPrivaceAgreed, "1");

                    SdkActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onPrivaceAgreed();
                        }
                    });
                }

                @Override
                public void onFailed(Object... objects) {

                }
            });
        }
    }

    /**
     * Registers every notifier first, so the handlers are in place before the SDK is created and
     * initialized.
     */
    protected void onPrivaceAgreed() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "init success");

                // MateMgr learns of init success here; login is requested later through onSignIn.
                MateMgr.getInst().onSdkInit();
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.e(TAG, "init failed");

                // A failed init is retried on the UI thread after a delay, with no limit.
                Helper.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doSdkInit();
                    }
                }, 3000);
            }
        });

        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.i(TAG, "login success");

                // Each login outcome calls freeRenderer, pairing with the keepRenderer call
                // doSdkLogin makes before the SDK login.
                freeRenderer();

                onSdkLoginSuccess(userInfo);
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.e(TAG, "login failed");

                freeRenderer();
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "login cancel");

                freeRenderer();
            }
        });

        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "logout success");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MateMgr.getInst().onSdkLogout();
                    }
                });
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.e(TAG, "logout failed");
            }
        });

        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.i(TAG, "switch success");

                // The new account is cached rather than logged in directly. The game is logged
                // out, and its next onSignIn passes this account to onSdkLoginSuccess without a
                // new SDK login.
                _userInfo = userInfo;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MateMgr.getInst().onSdkLogout();
                    }
                });
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.e(TAG, "switch failed");
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "switch cancel");
            }
        });

        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                Log.i(TAG, "pay success");

                delayResetOritation();
            }

            @Override
            public void onFailed(String cpOrderID, String code, String message) {
                Log.e(TAG, "pay failed");

                delayResetOritation();
            }

            @Override
            public void onCancel(String cpOrderID) {
                Log.i(TAG, "pay cancel");

                delayResetOritation();
            }
        });

        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "exit success");
                // A confirmed SDK exit closes the activity.
                finish();
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.e(TAG, "exit failed");
            }
        });

        Sdk.getInstance().onCreate(this);

        doSdkInit();
    }

    private void doSdkInit() {
        String quick_code = (String)MateMgr.getInst().getParamater("QUICK_CODE");
        String quick_key = (String)MateMgr.getInst().getParamater("QUICK_KEY");

        // The flag is set before the call, so an init that fails and is retried still counts as
        // inited for lifecycle forwarding.
        _isInited = true;

        Sdk.getInstance().init(this, quick_code, quick_key);
    }

    private void doSdkLogin() {
        // A cached switched account skips the SDK login screen; otherwise keepRenderer is called,
        // and each login notifier outcome later calls freeRenderer.
        if (_userInfo != null) {
            onSdkLoginSuccess(_userInfo);

        } else {
            keepRenderer();

            User.getInstance().login(SdkActivity.this);
        }
    }

    private void onSdkLoginSuccess(UserInfo info) {
        // The cache is cleared first, so the null case below reaches the SDK login branch of
        // doSdkLogin instead of looping back here.
        _userInfo = null;

        // no user info: start a fresh login
        if (info == null) {
            doSdkLogin();
            return;
        }

        // The channel type is turned into a string by concatenation; together with the username it
        // forms JSON text such as {"username":"u1","channel_code":"9"}, passed to MateMgr as the
        // login method.
        String channelType = Extend.getInstance().getChannelType() + "";
        String username = info.getUserName();

        JSONObject data = new JSONObject();

        try {
            data.put("username", username);
            data.put("channel_code", channelType);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String method = data.toString();

        MateMgr.getInst().onSdkLogin(info.getUID(), info.getToken(), method);
    }

    private GameRoleInfo makeRoleInfo(JSONObject roleInfo) {
        GameRoleInfo role = new GameRoleInfo();

        role.setServerID(roleInfo.optString("serverID"));
        role.setServerName(roleInfo.optString("serverName"));
        role.setGameRoleName(roleInfo.optString("role_name"));

        // For example, a create report carrying "1700" stores it, and a later enter report without
        // the field reuses "1700".
        String roleCTime = roleInfo.optString("createRoleTime");

        if (TextUtils.isEmpty(roleCTime)) {
            roleCTime = _roleCTime;
        }
        else {
            _roleCTime = roleCTime;
        }

        role.setRoleCreateTime(roleCTime);
        role.setGameRoleID(roleInfo.optString("role_id"));
        role.setGameBalance(roleInfo.optString("playerBalance"));
        role.setGameUserLevel(roleInfo.optString("role_level"));
        // VIP level is at least 1: a missing or 0 value gives "1", while 5 stays "5".
        role.setVipLevel("" + Math.max(roleInfo.optInt("vipLevel", 0), 1));
        // Missing guild, profession, gender and power fields get placeholder defaults rather than
        // empty strings.
        role.setPartyName(roleInfo.optString("corps", "0"));
        role.setPartyId(roleInfo.optString("corpsId", "0"));
        role.setPartyRoleId(roleInfo.optString("corpsInsideId", "0"));
        role.setPartyRoleName(roleInfo.optString("corpsInsideName", "unknow"));
        role.setProfessionId(roleInfo.optString("professionId", "0"));
        role.setProfession(roleInfo.optString("profession", "unknow"));
        role.setGameRoleGender(roleInfo.optString("gender", "unknow"));
        role.setGameRolePower(roleInfo.optString("rolePower", "0"));
        role.setFriendlist(roleInfo.optString("friendlist", ""));

        return role;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Destroy, pause, stop, restart, new intents and activity results reach the SDK only after
        // init was attempted; start and resume are always forwarded.
        if (_isInited) {
            Sdk.getInstance().onDestroy(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (_isInited) {
            Sdk.getInstance().onPause(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (_isInited) {
            Sdk.getInstance().onStop(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (_isInited) {
            Sdk.getInstance().onRestart(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (_isInited) {
            Sdk.getInstance().onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (_isInited) {
            Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onBackDown() {
        // When the SDK provides its own exit dialog, back goes through Sdk.exit and a successful
        // exit notifier finishes the activity; otherwise the engine's handling runs.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(this);
        }
        else
        {
            super.onBackDown();
        }
    }

    @Override
    public void onSignIn() {
        // Sign in and sign out are ignored until SDK init has been attempted.
        if (_isInited) {
            doSdkLogin();
        }
    }

    @Override
    public void onSignOut() {
        if (_isInited) {
            User.getInstance().logout(SdkActivity.this);
        }
    }

    @Override
    public void onExpend(JSONObject data) {
        // An absent order id becomes "0", which is then used as the CP order id.
        String orderId = data.optString("orderId", "0");

        OrderInfo order = new OrderInfo();

        order.setAmount(data.optDouble("payNum"));
        order.setGoodsID(data.optString("storeID"));
        order.setGoodsName(data.optString("name"));
        // The goods name doubles as the description; count defaults to 1.
        order.setGoodsDesc(data.optString("name"));
        order.setCount(data.optInt("count", 1));

        GameRoleInfo role = new GameRoleInfo();

        role.setServerID(data.optString("serverID"));
        role.setServerName(data.optString("serverName"));

        JSONObject userData = data.optJSONObject("userData");

        // Role fields for the payment come from the nested userData object, while server fields
        // come from the top level. The creation time is the one remembered by makeRoleInfo.
        role.setGameRoleName(userData.optString("role_name"));
        role.setGameRoleID(userData.optString("role_id"));
        role.setGameUserLevel(userData.optString("role_level"));
        role.setVipLevel("" + Math.max(userData.optInt("vipLevel", 0), 1));
        role.setGameBalance(userData.optString("playerBalance"));
        role.setPartyName(userData.optString("corps", "0"));
        role.setRoleCreateTime(_roleCTime);

        order.setCpOrderID(orderId);

        // extras default to the order id
        order.setExtrasParams(data.optString("order_extras", orderId));

        Log.i(TAG, String.format("payment - order:%s", orderId));

        Payment.getInstance().pay(this, order, role);
    }

    @Override
    public int onPerform(String method, String param) {
        // Hands the call to the inherited doMethod and always returns 0, whatever doMethod does.
        doMethod(method, param);

        return 0;
    }

    @Override
    public void onRoleCreate(JSONObject data) {
        GameRoleInfo role = makeRoleInfo(data);
        // The true flag marks a newly created role; enter and update reports pass false.
        User.getInstance().setGameRoleInfo(SdkActivity.this, role, true);
    }

    @Override
    public void onRoleEnter(JSONObject data) {
        GameRoleInfo role = makeRoleInfo(data);
        User.getInstance().setGameRoleInfo(SdkActivity.this, role, false);
    }

    @Override
    public void onRoleUpdate(JSONObject data) {
        GameRoleInfo role = makeRoleInfo(data);
        User.getInstance().setGameRoleInfo(SdkActivity.this, role, false);
    }

    @Override
    public void onExtendEvent(String method, JSONObject userdata) {
    }

    /**
     * Called after every pay outcome; fixOrientation runs on the main handler 500 ms later.
     */
    private void delayResetOritation() {
        // The SDK's pay screens may turn the screen; the design orientation comes back after them.
        Helper.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fixOrientation();
            }
        }, 500);
    }

    @Override
    public void setLocalNotify(JSONObject data) {
    }
}
