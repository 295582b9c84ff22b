/*
 * Application class that adds nothing to the SDK application base.
 */
package com.sh.jtzl.quick;

import com.telsalin.SdkApplication;

public class MyApplication extends SdkApplication {
}
