/*
 * Holds ad settings in static fields that start with built-in defaults and are replaced when a
 * downloaded config string is parsed. The constructor checks for telephony and reads the app's
 * version code. fetchConfig then runs ConfigFetchTask on a new thread, which calls parseConfig and
 * notifies the callback stored by registerCallback. The static getters can be read at any time and
 * return the defaults until parsing has replaced them.
 */
package dordadex.toddlerlock;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Random;

/**
 * Call fetchConfig() to load config asynchronously.  isXXX() methods are not valid until it is done.
 */
final class AdConfig
{
    /**
     * Set by the constructor only when getDeviceId returns without throwing; isSdkSupported
     * requires it to be true.
     */
    static boolean phoneAvailable = false;

    static boolean admobEnabled = true;
    static boolean mobfoxEnabled = false;
    static boolean promoEnabled = false;
    static boolean sideAdEnabled = false;
    static boolean exitAdEnabled = false;
    /**
     * ExitButtonListener uses this as the run spacing for the beg notice, and a value of 0 turns
     * that notice off.
     */
    static int adInterval = 4;
    static int adPosition = 0;
    static int adSlideDirection = 0;
    static int latestVersionCode = 0;
    static int adDelay = 0;
    /**
     * Stays -1 when the package lookup fails; ConfigFetchTask puts it in the query string.
     */
    static int appVersionCode = -1;

    /**
     * The config page that ConfigFetchTask reads; tests and runs point it at a local server.
     */
    static String configUrl = "http://www.appconfig.example";

    /**
     * ConfigFetchTask sets this once the response has been read and handled without throwing, even
     * when the response holds no config marker.
     */
    static boolean configLoaded = false;
    /**
     * Only one listener is kept; a later registerCallback replaces it.
     */
    static ConfigCallback callback = null;

    AdConfig(Context context)
    {
        // Probe for telephony support
        try
        {
            // Any throw here, including a null service or a throw from getDeviceId, is caught and
            // leaves phoneAvailable false.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            telephonyManager.getDeviceId();
            phoneAvailable = true;
        }
        catch (Throwable e)
        {
        }

        PackageInfo packageInfo = null;
        try
        {
            // A failed lookup leaves packageInfo null, so appVersionCode keeps -1.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        if (packageInfo != null)
        {
            appVersionCode = packageInfo.versionCode;
        }
    }


    /**
     * Each call starts a new thread and a new fetch. Construct the object first so appVersionCode
     * is set before the query is built.
     */
    public final void fetchConfig()
    {
        new Thread(new ConfigFetchTask(this)).start();
    }

    // Each entry is a key letter followed by base-13 digits: 'A'..'M' continue the number,
    // 'N'..'Z' give its last digit and end the entry; '-' between entries is skipped
    static void parseConfig(String configString)
    {
        // State 0 waits for a key letter and state 1 adds base-13 digits into numberParam until a
        // terminating letter applies the value. For example, "MDR" gives key M, then D adds 3,
        // then R ends the entry with 3*13+4 = 43, so admobEnabled is true with about a 43 percent
        // chance.
        int numberParam = 0;

        // Percent keys compare nextInt(100000) with numberParam*1000. A value of 0 never enables
        // the setting, and a value of 100 or more always does.
        Random random = new Random();

        int state = 0;
        int key = 0;
        while (configString.length() != 0)
        {
            char c = configString.charAt(0);
            configString = configString.substring(1);
            if (state == 0)
            {
                if (c != '-')
                {
                    key = c;
                    state = 1;
                }
                continue;
            }

            // Any character above 'M', not only 'N'..'Z', ends the entry, with c - 'N' taken as
            // its last digit.
            if (c > 'M')
            {
                c = (char) (c - 'N');
                numberParam = numberParam * 13 + c;
            }
            else if (c < 'A')
            {
                // A character below 'A' inside a number stops all parsing, and entries already
                // applied keep their values.
                break;
            }
            else
            {
                if (c == 'A' && ComponentUtils.debugEnabled)
                {
                    Log.i("@@@@@@ AdMgr", "WARNING: older versions can't handle A");
                }
                c = (char) (c - 'A');
                numberParam = numberParam * 13 + c;
                continue;
            }

            // Key letters not listed below are read and then dropped without effect.
            switch (key)
            {
                case 'P':
                    promoEnabled = random.nextInt(100000) < numberParam * 1000;
                    break;
                case 'M':
                    admobEnabled = random.nextInt(100000) < numberParam * 1000;
                    break;
                case 'F':
                    boolean useMobfox = random.nextInt(100000) < numberParam * 1000;
                    // Without telephony and API level support, a winning mobfox draw enables admob
                    // instead.
                    if (isSdkSupported())
                    {
                        mobfoxEnabled = useMobfox;
                    }
                    else
                    {
                        mobfoxEnabled = false;
                        if (useMobfox)
                        {
                            admobEnabled = true;
                        }
                    }
                    break;
                case 'B':
                    // The value is taken as is, so 0 can arrive here.
                    adInterval = numberParam;
                    break;
                case 'J':
                    sideAdEnabled = random.nextInt(100000) < numberParam * 1000;
                    break;
                case 'Z':
                    if (numberParam == 0)
                    {
                        exitAdEnabled = false;
                    }
                    else
                    {
                        exitAdEnabled = true;
                    }
                    break;
                case 'T':
                    if (numberParam == 0 || numberParam == 1)
                    {
                        adPosition = numberParam;
                    }
                    else
                    {
                        // Values other than 0 or 1 pick position 0 or 1 (top) at random, about half
                        // each.
                        adPosition = random.nextInt(1000) < 500 ? 0 : 1;
                    }
                    break;
                case 'A':
                    // An adSlideDirection outside 0..4 leaves the previous value in place.
                    if (numberParam >= 0 && numberParam <= 4)
                    {
                        adSlideDirection = numberParam;
                    }
                    break;
                case 'V':
                    latestVersionCode = numberParam;
                    break;
                case 'Q':
                    adDelay = numberParam;
                    break;
            }
            numberParam = 0;
            state = 0;
        }
    }

    final static public boolean isSdkSupported()
    {
        // Build.VERSION.SDK is a string and is parsed on every call; DONUT is API level 4.
        return phoneAvailable
                && Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.DONUT;
    }

    final static public boolean isAdmobEnabled()
    {
        return admobEnabled;
    }

    final static public boolean isMobfoxEnabled()
    {
        return mobfoxEnabled;
    }

    final static public boolean isPromoEnabled()
    {
        return promoEnabled;
    }

    final static public boolean isSideAdEnabled()
    {
        return sideAdEnabled;
    }

    final static public boolean isAdOnTop()
    {
        return adPosition == 1;
    }

    final static public int getAdInterval()
    {
        return adInterval;
    }

    final static public int getLatestVersionCode()
    {
        return latestVersionCode;
    }


    /**
     * Stores the callback, replacing any earlier one, and returns configLoaded. ConfigFetchTask
     * calls only the callback stored when it finishes, so a caller that gets true must act on the
     * loaded config itself.
     */
    static public synchronized boolean registerCallback(ConfigCallback callbackToRegister)
    {
        callback = callbackToRegister;
        return configLoaded;
    }
}
