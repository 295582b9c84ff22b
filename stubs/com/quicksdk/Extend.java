/*
 * SDK stand-in (sign-in and billing are not rebuilt): the channel's extra settings come from Java
 * system properties of the same name (none by default).
 */
package com.quicksdk;

public class Extend {
    private static final int CHANNEL_TYPE = 1;

    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public String getExtrasConfig(String key) {
        return System.getProperty(key);
    }

    public int getChannelType() {
        return CHANNEL_TYPE;
    }
}
