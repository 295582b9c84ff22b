/*
 * Checks EngineRenderer directly under Robolectric. The surface helper sets the screen size
 * fields, runs onSurfaceCreated with null GL arguments and reads the size back. The second test
 * tells a kept renderer's background path from a real pause by counting log entries under
 * Cocos2dxHelper and Cocos2dxRenderer.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;

import com.altaren.engine.EngineRenderer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EngineRendererTest {
    private static int[] surface(byte design, int width, int height) {
        EngineRenderer renderer = new EngineRenderer(design);
        renderer.mScreenWidth = width;
        renderer.mScreenHeight = height;
        renderer.onSurfaceCreated(null, null);
        return new int[] {renderer.mScreenWidth, renderer.mScreenHeight};
    }

    @Test
    public void surfaceTurnsToDesignOrientation() {
        // Design H always ends with the wider side as width: 320x470 swaps to 470x320, while
        // 470x320 stays. Design V gives the taller side as height either way.
        assertEquals("[470, 320]", Arrays.toString(surface(EngineRenderer.DESIGN_ORIENTATION_H, 320, 470)));
        assertEquals("[470, 320]", Arrays.toString(surface(EngineRenderer.DESIGN_ORIENTATION_H, 470, 320)));
        assertEquals("[320, 470]", Arrays.toString(surface(EngineRenderer.DESIGN_ORIENTATION_V, 470, 320)));
        assertEquals("[320, 470]", Arrays.toString(surface(EngineRenderer.DESIGN_ORIENTATION_V, 320, 470)));
    }

    @Test
    public void keptRendererOnlyEntersBackgroundOnceNativeInitIsDone() {
        EngineRenderer renderer = new EngineRenderer(EngineRenderer.DESIGN_ORIENTATION_H);
        renderer.setDrawInBackground(true);
        renderer.handleOnPause();
        // Before onSurfaceCreated, even a kept renderer logs nothing on pause.
        assertEquals(0, ShadowLog.getLogsForTag("Cocos2dxHelper").size());
        renderer.onSurfaceCreated(null, null);
        renderer.handleOnPause();
        // Once the surface is created, a kept renderer's pause adds one Cocos2dxHelper entry and
        // no "paused".
        assertEquals(1, ShadowLog.getLogsForTag("Cocos2dxHelper").size());
        assertEquals(0, ShadowLog.getLogsForTag("Cocos2dxRenderer").stream().filter(item -> item.msg.equals("paused")).count());
        renderer.setDrawInBackground(false);
        renderer.handleOnPause();
        assertEquals(1, ShadowLog.getLogsForTag("Cocos2dxHelper").size());
        // Without the keep flag the pause is real: "paused" is logged and the helper count stays
        // at 1.
        assertEquals(1, ShadowLog.getLogsForTag("Cocos2dxRenderer").stream().filter(item -> item.msg.equals("paused")).count());
    }
}
