/*
 * Robolectric tests of the lock activity's own behaviour: the startup checks on whether it is
 * enabled and is the default home, the key and corner gestures that open the settings panel, the
 * panel's controls, airplane mode on early platforms, and the donation thanks. The helpers feed
 * synthetic key presses and taps through the activity's dispatch methods, so its gesture tracking
 * sees them as it would see a user's input. The corners helper gives points just inside the draw
 * view, below its drag bar, and the tests tap them in turn. The miss tests count toasts and check
 * crash.txt, because the fifth miss in a row writes the conflicting home to that file.
 */
package dordadex.toddlerlock;

import static dordadex.toddlerlock.LockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class RealLockActivityTest {
    RealLockActivity lock;

    @Before
    public void setUp() throws Exception {
        newProcess("http://127.0.0.1:1/");
    }

    /**
     * Each code gets a down event and then an up event, so the keys are typed one at a time. To
     * hold keys together, a test sends only the down events, as the end of the panel test does.
     */
    static void press(RealLockActivity lock, int... keyCodes) {
        for (int keyCode : keyCodes) {
            lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }

    /**
     * Both events have down time 0. The up comes at 10 ms at the same point, so the pair reads as
     * a single tap at (x, y).
     */
    static void tap(RealLockActivity lock, float x, float y) {
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Top left, top right, bottom right, bottom left, just inside each corner. */
    static float[][] corners(RealLockActivity lock) {
        // The 5 px insets keep every point inside the view, and the top row sits below the drag
        // bar. For example, for a 320 by 480 view with a bar 40 high, the points are (5,45),
        // (315,45), (315,475) and (5,475).
        float w = lock.drawView.getWidth(), h = lock.drawView.getHeight(), bar = DrawView.dragBarHeight;
        return new float[][] { { 5, bar + 5 }, { w - 5, bar + 5 }, { w - 5, h - 5 }, { 5, h - 5 } };
    }

    /**
     * Registers a bare package with the shadow package manager, which is enough for a lookup by
     * package name to find it.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @Test
    public void aLockThatIsNotExplicitlyEnabledHandsBackToTheLauncher() throws Exception {
        ActivityController<RealLockActivity> controller = Robolectric.buildActivity(RealLockActivity.class, homeIntent());
        // Robolectric enables every activity that it attaches: attach first, then give the
        // manifest's state back, as Android would start it.
        java.lang.reflect.Method attach = ActivityController.class.getDeclaredMethod("attach", android.os.Bundle.class);
        attach.setAccessible(true);
        attach.invoke(controller, (android.os.Bundle) null);
        app().getPackageManager().setComponentEnabledSetting(new ComponentName(app(), RealLockActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
        // A lock left in the default state starts LockActivity and finishes itself.
        lock = controller.setup().get();
        assertEquals(LockActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void anotherDefaultHomeAsksForTheBoxFourTimesAndTheFifthMissResets() throws Exception {
        PackageManager pm = app().getPackageManager();
        // Making another app the default home turns each start of the lock into a miss.
        addHome("com.example.launcher", "com.example.launcher.Home");
        File crash = new File(app().getFilesDir(), "crash.txt");
        // Misses 1 to 4 each finish the lock, start the home app and add one toast. No crash file
        // exists yet.
        for (int miss = 1; miss <= 4; miss++) {
            lock = startLock(homeIntent()).get();
            assertTrue(lock.isFinishing());
            assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
            assertEquals(miss, ShadowToast.shownToastCount());
            assertFalse(crash.exists());
        }
        // On the fifth miss the other home's component name goes into crash.txt and the
        // wrong-default text is shown. The lock returns to its default enabled state and starts
        // nothing.
        lock = startLock(homeIntent()).get();
        assertTrue(new String(Files.readAllBytes(crash.toPath())).contains("com.example.launcher/com.example.launcher.Home"));
        assertEquals(lock.getString(R.string.wrongdefaulttext), ShadowToast.getTextOfLatestToast());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                pm.getComponentEnabledSetting(new ComponentName(lock, RealLockActivity.class)));
        assertNull(nextStarted());
    }

    @Test
    public void aDefaultHitBetweenMissesStartsTheCountAgain() throws Exception {
        PackageManager pm = app().getPackageManager();
        addHome("com.example.launcher", "com.example.launcher.Home");
        for (int miss = 1; miss <= 4; miss++)
            startLock(homeIntent());
        // Removing the other home makes the next start a hit, which stays open. The one miss after
        // it writes no crash file, so the hit must have restarted the count.
        shadowOf(pm).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), "com.example.launcher");
        assertFalse(startLock(homeIntent()).get().isFinishing());
        addHome("com.example.launcher", "com.example.launcher.Home");
        startLock(homeIntent());
        assertFalse(new File(app().getFilesDir(), "crash.txt").exists());
    }

    @Test
    public void unlockKeysInOrderOrHeldTogetherOpenThePanelAndBackReturnsToDrawing() {
        lock = startLock(homeIntent()).get();
        // Typing 0, 1, space is the wrong order and does nothing. Typing 1, 0, space opens the
        // panel and hides the draw view, and back reverses both.
        press(lock, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_SPACE);
        assertFalse(lock.settingsShown);
        press(lock, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_SPACE);
        assertTrue(lock.settingsShown);
        assertEquals(View.INVISIBLE, lock.drawView.getVisibility());
        press(lock, KeyEvent.KEYCODE_BACK);
        assertFalse(lock.settingsShown);
        assertEquals(View.VISIBLE, lock.drawView.getVisibility());

        // Q, P, space is a second key sequence that is accepted.
        press(lock, KeyEvent.KEYCODE_Q, KeyEvent.KEYCODE_P, KeyEvent.KEYCODE_SPACE);
        assertTrue(lock.settingsShown);
        press(lock, KeyEvent.KEYCODE_BACK);

        // These keys are held down with no up events. Space and P alone do not open the panel;
        // adding 1 does.
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_P));
        assertFalse(lock.settingsShown);
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        assertTrue(lock.settingsShown);
    }

    @Test
    public void theFourCornersTouchedInTurnRoundTheScreenOpenThePanel() {
        lock = startLock(homeIntent()).get();
        float[][] corner = corners(lock);
        // The loop starts at i = 1, so the taps go top right, bottom right, bottom left, then top
        // left. The sequence can start at any corner as long as it goes round in order, and the
        // panel opens only on the fourth tap.
        for (int i = 1; i <= 4; i++) {
            assertFalse(lock.settingsShown);
            tap(lock, corner[i % 4][0], corner[i % 4][1]);
        }
        assertTrue(lock.settingsShown);
    }

    @Test
    public void aCornerLiftedElsewhereOrATapOutsideTheCornersStartsTheSequenceAgain() {
        lock = startLock(homeIntent()).get();
        float[][] corner = corners(lock);
        // Radius is a quarter of the shorter side, for example 80 for a 320 by 480 view.
        float radius = Math.min(lock.drawView.getWidth(), lock.drawView.getHeight()) / 4f;
        tap(lock, corner[0][0], corner[0][1]);
        tap(lock, corner[1][0], corner[1][1]);
        // This touch goes down in the third corner but lifts at (160, 240), away from it, so the
        // sequence breaks.
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, corner[2][0], corner[2][1], 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 160, 240, 0));
        tap(lock, corner[3][0], corner[3][1]);
        assertFalse(lock.settingsShown);

        tap(lock, corner[0][0], corner[0][1]);
        // The taps at width - radius - 2 and width - radius + 2 bracket the edge of the top-right
        // zone. For a width of 320 and a radius of 80, x = 238 breaks the sequence and x = 242
        // counts.
        tap(lock, lock.drawView.getWidth() - radius - 2, DrawView.dragBarHeight);
        tap(lock, corner[2][0], corner[2][1]);
        tap(lock, corner[3][0], corner[3][1]);
        assertFalse(lock.settingsShown);
        tap(lock, corner[0][0], corner[0][1]);
        tap(lock, lock.drawView.getWidth() - radius + 2, DrawView.dragBarHeight);
        tap(lock, corner[2][0], corner[2][1]);
        tap(lock, corner[3][0], corner[3][1]);
        assertTrue(lock.settingsShown);
    }

    @Test
    public void theSettingsPanelShowsItsTitleAboutSoundAirplaneBackAndTheSlidingAd() throws Exception {
        // With slide direction 1, the ad container is animated, which is checked when the panel
        // opens a second time.
        AdConfig.adSlideDirection = 1;
        lock = startLock(homeIntent()).get();
        press(lock, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_SPACE);
        ShadowLooper.idleMainLooper();
        // The title is the app label, a space, then the installed versionName.
        String versionName = lock.getPackageManager().getPackageInfo(lock.getPackageName(), 0).versionName;
        assertEquals(lock.getString(R.string.toddlerlocklabel) + " " + versionName,
                ((TextView) lock.findViewById(R.id.titletext)).getText().toString());
        assertEquals(lock.getString(R.string.bymarco),
                ((TextView) lock.findViewById(R.id.abouttext)).getText().toString());
        // The first time the panel opens, the ad view is attached to a parent.
        assertNotNull(lock.admobView.getParent());
        press(lock, KeyEvent.KEYCODE_BACK);
        press(lock, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_SPACE);
        assertNotNull(lock.findViewById(R.id.adcontainer).getAnimation());

        CheckBox sound = (CheckBox) lock.findViewById(R.id.soundcheck);
        assertTrue(sound.isChecked());
        // Unchecking sound sets the static volume to 0. Checking it again while the music stream
        // is at 0 sets volume to 0.05 and raises the stream to 2.
        sound.setChecked(false);
        assertEquals(0f, RealLockActivity.volume, 0f);
        AudioManager audio = (AudioManager) lock.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        sound.setChecked(true);
        assertEquals(0.05f, RealLockActivity.volume, 0f);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        CheckBox airplane = (CheckBox) lock.findViewById(R.id.airplanecheck);
        // Checking airplane mode writes the system setting and broadcasts the airplane-mode action
        // with state true. Unchecking it writes 0.
        airplane.setChecked(true);
        assertEquals(1, Settings.System.getInt(lock.getContentResolver(), Settings.System.AIRPLANE_MODE_ON));
        Intent broadcast = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
        assertEquals("android.intent.action.AIRPLANE_MODE", broadcast.getAction());
        assertTrue(broadcast.getBooleanExtra("state", false));
        airplane.setChecked(false);
        assertEquals(0, Settings.System.getInt(lock.getContentResolver(), Settings.System.AIRPLANE_MODE_ON));

        // The back button finishes the lock without setting exiting, unlike quit.
        lock.findViewById(R.id.backbutton).performClick();
        assertTrue(lock.isFinishing());
        assertFalse(RealLockActivity.exiting);
    }

    @Test
    public void onEarlyPlatformsTheAirplaneSwitchStopsOrDelaysTheWifiReenable() throws Exception {
        lock = startLock(homeIntent()).get();
        // SDK is set to "2" only after startup, so only setAirplaneMode runs under the
        // early-platform value.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK", "2");
        shadowOf(app()).clearStartedServices();
        // Switching airplane mode on sends flush to the wifi delay service. Switching it off sends
        // start when wifi was originally on, and starts no service when wifi was originally off.
        lock.setAirplaneMode(true);
        assertEquals("flush", shadowOf(app()).getNextStartedService().getAction());
        lock.wifiOriginal = true;
        lock.setAirplaneMode(false);
        assertEquals("start", shadowOf(app()).getNextStartedService().getAction());
        lock.wifiOriginal = false;
        lock.setAirplaneMode(false);
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void installedDonatePackagesGiveAStoredThankYouLevel() {
        // An installed tldonate2 package gives level 2, shows the thankyou2 toast and stores 2
        // under donation.
        install("dordadex.tldonate2");
        lock = startLock(homeIntent().putExtra("saythanks", true)).get();
        assertEquals(2, RealLockActivity.donationLevel);
        assertEquals(lock.getString(R.string.thankyou2), ShadowToast.getTextOfLatestToast());
        assertEquals(2, lock.prefs.getInt("donation", 0));
    }

    @Test
    public void aStoredDonationWithNoPackageGivesTheRefundText() {
        // A stored level of 3 with no donate package installed drops the level to 0, shows the
        // refund text and stores 0.
        app().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putInt("donation", 3).commit();
        lock = startLock(homeIntent().putExtra("saythanks", true)).get();
        assertEquals(0, RealLockActivity.donationLevel);
        assertEquals(lock.getString(R.string.refund), ShadowToast.getTextOfLatestToast());
        assertEquals(0, lock.prefs.getInt("donation", -1));
    }
}
