/*
 * Reads connectivity and carrier state through the platform's system services and turns it into
 * short strings and booleans for reporting. The operator lookup checks SysUtils.hasPermission
 * before it touches the telephony service. Both connectivity methods branch on API level 23, using
 * NetworkCapabilities on newer systems and the older NetworkInfo on earlier ones. isHostAvailable
 * and getHostName stand alone and swallow every failure, returning a fallback instead of throwing.
 */
package com.altaren.base.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.URI;

public final class NetUtils {

    public static String getIMEI(Context context) {
        return "";
    }

    public static String getMacAddr(Context context) {
        return "";
    }

    public static String getMobileOperator(Context context) {
        // Without READ_PHONE_STATE, with no telephony service, or with an empty operator name, the
        // method falls through to the fixed "NoSIMCard" string, so callers never get null or
        // empty.
        if (SysUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String operator = tm.getNetworkOperatorName();
                if (!TextUtils.isEmpty(operator)) {
                    return operator;
                }
            }
        }
        return "NoSIMCard";
    }

    public static String getNetworkType(Context context) {
        // Stays "NONE" when there is no connectivity service or no active network, and on API 23
        // and later also when that network has no capabilities.
        String type = "NONE";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                Network network = cm.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                    if (nc != null) {
                        // Transports are tested in a fixed order, so a network that reports both
                        // WiFi and VPN transports is labelled "WIFI"; one with none of the four
                        // becomes "UNKNOWN".
                        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            type = "WIFI";
                        } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            type = "WWAN";
                        } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                            type = "ETH";
                        } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            type = "VPN";
                        } else {
                            type = "UNKNOWN";
                        }
                    }
                }
            } else {
                // Before API 23 the active network must also report isConnected, otherwise the
                // result stays "NONE"; the newer branch does not check connection state.
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    int t = info.getType();
                    if (t == ConnectivityManager.TYPE_WIFI) {
                        type = "WIFI";
                    } else if (t == ConnectivityManager.TYPE_MOBILE) {
                        type = "WWAN";
                    } else if (t == ConnectivityManager.TYPE_ETHERNET) {
                        type = "ETH";
                    } else if (t == ConnectivityManager.TYPE_VPN) {
                        type = "VPN";
                    } else {
                        type = "UNKNOWN";
                    }
                }
            }
        }
        return type;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                Network network = cm.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                    if (nc != null) {
                        // Both INTERNET and VALIDATED are required, so a network the system has
                        // not yet confirmed can reach the internet, such as one still behind a
                        // sign-in page, counts as unavailable.
                        return (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
                    }
                }
                return false;
            } else {
                // Older systems only offer the connected flag, so this path can return true for a
                // network with no working internet.
                NetworkInfo info = cm.getActiveNetworkInfo();
                return (info != null && info.isConnected());
            }
        }
        return false;
    }

    /**
     * Resolves the name, then probes it with isReachable for up to timeout milliseconds. Any
     * Throwable, including a failed lookup, yields false. Both steps block, so this belongs on a
     * background thread.
     */
    public static boolean isHostAvailable(String host, int timeout) {
        try {
            InetAddress in = InetAddress.getByName(host);
            if (in.isReachable(timeout)) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A parseable URI gives its host without the port. A malformed string is logged and gives "",
     * while a string with no authority, such as a bare path, parses fine and gives null.
     */
    public static String getHostName(String url) {
        String name = "";
        try {
            URI uri = new URI(url);
            name = uri.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }
}
