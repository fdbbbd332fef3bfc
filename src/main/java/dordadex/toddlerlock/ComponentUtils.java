/*
 * Static helpers that switch the app's own components on or off, hide the system bars, and write
 * diagnostic text files. applyComponentState returns RealLockActivity to its manifest default and
 * disables every RecentActivityPurger class, going through setComponentEnabled for all but the
 * first. setComponentEnabled logs each change only when debugEnabled is set. writeCrashLog
 * flattens a throwable's cause chain into text and hands it to writeLog, which puts two build
 * identifier lines before the message.
 */
package dordadex.toddlerlock;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ComponentUtils {
	/**
	 * Here it only decides whether setComponentEnabled writes its log line.
	 */
	public static boolean debugEnabled = false;
	
	public static void applyComponentState(Context context, PackageManager pm) {
		// Reset the lock activity to its default state
		pm.setComponentEnabledSetting( new ComponentName( context, RealLockActivity.class ),
				PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP );

		// Disable activity purgers
		setComponentEnabled( context, pm, RecentActivityPurger1.class, false );
		setComponentEnabled( context, pm, RecentActivityPurger2.class, false );
		setComponentEnabled( context, pm, RecentActivityPurger3.class, false );
		setComponentEnabled( context, pm, RecentActivityPurger4.class, false );
		setComponentEnabled( context, pm, RecentActivityPurger5.class, false );
		setComponentEnabled( context, pm, RecentActivityPurger6.class, false );	
		// Purgers 7 and 8 are touched only on API 8 (FROYO) or later; Build.VERSION.SDK is the
		// string form of the API level, so it is parsed with Integer.valueOf first.
		if( Integer.valueOf( Build.VERSION.SDK ) >= Build.VERSION_CODES.FROYO ) {
			setComponentEnabled( context, pm, RecentActivityPurger7.class, false );
			setComponentEnabled( context, pm, RecentActivityPurger8.class, false );			
		}
	}

	public static void setComponentEnabled(Context context, PackageManager pm, Class klass, boolean enabled) {
		String msg = "enableComponent "+klass+":"+enabled;
		if(debugEnabled)
			Log.i("@@@@@@"+context, msg );
		// DONT_KILL_APP keeps the running process alive across the change; true maps to ENABLED
		// and false to DISABLED, never back to DEFAULT.
		pm.setComponentEnabledSetting( new ComponentName( context, klass ),
				enabled? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
				: PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP );
	}

	public static void hideSystemUi(View view) {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            Class c = view.getClass();
            try {
                // Any failure to find or invoke the method is swallowed below, leaving the bars as
                // they were.
                Method method = c.getMethod("setSystemUiVisibility", new Class[]{int.class});
                method.invoke(view, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            catch( NoSuchMethodException
                    | IllegalArgumentException
                    | IllegalAccessException
                    | InvocationTargetException ignore ) {
            }
        }
	}

	public static void writeLog(final String filename, String msg)
	{
		FileWriter fw;
		try {
			// FileWriter truncates an existing file, so each call replaces the previous log
			// instead of appending to it.
			fw = new FileWriter( filename );
			try {
				// A failed header write is printed and skipped, and the message is still
				// attempted.
				fw.write( Build.DISPLAY+"\n" );
				fw.write( Build.FINGERPRINT+"\n" );
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fw.write( msg );
				fw.flush();
			} finally {
				// close runs even when write or flush throws; that exception then reaches the
				// outer IOException handler.
				fw.close();
			}
		} 
		catch( FileNotFoundException e ) {
			Log.e( "@@@", "could not write log", e );
		} 
		catch( IOException e ) {
			Log.e( "@@@", "could not write log", e );
		}
	}

	public static void writeCrashLog( final String filename, Throwable ex )
	{
		StringBuilder sb = new StringBuilder();
		// Each throwable in the cause chain adds a separator, its toString and one
		// file:method:line entry per frame, so an exception with one cause yields two sections.
		for( ;; ) {
			sb.append("--------\n");
			sb.append(ex.toString()+"\n");
			for( StackTraceElement s : ex.getStackTrace() )
				sb.append(s.getFileName()+":"+s.getMethodName()+":"+s.getLineNumber()+"\n");
			ex = ex.getCause();
			if( ex == null )
				break;
		} 
		writeLog( filename, sb.toString() );
	}


}
