/*
 * Robolectric tests of DrawView inside a started RealLockActivity. Touches, several fingers, key
 * presses and idle time must paint the shared static bitmap and play pings whose rate depends on
 * position. The drag bar must flash, rotate its hint, follow a drag and slide back. Random is
 * replaced by FirstChoice or LastChoice so the choices made are known. Touches go through the
 * activity with event times that only grow, and pixels are read from DrawView.bitmap, which clear
 * wipes before each test.
 */
package dordadex.toddlerlock;

import static dordadex.toddlerlock.LockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawViewTest {
    /** Always the first choice: the first colour (red), a filled circle of the smallest size. */
    static final class FirstChoice extends Random {
        @Override
        public int nextInt(int bound) {
            return 0;
        }

        @Override
        public float nextFloat() {
            return 0;
        }
    }

    /** Always the last choice, noting the numbers of choices offered. */
    static final class LastChoice extends Random {
        java.util.Set<Integer> offered = new java.util.HashSet<Integer>();

        @Override
        public int nextInt(int bound) {
            offered.add(bound);
            return bound - 1;
        }

        @Override
        public float nextFloat() {
            return 0;
        }
    }

    RealLockActivity lock;
    DrawView view;
    /**
     * Event time in ms. touch adds 20 before each event, so times only grow and the gaps between
     * strokes are known.
     */
    long eventTime = 1000;

    @Before
    public void setUp() throws Exception {
        newProcess("http://127.0.0.1:1/");
        lock = startLock(homeIntent()).get();
        view = lock.drawView;
        clear();
    }

    /** The picture is static and outlives the views: each test starts from a blank one. */
    static void clear() {
        // CLEAR mode writes zero into every pixel, which paintedPixels counts as unpainted.
        DrawView.canvas.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
    }

    void touch(int action, float x, float y) {
        eventTime += 20;
        // Down time 0 and meta state 0, sent through the activity so the event takes the same
        // route as a real touch.
        lock.dispatchTouchEvent(MotionEvent.obtain(0, eventTime, action, x, y, 0));
    }

    boolean red(int x, int y) {
        // An exact match, so blended, faded or antialiased pixels do not count as red.
        return DrawView.bitmap.getPixel(x, y) == Color.RED;
    }

    int paintedPixels() {
        int count = 0;
        // Starts one row under the drag bar and samples every second pixel each way, a quarter of
        // the area below it. Any non-zero pixel counts as paint.
        for (int y = (int) (view.dragBarY + DrawView.dragBarHeight) + 1; y < view.getHeight(); y += 2)
            for (int x = 0; x < view.getWidth(); x += 2)
                if (DrawView.bitmap.getPixel(x, y) != 0)
                    count++;
        return count;
    }

    List<ShadowSoundPool.Playback> pings() {
        return shadowOf(view.soundPool).getResourcePlaybacks(R.raw.ping);
    }

    @Test
    public void aTapLeavesAShapeAndAStrokeALineThatThickensWhileHeldStill() {
        view.random = new FirstChoice();
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_UP, 100, 200);
        assertTrue(red(100, 215));

        touch(MotionEvent.ACTION_DOWN, 50, 300);
        // Three moves of 2 px keep the finger nearly still, and the asserted width of 11 shows the
        // stroke has thickened.
        for (int i = 0; i < 3; i++)
            touch(MotionEvent.ACTION_MOVE, 52, 302);
        assertEquals(11, view.touches.get(0).strokeWidth);
        touch(MotionEvent.ACTION_MOVE, 250, 300);
        touch(MotionEvent.ACTION_UP, 250, 300);
        // With width 11 the line reaches 5.5 px either side of y 300, so 304 is inside it and 307
        // is outside.
        assertTrue(red(150, 300));
        assertTrue(red(150, 304));
        assertFalse(red(150, 307));
        // No red 15 px below the release point, the spot where the tap's shape was found, so
        // ending a stroke leaves no shape there.
        assertEquals(0, Color.red(DrawView.bitmap.getPixel(250, 315)));
    }

    @Test
    public void onlyInTheHolidayWindowMayATapLeaveASnowflake() {
        LastChoice choice = new LastChoice();
        view.random = choice;
        RealLockActivity.thanksgivingWindow = true;
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_UP, 100, 200);
        // LastChoice takes the last option offered. A bound of 5 shows that a fifth choice exists
        // in the window, and the non-zero alpha shows that it painted something.
        assertTrue(choice.offered.contains(5));
        assertNotEquals(0, Color.alpha(DrawView.bitmap.getPixel(100, 215)));

        choice.offered.clear();
        RealLockActivity.thanksgivingWindow = false;
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_UP, 100, 200);
        assertTrue(choice.offered.contains(4));
        assertFalse(choice.offered.contains(5));
    }

    @Test
    public void thePingStreamsKeepTheNewestSevenAndHandBackTheOldestToStop() {
        RingBuffer streams = new RingBuffer(view);
        // The first seven pushes fill the buffer and return -1, meaning nothing to stop. Each
        // later push returns the oldest stream it displaces.
        for (int stream = 1; stream <= 7; stream++)
            assertEquals(-1, streams.push(stream));
        assertEquals(1, streams.push(8));
        assertEquals(2, streams.push(9));
    }

    @Test
    public void severalFingersDrawAtOnce() {
        view.random = new FirstChoice();
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = 60 + 150 * i;
            at[i].y = 150;
        }
        touch(MotionEvent.ACTION_DOWN, 60, 150);
        // A second pointer, with index 1 shifted into the action, goes down at x 210 while the
        // first is still held.
        lock.dispatchTouchEvent(MotionEvent.obtain(0, eventTime += 20,
                MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(2, view.touches.size());
        at[0].y = at[1].y = 350;
        // Both fingers move from y 150 to 350, so each one draws a vertical line through y 250 at
        // its own x.
        lock.dispatchTouchEvent(MotionEvent.obtain(0, eventTime += 20, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        assertTrue(red(60, 250));
        assertTrue(red(210, 250));
    }

    @Test
    public void thePingRisesTowardsTheCentreAndThePictureFades() {
        view.random = new FirstChoice();
        touch(MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        touch(MotionEvent.ACTION_DOWN, 2, view.getHeight() - 2);
        List<ShadowSoundPool.Playback> pings = pings();
        assertEquals(2, pings.size());
        // The centre touch plays at 2 to the power 12/5, divided by 4, about 1.32. The bottom-left
        // corner plays at 0.25, so the rate rises from the corner towards the centre.
        assertEquals(Math.pow(2, 12 / 5.0) / 4, pings.get(0).rate, 0.001);
        assertEquals(0.25, pings.get(1).rate, 0.001);
        assertEquals(0.05f, pings.get(0).leftVolume, 0f);

        touch(MotionEvent.ACTION_UP, 100, 200);
        int before = Color.red(DrawView.bitmap.getPixel(100, 215));
        // Together with touch's own 20 ms, this puts 220 ms between the lift and the next down,
        // and the red under the earlier shape must drop across that gap.
        eventTime += 200;
        touch(MotionEvent.ACTION_DOWN, 200, 400);
        assertTrue(Color.red(DrawView.bitmap.getPixel(100, 215)) < before);
    }

    @Test
    public void keyPressesAndIdleTimeDrawRandomShapes() {
        RealLockActivityTest.press(lock, KeyEvent.KEYCODE_A);
        assertTrue(paintedPixels() > 0);
        assertEquals(1, pings().size());

        clear();
        // Four seconds with no input are enough for the view to draw a shape by itself.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(paintedPixels() > 0);
    }

    @Test
    public void theBarHintTellsTheTouchUnlockAndRotatesEveryFourSeconds() {
        String[] hints = lock.getResources().getStringArray(R.array.dragbartouchonly);
        // The first hint shows at start, the next one after 6 s, and the first again 4 s later. So
        // each hint lasts 4 s, and the cycle returns to the first after two.
        assertEquals(hints[0], view.hint);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(hints[1], view.hint);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(hints[0], view.hint);
    }

    @Test
    @Config(qualifiers = "qwerty")
    public void withAKeyboardTheBarHintTellsTheKeys() {
        assertEquals(lock.getResources().getStringArray(R.array.dragbarhardkeyboard)[0], view.hint);
    }

    @Test
    public void theBarFlashesOnStartAndOnBack() {
        // Idling runs the start flash: the bar is red at first, has its resting colour two seconds
        // on, and turns red again after Back.
        ShadowLooper.idleMainLooper();
        assertEquals(Color.RED, view.dragBarPaint.getColor());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0xffe0e0e0, view.dragBarPaint.getColor());
        RealLockActivityTest.press(lock, KeyEvent.KEYCODE_BACK);
        ShadowLooper.idleMainLooper();
        assertEquals(Color.RED, view.dragBarPaint.getColor());
    }

    @Test
    public void theBarIsDraggedDownSlidesBackAndCollapsesTheStatusBarWhileHeld() {
        touch(MotionEvent.ACTION_DOWN, 160, 10);
        // Clearing the flags first shows that the lock sets them again by itself within 60 ms
        // while the bar is held.
        view.setSystemUiVisibility(0);
        touch(MotionEvent.ACTION_MOVE, 160, 200);
        assertEquals(200f, view.dragBarY, 0f);
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        assertEquals(0x1802, view.getSystemUiVisibility());

        touch(MotionEvent.ACTION_UP, 160, 200);
        // After release the bar slides back over time: it is part way back after 600 ms and fully
        // at 0 two seconds later.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(view.dragBarY < 200f);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0f, view.dragBarY, 0f);
    }
}
