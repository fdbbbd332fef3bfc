/*
 * Static helpers shared by the lock tests. newProcess puts the app's static state back to a fresh
 * launch, and startLock with homeIntent brings up RealLockActivity the way LockActivity does.
 * addHome and nextStarted shape the package manager and read the started-activity queue, idleUntil
 * waits on background threads, and exits traps System.exit. Tests call newProcess first, mostly
 * from @Before.
 */
package dordadex.toddlerlock;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.lang.reflect.Field;
import java.security.Permission;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Shared steps of the app's tests: a fresh process state, the lock as LockActivity starts it. */
final class LockTestSupport {
    /** Thrown in place of System.exit. */
    static final class ExitTrapped extends SecurityException {
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Robolectric keeps the app's static fields between tests: start each from a new process. */
    static void newProcess(String configUrl) throws Exception {
        // Lock flags and counters return to their launch values. The private ones are set by
        // reflection through setStatic.
        RealLockActivity.exiting = false;
        RealLockActivity.exitRequested = false;
        RealLockActivity.activeActivities = 0;
        RealLockActivity.runCount = -1;
        RealLockActivity.donationLevel = 0;
        RealLockActivity.notificationShown = false;
        RealLockActivity.multiWindowWasEnabled = null;
        setStatic(RealLockActivity.class, "finishedOnce", 1);
        setStatic(RealLockActivity.class, "wrongDefaultCount", 0);
        setStatic(RealLockActivity.class, "resolverToast", null);
        setStatic(RealLockActivity.class, "watchDogConfig", null);
        // The crash handler is installed once per JVM: give it this test's data folder.
        LockApplication.dataDirPath = app().getFilesDir().getAbsolutePath();
        // AdConfig returns to AdMob on, every other ad flag off, interval 4 and no config loaded,
        // with the fetch pointed at the URL the test passes.
        AdConfig.admobEnabled = true;
        AdConfig.mobfoxEnabled = false;
        AdConfig.promoEnabled = false;
        AdConfig.sideAdEnabled = false;
        AdConfig.exitAdEnabled = false;
        AdConfig.adInterval = 4;
        AdConfig.adPosition = 0;
        AdConfig.adSlideDirection = 0;
        AdConfig.latestVersionCode = 0;
        AdConfig.configUrl = configUrl;
        AdConfig.configLoaded = false;
        AdConfig.callback = null;
        // Both AdView classes fill by default, and tests switch fills off to make loads fail.
        com.google.android.gms.ads.AdView.fills = true;
        com.adsdk.sdk.banner.AdView.fills = true;
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on the named class itself, private ones
        // included, and setAccessible lets those be written.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target works because the field is static.
        field.set(null, value);
    }

    static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** A HOME activity of another package, answering the home intent before the app's own. */
    static void addHome(String packageName, String className) {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = packageName;
        home.activityInfo.name = className;
        // Registered against a home intent with no class set, so any home query now also returns
        // this entry.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
    }

    static Intent homeIntent() {
        // The class is set so buildActivity creates RealLockActivity, while the HOME category
        // keeps the intent a home intent.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setClass(app(), RealLockActivity.class);
    }

    /** The lock as LockActivity leaves it: RealLockActivity enabled, then the home intent. */
    static ActivityController<RealLockActivity> startLock(Intent intent) {
        app().getPackageManager().setComponentEnabledSetting(
                new ComponentName(app(), RealLockActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        ActivityController<RealLockActivity> controller =
                Robolectric.buildActivity(RealLockActivity.class, intent).setup();
        // Runs what the lock posted to the main looper during setup, so callers see that work
        // done.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Lets a background thread of the app hand its work back to the main thread. */
    static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 100 rounds of 50 ms, about 5 s. On timeout it returns quietly, so the caller's
        // own asserts report the failure.
        for (int wait = 0; wait < 100 && !done.call(); wait++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    static Intent nextStarted() {
        // Each call removes the next started intent from the queue, returning null once it is
        // empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the step and tells whether it called System.exit. */
    static boolean exits(Runnable step) {
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, so only System.exit is blocked and the previous
        // manager can still be put back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // ExitTrapped is an unchecked SecurityException, so it passes out of System.exit
                // and step.run to the catch below. Other exceptions go on to the caller.
                throw new ExitTrapped();
            }
        });
        try {
            step.run();
            return false;
        } catch (ExitTrapped e) {
            return true;
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
