/*
 * Runs the app through its CMS requests: version checks, login, real-name records, statistics, and
 * the loading dialog shown while a request runs. Each test launches through AppTest. It then
 * checks the lua_nativeUpdateCallback and lua_onNativeEvent calls that reached the Lua side, and
 * what the Http tag logged for each request and answer. Methods run in name order, and the a and z
 * prefixes place the first and last test.
 */
package com.altaren.mate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.altaren.base.ui.Loading;
import com.altaren.base.utils.FileUtils;
import com.altaren.base.utils.Helper;
import com.sh.jtzl.quick.AppTest;
import com.sh.jtzl.quick.Start;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CmsTest extends AppTest {
    /**
     * The version-check step: the call name, then a JSON argument with the app and resource
     * versions.
     */
    private static final String VERSION = "versionUpdateWithAppVersion {\"appVersion\":3,\"resVersion\":7}";

    /**
     * Keeps only the bridge calls that deliver a version answer, in the order they were made.
     */
    private static List<String> versionAnswers() {
        List<String> answers = lua();
        answers.removeIf(call -> !call.startsWith("lua_nativeUpdateCallback "));
        return answers;
    }

    /**
     * Takes the last logged GET for that statistics action on app 1001. It then cuts the text
     * between ?data= (6 characters) and &timestamp=, and URL-decodes that text as JSON. If no such
     * line exists, url stays null and substring throws.
     */
    private static JSONObject statData(String action) throws Exception {
        String url = null;
        for (String line : log("Http")) {
            if (line.startsWith("[GET] url=") && line.contains("/gs/" + action + "/1001/")) {
                url = line;
            }
        }
        return new JSONObject(URLDecoder.decode(url.substring(url.indexOf("?data=") + 6, url.indexOf("&timestamp=")), "UTF-8"));
    }

    /**
     * True while any Loading dialog among the shown dialogs is still showing.
     */
    private static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof Loading && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    // Named to run first: the SDK's init is process-wide, so an answer is held only before any init.
    @Test
    public void aVersionAnswerBeforeSdkInitIsHeldAndSentOnInit() throws Exception {
        launch(false);
        step(VERSION);
        // Before consent the SDK is not initialised, so the version step gets no answer yet.
        assertTrue(versionAnswers().isEmpty());
        step("tap Agree");
        // Agreeing initialises the SDK, which then sends the held answer exactly once.
        assertEquals(1, versionAnswers().size());
        // 25 is the length of "lua_nativeUpdateCallback ", so the rest of the line is the JSON
        // answer.
        JSONObject answer = new JSONObject(versionAnswers().get(0).substring(25));
        assertEquals("3", answer.getString("appVersion"));
        assertEquals("7", answer.getString("resVersion"));
    }

    @Test
    public void debuggableBuildAddsLuaDoString() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Sets the debuggable flag on the installed package info before launch, so the app reads
        // it as a debug build.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        launch(true);
        step(VERSION);
        JSONObject answer = new JSONObject(last(versionAnswers()).substring(25));
        // In a debug build, the answer's sdkParams carry a luaDoString.
        assertEquals("print=release_print;CONFIG_LOG_LEVEL=4;", answer.getJSONObject("sdkParams").getString("luaDoString"));
    }

    @Test
    public void defaultServerPostsSignedParameters() throws Exception {
        launch(true);
        step("sendDefaultSid {\"uid\":\"qk_alice\",\"sid\":\"12\"}");
        List<String> http = log("Http");
        // The last Http line is the answer to the POST. The line before it holds the request's
        // arguments, which must include the uid, the sid sent as server_id, and a key parameter.
        assertEquals("[POST] ret={\"code\":0,\"isTest\":0}", last(http));
        String args = http.get(http.size() - 2);
        assertTrue(args, args.contains("uid=qk_alice") && args.contains("server_id=12") && args.contains("&key="));
    }

    @Test
    public void loadingShowsWhileRequestRuns() throws Exception {
        launch(true);
        // script() is used instead of step() so the request is still running and the Loading
        // dialog can be seen before settle() finishes it.
        Start.script(VERSION);
        assertTrue(loading());
        Start.settle();
        assertFalse(loading());
        Start.script("dosth {\"key\":\"authReal\",\"val\":{\"uuid\":\"u1\"}}");
        assertTrue(loading());
        Start.settle();
        assertFalse(loading());
        // Shows a Loading on the old activity, destroys that activity and launches again. The next
        // Loading must attach to the new main activity, which its context's base context confirms.
        Loading.showLoading(Start.main);
        Start.controller.pause().stop().destroy();
        launch(true);
        Loading.showLoading(Start.main);
        assertEquals(Start.main, ((ContextWrapper) Start.topDialog().getContext()).getBaseContext());
        Loading.hideLoading();
    }

    @Test
    public void loginAnswerWithoutDataSendsNoEvent() throws Exception {
        launch(true);
        Object userId = MateMgr.getInst().getParamater("MITALIO_USERID");
        // Empty strings act as a login answer without data: no loginFinshed event is sent and the
        // stored user id stays as it was.
        MateMgr.getInst().onSdkLogin("", "");
        Start.settle();
        assertNull(event("loginFinshed"));
        assertEquals(userId, MateMgr.getInst().getParamater("MITALIO_USERID"));
    }

    @Test
    public void loginKeepsProductsAndUserIdAndSendsLoginFinished() throws Exception {
        launch(true);
        // Before login, a product id maps to itself.
        assertEquals("101", MateMgr.getInst().getProductId("101"));
        step("startOPLogin");
        step("type alice");
        Start.script("tap Login");
        // Runs only the task the tap posted, so the Loading shown for the login request is visible
        // before settle() lets the request finish.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(loading());
        Start.settle();
        assertFalse(loading());
        JSONObject data = ((JSONObject) event("loginFinshed")).getJSONObject("data");
        assertEquals("qk_alice", data.getString("uid"));
        // The event data has no products, yet after login id 101 maps to a product name and an
        // unknown id gives null.
        assertFalse(data.has("products"));
        assertEquals(data.getString("userId"), MateMgr.getInst().getParamater("MITALIO_USERID"));
        // The userId in the event is the stored MITALIO_USERID, and it differs from the account
        // uid.
        assertNotEquals("qk_alice", data.getString("userId"));
        assertEquals("jtzl.gold60", MateMgr.getInst().getProductId("101"));
        assertNull(MateMgr.getInst().getProductId("999"));
        assertEquals("qk_alice", statData("acc/login").getString("account"));
    }

    // Named to run last: MateMgr keeps its parameters for the process, INIT_RET among them.
    @Test
    public void zPresetInitRetAnswersWithoutServer() throws Exception {
        launch(true);
        JSONObject info = new JSONObject(FileUtils.loadAssetString(Start.main.getAssets(), "gameinfo"));
        // A second init with INIT_RET set makes the version step answer with that text as it is,
        // and no versionupdate POST is logged.
        MateMgr.getInst().init(Start.main, info.put("INIT_RET", "{\"preset\":1}"), (Delegate) Start.main);
        step(VERSION);
        assertEquals("lua_nativeUpdateCallback {\"preset\":1}", last(versionAnswers()));
        assertFalse(log("Http").contains("[POST] url=http://127.0.0.1:18650/sdk/buildSDK/versionupdate"));
    }

    @Test
    public void realNameRecordIsSignedAndAnswered() throws Exception {
        launch(true);
        step("dosth {\"key\":\"authReal\",\"val\":{\"uuid\":\"u1\",\"idcard\":\"110101199001011234\",\"name\":\"Li\",\"phone\":\"+8613800000000\"}}");
        JSONObject answer = (JSONObject) event("gameAuthReal");
        assertEquals(0, answer.getInt("code"));
        assertEquals("u1", answer.getString("uuid"));
    }

    @Test
    public void roleChangeStatSendsChangeType() throws Exception {
        launch(true);
        step("roleChange {\"change_type\":\"vip\",\"role_id\":\"77\",\"role_level\":\"12\"}");
        assertEquals(2, statData("acc/role_change").getInt("change_type"));
        assertEquals("12", statData("acc/role_change").getString("level"));
        step("roleChange {\"change_type\":\"level\",\"role_id\":\"77\"}");
        assertEquals(1, statData("acc/role_change").getInt("change_type"));
        assertEquals("[GET] ret={\"code\":0,\"action\":\"acc\\/role_change\"}", last(log("Http")));
    }

    @Test
    public void signatureHashesSortedValuesThenAppKey() throws Exception {
        // Needs no launch: CmsModule is initialised with only an app key and a null context.
        Param param = new Param();
        param.setValue(Field.kMitalioAPPKEY, "k");
        CmsModule module = new CmsModule();
        module.init(null, param);
        Map<String, String> params = new HashMap<String, String>();
        params.put("c", "3");
        params.put("a", "1");
        params.put("b", "2");
        // The expected digest follows the rule in the test's name: the values 1, 2 and 3 in
        // sorted-key order, then the app key, hashed.
        assertEquals("235e6d05ce1abe7d5be324df93d37d73", module.signature(params));
    }

    @Test
    public void startupStatSendsDeviceFields() throws Exception {
        launch(true);
        JSONObject data = statData("app/startup");
        assertEquals("Android", data.getString("os"));
        assertEquals(Helper.getDeviceID(Start.main), data.getString("device_id"));
        assertEquals("7", data.getString("opid"));
        assertEquals("robolectric", data.getString("device_type"));
        assertEquals("320*470", data.getString("resolution"));
        assertTrue(log("Http").contains("[GET] ret={\"code\":0,\"action\":\"app\\/startup\"}"));
    }

    @Test
    public void versionCheckAnswersFromServer() throws Exception {
        launch(true);
        step(VERSION);
        assertEquals("lua_nativeUpdateCallback {\"code\":0,\"appVersion\":\"3\",\"resVersion\":\"7\"}", last(versionAnswers()));
    }

    @Test
    public void wrongAppKeyIsRefusedAndTheAnswerPassedOn() throws Exception {
        // With this property set to a different app key, the server refuses the signature and the
        // refusal becomes the version answer. The property is cleared even when the test fails.
        System.setProperty("MITALIO_APPKEY", "wrong-key");
        try {
            launch(true);
            step(VERSION);
            assertEquals("lua_nativeUpdateCallback {\"code\":1,\"msg\":\"signature refused\"}", last(versionAnswers()));
        } finally {
            System.clearProperty("MITALIO_APPKEY");
        }
    }
}
