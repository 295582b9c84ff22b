/*
 * Blocking HTTP GET and POST over HttpURLConnection. They send a map of form-encoded arguments and
 * optional headers, and return the response body as a string. Both build arguments with
 * formatUrlArgs, set headers through setProperties, read through syncConnet and always disconnect.
 * A failure or a non-200 status gives an empty string instead of an exception. On the main thread
 * Android refuses network calls, which here also end as an empty result.
 */
package com.altaren.base.utils;

import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class Http
{
	private static final String TAG = Http.class.getSimpleName();
	
	/**
	 * Milliseconds, the unit that setConnectTimeout and setReadTimeout take.
	 */
	private static final int CONN_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 15000;
	
	public static interface Callback
	{
		public void onResult(String result);
	}
		
	public static String formatUrlArgs(Map<String, String> args)
	{
	    if (args == null) return "";

	    StringBuilder ret = new StringBuilder();
	    for (Map.Entry<String, String> entry : args.entrySet())
	    {
	        // Keys and values are percent-encoded with Uri.encode, so a=1 2 becomes a=1%202, and
	        // pairs follow the map's iteration order.
	        ret.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue()));
	        ret.append("&");
	    }
	    if (ret.length() > 0)
	    {
	        ret.deleteCharAt(ret.length() - 1); // 去掉最后的'&'
	    }
	    
	    return ret.toString();
	}
	
	private static void setProperties(HttpURLConnection conn, Map<String, String> headers)
    {	       
	    // Every request, GET included, is marked form-encoded; a caller header with the same name
	    // replaces this, since setRequestProperty overwrites.
	    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	    if (headers != null && !headers.isEmpty())
	    {
	        for (Map.Entry<String, String> entry : headers.entrySet())
	        {
	            conn.setRequestProperty(entry.getKey(), entry.getValue());
	        }
	    }
	}
	
	private static String syncConnet(HttpURLConnection conn) throws IOException
    {
        conn.connect();

        // getResponseCode waits for the response headers. Any code but 200, even another 2xx,
        // yields an empty string without reading the body.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
        {
            Log.e(TAG, "HTTP Request Failed with Error code : " + conn.getResponseCode());
            return "";
        }

        InputStream in = conn.getInputStream();
        int readCount = 0;
        byte[] buf = new byte[512];
        ByteArrayOutputStream value = new ByteArrayOutputStream();

        // read blocks until data arrives and returns -1 at end of stream, which ends the loop. The
        // collected bytes are decoded once, in the default charset.
        do
        {
            readCount = in.read(buf);
            if (readCount > 0)
            {
                value.write(buf, 0, readCount);
            }
        } while (readCount > 0);

        return value.toString();
    }
	
	public static String post(String urlstr, Map<String, String> args)
    {
	    return post(urlstr, args, null);
    }
	
	public static String post(final String urlstr, final Map<String, String> args, final Map<String, String> headers)
    {
        String result = "";

        Log.i(TAG, "[POST] url=" + urlstr);

        HttpURLConnection conn = null;
        URL url = null;
        try
        {
            url = new URL(urlstr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONN_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            setProperties(conn, headers);
            conn.setDoInput(true);

            String argsString = formatUrlArgs(args);

            Log.i(TAG, "[POST] args=" + argsString);

            // setDoOutput(true) must come before getOutputStream or that call throws. With no
            // arguments, no body is written.
            if (argsString.length() > 0)
            {
                conn.setDoOutput(true);
                conn.getOutputStream().write(argsString.getBytes());              
            } else
            {
                conn.setDoOutput(false);
            }

            result = syncConnet(conn);
            
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }

        Log.i(TAG, "[POST] ret=" + result);

        return result;
    }

    public static String get(String urlstr, Map<String, String> args)
    {
        return get(urlstr, args, null);
    }

    public static String get(String urlstr, Map<String, String> args, Map<String, String> headers)
    {
        String result = "";

        String argsString = formatUrlArgs(args);
        // Arguments are appended after '?', so urlstr is expected to have no query of its own.
        if (argsString.length() > 0)
        {
            urlstr = urlstr + "?" + argsString;
        }

        Log.i(TAG, "[GET] url=" + urlstr);

        HttpURLConnection conn = null;
        URL url = null;
        try
        {
            url = new URL(urlstr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONN_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);

            conn.setRequestMethod("GET");
            setProperties(conn, headers);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            
            result = syncConnet(conn);
            
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }

        Log.i(TAG, "[GET] ret=" + result);

        return result;
    }
}
