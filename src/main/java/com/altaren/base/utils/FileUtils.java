package com.altaren.base.utils;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class FileUtils
{
    private static final String TAG = FileUtils.class.getSimpleName();

    public static String fullAssetPath(String path)
    {
        return "file:///android_asset/" + path;
    }

    public static boolean isAssetExists(AssetManager assetManager, String resPath)
    {
        // An asset counts as existing only if it opens, so any IOException, not just a missing
        // file, reports false.
        boolean result = true;

        InputStream in = null;
        try
        {
            in = assetManager.open(resPath);
        } catch (IOException e)
        {
            result = false;
            e.printStackTrace();
        } finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static String loadAssetString(AssetManager assetManager, String resPath) throws IOException
    {
        StringBuilder writer = new StringBuilder();

        InputStream in = null;
        BufferedReader reader = null;

        try
        {
            in = assetManager.open(resPath);
            reader = new BufferedReader(new InputStreamReader(in));
            for (String line = reader.readLine(); line != null; line = reader.readLine())
            {
                // Every line, the last included, gets '\n' because readLine strips line endings,
                // so CRLF becomes LF and a file with no final newline gains one.
                writer.append(line).append('\n');
            }
        } finally
        {
            // The reader is closed first, and closing it also closes the stream it wraps.
            if (reader != null)
            {
                reader.close();
            }
            if (in != null)
            {
                in.close();
            }
        }

        return writer.toString();
    }

    public static void copyFile(String src, String desc)
    {
        copyFile(new File(src), new File(desc));
    }

    public static void copyFile(File src, File desc)
    {
        // A missing source returns without copying. An existing destination is truncated and
        // overwritten, and an error mid-copy leaves whatever was already written.
        if (!src.exists()) return;

        FileInputStream fi = null;
        FileOutputStream fo = null;

        try
        {
            fi = new FileInputStream(src);
            fo = new FileOutputStream(desc);

            byte[] buf = new byte[1024];
            int readCount;

            // read returns -1 only at end of file, and each write uses just readCount bytes, so a
            // short last chunk adds no stale buffer data.
            while ((readCount = fi.read(buf)) != -1)
            {
                fo.write(buf, 0, readCount);
            }

        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            if (fi != null)
            {
                try
                {
                    fi.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (fo != null)
            {
                try
                {

                    fo.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
