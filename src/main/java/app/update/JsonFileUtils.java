/*
 * Static helpers for the update code: reading a stream or file into text or a JSONObject, checking
 * that a file exists, and comparing dotted version strings. Failures are swallowed and show up
 * only as null, false or partial text.
 */
package app.update;

import android.text.TextUtils;

import streams.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * json文件的工具类
 *
 */
public final class JsonFileUtils
{
    /**
     * Returns null for an empty path, a missing file, empty content or invalid JSON; readStream
     * already closes the stream, so the close in finally is a second one.
     */
    public static JSONObject readJsonFile(String filePath)
    {
        try
        {
            String result = null;
            if((!TextUtils.isEmpty(filePath)) && (new File(filePath).exists()))
            {
                FileInputStream inputStream = null;
                try
                {
                    inputStream = new FileInputStream(new File(filePath).getAbsoluteFile());
                    result = readStream(inputStream);
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    StreamUtils.closeStream(inputStream);
                }
            }
            
            if (!TextUtils.isEmpty(result))
            {
                return new JSONObject(result);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
    
    public static boolean fileExists(String fullFilePath)
    {
        if((!TextUtils.isEmpty(fullFilePath)))
        {
            File fl = new File(fullFilePath);
            if( fl.exists())
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Compares numeric parts from the left and the first difference decides; if all shared parts
     * are equal, the one with more parts is newer. Example: "1.2.1" against "1.2" is true, and
     * "1.2" against "1.2.0" is false. With enableSame, identical strings return true before any
     * parsing. A non-numeric part throws NumberFormatException to the caller. An empty argument
     * gives false.
     */
    public static boolean isNewerVersion(String newVersion, String currentVersion, boolean enableSame)
    {
        if (!TextUtils.isEmpty(newVersion) && !TextUtils.isEmpty(currentVersion))
        {
            if(enableSame && newVersion.equals(currentVersion))
            {
                return true;
            }
            
            String[] newVs = newVersion.split("\\.");
            String[] curVs = currentVersion.split("\\.");
            int len = Math.min(newVs.length, curVs.length);
            for (int i = 0; i < len; i++)
            {
                int newV = Integer.parseInt(newVs[i]);
                int curV = Integer.parseInt(curVs[i]);
                if(newV > curV)
                {
                    return true;
                }
                else if (newV < curV)
                {
                    return false;
                }
            }
            
            if (newVs.length > curVs.length)
            {
                return true;
            }
        }
        
        return false;
    }
    
    
    /**
     * Lines are joined with no separator, so line breaks are dropped, and the platform default
     * charset is used. An IOException returns whatever was read so far; both the reader and the
     * given stream are closed.
     */
    public static String readStream(InputStream iStream)
    {
        StringBuilder conStr = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(iStream));
        try
        {
            String tmpStr = "";
            while ((tmpStr = in.readLine()) != null)
            {
                conStr.append(tmpStr);
            }
        }
        catch (IOException e)
        {
        }
        finally
        {
            StreamUtils.closeStream(in);
            StreamUtils.closeStream(iStream);
        }
        
        return conStr.toString();
    }
}
