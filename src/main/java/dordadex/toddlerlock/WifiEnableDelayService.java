/*
 * Turns WiFi back on after a delay. A start command queues a message that WifiReenableHandler
 * handles 15 seconds later, and a flush command drops pending messages and stops the service.
 * Binding is not supported.
 */
package dordadex.toddlerlock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

public class WifiEnableDelayService extends Service
{
    WifiManager wifiManager;

    /**
     * Created in a field initializer, so it uses the looper of the thread that creates the
     * service.
     */
    private Handler delayHandler = new WifiReenableHandler(this);


    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }


    @Override
    public void onCreate()
    {
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        // A sticky restart brings a null intent while a re-enable is still due: it queues it again.
        String command = intent == null ? "start" : intent.getAction();
        if ("flush".equals(command))
        {
            delayHandler.removeCallbacksAndMessages(null);
            stopSelf();
        }
        else if ("start".equals(command))
        {
            // Each start queues another message, and each message that arrives re-enables WiFi and
            // stops the service.
            delayHandler.sendEmptyMessageDelayed(0, 15000);
            Toast.makeText(this, "WiFi will re-enable in 15 seconds", Toast.LENGTH_SHORT).show();
        }
    }

}
