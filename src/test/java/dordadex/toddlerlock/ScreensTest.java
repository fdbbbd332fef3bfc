/*
 * Robolectric tests of the crash handler and error report, the home-conflict guide, the donation
 * plea screen and the delayed wifi service. In the crash test the handler writes crash.txt and
 * ends the process. The report screen then reads and deletes that file, offers it by mail and
 * hands back to LockActivity. The plea test drives a quit through the lock to get the plea notice,
 * then opens the notice's saved intent. The services are driven through ServiceController, and the
 * main looper is idled to move their timers on.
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
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The app's smaller screens and its services. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    @Before
    public void setUp() throws Exception {
        newProcess("http://127.0.0.1:1/");
    }

    @Test
    public void theCrashHandlerWritesTheLogThatTheReportShowsOnceAndMails() throws Exception {
        // The application installs its crash handler on the main thread.
        final Thread.UncaughtExceptionHandler handler = app().getMainLooper().getThread().getUncaughtExceptionHandler();
        assertSame(LockApplication.crashHandler, handler);
        // The handler must end the process. The log must hold both the outer exception and its
        // cause.
        assertTrue(exits(new Runnable() {
            public void run() {
                handler.uncaughtException(Thread.currentThread(), new IllegalStateException("outer", new RuntimeException("inner")));
            }
        }));
        File crash = new File(app().getFilesDir(), "crash.txt");
        String log = new String(Files.readAllBytes(crash.toPath()));
        assertTrue(log.contains("java.lang.IllegalStateException: outer"));
        assertTrue(log.contains("java.lang.RuntimeException: inner"));

        // Setting up the report deletes the log, yet the mail below still carries the text that
        // was read from it.
        ErrorReportActivity report = Robolectric.buildActivity(ErrorReportActivity.class).setup().get();
        assertFalse(crash.exists());
        assertEquals(report.getString(R.string.errortext),
                ((TextView) report.findViewById(R.id.cleardefaulttext)).getText().toString());
        report.findViewById(R.id.emailbutton).performClick();
        // The email button starts a chooser that wraps an ACTION_SEND whose text contains the log.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("java.lang.RuntimeException: inner"));

        // The continue button starts LockActivity and finishes the report.
        report.findViewById(R.id.continuebutton).performClick();
        assertEquals(LockActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(report.isFinishing());
    }

    @Test
    public void withNoLogTheReportCannotBeMailed() {
        // With no crash.txt, the email button is disabled and the text says the log was not found.
        ErrorReportActivity report = Robolectric.buildActivity(ErrorReportActivity.class).setup().get();
        assertFalse(report.findViewById(R.id.emailbutton).isEnabled());
        assertEquals("error log not found",
                ((TextView) report.findViewById(R.id.cleardefaulttext)).getText().toString());
    }

    @Test
    public void theConflictGuideListsHomeAppsThatAreNotDefaultMatches() {
        // Registers another app with a MAIN/HOME filter. The guide lists it as one row, and a
        // click on the row opens that package's app-details page in system settings.
        ComponentName other = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(other, filter);

        ConflictGuideActivity guide = Robolectric.buildActivity(ConflictGuideActivity.class).setup().get();
        LinearLayout list = (LinearLayout) guide.findViewById(R.id.list);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        Intent details = nextStarted();
        assertEquals("com.android.settings.InstalledAppDetails", details.getComponent().getClassName());
        assertEquals("com.example.launcher", details.getStringExtra("com.android.settings.ApplicationPkgName"));

        // The guide's continue button finishes it.
        guide.findViewById(R.id.continuebutton).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void withNoConflictTheGuideGoesBackToTheLauncher() {
        // With no other home app, the guide starts LockActivity and finishes at once.
        ConflictGuideActivity guide = Robolectric.buildActivity(ConflictGuideActivity.class).setup().get();
        assertEquals(LockActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theDonationPleaFromTheQuitNoticeOpensTheDonateSearch() {
        // A run count of 8 before the lock starts makes the quit post the plea notice with id
        // 1234.
        RealLockActivity.runCount = 8;
        final ActivityController<RealLockActivity> controller = startLock(homeIntent());
        RealLockActivity lock = QuitAndRelaunchTest.openPanel(controller);
        lock.findViewById(R.id.quitbutton).performClick();
        controller.pause();
        // Here the result of exits is not checked. Only the notice that the exit leaves behind
        // matters.
        exits(new Runnable() {
            public void run() {
                controller.stop().destroy();
            }
        });
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(nm).getNotification(1234);
        // The notice's content intent opens BegActivity.
        Intent plea = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(BegActivity.class.getName(), plea.getComponent().getClassName());

        // Inside the December window the plea shows begtext1 with continue preselected. Continue
        // starts an ACTION_VIEW store search and finishes the plea.
        RealLockActivity.decemberWindow = true;
        final ActivityController<BegActivity> beg = Robolectric.buildActivity(BegActivity.class, plea).setup();
        assertEquals(app().getString(R.string.begtext1),
                ((TextView) beg.get().findViewById(R.id.begtext)).getText().toString());
        assertTrue(beg.get().findViewById(R.id.continuebutton).isSelected());
        drainAndClick(beg.get(), R.id.continuebutton);
        Intent search = nextStarted();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("market://search?q=\"Toddler Lock Donate\"", search.getDataString());
        assertTrue(beg.get().isFinishing());

        // Pausing the plea ends the process and cancels notice 1234.
        assertTrue(exits(new Runnable() {
            public void run() {
                beg.pause();
            }
        }));
        assertNull(shadowOf(nm).getNotification(1234));
    }

    /**
     * Empties the started-activity queue first, so that whatever the click starts is the next
     * intent seen.
     */
    static void drainAndClick(android.app.Activity activity, int id) {
        while (nextStarted() != null) {
        }
        activity.findViewById(id).performClick();
    }

    @Test
    public void outsideDecemberThePleaHasTheOtherTextAndCancelOnlyCloses() {
        // Outside the window the text is begtext2, and cancel finishes without starting anything.
        RealLockActivity.decemberWindow = false;
        BegActivity beg = Robolectric.buildActivity(BegActivity.class).setup().get();
        assertEquals(app().getString(R.string.begtext2),
                ((TextView) beg.findViewById(R.id.begtext)).getText().toString());
        drainAndClick(beg, R.id.cancelbutton);
        assertTrue(beg.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void wifiComesBackFifteenSecondsAfterStartUnlessFlushed() {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // With wifi off, start leaves it off at 14 s and turns it on at 15 s. The service then
        // stops itself.
        wifi.setWifiEnabled(false);
        ServiceController<WifiEnableDelayService> controller = Robolectric.buildService(
                WifiEnableDelayService.class, new Intent("start")).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        assertFalse(wifi.isWifiEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(wifi.isWifiEnabled());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());

        // A flush right after start stops the service, and wifi is still off 20 s later.
        wifi.setWifiEnabled(false);
        controller = Robolectric.buildService(WifiEnableDelayService.class, new Intent("start")).create().startCommand(0, 1);
        controller.withIntent(new Intent("flush")).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertFalse(wifi.isWifiEnabled());
    }
}
