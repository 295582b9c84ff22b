/*
 * Drives the launched game activity under Robolectric and checks what each game or user action
 * leaves behind: log entries under the activity's and the com.quicksdk classes' tags, the last Lua
 * call, dialogs, toasts, the requested orientation and whether the activity finishes. Each test
 * starts with launch, sends step commands and then asserts on those traces, with count and
 * rendererKept as the shared readers. The Payment and QuickSDK singletons keep their paid and
 * exit-dialog flags across tests, so a test that sets one clears it again in a finally block. The
 * extras test does the same with the system properties that Extend reads as channel extras.
 */
package com.telsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.altaren.base.utils.FileUtils;
import com.altaren.mate.Delegate;
import com.altaren.mate.MateMgr;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.sh.jtzl.quick.AppTest;
import com.sh.jtzl.quick.Start;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ChannelTest extends AppTest {
    /**
     * Payment command used by three tests. Its values reappear in the expected pay log: payNum 6
     * becomes amount=6.0, storeID 101 becomes goodsID=101, and name fills both goodsName and
     * goodsDesc. serverID 5 and playerID 77 end the order ID, as in 123_5_77.
     */
    private static final String PAYMENT = "payment {\"storeID\":\"101\",\"name\":\"60 gold\",\"payNum\":6,\"serverID\":\"5\",\"playerID\":\"77\","
            + "\"userData\":{\"m_id\":\"77\",\"m_name\":\"Hero\",\"m_level\":\"12\",\"m_vipLev\":0,\"m_gold\":\"300\",\"corps\":\"Wolves\"}}";
    /**
     * The last Lua call expected after a logout and also after an account switch.
     */
    private static final String GAME_LOGOUT = "lua_onNativeEvent {\"key\":\"gameLogout\"}";

    /**
     * Counts exact matches only, so repeated entries add up. Two logged "init failed" lines give
     * 2, while a message with extra text around it gives 0.
     */
    private static int count(String tag, String message) {
        return Collections.frequency(log(tag), message);
    }

    /**
     * Pauses and resumes the game: a kept renderer only tells the engine it entered background.
     */
    private static boolean rendererKept() {
        // Takes the count first, so only entries added by this pause and resume are counted.
        int background = log("Cocos2dxHelper").size();
        Start.controller.pause().resume();
        // A growth means the pause took the background path. A renderer that really pauses logs
        // "paused" under Cocos2dxRenderer instead, as EngineRendererTest checks.
        return log("Cocos2dxHelper").size() > background;
    }

    @Test
    public void failedSdkInitIsRetriedAfterADelayUntilSuccess() throws Exception {
        launch(true);
        JSONObject info = new JSONObject(FileUtils.loadAssetString(Start.main.getAssets(), "gameinfo"));
        // QUICK_KEY is blanked so that the first init is expected to fail; Sdk.init reports
        // failure whenever its product code or key is empty.
        MateMgr.getInst().init(Start.main, info.put("QUICK_KEY", ""), (Delegate) Start.main);
        ((SdkActivity) Start.main).onPrivaceAgreed();
        // Runs queued main-looper tasks one at a time until the looper is idle. This delivers the
        // init result that Sdk.init posts, and the cap of 20 keeps a looper that never idles from
        // hanging the test.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 20 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        // Exactly one failure so far, so the retry is delayed rather than run at once.
        assertEquals(1, count("SdkActivity", "init failed"));
        // After 3000 ms of simulated time one retry has run and failed again, which gives a count
        // of 2.
        Start.passTime(3000);
        assertEquals(2, count("SdkActivity", "init failed"));
        // JSONObject.put replaces the blank key in the same object, so the next delayed retry has
        // a key to succeed with.
        MateMgr.getInst().init(Start.main, info.put("QUICK_KEY", "jtzl-quick-key"), (Delegate) Start.main);
        Start.passTime(3000);
        assertEquals(2, count("SdkActivity", "init success"));
    }

    @Test
    public void loginKeepsRendererDrawingUntilEachOutcome() throws Exception {
        // After launch(false), the first login request shows exactly one dialog, which the next
        // step answers before login is requested again.
        launch(false);
        step("startOPLogin");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        step("tap Agree");
        step("startOPLogin");
        // While the login dialog is open the renderer keeps drawing in the background. Each
        // outcome after it (cancel, failure and success) must end that, and the three rendererKept
        // checks that follow cover them.
        assertTrue(rendererKept());
        step("tap Cancel");
        assertFalse(rendererKept());
        step("startOPLogin");
        step("tap Login");
        // Nothing was typed, and User.login trims the input and reports failure for an empty name.
        assertEquals(1, count("SdkActivity", "login failed"));
        assertFalse(rendererKept());
        step("startOPLogin");
        step("type bob");
        step("tap Login");
        // "bob" is not empty, so the login notifier gets success with the user qk_bob.
        assertEquals(1, count("SdkActivity", "login success"));
        assertFalse(rendererKept());
    }

    @Test
    public void logoutSendsGameLogout() throws Exception {
        launch(true);
        step("logout");
        // A logout on its own must end with GAME_LOGOUT as the last Lua call.
        assertEquals(GAME_LOGOUT, last(lua()));
    }

    @Test
    public void accountSwitchLogsTheNewUserInOnce() throws Exception {
        launch(true);
        step("switch carol");
        // A switch first logs the old account out of the game.
        assertEquals(GAME_LOGOUT, last(lua()));
        step("startOPLogin");
        // The next login request uses the switched account without opening a dialog.
        assertNull(Start.topDialog());
        // The uid is qk_carol because User adds the "qk_" prefix to the name.
        assertEquals("qk_carol", ((JSONObject) event("loginFinshed")).getJSONObject("data").getString("uid"));
        step("startOPLogin");
        // The switched account is used only once: the following login request opens the dialog
        // again.
        assertTrue(Start.topDialog().isShowing());
    }

    @Test
    public void paymentPaysOrderAndRoleUnpaidUnlessSetPaid() throws Exception {
        launch(true);
        // The role is created first, so its createRoleTime shows up as roleCreateTime in the pay
        // call's role.
        step("createPlayer {\"createRoleTime\":\"1700000000\"}");
        step(PAYMENT);
        String pay = last(log("QuickPayment"));
        // The group captures cpOrderID, and \1 requires extrasParams to be the same string. In the
        // expected role, serverName stays empty and count is 1.
        assertTrue(pay, pay.matches("pay \\{amount=6.0, goodsID=101, goodsName=60 gold, goodsDesc=60 gold, count=1, cpOrderID=(\\d+_5_77), "
                + "extrasParams=\\1\\} role \\{serverID=5, serverName=, gameRoleName=Hero, gameRoleID=77, gameUserLevel=12, vipLevel=1, "
                + "gameBalance=300, partyName=Wolves, roleCreateTime=1700000000\\}"));
        // Payment answers unpaid by default, so exactly one "pay failed" entry follows.
        assertEquals(1, count("SdkActivity", "pay failed"));
        // Payment reads the flag when pay is called, so it must be set before the step. The
        // finally block clears it because the singleton outlives this test.
        Payment.getInstance().setPaid(true);
        try {
            step(PAYMENT);
            assertEquals(1, count("SdkActivity", "pay success"));
        } finally {
            Payment.getInstance().setPaid(false);
        }
    }

    @Test
    public void payResultResetsDesignOrientation() throws Exception {
        launch(true);
        // The orientation is set to portrait first, so a landscape request afterwards can only
        // come from handling the pay result.
        Start.main.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        step(PAYMENT);
        // Payment posts its result to the main looper rather than answering inside pay, so the
        // orientation is checked only after this further step.
        step("wait 500");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Start.main.getRequestedOrientation());
    }

    @Test
    public void roleReportsReachSdkWithKeptCreateTime() throws Exception {
        launch(true);
        step("createPlayer {\"role_id\":\"77\",\"role_name\":\"Hero\",\"role_level\":\"1\",\"createRoleTime\":\"1700000000\"}");
        // GameRoleInfo prints fields in the order they were set, so this string also fixes the
        // setter order. Fields the command lacks come out as defaults: an empty serverID,
        // partyName=0 and "unknow".
        assertEquals("create role {serverID=, serverName=, gameRoleName=Hero, roleCreateTime=1700000000, gameRoleID=77, gameBalance=, "
                + "gameUserLevel=1, vipLevel=1, partyName=0, partyId=0, partyRoleId=0, partyRoleName=unknow, professionId=0, "
                + "profession=unknow, gameRoleGender=unknow, gameRolePower=0, friendlist=}", last(log("QuickUser")));
        // This command has no createRoleTime, yet the report keeps 1700000000 from role creation
        // and takes vipLevel=3 from its own JSON.
        step("enterComplete {\"role_id\":\"77\",\"vipLevel\":3}");
        String role = last(log("QuickUser"));
        assertTrue(role, role.startsWith("role ") && role.contains("roleCreateTime=1700000000") && role.contains("vipLevel=3"));
        // A level change sends a fresh report carrying gameUserLevel=2.
        step("roleChange {\"change_type\":\"level\",\"role_level\":\"2\"}");
        assertTrue(last(log("QuickUser")).contains("gameUserLevel=2"));
        step("roleChange {\"change_type\":\"vip\",\"role_level\":\"3\"}");
        // A vip change adds no report. Only the creation, the entry and the level change are
        // logged, three in all.
        assertEquals(3, log("QuickUser").size());
    }

    @Test
    public void backShowsTipsThenFinishesOnSecondPressWithinTwoSeconds() throws Exception {
        launch(true);
        // The first press only shows the tip toast.
        step("back");
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // 2100 ms passes the two-second window, so the next press counts as a first press again: a
        // second toast appears and the activity does not finish.
        step("wait 2100");
        step("back");
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(Start.main.isFinishing());
        // A press within the window finishes the activity.
        step("back");
        assertTrue(Start.main.isFinishing());
    }

    @Test
    public void backGoesToSdkExitWhenSdkShowsItsDialog() throws Exception {
        launch(true);
        // With the exit dialog flag set, back goes to Sdk.exit, which logs "exit" and answers the
        // exit notifier at once. The activity therefore finishes without a toast, and the finally
        // block clears the flag on the shared singleton.
        QuickSDK.getInstance().setShowExitDialog(true);
        try {
            step("back");
            assertTrue(log("QuickSdk").contains("exit"));
            assertTrue(Start.main.isFinishing());
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            QuickSDK.getInstance().setShowExitDialog(false);
        }
    }

    @Test
    public void lifecycleReachesSdkOnlyAfterInitStarted() throws Exception {
        launch(false);
        // Before the dialog is answered, this cycle's pause, stop and restart do not reach Sdk,
        // though onStart and onResume entries are logged.
        Start.controller.pause().stop().restart().resume();
        List<String> sdk = log("QuickSdk");
        assertTrue(sdk.contains("onStart") && sdk.contains("onResume"));
        assertFalse(sdk.contains("onPause") || sdk.contains("onStop") || sdk.contains("onRestart"));
        // After this answer, every lifecycle call below is expected to be forwarded.
        step("tap Agree");
        Start.controller.pause().stop().restart().resume().newIntent(new Intent());
        // Request code 1 shows up as "onActivityResult 1" because Sdk logs the request code.
        shadowOf(Start.main).callOnActivityResult(1, 0, null);
        Start.controller.pause().stop().destroy();
        sdk = log("QuickSdk");
        assertTrue(sdk.contains("onPause") && sdk.contains("onStop") && sdk.contains("onRestart"));
        assertTrue(sdk.contains("onNewIntent") && sdk.contains("onActivityResult 1") && sdk.contains("onDestroy"));
    }

    @Test
    public void channelExtrasReplaceOnlyGameinfoKeys() throws Exception {
        // Extend.getExtrasConfig reads system properties, so these act as channel extras for the
        // launch below.
        System.setProperty("MITALIO_OPID", "9");
        System.setProperty("CHANNEL_ONLY", "x");
        try {
            launch(true);
            // The extra set under MITALIO_OPID is what getOPID returns.
            assertEquals("9", step("getOPID"));
            // CHANNEL_ONLY does not become a parameter, although it is set the same way.
            assertNull(MateMgr.getInst().getParamater("CHANNEL_ONLY"));
        } finally {
            // The properties are cleared so that later launches read no extras.
            System.clearProperty("MITALIO_OPID");
            System.clearProperty("CHANNEL_ONLY");
        }
    }
}
