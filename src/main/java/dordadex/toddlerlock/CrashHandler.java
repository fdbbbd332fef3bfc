/*
 * Uncaught-exception handler that saves the throwable's cause chain to crash.txt under the app's
 * data directory and then ends the process.
 */
package dordadex.toddlerlock;

import android.util.Log;

final class CrashHandler implements Thread.UncaughtExceptionHandler
{
	@Override
	public final void uncaughtException(Thread thread, Throwable ex ) {
		Log.e("@@@@", "unexpected error");
		
		ComponentUtils.writeCrashLog( LockApplication.dataDirPath + "/crash.txt", ex );
		System.exit(0);
	}
}
