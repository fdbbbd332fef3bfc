/*
 * Handles any message, whatever its contents, by turning WiFi on through the service's manager and
 * then stopping the service.
 */
package dordadex.toddlerlock;

import android.os.Handler;
import android.os.Message;

final class WifiReenableHandler extends Handler
{
    final WifiEnableDelayService service;
    WifiReenableHandler(WifiEnableDelayService wifiEnableDelayService)
    {
        service = wifiEnableDelayService;
    }
    @Override
    public final void handleMessage(Message msg)
    {
        service.wifiManager.setWifiEnabled(true);
        service.stopSelf();
    }
}
