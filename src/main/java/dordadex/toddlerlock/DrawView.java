/*
 * Draws a toddler's touches onto a shared off-screen bitmap and shows it: strokes follow fingers,
 * short taps leave random shapes, and a drag bar at the top carries a hint. onTouchEvent splits
 * each MotionEvent into per-pointer down, move or up calls to handleTouch, which draws on the
 * static canvas and calls playSound, whose pitch rises toward the screen center. onSizeChanged
 * must run before any drawing, because it creates the bitmap and canvas, draws the bar and starts
 * the idle and cycle timers. Several Handlers drive timed work, and cleanup cancels them and
 * releases the SoundPool; after that, touches and size changes are ignored.
 */
package dordadex.toddlerlock;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Random;

public class DrawView
  extends View
{
  /**
   * Static, so the picture and its canvas outlive a single DrawView; onSizeChanged reuses them
   * when the size is unchanged and replaces them otherwise.
   */
  static Bitmap bitmap;
  static Canvas canvas;
  /**
   * Set once per construction by probing MotionEvent.getPointerCount, and it picks the per-pointer
   * path in onTouchEvent.
   */
  static boolean multiTouchSupported = false;
  /**
   * Bar height in pixels, reset by each constructor to 28 dp times the display density, so 56 px
   * at density 2.
   */
  public static float dragBarHeight = 28.0F;
  float viewWidth;
  float viewHeight;
  float centerX;
  float centerY;
  /**
   * Half of the larger side, set in onSizeChanged; playSound measures a touch's distance from the
   * center against it.
   */
  float maxRadius;
  /**
   * While true, moves and the release of pointer dragPointerId move the bar instead of drawing.
   */
  boolean dragging;
  int dragPointerId;
  /**
   * Per-pointer state keyed by pointer id; entries are removed on up, and an empty map lets the
   * idle timer start again.
   */
  HashMap<Integer, TouchSample> touches = new HashMap<Integer, TouchSample>();
  Random random = new Random();
  /**
   * Elapsed-realtime of the last ping, so at most one sound plays per 100 ms.
   */
  long lastSoundTime = 0L;
  final float baseDragBarHeight;
  /**
   * Offset of the drag bar: the drawing area starts at dragBarY + dragBarHeight, and drawDragBar
   * stores each new position here.
   */
  float dragBarY;
  float slideStep;
  final int longDelay;
  final int shortDelay;
  int pulseStep;
  int hintIndex;
  float density;
  long lastFadeTime;
  Handler idleHandler;
  Handler slideHandler;
  Handler postHandler;
  int cycleCount;
  Handler cycleHandler;
  Handler dragBarHandler;
  /**
   * With 5 steps per octave over 2.5 octaves, playSound splits the distance range into 12.5 pitch
   * steps.
   */
  double stepsPerOctave;
  double octaves;
  /**
   * Holds ids of recent ping streams; push returns an older id for playSound to stop, or a
   * negative value when there is none.
   */
  RingBuffer playingStreams;
  int[] colors;
  String[] hints;
  String hint;
  Paint shapePaint;
  Paint textPaint;
  Paint dragBarPaint;
  Paint highlightPaint;
  Paint clearPaint;
  Paint fadePaint;
  Paint plainPaint;
  SoundPool soundPool;
  int pingSoundId;
  /**
   * Both are found by reflection in the constructor, and either may stay null when the lookup
   * fails.
   */
  Object statusBarService;
  Method collapseMethod;
  
  public DrawView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.baseDragBarHeight = 28.0F;
    this.dragBarY = 0.0F;
    this.slideStep = 2.0F;
    this.longDelay = 4000;
    this.shortDelay = 2000;
    this.pulseStep = 0;
    this.hintIndex = 0;
    this.density = 1.0F;
    this.lastFadeTime = 0L;
    this.idleHandler = new PulseHandler(this);
    this.slideHandler = new SlideHandler(this);
    this.postHandler = new Handler();
    this.cycleCount = 0;
    this.cycleHandler = new FlashHandler(this);
    this.dragBarHandler = new CycleHandler(this);
    this.stepsPerOctave = 5.0D;
    this.octaves = 2.5D;
    this.playingStreams = new RingBuffer(this);
    // Six colours; TouchSample.colorIndex and drawRandomShape index into this array.
    this.colors = new int[] { Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN, Color.MAGENTA, Color.CYAN };
    
    Resources resources = getResources();
    this.density = resources.getDisplayMetrics().density;
    // The static height is overwritten on each construction, so every instance uses the latest
    // density.
    dragBarHeight = this.density * this.baseDragBarHeight;
    // Any keyboard value other than KEYBOARD_NOKEYS means a hardware keyboard exists, so the
    // hints include key instructions.
    if (resources.getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS) {
      this.hints = resources.getStringArray(R.array.dragbarhardkeyboard);
    } else {
      this.hints = resources.getStringArray(R.array.dragbartouchonly);
    }
    this.hint = this.hints[0];
    this.hintIndex = 0;
    this.shapePaint = new Paint();
    this.shapePaint.setAntiAlias(true);
    this.shapePaint.setDither(false);
    this.shapePaint.setStyle(Paint.Style.FILL);
    this.shapePaint.setStrokeJoin(Paint.Join.ROUND);
    this.shapePaint.setStrokeCap(Paint.Cap.ROUND);
    this.textPaint = new Paint();
    this.textPaint.setAntiAlias(true);
    this.textPaint.setColor(0xFF303030);
    this.textPaint.setTextSize(12.0F * this.density);
    this.dragBarPaint = new Paint();
    this.dragBarPaint.setAntiAlias(true);
    this.dragBarPaint.setColor(0xFFE0E0E0);
    this.highlightPaint = new Paint();
    this.highlightPaint.setAntiAlias(true);
    this.highlightPaint.setColor(0x80FF0000);
    this.highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    this.clearPaint = new Paint();
    this.clearPaint.setAntiAlias(false);
    this.shapePaint.setDither(false);
    this.clearPaint.setColor(Color.BLACK);
    this.fadePaint = new Paint();
    this.fadePaint.setAntiAlias(false);
    this.shapePaint.setDither(false);
    this.fadePaint.setColor(0x04000000);
    this.plainPaint = new Paint();
    
    // At most 32 streams at once, on the music stream.
    this.soundPool = new SoundPool(32, AudioManager.STREAM_MUSIC, 0);
    this.pingSoundId = this.soundPool.load(getContext(), R.raw.ping, 0);
    
    setKeepScreenOn(true);
    // getPointerCount() is missing on platforms without multi-touch support
    try {
      MotionEvent.obtain(0L, 0L, 0, 0.0F, 0.0F, 0).getPointerCount();
      multiTouchSupported = true;
    } catch (Throwable e) {
      multiTouchSupported = false;
    }
    try
    {
      // If this lookup fails, collapseMethod stays null; later invoke calls then throw, and
      // collapseStatusBar catches and logs that.
      this.statusBarService = context.getSystemService("statusbar");
      Class statusBarClass = Class.forName("android.app.StatusBarManager");
      try {
        // collapsePanels is tried first, and collapse is the fallback when that method cannot be
        // found.
        this.collapseMethod = statusBarClass.getMethod("collapsePanels", new Class[0]);
      } catch (Throwable ignored) {
        this.collapseMethod = statusBarClass.getMethod("collapse", new Class[0]);
      }
    } catch (Throwable e) {
      Log.i("@@@", "status bar error: " + e);
    }
    ComponentUtils.hideSystemUi(this);
  }
  
  /**
   * Draws the bar from the top down to position + dragBarHeight, with the hint text placed 10 dp
   * above the bar's lower edge.
   */
  final void drawDragBar(float position)
  {
    canvas.drawRect(0.0F, 0.0F, canvas.getWidth(), position + dragBarHeight, this.dragBarPaint);
    canvas.drawText(this.hint, 4.0F * this.density, dragBarHeight + position - 10.0F * this.density, this.textPaint);
    // When the bar moved up, the strip it used to cover, plus 2 px, is painted black with
    // clearPaint, so no old bar stays visible below it.
    if (position < this.dragBarY) {
      canvas.drawRect(0.0F, dragBarHeight + position, canvas.getWidth(), this.dragBarY + dragBarHeight + 2.0F, this.clearPaint);
    }
    this.dragBarY = position;
    invalidate();
    // Each call restarts the 4 s timer, so dragBarHandler's message arrives 4 s after the last bar
    // movement.
    this.dragBarHandler.removeCallbacksAndMessages(null);
    this.dragBarHandler.sendEmptyMessageDelayed(0, 4000L);
  }
  
  /**
   * Picks a paint style and a shape at random and draws it at (x, y) in the current shapePaint
   * colour, clipped to the area below the bar.
   */
  private void drawShape(float x, float y)
  {
    // clip drawing to the area below the drag bar
    canvas.save(Canvas.CLIP_SAVE_FLAG);
    canvas.clipRect(0.0F, this.dragBarY + dragBarHeight, this.viewWidth, this.viewHeight);
    switch (this.random.nextInt(3))
    {
    case 0: 
      this.shapePaint.setStyle(Paint.Style.FILL);
      break;
    case 1: 
      this.shapePaint.setStyle(Paint.Style.STROKE);
      break;
    case 2: 
      this.shapePaint.setStyle(Paint.Style.FILL_AND_STROKE);
      break;
    default: 
      break;
    }
    // The snowflake, case 4, is only drawn when RealLockActivity.thanksgivingWindow is set.
    switch (this.random.nextInt(RealLockActivity.thanksgivingWindow ? 5 : 4))
    {
    case 0: 
    {
      // nextFloat lies in [0, 1), so the factor runs from 1 to 3 and the radius from 20 to 60 dp,
      // which is 40 to 120 px at density 2.
      float radius = (this.random.nextFloat() * 2.0F + 1.0F) * 20.0F * this.density;
      canvas.drawCircle(x, y, radius, this.shapePaint);
      break;
    }
    case 1: 
    {
      // star: points alternate between the full and the half radius
      double startAngle = this.random.nextDouble() * 180.0D;
      float radius = (this.random.nextFloat() * 2.0F + 1.0F) * 20.0F * this.density;
      boolean inner = false;
      Path path = null;
      // Ten points at 36 degree steps, with every second one at half radius, make a five-pointed
      // star; the pi/180 factor turns degrees into radians.
      for (int angle = 0; angle < 360; angle += 36)
      {
        float dx = radius * (float)Math.cos(0.017453292519943295D * (angle + startAngle));
        float dy = (float)Math.sin(0.017453292519943295D * (angle + startAngle)) * radius;
        if (inner)
        {
          dx /= 2.0F;
          dy /= 2.0F;
        }
        float pointX = dx + x;
        float pointY = dy + y;
        inner = !inner;
        if (path == null)
        {
          path = new Path();
          path.moveTo(pointX, pointY);
        }
        else
        {
          path.lineTo(pointX, pointY);
        }
      }
      path.close();
      canvas.drawPath(path, this.shapePaint);
      break;
    }
    case 2: 
      drawTriangle(x, y);
      break;
    case 3: 
    {
      // heart
      canvas.save();
      
      float rotation = this.random.nextFloat() * 360.0F;
      canvas.rotate(rotation, x, y);
      
      // The scale runs from 0.5 to 1.5 times density.
      float scale = (this.random.nextFloat() + 0.5F) * this.density;
      
      Path heartPath = new Path();
      
      heartPath.moveTo(x, y - 50.0F);
      heartPath.cubicTo(75.0F * scale + x, 25.0F * scale + y, 40.0F * scale + x, 75.0F * scale + y, x, y + 35.0F * scale);
      heartPath.cubicTo(x - 40.0F * scale, 75.0F * scale + y, x - 75.0F * scale, 25.0F * scale + y, x, y - 50.0F);
      heartPath.close();
      canvas.drawPath(heartPath, this.shapePaint);
      
      canvas.restore();
      break;
    }
    case 4: 
      drawSnowflake(x, y);
      break;
    default: 
      Log.i("@@@@", "should not be here");
      break;
    }
    this.shapePaint.setAlpha(255);
    // Undoes the clip saved at the start of this method.
    canvas.restore();
    
    // onDraw then copies the updated bitmap to the screen.
    invalidate();
  }
  
  /**
   * Actions are MotionEvent codes: down, up or move. Each pointer id gets a TouchSample the first
   * time it is seen. strokeWidth is in dp (8 to 50), and pathLength is the length drawn so far.
   */
  private boolean handleTouch(int action, int pointerId, float x, float y, float[] historyX, float[] historyY)
  {
    // A pointer first seen here, even on a move, gets a new TouchSample.
    TouchSample touch = this.touches.get(pointerId);
    if (touch == null)
    {
      touch = new TouchSample();
      this.touches.put(pointerId, touch);
    }
    switch (action)
    {
    case MotionEvent.ACTION_DOWN: 
      playSound(x, y);
      // A down on or above the bar grabs it: any slide in progress is cancelled and the bar jumps
      // to the touch.
      if (y < this.dragBarY + dragBarHeight)
      {
        this.slideHandler.removeCallbacksAndMessages(null);
        
        this.dragging = true;
        
        this.dragPointerId = pointerId;
        drawDragBar(y);
        // Posts 25 DrawRunnables, at 50, 250 and so on up to 4850 ms.
        for (int delay = 50; delay < 5000; delay += 200) {
          this.postHandler.postDelayed(new DrawRunnable(this), delay);
        }
      }
      else
      {
        // Below the bar a new stroke begins with a random colour and the thinnest width.
        touch.colorIndex = this.random.nextInt(this.colors.length);
        touch.strokeWidth = 8;
        touch.pathLength = 0.0F;
        touch.sampleX = x;
        touch.sampleY = y;
      }
      break;
    case MotionEvent.ACTION_UP: 
      // Releasing the bar's pointer ends the drag and queues a slide message 500 ms later, with
      // slideStep set to 3.
      if ((this.dragging) && (this.dragPointerId == pointerId))
      {
        this.dragging = false;
        
        this.slideStep = 3.0F;
        
        this.slideHandler.sendMessageDelayed(this.slideHandler.obtainMessage(), 500L);
        this.touches.remove(pointerId);
      }
      else
      {
        // a short touch leaves a shape instead of a line
        if (touch.pathLength < 25.0F)
        {
          this.shapePaint.setColor(this.colors[touch.colorIndex]);
          drawShape(x, y);
        }
        this.touches.remove(pointerId);
      }
      break;
    case MotionEvent.ACTION_MOVE: 
      if ((this.dragging) && (this.dragPointerId == pointerId))
      {
        drawDragBar(y);
      }
      else
      {
        // previous is the same object as touch, since any missing entry was created above.
        TouchSample previous = this.touches.get(pointerId);
        // The sample only moves after a line is drawn, so jitter stays resting until the finger
        // leaves the 10 px square around the last drawn point; a drift of 9 px still counts as
        // resting.
        boolean resting = (Math.abs(previous.sampleX - x) < 10.0F) && (Math.abs(previous.sampleY - y) < 10.0F);
        if (resting)
        {
          // holding still makes the line thicker
          if (touch.strokeWidth < 50) {
            // For example, 42 resting moves take a new stroke from 8 to its cap of 50 dp.
            touch.strokeWidth += 1;
          }
        }
        else
        {
          playSound(x, y);
          
          // The clip keeps lines out of the bar.
          canvas.save(Canvas.CLIP_SAVE_FLAG);
          canvas.clipRect(0.0F, this.dragBarY + dragBarHeight, this.viewWidth, this.viewHeight);
          
          this.shapePaint.setStrokeWidth(touch.strokeWidth * this.density);
          this.shapePaint.setColor(this.colors[touch.colorIndex]);
          
          // Historical points are drawn first so fast moves stay smooth. Each segment's length is
          // added to pathLength, and that total decides whether release draws a shape.
          int length = historyX.length;
          float lastX = touch.sampleX;
          float lastY = touch.sampleY;
          for (int index = 0; index < length; index++)
          {
            float nextX = historyX[index];
            float nextY = historyY[index];
            canvas.drawLine(lastX, lastY, nextX, nextY, this.shapePaint);
            touch.pathLength += Math.sqrt((lastX - nextX) * (lastX - nextX) + (lastY - nextY) * (lastY - nextY));
            lastX = nextX;
            lastY = nextY;
          }
          canvas.drawLine(lastX, lastY, x, y, this.shapePaint);
          // A segment from (0, 0) to (3, 4) adds 5, so a stroke under 25 px in total still leaves
          // a shape on release.
          touch.pathLength += Math.sqrt((lastX - x) * (lastX - x) + (lastY - y) * (lastY - y));
          touch.sampleX = x;
          touch.sampleY = y;
          
          canvas.restore();
          
          invalidate();
        }
      }
      break;
    default: 
      break;
    }
    return true;
  }
  
  /**
   * Angles 0, 120, 240 and 360 give four points, the last on top of the first, so the path closes
   * into a triangle without close(); the radius runs from 20 to 60 dp.
   */
  private void drawTriangle(float x, float y)
  {
    double startAngle = 180.0D * this.random.nextDouble();
    float radius = (this.random.nextFloat() * 2.0F + 1.0F) * 20.0F * this.density;
    Path path = null;
    for (int angle = 0; angle <= 360; angle += 120)
    {
      float dx = (float)Math.cos((angle + startAngle) * 0.017453292519943295D) * radius;
      float dy = (float)Math.sin((angle + startAngle) * 0.017453292519943295D) * radius;
      float pointX = dx + x;
      float pointY = dy + y;
      if (path == null)
      {
        path = new Path();
        path.moveTo(pointX, pointY);
      }
      else
      {
        path.lineTo(pointX, pointY);
      }
    }
    canvas.drawPath(path, this.shapePaint);
  }
  
  /**
   * Draws six arms 60 degrees apart, the first turned by a random 0 to 60 degrees; each rotate
   * adds to the one before, and restore removes the total. Every arm runs along the rotated y
   * axis, with one of two cross patterns chosen for all arms and two chevrons near the tip.
   */
  private void drawSnowflake(float x, float y)
  {
    float rotation = this.random.nextFloat() * 60.0F;
    float armLength = (this.random.nextFloat() * 2.0F + 1.0F) * 20.0F * this.density;
    float branch = armLength * 0.2F;
    int variant = this.random.nextInt(2);
    
    // The stroke grows with arm length: a 40 px arm at density 2 gives a 4 px stroke.
    this.shapePaint.setStrokeWidth(1.0F * armLength / 20.0F * this.density);
    canvas.save();
    for (int arm = 0; arm < 6; arm++)
    {
      if (arm == 0)
      {
        canvas.rotate(rotation, x, y);
      }
      else
      {
        canvas.rotate(60.0F, x, y);
      }
      if (variant == 0)
      {
        canvas.drawLine(x, y, x, y + armLength + branch, this.shapePaint);
        canvas.drawLine(x - branch / 2.0F, armLength / 2.0F + y, branch / 2.0F + x, armLength / 2.0F + y, this.shapePaint);
      }
      else
      {
        canvas.drawLine(x, y + armLength / 2.0F, x, y + armLength + branch, this.shapePaint);
        canvas.drawLine(x, y + armLength / 2.0F, x - branch * 2.0F, armLength / 2.0F + y - branch * 2.0F, this.shapePaint);
        canvas.drawLine(x, y + armLength / 2.0F, x + branch * 2.0F, armLength / 2.0F + y - branch * 2.0F, this.shapePaint);
      }
      canvas.drawLine(x, y + armLength - branch, x - branch, y + armLength, this.shapePaint);
      canvas.drawLine(x, y + armLength - branch, x + branch, y + armLength, this.shapePaint);
      canvas.drawLine(x, y + armLength - branch * 2.0F, x - branch, y + armLength - branch, this.shapePaint);
      canvas.drawLine(x, y + armLength - branch * 2.0F, x + branch, y + armLength - branch, this.shapePaint);
    }
    canvas.restore();
  }
  
  /**
   * Errors from the reflected call are logged and ignored, and hideSystemUi runs either way.
   */
  static void collapseStatusBar(DrawView view)
  {
    try
    {
      Log.i("@@@@", "try collapse");
      view.collapseMethod.invoke(view.statusBarService);
    }
    catch (Throwable e)
    {
      Log.i("@@@", "collapse error: ", e);
    }
    ComponentUtils.hideSystemUi(view);
  }
  
  /**
   * Blends black at alpha 4 of 255 over the area below the bar, so each call darkens drawings by
   * about 1.6% and repeated calls fade them out.
   */
  final void fade()
  {
    canvas.drawRect(0.0F, this.dragBarY + dragBarHeight, this.viewWidth, this.viewHeight, this.fadePaint);
  }
  
  /**
   * Plays the ping at a rate that rises in steps as (x, y) nears the center, and skips it when
   * volume is 0 or the last ping was under 100 ms ago. Any exception, such as one from a null
   * soundPool after cleanup, is swallowed.
   */
  private void playSound(float x, float y)
  {
    try
    {
      if (RealLockActivity.volume != 0.0F)
      {
        long now = SystemClock.elapsedRealtime();
        if (now - this.lastSoundTime >= 100L)
        {
          // Distance and maxRadius are both in pixels. closeness is clamped to 0..maxRadius.
          float dx = this.centerX - x;
          float dy = this.centerY - y;
          
          double distance = Math.sqrt(dx * dx + dy * dy);
          
          double closeness = this.maxRadius - distance;
          if (closeness < 0.0D) {
            closeness = 0.0D;
          } else if (closeness > this.maxRadius) {
            closeness = this.maxRadius;
          }
          // the closer to the center, the higher the pitch, in whole steps
          double stepRatio = Math.pow(2.0D, 1.0D / this.stepsPerOctave);
          // One step covers maxRadius / 12.5 px. With maxRadius 600 a step is 48 px, so a touch
          // 120 px from the center has closeness 480, 10 steps and rate 2^(10/5)/4 = 1.0. At the
          // edge or beyond the rate is 0.25, and at the center 12.5 rounds to 12, giving about
          // 1.32.
          double steps = Math.rint(closeness / (this.maxRadius / (this.stepsPerOctave * this.octaves)));
          
          float rate = (float)Math.pow(stepRatio, steps) / 4.0F;
          
          int streamId = this.soundPool.play(this.pingSoundId, RealLockActivity.volume, RealLockActivity.volume, 0, 0, rate);
          
          // Recording the new stream may push out an older one, which is stopped so that old pings
          // are cut off.
          int evictedStreamId = this.playingStreams.push(streamId);
          if (evictedStreamId >= 0) {
            this.soundPool.stop(evictedStreamId);
          }
          this.lastSoundTime = now;
        }
      }
    }
    catch (Exception e) {}
  }
  
  /**
   * Cancels pending messages, drops the four timer handlers and releases the SoundPool; the null
   * checks make a second call do nothing. A null idleHandler afterwards makes onTouchEvent and
   * onSizeChanged return early.
   */
  public final void cleanup()
  {
    if (this.idleHandler != null)
    {
      this.idleHandler.removeCallbacksAndMessages(null);
      this.idleHandler = null;
    }
    if (this.slideHandler != null)
    {
      this.slideHandler.removeCallbacksAndMessages(null);
      this.slideHandler = null;
    }
    if (this.cycleHandler != null)
    {
      this.cycleHandler.removeCallbacksAndMessages(null);
      this.cycleHandler = null;
    }
    if (this.dragBarHandler != null)
    {
      this.dragBarHandler.removeCallbacksAndMessages(null);
      this.dragBarHandler = null;
    }
    if (this.soundPool != null)
    {
      this.soundPool.release();
      this.soundPool = null;
    }
  }
  
  /**
   * Sets cycleCount to 12 and restarts cycleHandler from message 0, dropping any messages still
   * queued; after cleanup only the count is set.
   */
  public final void startCycle()
  {
    this.cycleCount = 12;
    if (this.cycleHandler != null)
    {
      this.cycleHandler.removeCallbacksAndMessages(null);
      this.cycleHandler.sendEmptyMessage(0);
    }
  }
  
  /**
   * Draws a random-coloured shape at a random point on the whole canvas; drawShape clips away any
   * part that falls on the bar.
   */
  final void drawRandomShape()
  {
    float x = this.random.nextFloat() * canvas.getWidth();
    float y = this.random.nextFloat() * canvas.getHeight();
    playSound(x, y);
    this.shapePaint.setColor(this.colors[this.random.nextInt(this.colors.length)]);
    drawShape(x, y);
  }
  
  @Override
  public void onDraw(Canvas viewCanvas)
  {
    // Nothing is drawn until onSizeChanged has made the bitmap.
    if (bitmap != null) {
      viewCanvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
    }
  }
  
  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
  {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    // Skipped after cleanup. The halves use integer division, so 801 x 1200 gives the center (400,
    // 600) and a maxRadius of 600.
    if (this.idleHandler != null)
    {
      this.viewWidth = width;
      this.viewHeight = height;
      
      this.centerX = (width / 2);
      this.centerY = (height / 2);
      this.maxRadius = Math.max(this.centerX, this.centerY);
      // The bitmap is rebuilt only when its size differs, recycling the old one first, so that
      // earlier drawing is lost; a same-size change keeps it.
      if ((bitmap == null) || (width != bitmap.getWidth()) || (height != bitmap.getHeight()))
      {
        if (bitmap != null) {
          bitmap.recycle();
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(bitmap);
      }
      // Puts the bar back at the top, clearing below it if it had been moved down, and starts its
      // 4 s timer.
      drawDragBar(0.0F);
      
      // Starts the 4 s idle timer and a 12-count cycle.
      this.idleHandler.sendMessageDelayed(this.idleHandler.obtainMessage(), 4000L);
      startCycle();
    }
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    if (this.idleHandler == null) {
      return true;
    }
    // Any touch cancels the idle timer, which is restarted 4 s ahead below once no pointer is
    // tracked.
    this.idleHandler.removeCallbacksAndMessages(null);
    
    long eventTime = event.getEventTime();
    // Fades at most once per 100 ms of event time, so a burst of events does not darken the
    // picture faster.
    if (eventTime - this.lastFadeTime > 100L)
    {
      this.lastFadeTime = eventTime;
      
      fade();
    }
    int action = event.getAction();
    float[] historyX;
    float[] historyY;
    if (multiTouchSupported)
    {
      // The upper bits hold the index of the pointer that changed.
      int actionPointerId = MotionCompat.getPointerId(event, action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
      // pointer down and pointer up are handled as down and up
      if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
        action = MotionEvent.ACTION_DOWN;
      }
      if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
        action = MotionEvent.ACTION_UP;
      }
      // Every pointer in the event is passed on, each with its own historical points.
      for (int index = 0; index < event.getPointerCount(); index++)
      {
        int pointerId = MotionCompat.getPointerId(event, index);
        float x = MotionCompat.getX(event, index);
        float y = MotionCompat.getY(event, index);
        
        int historySize = event.getHistorySize();
        if (historySize < 0) {
          historySize = 0;
        }
        historyX = new float[historySize];
        historyY = new float[historySize];
        for (int pos = 0; pos < historySize; pos++)
        {
          historyX[pos] = MotionCompat.getHistoricalX(event, index, pos);
          historyY[pos] = MotionCompat.getHistoricalY(event, index, pos);
        }
        // only the pointer that went down or up gets that action, the others move
        int pointerAction = action;
        if (((pointerAction == MotionEvent.ACTION_DOWN) || (pointerAction == MotionEvent.ACTION_UP)) && (pointerId != actionPointerId)) {
          pointerAction = MotionEvent.ACTION_MOVE;
        }
        handleTouch(pointerAction, pointerId, x, y, historyX, historyY);
      }
    }
    else
    {
      // Without multi-touch there is one pointer, always given id 0.
      float x = event.getX();
      float y = event.getY();
      
      int historySize = event.getHistorySize();
      historyX = new float[historySize];
      historyY = new float[historySize];
      for (int pos = 0; pos < historySize; pos++)
      {
        historyX[pos] = event.getHistoricalX(pos);
        historyY[pos] = event.getHistoricalY(pos);
      }
      handleTouch(action, 0, x, y, historyX, historyY);
    }
    if (this.touches.size() == 0) {
      this.idleHandler.sendMessageDelayed(this.idleHandler.obtainMessage(), 4000L);
    }
    return true;
  }
}
