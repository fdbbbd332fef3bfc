/*
 * Robolectric tests of how the lock screen quits, relaunches itself and keeps itself from being
 * lost. The helpers open the settings panel by typing the unlock keys. They then drain the queues
 * of started activities and services, so each later nextStarted assertion sees only what the
 * action under test started. The quit test checks that pause and destroy restore airplane mode,
 * the component states and the keyguard, post a notice, stop the watchdog and end the process,
 * which exits detects. Static fields on RealLockActivity and AdConfig carry state between the
 * lock, its relaunches and the watchdog, so the tests set them before they act.
 */
package dordadex.toddlerlock;

import static dordadex.toddlerlock.LockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.CheckBox;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuitAndRelaunchTest {
    @Before
    public void setUp() throws Exception {
        // Every test in this class begins with the same newProcess call and config address.
        newProcess("http://127.0.0.1:1/");
    }

    /**
     * Types 1, 0, space, the order that the panel test shows opening settings. It then idles the
     * main looper so that anything posted while the panel opened has run before the caller
     * inspects its views.
     */
    static RealLockActivity openPanel(ActivityController<RealLockActivity> controller) {
        RealLockActivityTest.press(controller.get(), KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_SPACE);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * The loop body is empty because nextStarted itself takes one intent off the queue. It spins
     * until the queue is empty, then the started-service list is cleared as well.
     */
    static void drainStarted() {
        while (nextStarted() != null) {
        }
        shadowOf(app()).clearStartedServices();
    }

    @Test
    public void quitResetsThePhoneAndEndsTheProcess() {
        // A large latest version code makes the quit path post the newer-version notice (id 1235)
        // that is checked at the end.
        AdConfig.latestVersionCode = 1000;
        final ActivityController<RealLockActivity> controller = startLock(homeIntent());
        RealLockActivity lock = openPanel(controller);
        ((CheckBox) lock.findViewById(R.id.airplanecheck)).setChecked(true);
        // Draining here keeps the intents from startup and from the checkbox apart from those that
        // quit starts.
        drainStarted();

        // Quit sets the static exiting flag and finishes the lock. Its first start is
        // DummyExitActivity, which finishes itself as soon as it is set up.
        lock.findViewById(R.id.quitbutton).performClick();
        assertTrue(RealLockActivity.exiting);
        assertTrue(lock.isFinishing());
        Intent dummy = nextStarted();
        assertEquals(DummyExitActivity.class.getName(), dummy.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(DummyExitActivity.class, dummy).setup().get().isFinishing());

        // The cleanup runs on pause: runcount reads 2 and AIRPLANE_MODE_ON is 0 again.
        controller.pause();
        assertEquals(2, lock.prefs.getInt("runcount", 0));
        assertEquals(0, Settings.System.getInt(lock.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, -1));
        // For a lock that is exiting, stop and destroy must end the process rather than relaunch
        // it.
        assertTrue(exits(new Runnable() {
            public void run() {
                controller.stop().destroy();
            }
        }));
        // After the exit, the lock is back at its manifest default, the purger is disabled and the
        // keyguard is enabled again.
        PackageManager pm = lock.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                pm.getComponentEnabledSetting(new ComponentName(lock, RealLockActivity.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(lock, RecentActivityPurger1.class)));
        assertTrue(shadowOf(lock.keyguardLock).isEnabled());
        // The launcher is started with a home intent, so the user is handed back to their normal
        // home screen.
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        NotificationManager nm = (NotificationManager) lock.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(lock.getString(R.string.newerversion),
                shadowOf(nm).getNotification(1235).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The end action sent to the watchdog stops it, so it does not bring the lock back after a
        // quit.
        assertEquals("end", shadowOf(app()).getNextStartedService().getAction());
    }

    @Test
    public void whenTheConfigEnablesItTheExitInterstitialComesFirst() {
        // P 8*13+0 = 104 %: the promo (exit interstitial) is always on.
        AdConfig.parseConfig("-PIN");
        // When the interstitial is on, quit starts the interstitial starter and leaves exiting
        // false.
        ActivityController<RealLockActivity> controller = startLock(homeIntent());
        RealLockActivity lock = openPanel(controller);
        drainStarted();
        lock.findViewById(R.id.quitbutton).performClick();
        assertEquals(ExitInterstitialStarterActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(RealLockActivity.exiting);

        // Pausing while the interstitial covers the lock starts nothing. Only the resume after it
        // sets exiting and goes on to DummyExitActivity.
        controller.pause();
        assertNull(nextStarted());
        controller.resume();
        assertTrue(RealLockActivity.exiting);
        assertEquals(DummyExitActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void pausingOrLosingTheLastInstanceRelaunchesWithTheOriginalAirplaneAndWifiState() {
        // The original airplane and wifi states travel as extras, so every relaunch can restore
        // them.
        ActivityController<RealLockActivity> controller = startLock(
                homeIntent().putExtra("airplane_orig", true).putExtra("wifi_orig", true));
        drainStarted();
        // Pausing a lock that is not exiting starts a new home intent at once. It carries
        // MULTIPLE_TASK and the same extras.
        controller.pause();
        Intent relaunch = nextStarted();
        assertTrue(relaunch.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(relaunch.getBooleanExtra("airplane_orig", false));
        assertTrue(relaunch.getBooleanExtra("wifi_orig", false));
        assertEquals(Intent.FLAG_ACTIVITY_MULTIPLE_TASK, relaunch.getFlags() & Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        // Destroy relaunches as well, so losing the last instance still brings the lock back with
        // wifi_orig kept.
        controller.stop().destroy();
        relaunch = nextStarted();
        assertTrue(relaunch.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(relaunch.getBooleanExtra("wifi_orig", false));
    }

    @Test
    public void theNewestInstanceFinishesTheOlderOnes() {
        // Each new instance finishes the older ones, so only the newest lock stays up.
        RealLockActivity older = startLock(homeIntent()).get();
        RealLockActivity newer = startLock(homeIntent()).get();
        assertTrue(older.isFinishing());
        assertFalse(newer.isFinishing());
    }

    @Test
    public void theFirstInstanceOfAProcessFinishesItselfOnce() throws Exception {
        // finishedOnce is set to 0 by reflection. The first instance then finishes itself, and the
        // second one does not.
        setStatic(RealLockActivity.class, "finishedOnce", 0);
        assertTrue(startLock(homeIntent()).get().isFinishing());
        assertFalse(startLock(homeIntent()).get().isFinishing());
    }

    @Test
    public void twoSecondsAfterTheScreenGoesOffItIsWokenAndTheKeyguardDisabled() {
        RealLockActivity lock = startLock(homeIntent()).get();
        // The keyguard is re-enabled first, so the later isEnabled false can only come from the
        // screen-off handling.
        lock.keyguardLock.reenableKeyguard();
        lock.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // At 1900 ms nothing has happened yet. The next 200 ms passes the 2 s mark, and the
        // keyguard is then disabled.
        ShadowLooper.idleMainLooper(1900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(lock.keyguardLock).isEnabled());
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(shadowOf(lock.keyguardLock).isEnabled());
        // The wake lock is the activity's own. It was held exactly once and is released again.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertSame(lock.wakeLock, wakeLock);
        assertFalse(wakeLock.isHeld());
        assertEquals(1, shadowOf(wakeLock).getTimesHeld());
    }

    @Test
    public void theWatchdogRestartsALostLockUntilItIsEnded() {
        // The begin command starts a check every 5 s. With no active activity the check starts a
        // home intent, and with activeActivities at 1 it starts nothing.
        ServiceController<WatchDogService> controller = Robolectric.buildService(WatchDogService.class,
                new Intent("begin")).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        RealLockActivity.activeActivities = 1;
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(nextStarted());

        // The end command makes the service stop itself. Ten more seconds with no active activity
        // then bring no relaunch.
        RealLockActivity.activeActivities = 0;
        controller.withIntent(new Intent("end")).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(nextStarted());
    }
}
