/*
 * Static Android helpers shared by the other classes. They cover string storage in one private
 * SharedPreferences file, a lasting random device ID, package and manifest meta-data, resource IDs
 * resolved by name, layout inflation and tag-based view search, toasts, clipboard, URL opening,
 * timestamps and bit flags. Most lookups swallow NameNotFoundException and return a default.
 * Loading and BaseDialog rely on getResID, inflateLayout and findViewByTag to find their styles
 * and views by name.
 */
package com.altaren.base.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Helper
{
    private static final String TAG = Helper.class.getSimpleName();

	public static final ExecutorService executor = Executors.newCachedThreadPool();
	
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
	
	public static String getSharedPrefs(Context context, String name)
	{
		String result = null;

	    // getSharedPrefs and setSharedPrefs share this file name, so a value set in one is read
	    // back by the other; an absent name gives null.
	    SharedPreferences pref = context.getSharedPreferences("qqfunprefs", Context.MODE_PRIVATE);
	    if (pref != null)
	    {
	    	result = pref.getString(name, null);
	    }

		return result;
	}

	public static final boolean setSharedPrefs(Context context, String name, String val)
	{   
		boolean ret = false;
		
		SharedPreferences pref = context.getSharedPreferences("qqfunprefs", Context.MODE_PRIVATE);
        if (pref != null)
        {
        	// apply updates memory at once and writes to disk in the background, so true means
        	// only that the edit was made.
        	pref.edit().putString(name, val).apply();
            ret = true;
        }
		return ret;
	}
	
	public static final String getDeviceID(Context context)
    {
        String name = "deviceid";
         
        String ret = getSharedPrefs(context, name);
        // On first call, or after app data is cleared, a random UUID is created and stored, and
        // later calls return that same value.
        if (TextUtils.isEmpty(ret))
        {
            ret = UUID.randomUUID().toString(); 
            setSharedPrefs(context, name, ret);
        }

        return ret;
    }
	
	public static final boolean isDebuggable(Context context)
	{
	    boolean debuggable = false;
		PackageManager pm = context.getPackageManager();
	    try
		{
			ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), 0);
			// The flag comes from the manifest's debuggable setting; a failed lookup reports
			// false.
			debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
	    
	    return debuggable;
	}
	
	public static Bundle getAppMeta(Context context)
    {
	    Bundle result = null;

	    PackageManager pm = context.getPackageManager();
	    try
	    {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            result = appInfo.metaData;

	    } catch (NameNotFoundException e)
	    {
            e.printStackTrace();
	    }

        return result;
    }
	
	public static String getAppMeta(Context context, String name)
    {
        String result = "";

        Bundle appMeta = getAppMeta(context);
        if (appMeta != null && appMeta.containsKey(name))
        {
            // String.valueOf turns any stored type into text, so an integer 5 becomes "5". A
            // missing key or bundle gives an empty string.
            result = String.valueOf(appMeta.get(name));
        }
        return result;
    }

    public static Bundle getActivityMeta(Activity ay)
    {
        Bundle result = null;

        ComponentName cn = ay.getComponentName();

        PackageManager pm = ay.getPackageManager();
        try
        {
            ActivityInfo ai = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
            result = ai.metaData;

        } catch (NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return result;
    }
	
    /**
     * Same conversion as the Context version, but read from this activity's own manifest
     * meta-data.
     */
    public static String getActivityMeta(Activity ay, String name)
    {
        String result = "";

        Bundle appMeta = getActivityMeta(ay);
        if (appMeta != null && appMeta.containsKey(name))
        {
            result = String.valueOf(appMeta.get(name));
        }
        return result;
    }
	
	public static int getVersionCode(Context context)
	{
		int result = 0;
		
		try
		{
			PackageInfo packInfo= context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			result = packInfo.versionCode;
		} catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static String getVersionName(Context context)
	{
		String result = "";
		
		try
        {
            PackageInfo packInfo= context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = packInfo.versionName;
        } catch (NameNotFoundException e)
        {
            e.printStackTrace();
        }
		
		return result;
	}

	public static int getResID(Context context, String type, String name)
	{
		// getIdentifier returns 0 when no resource matches. getResString passes that 0 on to
		// getString, which then throws.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
	
	public static String getResString(Context context, String resName)
	{		
	    int resID = getResID(context, "string", resName);
        return context.getString(resID);
    }

	public static int getDrawableID(Context context, String drawableName)
	{
	    return getResID(context, "drawable", drawableName);
	}
	
	public static View inflateLayout(Context context, String layoutName)
    {
        return inflateLayout(context, layoutName, null);
    }
	
	public static View inflateLayout(Context context, String layoutName, ViewGroup root)
    {
        View result = null;

        int layoutID = getResID(context, "layout", layoutName);
        // A zero ID means no such layout, so null is returned; with a null root the inflated view
        // is left unattached.
        if (layoutID != 0)
        {
            result = LayoutInflater.from(context).inflate(layoutID, root);
        }

        return result;
    }
	
	public static <T extends View> T findViewByTag(View root, String name)
    {
        // root must be a ViewGroup or this cast throws, and root itself is never matched. The cast
        // to T is unchecked, so a wrong type fails at the caller's assignment.
        return (T)findViewByTagRecursive((ViewGroup)root, name);
    }
	
	private static View findViewByTagRecursive(ViewGroup root, String name)
    {
	    View result = null;
	    
	    // Children are scanned last to first, each group depth-first, so with duplicate tags the
	    // later branch wins. equals matches only a tag equal to name, such as a String of the same
	    // text.
	    for (int i = root.getChildCount()-1; i >=0; i--)
	    {
	        View sub = root.getChildAt(i);
	        if (name.equals(sub.getTag()))
	        {
	            result = sub;
	            break;
	        } else if (sub instanceof ViewGroup)
	        {
	            result = findViewByTagRecursive((ViewGroup) sub, name);
	            if (result != null) break;
	        }
	    }
	    
	    return result;
    }
	
	public static void longTips(Context context, String text)
	{
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void shortTips(Context context, String text)
	{
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	public static void longResTips(Context context, String resName)
	{
	    String text = getResString(context, resName);
	    longTips(context, text);
	}
	
	public static void shortResTips(Context context, String resName)
    {
	    String text = getResString(context, resName);
        shortTips(context, text);
    }
	
	public static boolean setClipboard(Context context, String text)
    {   
        boolean ret = false;
        
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null)
        {
            ClipData clip = ClipData.newPlainText("text/plain", text);
            clipboard.setPrimaryClip(clip); 
            ret = true;
        }
        
        return ret;
    }
    
    public static void openUrl(Context context, String url)
    {
        Intent intent = new Intent();        
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Throws ActivityNotFoundException when nothing handles the URL; from a non-Activity
        // context Android also requires a new-task flag.
        context.startActivity(intent);
    }
    
    public static String getTimestamp()
    {
    	// Seconds since the epoch as text; integer division drops the milliseconds, so 12345
    	// becomes "12".
    	return String.valueOf(System.currentTimeMillis() / 1000);
    }
    
    public static int getBitState(int status, int id)
    {
        // Gives bit id of status as 0 or 1: status 6 (binary 110) gives 1 for id 1 and 0 for id 0.
        // Java masks the shift to five bits, so id 33 acts as 1.
        return (status >> id) & 0x01;
    }
    
    public static int setBitState(int status, int id, int val)
    {
        // Clears the bit, then sets it only for a positive val: status 6 with id 0, val 1 gives 7,
        // and with id 2, val 0 gives 2.
        int result = status & (~(0x01 << id));
        if (val > 0)
        {
            result |= (0x01 << id);
        }
        return result;
    }
}
