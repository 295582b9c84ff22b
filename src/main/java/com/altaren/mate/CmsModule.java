/*
 * Base for the CMS modules, holding the Param given to init and the request signature they all
 * share.
 */
package com.altaren.mate;

import android.content.Context;
import android.util.Log;

import com.altaren.base.crypto.Hex;

import java.util.Arrays;
import java.util.Map;

class CmsModule {

    static final String TAG = "CmsModule";

    protected Param _param = null;

    void init(Context ctx, Param param) {
        _param = param;
    }

    /**
     * Sorts the keys, concatenates only the values in that order, and takes the lowercase MD5; it
     * then hashes that hex string with the app key appended. Example: {b:"2", a:"1"} gives the
     * input "12". A null value is appended as the text "null". init must run first, since _param
     * is read here.
     */
    protected String signature(Map<String, String> params) {
        int size = params.size();
        String[] keys = new String[size];
        params.keySet().toArray(keys);
        Arrays.sort(keys);
        StringBuilder input = new StringBuilder();
        for (int i = 0; i < size; ++i) {
            input.append(params.get(keys[i]));
        }
        String data = input.toString();
        String sign = Hex.md5(data).toLowerCase();

        String appKey = _param.getAppKey();
        String sv = Hex.md5(sign + appKey).toLowerCase();

        Log.d(TAG, "sign source:"+ data);
        Log.d(TAG, "sign inputs:"+ sign);
        Log.d(TAG, "sign result:"+ sv);

        return sv;
    }
}
