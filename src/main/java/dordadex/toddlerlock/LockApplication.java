/*
 * Installs crashHandler on the main thread once, and only in the main process. It also stores the
 * application context and the files directory path in static fields for code that runs without an
 * activity.
 */
package dordadex.toddlerlock;

import android.app.Application;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class LockApplication extends Application
{
    static String dataDirPath;
    static Context appContext;
    /**
     * Holds the handler that was on the main thread before crashHandler replaced it; a non-null
     * value also marks the install as done.
     */
    static Thread.UncaughtExceptionHandler previousHandler = null;
    static Thread.UncaughtExceptionHandler crashHandler = new CrashHandler();

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Only install the crash handler in the main process (its name has no ':')
        try
        {
            FileReader fileReader = new FileReader("/proc/self/cmdline");
            BufferedReader cmdLineReader = new BufferedReader(fileReader);
            // cmdline holds the process name, and trim strips the trailing NUL before the colon
            // test.
            String cmdLine = cmdLineReader.readLine().trim();
            cmdLineReader.close();
            if ((!(cmdLine.contains(":"))) && previousHandler == null)
            {
                Thread mainThread = getMainLooper().getThread();
                previousHandler = mainThread.getUncaughtExceptionHandler();
                mainThread.setUncaughtExceptionHandler(crashHandler);
                appContext = this;
                dataDirPath = getFilesDir().getAbsolutePath();
            }
        }
        catch (FileNotFoundException e)
        {
        }
        catch (IOException e)
        {
        }
    }

}
