/*
 * Game activity built on the SDK base class, fixed to the horizontal design orientation.
 */
package com.sh.jtzl.quick;

import com.altaren.engine.EngineRenderer;
import com.telsalin.SdkActivity;

public class MainActivity extends SdkActivity {
    @Override
    protected byte getDesignOrientation() {
        return EngineRenderer.DESIGN_ORIENTATION_H;
    }
}
