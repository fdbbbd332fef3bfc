/*
 * Robolectric tests of the app's ad handling: how AdConfig parses a config page, and how
 * RealLockActivity places, hides and retries its AdMob and MobFox views. They also cover the exit
 * interstitial and the offer-wall starter. Every test starts from newProcess, which resets the
 * statics and points the config fetch at a loopback address unless a test serves its own page. Ad
 * loads succeed or fail through the static fills flags of the two AdView classes.
 */
package dordadex.toddlerlock;

import static dordadex.toddlerlock.LockTestSupport.*;
import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.ViewGroup;

import appconfig.ConfigServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.belmetix.mobile.sdk.AdManagerFactory;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {
    @Before
    public void setUp() throws Exception {
        newProcess("http://127.0.0.1:1/");
    }

    /**
     * The lock with its panel opened, the state in which the donation and retry tests look for ad
     * views.
     */
    static RealLockActivity lockWithPanel() {
        return QuitAndRelaunchTest.openPanel(startLock(homeIntent()));
    }

    @Test
    public void theFetchedConfigSetsTheAdFlagsAndTheLockAddsItsAdOnTop() throws Exception {
        // M 0 %: no AdMob; F 7*13+9 = 100 %: MobFox; T 1: ad on top; A 2: slides in from the right.
        ConfigServer server = new ConfigServer("-MN-FHW-TO-AP");
        try {
            // The process is reset again so the fetch goes to this server and not to the address
            // setUp gave.
            newProcess(server.url());
            RealLockActivity lock = startLock(homeIntent()).get();
            // The config arrives on a background thread. The test waits for its flag, then idles
            // once more so anything the fetch posted to the main thread runs before the asserts.
            idleUntil(new java.util.concurrent.Callable<Boolean>() {
                public Boolean call() {
                    return AdConfig.configLoaded;
                }
            });
            ShadowLooper.idleMainLooper();
            assertFalse(AdConfig.isAdmobEnabled());
            assertTrue(AdConfig.isMobfoxEnabled());
            assertEquals(2, AdConfig.adSlideDirection);
            assertNull(lock.admobView);
            ViewGroup container = (ViewGroup) lock.mobfoxView.getParent();
            assertEquals(R.id.adcontainer, container.getId());
            // Index 0 in the parent puts the ad container first, the top position the config asked
            // for.
            assertEquals(0, ((ViewGroup) container.getParent()).indexOfChild(container));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aConfigPageThatArrivesInTwoPartsIsReadWhole() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // A length of 0 makes the response chunked, so each flush reaches the client as it
                // happens.
                exchange.sendResponseHeaders(200, 0);
                OutputStream out = exchange.getResponseBody();
                out.write("<div id=\"DOCID:-BI".getBytes("UTF-8"));
                out.flush();
                try {
                    // The pause splits the page inside one entry, so the expected interval only
                    // comes out if the fetch keeps reading until the stream closes.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                out.write("N\"></div>".getBytes("UTF-8"));
                out.close();
            }
        });
        server.start();
        try {
            AdConfig.configUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // Run on the test thread, so the fetch is complete before the assertion.
            new ConfigFetchTask(null).run();
            assertEquals(104, AdConfig.getAdInterval());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void parseConfigReadsBase13EntriesSkipsUnknownKeysAndStopsBelowA() {
        AdConfig.parseConfig("-BBAN-XCN-VBO-ZO-Q1-PO");
        assertEquals(169, AdConfig.getAdInterval());
        assertEquals(14, AdConfig.getLatestVersionCode());
        assertTrue(AdConfig.exitAdEnabled);
        assertEquals(0, AdConfig.adDelay);
        assertFalse(AdConfig.promoEnabled);
    }

    @Test
    public void anAdStateOutOfRangeKeepsThePreviousOne() {
        // The first string sets 4, and the second carries a value the parser rejects, which must
        // leave the 4 in place.
        AdConfig.parseConfig("AR");
        assertEquals(4, AdConfig.adSlideDirection);
        AdConfig.parseConfig("AS");
        assertEquals(4, AdConfig.adSlideDirection);
    }

    @Test
    public void withATopDonationNoAdIsShown() {
        // With level 2, neither ad view exists once the panel is open.
        RealLockActivity.donationLevel = 2;
        RealLockActivity lock = lockWithPanel();
        assertNull(lock.admobView);
        assertNull(lock.mobfoxView);
    }

    @Test
    public void aFailedLoadRetriesWithBackOffAndSwapsProviderAndALoadResetsIt() {
        // J 104 %: side ads on, so a failed AdMob load swaps to MobFox.
        AdConfig.parseConfig("-JIN");
        // Neither provider fills, so every load fails and each failure moves the retry delay one
        // step.
        AdView.fills = false;
        com.adsdk.sdk.banner.AdView.fills = false;
        RealLockActivity lock = lockWithPanel();
        // The delays asserted here, 10500, 15250 and 17625, each lie halfway between the previous
        // one and 20000. The sequence starts from the 1000 that a successful load leaves, and
        // takes one step per failed load.
        assertEquals(10500, lock.adRetryDelay);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(lock.admobView);
        assertEquals(R.id.adcontainer, ((ViewGroup) lock.mobfoxView.getParent()).getId());
        assertEquals(15250, lock.adRetryDelay);
        // After Back the delay has taken one more step, so another load failed.
        RealLockActivityTest.press(lock, KeyEvent.KEYCODE_BACK);
        ShadowLooper.idleMainLooper();
        assertEquals(17625, lock.adRetryDelay);

        AdView.fills = true;
        // Once AdMob fills again, the next retry succeeds, MobFox is dropped and the delay is back
        // at 1000.
        ShadowLooper.idleMainLooper(10500, TimeUnit.MILLISECONDS);
        assertNull(lock.mobfoxView);
        assertEquals(1000, lock.adRetryDelay);
        // After these keys the AdMob banner is shown, and its height must be 50 dp at the screen's
        // density, within one pixel.
        RealLockActivityTest.press(lock, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_SPACE);
        ShadowLooper.idleMainLooper();
        assertTrue(lock.admobView.getChildAt(0).isShown());
        assertEquals(50 * lock.getResources().getDisplayMetrics().density, lock.admobView.getHeight(), 1);
    }

    @Test
    public void theExitInterstitialFinishesOnceItIsDismissed() throws Exception {
        // Right after creation the activity must not be finishing yet, only once its ad has loaded
        // and been dismissed.
        final ExitInterstitialStarterActivity exit =
                Robolectric.buildActivity(ExitInterstitialStarterActivity.class).create().get();
        assertFalse(exit.isFinishing());
        idleUntil(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return exit.isFinishing();
            }
        });
        assertTrue(exit.isFinishing());
        // adLoaded is private and read by reflection, to show that the finish followed a real
        // load.
        assertTrue((Boolean) ReflectionHelpers.getField(exit, "adLoaded"));
    }

    @Test
    public void theOfferWallStarterStartsTheOfferScreenAndFinishes() {
        // setup runs create through resume, and within that the activity must start the offers
        // action and finish.
        BelmetixStarterActivity starter = Robolectric.buildActivity(BelmetixStarterActivity.class).setup().get();
        assertEquals(AdManagerFactory.ACTION_OFFERS, nextStarted().getAction());
        assertTrue(starter.isFinishing());
    }
}
