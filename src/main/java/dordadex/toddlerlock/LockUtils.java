/*
 * Static helpers for switching the app's own activity components on and off through
 * PackageManager, and for writing crash reports to a file. dumpCrashLog on a Throwable flattens
 * the exception and its causes to text. The string overload then writes the build identifiers
 * followed by that text.
 */
package dordadex.toddlerlock;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class LockUtils 
{
	public static boolean DEBUG = false;
	Toast mMustAgree;

    /**
     * Logs only while DEBUG is true; the log tag includes the context's toString.
     */
    private static void printf(Context context, String foo)
    {
    	if (DEBUG) Log.i("@@@@@@"+context, foo);
    }
    
	static public void enableComponent(Context context, PackageManager pkgmgr, Class clazz, boolean enable)
    {
		printf(context, "enableComponent "+clazz+":"+enable);
    	ComponentName cn = new ComponentName(context, clazz);
    	pkgmgr.setComponentEnabledSetting(cn, (enable?PackageManager.COMPONENT_ENABLED_STATE_ENABLED:PackageManager.COMPONENT_ENABLED_STATE_DISABLED), PackageManager.DONT_KILL_APP);
    }
    
	/**
	 * RealLockActivity is reset to its manifest default rather than forced off. Purgers 1 to 6 are
	 * disabled on every API level, and 7 and 8 only from Froyo on. Build.VERSION.SDK is a string,
	 * hence Integer.valueOf.
	 */
	static public void disablePurgersAndRealLockActivity(Context context, PackageManager pkgmgr)
    {
    	ComponentName rptcn = new ComponentName(context, RealLockActivity.class);
    	pkgmgr.setComponentEnabledSetting(rptcn, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
    	enableComponent(context, pkgmgr, RecentActivityPurger1.class, false);
    	enableComponent(context, pkgmgr, RecentActivityPurger2.class, false);
    	enableComponent(context, pkgmgr, RecentActivityPurger3.class, false);
    	enableComponent(context, pkgmgr, RecentActivityPurger4.class, false);
    	enableComponent(context, pkgmgr, RecentActivityPurger5.class, false);
    	enableComponent(context, pkgmgr, RecentActivityPurger6.class, false);
		if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
	    	enableComponent(context, pkgmgr, RecentActivityPurger7.class, false);
	    	enableComponent(context, pkgmgr, RecentActivityPurger8.class, false);
		}
    }
    
    private static void dumpCrashHeader(FileWriter out) {
    	try {
			out.write(Build.DISPLAY+"\n");
			out.write(Build.FINGERPRINT+"\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * Writes one section per exception in the cause chain, each starting with a dashed line and
	 * followed by one file:method:line entry per stack frame. An exception with one cause yields
	 * two sections.
	 */
	static public void dumpCrashLog(String filepath, Throwable ex) {
        StringBuilder b = new StringBuilder();
        do
        {
	        b.append("--------\n");
	        b.append(ex.toString()+"\n");
	        StackTraceElement[] stack = ex.getStackTrace();
	        for (StackTraceElement stackline:stack)
	        {
	        	b.append(stackline.getFileName()+":"+stackline.getMethodName()+":"+stackline.getLineNumber()+"\n");
	        }
	        ex=ex.getCause();
        }while (ex != null);
        
        dumpCrashLog(filepath, b.toString());
	}
	
	static public void dumpCrashLog(String filepath, String message) {
		try {
			// FileWriter without append replaces any earlier log at filepath. If writing the
			// header fails, the error is printed and the message is still written.
			FileWriter out = new FileWriter(filepath);
			dumpCrashHeader(out);
			out.write(message);
			out.flush();
			out.close();
		} 
		catch (FileNotFoundException e) {
			Log.e("@@@", "could not write log", e);
		} 
		catch (IOException e) {
			Log.e("@@@", "could not write log", e);
		}
        
	}
}
