/*
 * Checks the launch path and the consent choice. The first launch reaches MainActivity with the
 * launcher finished and the consent dialog showing. Agree stores consent and initialises the SDK,
 * Disagree does neither, and stored consent skips the dialog.
 */
package com.sh.jtzl.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.altaren.base.utils.Helper;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void startReachesMainActivityAfterSplashAndAsksConsent() throws Exception {
        assertTrue(launch(false) instanceof MainActivity);
        // The MultiDex log line shows that the manifest's Application ran its install step.
        assertTrue(log("MultiDex").contains("Installing application"));
        assertTrue(Start.splash.isFinishing());
        assertTrue(Start.topDialog().isShowing());
    }

    @Test
    public void agreeStoresConsentAndInitsSdk() throws Exception {
        launch(false);
        step("tap Agree");
        assertEquals("1", Helper.getSharedPrefs(Start.main, "privace_agreed"));
        // Initialisation is read from log lines that the SDK and SdkActivity write.
        assertTrue(log("QuickSdk").contains("init 50113240"));
        assertTrue(log("SdkActivity").contains("init success"));
    }

    @Test
    public void disagreeStoresNothingAndLeavesSdkUninitialised() throws Exception {
        launch(false);
        step("tap Disagree");
        assertNull(Helper.getSharedPrefs(Start.main, "privace_agreed"));
        assertFalse(log("QuickSdk").contains("init 50113240"));
    }

    @Test
    public void storedConsentInitsAtOnceWithoutAsking() throws Exception {
        launch(true);
        assertNull(Start.topDialog());
        assertTrue(log("SdkActivity").contains("init success"));
    }
}
