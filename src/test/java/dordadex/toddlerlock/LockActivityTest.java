/*
 * Robolectric tests of LockActivity, the launcher. They cover the EULA round trip and its stored
 * key, the error report after a leftover crash file, and the first setup. That setup enables and
 * runs eight RecentActivityPurger activities before a home intent marked saythanks reaches
 * RealLockActivity. A final test covers the instruction screen shown where another home activity
 * would answer first. A stored EULA key lets a test skip the EULA, and finishSetup waits for the
 * setup thread to finish the launcher.
 */
package dordadex.toddlerlock;

import static dordadex.toddlerlock.LockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.CheckBox;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {
    /** The EULA key: the version code shifted by the platform level plus 8, mod 32. */
    static int eulaKey(int sdk) throws Exception {
        // Read from the app's own package info, so the key follows the version code of the build
        // under test.
        int versionCode = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode;
        // Java masks an int shift count to its low five bits. At SDK 24 the shift is 32, masked to
        // 0, so the key equals the version code.
        return versionCode << (sdk + 8);
    }

    static void storeEulaKey(int key) {
        // Same file and key that the lock's own check below reads, committed at once so the next
        // launch sees it.
        app().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putInt("eula", key).commit();
    }

    @Before
    public void setUp() throws Exception {
        newProcess("http://127.0.0.1:1/");
    }

    @Test
    public void firstLaunchShowsTheEulaUntilItsBoxIsTickedThenStoresTheKeyAndGoesOn() throws Exception {
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        ShadowActivity.IntentForResult eula = shadowOf(lock).getNextStartedActivityForResult();
        assertEquals(EulaActivity.class.getName(), eula.intent.getComponent().getClassName());
        // The launcher waits for a result on this request code, and the result is fed back to it
        // below.
        assertEquals(1234, eula.requestCode);

        EulaActivity eulaActivity = Robolectric.buildActivity(EulaActivity.class, eula.intent).setup().get();
        // Continue with the box unticked must refuse: the activity stays open and the must-agree
        // toast shows.
        eulaActivity.findViewById(R.id.continuebutton).performClick();
        assertFalse(eulaActivity.isFinishing());
        assertEquals(lock.getString(R.string.mustagree), ShadowToast.getTextOfLatestToast());
        ((CheckBox) eulaActivity.findViewById(R.id.dontshowagain)).setChecked(true);
        eulaActivity.findViewById(R.id.continuebutton).performClick();
        assertTrue(eulaActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(eulaActivity).getResultCode());

        // Robolectric does not route the EULA's result back between separately built activities,
        // so the test hands it to the launcher.
        shadowOf(lock).receiveResult(eula.intent, Activity.RESULT_OK, null);
        // Accepting stores the key for the running platform, and the please-wait toast marks the
        // start of setup.
        assertEquals(eulaKey(Build.VERSION.SDK_INT),
                lock.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("eula", 0));
        assertEquals(lock.getString(R.string.pleasewait), ShadowToast.getTextOfLatestToast());
        finishSetup(lock);
    }

    /** Lets the setup thread hand back to the main thread, as its 200 ms sleep ends. */
    static void finishSetup(final LockActivity lock) throws Exception {
        idleUntil(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return lock.isFinishing();
            }
        });
    }

    @Test
    public void aDeclinedEulaClosesTheLauncher() {
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        ShadowActivity.IntentForResult eula = shadowOf(lock).getNextStartedActivityForResult();
        // A cancelled result closes the launcher at once.
        shadowOf(lock).receiveResult(eula.intent, Activity.RESULT_CANCELED, null);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void theEulaIsAskedAgainAfterAPlatformUpgradeOnly() throws Exception {
        storeEulaKey(eulaKey(Build.VERSION.SDK_INT));
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        assertEquals(lock.getString(R.string.pleasewait), ShadowToast.getTextOfLatestToast());
        finishSetup(lock);

        // The key of the level below is the same version code shifted one bit less, so it no
        // longer matches and the EULA returns.
        storeEulaKey(eulaKey(Build.VERSION.SDK_INT - 1));
        lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        assertEquals(EulaActivity.class.getName(),
                shadowOf(lock).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aCrashFileFromAnEarlierRunOpensTheErrorReport() throws Exception {
        // Only the file's presence matters here, since it is left empty.
        new FileWriter(new File(app().getFilesDir(), "crash.txt")).close();
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        assertEquals(ErrorReportActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void firstSetupRunsThePurgerChainBackToTheLauncherThenStartsTheLock() throws Exception {
        storeEulaKey(eulaKey(Build.VERSION.SDK_INT));
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        assertEquals(lock.getString(R.string.pleasewait), ShadowToast.getTextOfLatestToast());
        finishSetup(lock);
        assertTrue(lock.isFinishing());
        PackageManager pm = lock.getPackageManager();
        Class<?>[] purgers = { RecentActivityPurger1.class, RecentActivityPurger2.class,
                RecentActivityPurger3.class, RecentActivityPurger4.class, RecentActivityPurger5.class,
                RecentActivityPurger6.class, RecentActivityPurger7.class, RecentActivityPurger8.class };
        // Setup has enabled all eight purgers before starting the first.
        for (Class<?> purger : purgers) {
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    pm.getComponentEnabledSetting(new ComponentName(lock, purger)));
        }

        Intent next = nextStarted();
        // Each purger, once set up, starts the next, and the eighth starts LockActivity again.
        // nextStarted takes one start per call, so the order is checked.
        for (Class<?> purger : purgers) {
            assertEquals(purger.getName(), next.getComponent().getClassName());
            Robolectric.buildActivity(purger.asSubclass(Activity.class), next).setup();
            next = nextStarted();
        }
        assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(LockActivity.class, next).setup();

        // The second LockActivity ends with the home intent marked saythanks, which now resolves
        // to RealLockActivity.
        Intent home = nextStarted();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.getBooleanExtra("saythanks", false));
        assertEquals(RealLockActivity.class.getName(), pm.resolveActivity(home, 0).activityInfo.name);
    }

    @Test
    public void whereTheChooserWouldShowTheInstructionsCarryTheHomeIntent() throws Exception {
        storeEulaKey(eulaKey(Build.VERSION.SDK_INT));
        // With the first purger already enabled, the next start is the instruction screen and not
        // the purger chain.
        ComponentUtils.setComponentEnabled(app(), app().getPackageManager(), RecentActivityPurger1.class, true);
        // A resolver registered as another home activity answers the home intent, so the
        // instructions come first.
        addHome("android", "com.android.internal.app.ResolverActivity");

        Robolectric.buildActivity(LockActivity.class).setup();
        // The instructions carry the home intent, and OK passes it on and closes the screen.
        Intent wrapper = nextStarted();
        assertEquals(InstructionActivity.class.getName(), wrapper.getComponent().getClassName());

        InstructionActivity instructions =
                Robolectric.buildActivity(InstructionActivity.class, wrapper).setup().get();
        instructions.findViewById(R.id.okbutton).performClick();
        Intent home = nextStarted();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.getBooleanExtra("saythanks", false));
        assertTrue(instructions.isFinishing());
    }
}
