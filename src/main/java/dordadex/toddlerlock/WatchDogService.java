/*
 * Owns one WatchDogHandler and drives it from start commands. The intent's action decides whether
 * the five-second check loop runs or the service stops.
 */
package dordadex.toddlerlock;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * Started with "begin" once per lock process and with "end" on exit. While it runs,
 * WatchDogHandler brings the lock back whenever no instance of it is alive.
 */
public class WatchDogService extends Service
{
    /**
     * Built with the service, so the Handler constructor that WatchDogHandler calls implicitly
     * binds it to the looper of the thread creating the service.
     */
    private Handler watchHandler = new WatchDogHandler(this);


    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        String command = intent.getAction();
        // "begin" restarts the checks and "end" drops them and stops the service.
        watchHandler.removeCallbacksAndMessages(null);
        if (command.equals("begin"))
        {
            watchHandler.sendEmptyMessageDelayed(0, WatchDogHandler.CHECK_DELAY);
        }
        else if (command.equals("end"))
        {
            stopSelf();
        }
    }

}
