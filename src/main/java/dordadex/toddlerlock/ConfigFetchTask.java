/*
 * Downloads the config page on a background thread, takes the config string that follows the
 * DOCID: marker and passes it to AdConfig.parseConfig. It then marks the config as loaded and
 * calls the registered callback on this same thread. Any throw along the way ends the task
 * silently with configLoaded left false.
 */
package dordadex.toddlerlock;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

final class ConfigFetchTask implements Runnable
{
    final AdConfig config;
    ConfigFetchTask(AdConfig adConfig)
    {
        config = adConfig;
    }
    @Override
    public final void run()
    {
        try
        {
            int version = AdConfig.appVersionCode;
            // The query carries the app version and a random long, which may be negative, so each
            // request URL differs.
            String qparam = "?qc=" + version + "XX" + (new Random()).nextLong();
            URL url = new URL(AdConfig.configUrl + qparam);
            URLConnection connection = url.openConnection();
            InputStream inputStream = connection.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            char[] buffer = new char[1400];
            StringBuffer response = new StringBuffer();
            int count;
            try
            {
                while ((count = inputStreamReader.read(buffer)) > 0)
                {
                    response.append(buffer, 0, count);
                }
            }
            finally
            {
                inputStreamReader.close();
            }
            // The config string follows "DOCID:" up to the next quote
            int markerIndex = response.indexOf("DOCID:");
            // The marker must come after index 0. When it is missing, nothing is parsed, but the
            // config still counts as loaded.
            if (markerIndex > 0)
            {
                // With no closing quote, indexOf returns -1 and substring throws, so the catch
                // leaves configLoaded false.
                int quoteStart = response.indexOf("\"", markerIndex);
                // Adding 6 skips "DOCID:"; for example, ...DOCID:MDR-BBP" yields MDR-BBP.
                String configString = response.substring(markerIndex + 6, quoteStart);
                AdConfig.parseConfig(configString);
            }

            synchronized (getClass())
            {
                AdConfig.configLoaded = true;
                if (AdConfig.callback != null)
                {
                    AdConfig.callback.onConfigLoaded();
                }
            }

        }
        catch (Throwable t)
        {
        }
    }
}
