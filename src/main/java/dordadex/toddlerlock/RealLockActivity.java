/*
 * Turns the activity into a home-screen lock for a toddler. onCreate first checks that this
 * component is enabled and is the resolved default home activity; if not, it relaunches the home
 * intent and finishes, and only when both hold does it disable the keyguard, record the original
 * airplane and wifi state, and inflate the drawing and settings views. Key and touch dispatch draw
 * shapes and watch for the unlock sequences (1-0-space, q-p-space, or all four corners touched in
 * clockwise order), which reveal the settings panel. onPause saves preferences and, unless the
 * static exiting flag is set, restarts the home intent with the original radio state. exitApp sets
 * that flag so onDestroy restores settings, posts a notification and ends the process. Ad views
 * are built and retried through tasks posted to a shared Handler, with a delay that grows toward a
 * ceiling.
 */
package dordadex.toddlerlock;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.List;

public class RealLockActivity extends Activity {
	
	/**
	 * Static flags that each constructor recomputes from the current date, so every new instance
	 * overwrites them for all readers.
	 */
	public static boolean thanksgivingWindow = false;
	public static boolean decemberWindow = false;
	
	/**
	 * Set only by exitApp; onPause and onDestroy read it to choose between relaunching the lock
	 * and tearing down, and it stays set until System.exit ends the process.
	 */
	static boolean exiting = false;
	/**
	 * Null means the multi-window setting has not been checked in this process yet; onCreate reads
	 * it once, and onDestroy restores it on exit when it was true.
	 */
	static Boolean multiWindowWasEnabled = null;
	/**
	 * -1 means the count has not been read from preferences yet; onCreate loads it once per
	 * process and onPause adds one on each exit.
	 */
	static int runCount = -1;
	/**
	 * 1 is added when the first donate package is installed and 2 when the second is, so the value
	 * runs from 0 to 3 and picks the thank-you message.
	 */
	static int donationLevel;
	public static float volume = 0;
	/**
	 * Incremented in every onCreate and decremented in every onDestroy, including instances that
	 * finished early; onDestroy relaunches the home intent when it reaches 0.
	 */
	static int activeActivities = 0;
	/**
	 * Set by requestExit; the next onResume turns it into exitApp.
	 */
	static boolean exitRequested = false;
	/**
	 * Built and positioned once per process, shown on each non-default launch, and cancelled once
	 * this app is the default home.
	 */
	private static Toast resolverToast;
	/**
	 * Counts consecutive launches while another app is the default home; static so it carries
	 * across the instances that each launch finishes.
	 */
	private static int wrongDefaultCount = 0;
	/**
	 * Both actions are in the filter screenReceiver registers for; onResume broadcasts
	 * startedAction with the instance's toString.
	 */
	static String startedAction = "dordadex.toddlerlock.started";
	static String crashAction = "dordadex.toddlerlock.crash";
	
	/**
	 * Stays null until the first full onCreate, so the config fetch and the watchdog start happen
	 * once per process.
	 */
	private static AdConfig watchDogConfig = null;
	
	/**
	 * Lets only the first instance that completes onCreate finish itself at once.
	 */
	private static int finishedOnce = 0;
	static boolean notificationShown = false;
	SharedPreferences prefs;
	DrawView drawView;
	KeyguardManager.KeyguardLock keyguardLock;
	boolean begNoticeEnabled = true;
	PowerManager.WakeLock wakeLock;
	boolean started = false;
	boolean adTouched = false;
	/**
	 * Held state of the three keys of the chord; each is set on ACTION_DOWN and cleared on
	 * ACTION_UP of any key mapped to it.
	 */
	boolean firstKeyHeld = false;
	boolean secondKeyHeld  = false;
	boolean thirdKeyHeld  = false;
	/**
	 * The last three key-down codes, oldest first; -1 where no key has been recorded.
	 */
	int olderKeyCode = -1;
	int previousKeyCode = -1;
	int lastKeyCode = -1; 
	/**
	 * The last four corner indexes seen on touch-down, oldest first; -1 for a touch outside every
	 * corner or a reset history.
	 */
	int zoneMinus3 = -1;
	int zoneMinus2 = -1;
	int zoneMinus1 = -1;
	int lastTouchZone = -1;
	boolean settingsShown = false;
	WindowManager.LayoutParams layoutParams;
	/**
	 * Radio state seen when the lock first started; relaunch intents carry it so later instances
	 * do not mistake a forced airplane mode for the user's own setting.
	 */
	boolean airplaneOriginal = false;
	boolean airplaneFailed = false;
	boolean airplaneWanted = false;
	boolean wifiOriginal = false;
	WifiManager wifiManager = null;
	/**
	 * Volume used when the preferences hold no "volume" entry.
	 */
	final float defaultVolume = 0.05f;
	MyLinearLayout settingsView = null;
	AdView admobView = null;
	com.adsdk.sdk.banner.AdView mobfoxView = null;
	float density = 1;
	boolean openDonatePage = false;
	
	/**
	 * Registered at the end of the default-home path in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver screenReceiver = new ScreenReceiver(this);
	View decorView;

	/**
	 * Posted on KitKat and later once the content view is set.
	 */
	Runnable deferredSetup = new AdPositionChecker(this);
	
	public boolean adViewAdded;
	/**
	 * Delay in ms before the next ad retry; shared by both retry paths and reset to 1000 by
	 * resetAdRetryDelay.
	 */
	int adRetryDelay = 1000;
    
    /**
     * Bound to the looper of the thread that constructs the activity, so posted ad tasks run on
     * that thread.
     */
    private Handler handler = new Handler();

    /**
     * Listener objects are built once per instance and attached each time the settings panel
     * opens.
     */
    View.OnClickListener dismissClickListener = new DismissClickListener(this);
    View.OnClickListener quitClickListener = new ExitButtonListener(this);
    View.OnClickListener backClickListener = new CloseClickListener(this);
    CompoundButton.OnCheckedChangeListener airplaneCheckListener = new AirplaneCheckListener(this);
    CompoundButton.OnCheckedChangeListener soundCheckListener = new VolumeCheckListener(this);

    public RealLockActivity() {
    	// seasonal date ranges, taken from the current date
    	Calendar now = Calendar.getInstance();
    	int month = now.get(Calendar.MONTH);
    	int day = now.get(Calendar.DAY_OF_MONTH);
    	thanksgivingWindow = month == Calendar.NOVEMBER && day > 20 || month == Calendar.DECEMBER || month == Calendar.JANUARY && day < 20;
    	decemberWindow = month == Calendar.DECEMBER && day > 10 && day < 26;
    }
    
	/*
	 * Handle key combinations while locked and back while in settings
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Starts true, so in locked mode every key, including repeats and events seen before
		// drawView exists, is consumed without reaching super.
		boolean handled = true;
		try {
    		// Repeats are skipped so a held key draws one shape and does not disturb the held
    		// flags or the key history.
    		if (event.getRepeatCount() == 0 && drawView != null) {
    			int keyCode = event.getKeyCode();
    			int action = event.getAction();
    			if (settingsShown) {
    				// in non-locked mode
    				if (keyCode == KeyEvent.KEYCODE_BACK) {
    					// exit settings
    					logDebug("dismissSettings");
    					// Showing drawView again and clearing settingsShown returns to locked
    					// mode, and a fresh ad is requested for the next time the panel opens.
    					drawView.setVisibility(View.VISIBLE);
    					settingsShown = false;
    					requestNewAd();
    				} else {
    					// Only in settings mode do keys other than back reach the normal dispatch,
    					// so the panel's widgets work.
    					handled = super.dispatchKeyEvent(event);
    				}
    			} else {
    				// In locked mode
    				if (keyCode == KeyEvent.KEYCODE_BACK) {
    					// Back does not leave locked mode; it starts drawView's cycle and still
    					// goes through the combination tracking below.
    					drawView.startCycle();
    				}
    				logDebug("key: " + keyCode);
    				
					// The digit and letter keys are alternatives for the same role, so the chord
					// can be made on number or letter rows.
					if ( keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_Q) {
						firstKeyHeld = action == KeyEvent.ACTION_DOWN;
					}
					if ( keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_P) {
						secondKeyHeld = action == KeyEvent.ACTION_DOWN;
					}
					if ( keyCode == KeyEvent.KEYCODE_SPACE) {
						thirdKeyHeld = action == KeyEvent.ACTION_DOWN;
					}
					// Only key-down events shift the history, so the UP of one key does not break
					// a typed sequence.
					if (action == KeyEvent.ACTION_DOWN) {
						olderKeyCode = previousKeyCode;
						previousKeyCode = lastKeyCode;
						lastKeyCode = keyCode;
					}
					// Opens settings either on the chord of all three keys held together or on one
					// of the two typed sequences; for example pressing 1, then 0, then space
					// leaves older=1, previous=0, last=space and matches.
					if ((thirdKeyHeld && firstKeyHeld && secondKeyHeld) ||
							(olderKeyCode == KeyEvent.KEYCODE_1 && previousKeyCode == KeyEvent.KEYCODE_0 && lastKeyCode == KeyEvent.KEYCODE_SPACE) ||
							(olderKeyCode == KeyEvent.KEYCODE_Q && previousKeyCode == KeyEvent.KEYCODE_P && lastKeyCode == KeyEvent.KEYCODE_SPACE)
					) {
						// Clearing olderKeyCode is enough to stop the same history from matching
						// again on the next key.
						firstKeyHeld = secondKeyHeld = thirdKeyHeld = false;
						olderKeyCode = -1;
						showSettingsPanel();
						
					} else if (action == KeyEvent.ACTION_DOWN) {
    					// Any other key-down draws one shape; key-up events draw nothing.
    					drawView.drawRandomShape();
    				}
    			}
    		}
		} catch (Exception e) {
			// A failure is logged and the event is still reported handled, so it never falls
			// through to the system.
			Log.e("ToddlerLock", "Error: ", e);
		}
		return handled;
	}
    
	// returns the index of the corner that was touched, or -1 if none
	private int touchZone(MotionEvent event) {
		int viewWidth = drawView.getWidth();
		int viewHeight = drawView.getHeight();
		// The radius is a quarter of the smaller side, for example 120 px on a 480x800 view. The
		// top corners are measured from DrawView.dragBarHeight rather than 0.
		int radius = Math.min(viewWidth / 4, viewHeight / 4);
		// Corners are numbered clockwise from top-left (0) to bottom-left (3), so (zone + 1) & 3
		// is the next corner; on a view small enough for circles to overlap, the lower index wins
		// because it is tested first.
		if (isWithinRadius(event, 0, (int)DrawView.dragBarHeight, radius)) {
			return 0;
		} else if (isWithinRadius(event, viewWidth, (int)DrawView.dragBarHeight, radius)) {
			return 1;
		} else if (isWithinRadius(event, viewWidth, viewHeight, radius)) {
			return 2;
		} else if (isWithinRadius(event, 0, viewHeight, radius)) {
			return 3;
		}
		return -1;
	}
	
    void logDebug(String msg) {
    	// The tag carries the instance's toString so log lines from concurrently living instances
    	// can be told apart.
    	if (ComponentUtils.debugEnabled)
    		Log.i("@@@@@@" + this, msg);
    }

    void addAdView(View view) {
    	// A null view is ignored. With the ad on top, the container is moved to index 0 of its
    	// LinearLayout parent; otherwise it keeps its place from the layout.
    	if (view != null) {
    		ViewGroup adContainer = (ViewGroup) findViewById(R.id.adcontainer);
    		LinearLayout parent = (LinearLayout) adContainer.getParent();
    		adContainer.addView(view);
    		if (AdConfig.isAdOnTop()) {
    			parent.removeView(adContainer);
    			parent.addView(adContainer, 0);
    		}
    	}
    }
    
	void setAirplaneMode(boolean on) {
		logDebug("setting airplane mode: " + on);
    	// A false return from putInt is turned into an exception below so both failure kinds share
    	// one branch that sets airplaneFailed and shows the toast.
    	boolean success = Settings.System.putInt(this.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, on ? 1 : 0);
    	try {
    		if (!success)
    			throw new RuntimeException("failed to write airplane mode setting");
    		// After writing the setting, the broadcast tells listeners of the change, carrying the
    		// new state as "state".
    		Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
    		intent.putExtra("state", on);
    		this.sendBroadcast(intent);
    		airplaneFailed = false;
    	} catch (Exception e) {
			logDebug("airplane mode failed: " + e);
			Toast.makeText(getApplicationContext(), R.string.airplanefailed, Toast.LENGTH_LONG).show();
			this.airplaneFailed = true;
		}
    	
    	// On any SDK level above the first, a successful switch returns here; the wifi service
    	// handling below runs only on the first level or after a failure.
    	if (Integer.valueOf(Build.VERSION.SDK) > Build.VERSION_CODES.BASE_1_1 && !airplaneFailed)
    		return;
    	
        // Turning on sends "flush" to WifiEnableDelayService; turning off sends "start" only when
        // wifi was on originally.
        if (on) {
        	Intent intent = new Intent();
        	intent.setAction("flush");
        	intent.setClass(this, WifiEnableDelayService.class);
        	this.startService(intent);
        } else if (wifiOriginal) {
        	logDebug("delay wifi reenable");
        	Intent intent = new Intent();
        	intent.setAction("start");
        	intent.setClass(this, WifiEnableDelayService.class);
        	this.startService(intent);
        } else {
        	logDebug("not reenabling wifi");
        }
    }
	
	private static boolean isWithinRadius(MotionEvent event, int x, int y, int radius) {
		float eventX = event.getX();
		float eventY = event.getY();
		float dx = eventX - x;
		float dy = eventY - y;
		// Compares squared distances with a strict less-than, so no square root is needed; for
		// example, a touch at (60, 720) against the corner (0, 800) with radius 120 gives 3600 +
		// 6400 = 10000 < 14400 and counts as inside.
		return dx*dx + dy*dy < radius * radius;
	}

	void openDonatePageOnExit() {
		// Read by onDestroy on exit, where it opens a market search instead of posting either
		// notification.
		openDonatePage = true;
	}

	static void requestExit() {
		exitRequested = true;
	}

	void makeAdMobView() {
		logDebug("makeAdMobView");
		try {
			// A previous view gets a() before it is replaced by a freshly inflated one.
			if (admobView != null)
				admobView.a();
			admobView = (AdView) LayoutInflater.from(this).inflate(R.layout.admobview, null);
		} catch (Throwable t) {
			logDebug("error creating admob view: " + t);
			// On failure no listener is attached and no ad is requested; the retry runs after
			// adRetryDelay.
			scheduleAdRetry();
			return;
		}
		admobView.setAdListener(new AdStatusListener(this));
		requestNewAd();
	}

	/*
	 * Keep track of press/swype sequence
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = true;
		if (drawView != null) {
			// Only touch-down shifts the history; touch-up can only reset it.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				int touchZone = touchZone(event);
				zoneMinus3 = zoneMinus2;
				zoneMinus2 = zoneMinus1;
				zoneMinus1 = lastTouchZone;
				lastTouchZone = touchZone;
				// four corners touched in order around the screen
				if ( ((zoneMinus3 + 1) & 3) == zoneMinus2
						&& ((zoneMinus2 + 1) & 3) == zoneMinus1
						&& ((zoneMinus1 + 1) & 3) == lastTouchZone
						&& ((lastTouchZone + 1) & 3) == zoneMinus3
						) {
					zoneMinus3 = zoneMinus2 = zoneMinus1 = lastTouchZone = -1;
					this.showSettingsPanel();
					// Returning before super consumes the touch that completed the cycle, so it
					// does not reach the views underneath.
					return handled;
				}
				// In settings mode the history is reset on every touch, and a touch-down inside
				// the ad container's screen rectangle sets adTouched so onPause skips its
				// save-and-relaunch work.
				if (settingsShown) {
					View adContainer = findViewById(R.id.adcontainer);
					adContainer.getLocationOnScreen(locationBuffer);
					adContainer.getHitRect(hitRect);
					// getHitRect gives the rectangle in parent coordinates; moving it to the
					// on-screen location keeps its size while changing its origin.
					hitRect.offsetTo(locationBuffer[0], locationBuffer[1]);
					if (hitRect.contains((int)event.getX(), (int)event.getY())) {
						adTouched = true;
					}
					zoneMinus3 = zoneMinus2 = zoneMinus1 = lastTouchZone = -1;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				int touchZone = touchZone(event);
				// Lifting the finger in a different zone from where it went down, including
				// outside every corner, discards the whole sequence.
				if (touchZone != lastTouchZone)
					zoneMinus3 = zoneMinus2 = zoneMinus1 = lastTouchZone = -1;
			}
		}
		handled = super.dispatchTouchEvent(event);
		return handled;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logDebug("create: " + this);
        // Counted before any early finish, because onDestroy decrements for every instance.
        activeActivities++;
        logDebug("oncreate activities: " + activeActivities);
        
        prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        if (runCount < 0)
        	runCount = prefs.getInt("runcount", 1);
        Intent intent = getIntent();

        PackageManager pm = this.getPackageManager();
        int enabledSetting = pm.getComponentEnabledSetting(new ComponentName(this, RealLockActivity.class));
        logDebug("enabled: " + enabledSetting);
        // When this component is not enabled, the launch is handed to LockActivity and this
        // instance finishes without further setup.
        if (enabledSetting != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
        	logDebug("attempting restart from LockActivity");
        	startActivity(new Intent(this, LockActivity.class));
			finish();
        } else {
        	Intent defaultIntent = new Intent(Intent.ACTION_MAIN);
        	defaultIntent.addCategory(Intent.CATEGORY_HOME);
        	
        	// On SDK level 7 only, a difference between the counts of home activities found with
        	// and without MATCH_DEFAULT_ONLY sends the user to ConflictGuideActivity and aborts.
        	if (Build.VERSION.SDK.equals("7")) {
        		logDebug("Eclair update 1 workaround");
        		List<ResolveInfo> enabledList = pm.queryIntentActivities(defaultIntent, 0);
        		List<ResolveInfo> disabledList = pm.queryIntentActivities(defaultIntent, PackageManager.MATCH_DEFAULT_ONLY);
        		boolean brokenOS = enabledList.size() != disabledList.size();
        		if (brokenOS) {
		    		Intent fixIntent = new Intent();
		    		fixIntent.setClass(this, ConflictGuideActivity.class);
		    		startActivity(fixIntent);
	            	ComponentUtils.applyComponentState(this, pm);
		    		setResult(RESULT_CANCELED);
		    		finish();
		    		return;
        		}
        	}
        	
        	boolean isDefault;
        	try {
        		ResolveInfo ri = pm.resolveActivity(defaultIntent, PackageManager.MATCH_DEFAULT_ONLY);
        		String resolvPackageName = ri.activityInfo.packageName;
        		logDebug("resolved package: " + resolvPackageName + ", this package: " + this.getPackageName());
        		isDefault = resolvPackageName.equals(this.getPackageName());
        	} catch (Exception e) {
        		// Any failure to resolve the home intent, such as a null result, finishes without
        		// setup.
        		finish();
        		return;
        	}
    		
    		if (!isDefault) {
    			// not the default home yet: relaunch the home intent, giving up after several attempts
    			logDebug("!default: " + wrongDefaultCount);
    			// Post-increment: launches seen with the counter at 0 to 3 relaunch the home
    			// intent, while the fifth consecutive one dumps candidates, shows a toast, applies
    			// the component state and resets the counter.
    			if (wrongDefaultCount++ >= 4) {
    				this.dumpHomeCandidates();
    				Toast.makeText(getApplicationContext(), R.string.wrongdefaulttext, Toast.LENGTH_LONG).show();
                	ComponentUtils.applyComponentState(this, pm);
    				wrongDefaultCount = 0;
    			} else {
		        	// The toast's size and offset are computed once per process from the
		        	// home-activity count at that time. For example, 3 activities below Jelly Bean
		        	// give 3 * 64 + 113 = 305; on an 800 px screen at density 1.5 the offset is
		        	// (800 - 457.5) / 2 - 120 = 51. With 4 activities on Jelly Bean or later, (4 +
		        	// 2) / 3 = 2 gives 2 * 120 + 200 = 440.
		        	if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
		        		if (resolverToast == null) {
			        		resolverToast = new Toast(getApplicationContext());
			        		View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.checkthebox, null);
			        		resolverToast.setView(v);
			        		int items = pm.queryIntentActivities(defaultIntent, PackageManager.MATCH_DEFAULT_ONLY).size();
			        		logDebug("resolver will show " + items + " activities");
			        		int contentHeight = 0;
			        		if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
			        			// on 4.1 the icons are considerably larger
				        		contentHeight = (items + 2) / 3 * 120 + 200;
			        		} else
			        			contentHeight = items * 64 + 113;
			        		DisplayMetrics dm = getResources().getDisplayMetrics();
			        		int blankSpace = (int)((dm.heightPixels - contentHeight * dm.density) / 2 - 80 * dm.density);
			        		// A negative offset is clamped to 0, so the toast never goes below the
			        		// bottom edge.
			        		resolverToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, blankSpace < 0 ? 0 : blankSpace);
			        		resolverToast.setDuration(Toast.LENGTH_LONG);
		        		}
		        		resolverToast.show();
		        	}
	    			logDebug("starting: " + defaultIntent);
        			startActivity(defaultIntent);
    			}
            	// Every non-default path finishes with RESULT_CANCELED and skips all remaining
            	// setup.
            	setResult(RESULT_CANCELED);
            	finish();
            	return;
    		} 

    		wrongDefaultCount = 0;
    		
    		if (resolverToast != null)
    			resolverToast.cancel();
	
    		keyguardLock = ((KeyguardManager)getSystemService(KEYGUARD_SERVICE)).newKeyguardLock("Toddler Lock");
			try {
				// A failure to disable the keyguard is ignored and the lock continues.
				keyguardLock.disableKeyguard();
			} catch (Exception e) {
			}
			
			// The receiver is registered only on this path, which is why onDestroy wraps its
			// unregister in a try.
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(startedAction);
			filter.addAction(crashAction);
	    	this.registerReceiver(this.screenReceiver, filter);
	    	
	    	// Volume keys adjust the music stream rather than the ringer.
	    	this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    	
	    	boolean airplaneModeEnabled;
	    	try {
	    		airplaneModeEnabled = Settings.System.getInt(this.getContentResolver(), Settings.System.AIRPLANE_MODE_ON) != 0;
		    } catch (Settings.SettingNotFoundException e){
		    	Log.e("ToddlerLock", "", e);
		    	airplaneModeEnabled = false;
		    }
	    	
	    	// Checked once per process: a value of "1" is switched off and remembered so onDestroy
	    	// can restore it on exit; any error leaves it recorded as false.
	    	if (multiWindowWasEnabled == null) {
	    		multiWindowWasEnabled = false;
	    		try {
		    		if ("1".equals(Settings.System.getString(getContentResolver(), "multi_window_enabled"))) {
		    			multiWindowWasEnabled = true;
		    			Settings.System.putInt(getContentResolver(), "multi_window_enabled", 0);
		    		}
	    		} catch (Throwable t) {}
	    	}
	    	
	    	wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	    	// Relaunch intents from onPause and onDestroy carry the originally seen state; only a
	    	// launch without those extras reads the current radio state.
	    	if (intent != null && intent.hasExtra("airplane_orig")) {
	    		airplaneOriginal = intent.getBooleanExtra("airplane_orig", false);
	    		wifiOriginal = intent.getBooleanExtra("wifi_orig", false);
	    	} else {
		    	airplaneOriginal = airplaneModeEnabled;
		        try {
		        	wifiOriginal = wifiManager.isWifiEnabled();
		    	} catch (Exception e) {
		    	}
	    	}
	    	
	        setContentView(R.layout.main);
	    	drawView = (DrawView) findViewById(R.id.drawview);
	    	
	        settingsShown = false;
	        volume = prefs.getFloat("volume", defaultVolume);
	        // Without a saved preference the wanted airplane state equals the original one; the
	        // mode is switched on only when wanted and not already on.
	        airplaneWanted = prefs.getBoolean("airplane", airplaneOriginal);
	        if (airplaneWanted && !airplaneModeEnabled)
        		this.setAirplaneMode(true);
	        
	        settingsView = (MyLinearLayout) findViewById(R.id.settingsview);
	        settingsView.setBlockingView(drawView);
	        
	        // When registerCallback returns true, an ad container update is queued right away.
	        if (AdConfig.registerCallback(new ConfigCallbackImpl(this)))
	        	scheduleLayoutUpdate();
	    	
	    	this.density = this.getResources().getDisplayMetrics().density;

	    	// Recomputes donationLevel from the installed donate packages; for example both
	    	// installed give 1 + 2 = 3 and the third thank-you text. A level of 0 with a stored
	    	// donation above 0 shows the refund toast and clears the stored value.
	    	if (intent.getBooleanExtra("saythanks", false)) {
	    		RealLockActivity.donationLevel = 0;
	    		try {
		    		getPackageManager().getApplicationInfo("dordadex.tldonate1", 0);
					RealLockActivity.donationLevel++;
				} catch (PackageManager.NameNotFoundException e) {
				}
				try {
					getPackageManager().getApplicationInfo("dordadex.tldonate2", 0);
					RealLockActivity.donationLevel += 2;
				} catch (PackageManager.NameNotFoundException e) {
				}
				
				logDebug("donation: " + RealLockActivity.donationLevel);
				if (RealLockActivity.donationLevel > 0) {
					int msgId = R.string.thankyou1;
					if (RealLockActivity.donationLevel == 2)
						msgId = R.string.thankyou2;
					else if (RealLockActivity.donationLevel == 3)
						msgId = R.string.thankyou3;
					Toast.makeText(getApplicationContext(), msgId, Toast.LENGTH_LONG).show();
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("donation", RealLockActivity.donationLevel);
					editor.commit();
					
				} else if (prefs.getInt("donation", 0) > 0) {
					Toast.makeText(getApplicationContext(), R.string.refund, Toast.LENGTH_LONG).show();
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("donation", 0);
					editor.commit();
				}
	    	}
	    	
	    	// First full launch in the process: the config is fetched and WatchDogService gets
	    	// "begin"; onDestroy sends "end" on exit.
	    	if (watchDogConfig == null) {
	    		watchDogConfig = new AdConfig(this);
	    		watchDogConfig.fetchConfig();
	    		Intent intentAlarm = new Intent();
	        	intentAlarm.setAction("begin");
	        	intentAlarm.setClass(this, WatchDogService.class);
	        	this.startService(intentAlarm);
	    	}
	    	
	        started = true;
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        ComponentUtils.hideSystemUi(getWindow().getDecorView());
	        decorView = getWindow().getDecorView();
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        	// Posting with no delay runs deferredSetup on a later turn of the message loop,
	        	// after the content view has been attached.
	        	drawView.postDelayed(deferredSetup, 0);
	        }
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY);
	        // Finishing runs onPause with exiting false, which starts a new home instance through
	        // the relaunch path.
	        if (finishedOnce == 0) {
	        	// only the very first instance finishes itself right away
	        	finish();
	        	finishedOnce++;
	        }
        }
    }
	 
    @Override
    public void onDestroy() {
    	super.onDestroy();

    	try {
	    	// Instances that finished early never registered the receiver, so the failure is
	    	// ignored.
	    	unregisterReceiver(screenReceiver);
    	} catch (Exception e) {}
    	activeActivities--;
    	logDebug("ondestroy activities: " + activeActivities);
    	// started is set only at the end of a full onCreate, so early-finished instances do
    	// nothing here beyond the counter.
    	if (started) {
    		// The drag bar's queued collapse attempts end with this instance.
    		drawView.postHandler.removeCallbacksAndMessages(null);
	    	// On exit the steps run in order: restore multi-window, re-enable the keyguard, apply
	    	// the component state, then start the home intent, so the home launch resolves against
	    	// the updated component state.
	    	if (exiting) {
	    		logDebug("exiting");
	    		try {
		    		if (multiWindowWasEnabled) {
		    			Settings.System.putInt(getContentResolver(), "multi_window_enabled", 1);
		    			Intent intent = new Intent(Intent.ACTION_MAIN);
		    			intent.addCategory("android.intent.category.FLASHBARSERVICE");
		    			startService(intent);
		    		}
	    		} catch (Throwable t) {}
	    		
	        	try {
	        		keyguardLock.reenableKeyguard();
	        	} catch (Throwable t) {}
	    		PackageManager pm = getPackageManager();
	        	
	        	ComponentUtils.applyComponentState(this, pm);

				logDebug("after disable");
				
				try {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);
				} catch (Exception e) {
					logDebug("first attempt failed");
					// clear our preferred-activity registration and try again
					try {
						pm.clearPackagePreferredActivities(getPackageName());
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						startActivity(intent);
					} catch (Exception e2) {
						logDebug("second attempt failed");
					}
				}
				
				// Exactly one of three things follows: the donate search, the newer-version
				// notice, or the notice with id 1234 when begNoticeEnabled is set.
				if (openDonatePage) {
	    			Intent intent = new Intent("android.intent.action.VIEW");
			    	intent.setData(Uri.parse("market://search?q=\"Toddler Lock Donate\""));
			    	startActivity(intent);
				} else {
					PackageInfo packageInfo = null;
					try {
						packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					} catch (PackageManager.NameNotFoundException e) {}
					// This notice (id 1235) appears when the ad config's latest version exceeds the
					// installed versionCode. Otherwise the notice with id 1234 is shown when
					// begNoticeEnabled is set.
					if (packageInfo != null && AdConfig.getLatestVersionCode() > packageInfo.versionCode) {
						NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification();
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						notification.icon = R.drawable.notificationicon;
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse("market://details?id=dordadex.toddlerlock"));
						// The market URI is kept only when some activity resolves it; otherwise
						// the http details page is used.
						ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
						if (info == null)
					    	intent.setData(Uri.parse("http://market.android.com/details?id=dordadex.toddlerlock"));
						PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
						notification.setLatestEventInfo(this, getString(R.string.toddlerlocklabel), getString(R.string.newerversion), pendingIntent);
						nm.notify(1235, notification);
					} else if (begNoticeEnabled) {
						NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification();
						notification.icon = R.drawable.notificationicon;
						Intent intent = new Intent(this, BegActivity.class);
						PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
						notification.setLatestEventInfo(this, getString(R.string.toddlerlocklabel), getString(R.string.begnotification), pendingIntent);
						nm.notify(1234, notification);
					}
				}
	
				Intent intent = new Intent();
				intent.setAction("end");
	        	intent.setClass(this, WatchDogService.class);
	        	// The watchdog gets "end" before the process is killed; System.exit ends the
	        	// process, so the log line after it never runs and all static state starts fresh
	        	// on the next launch.
	        	this.startService(intent);
	        	
				logDebug("before exit");
				System.exit(0);
				logDebug("after exit!!!!!");
	    	}
	    	
	    	// Reached only when not exiting: once no instance remains, the home intent is
	    	// restarted with the original radio state.
	    	if (activeActivities == 0) {
				logDebug("relaunching because # of activities is 0");
				Intent intent = new Intent(Intent.ACTION_MAIN);
		    	intent.addCategory(Intent.CATEGORY_HOME);
		    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		    	intent.putExtra("airplane_orig", airplaneOriginal);
		    	intent.putExtra("wifi_orig", wifiOriginal);
				startActivity(intent);
	    	}
    	}
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		logDebug("new intent");
	}

	@Override
	public void onPause() {
		logDebug("onpause");
		// Skipped while an ad was touched, so leaving for the ad neither saves nor relaunches, and
		// for early-finished instances, where drawView was never set.
		if (adTouched || prefs == null || drawView == null) {
			super.onPause();
			return;
		}
		
		SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("volume", volume);
        editor.putBoolean("airplane", airplaneWanted);

        // The run count grows only on a real exit, not on each relaunch.
        if (exiting) {
        	runCount++;
        	editor.putInt("runcount", runCount);
        }
        
        try {
        	// A failed commit is swallowed and only triggers a garbage collection; the pause
        	// continues.
        	editor.commit();
        } catch (Throwable t) {
        	System.gc();
        }
        
        drawView.cleanup();
        super.onPause();
        // Not exiting means something else took the foreground, so the home intent is restarted in
        // a new task, without animation and with the original radio state. On exit, airplane mode
        // is switched off only when this app turned it on.
        if (!exiting) {
        	logDebug("relaunching");
			Intent intent = new Intent(Intent.ACTION_MAIN);
	    	intent.addCategory(Intent.CATEGORY_HOME);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    	intent.putExtra("airplane_orig", airplaneOriginal);
	    	intent.putExtra("wifi_orig", wifiOriginal);
			startActivity(intent);
			
			System.gc();
        } else if (airplaneWanted && !airplaneOriginal) {
        	this.setAirplaneMode(false);
        }

	}
	
	@Override
	public void onResume() {
		super.onResume();
		logDebug("resume: " + this);
		// Reset on every resume so a later pause is handled normally again.
		adTouched = false;
		if (exitRequested)
			exitApp();
		else {
			// The broadcast reaches the screenReceiver of every registered instance, including
			// this one, with this instance's toString.
			Intent intent = new Intent(startedAction);
        	intent.putExtra("activity", this.toString());
        	this.sendBroadcast(intent);
		}
	}
	
	@Override
	public void onStart() {
		logDebug("onstart");
		super.onStart();
	}
	
	final void scheduleAdRetry() {
		// Picks the opposite retry path from scheduleOtherAdRetry, so the two ad sources each fall
		// back to the other's schedule.
		if (AdConfig.isSideAdEnabled())
			scheduleShortAdRetry();
		else
			scheduleLongAdRetry();
	}

	void resetAdRetryDelay() {
		// Restores the starting delay used by both retry paths.
		adRetryDelay = 1000;
	}
	
	private void scheduleShortAdRetry() {
		handler.postDelayed(new AdmobRemover(this), adRetryDelay);
		// Moves the delay halfway toward 20000 ms: 1000, then 10500, 15250, 17625.
		adRetryDelay = (adRetryDelay + 20000) / 2;
	}
	
	final void scheduleOtherAdRetry() {
		if (AdConfig.isSideAdEnabled())
			scheduleLongAdRetry();
		else
			scheduleShortAdRetry();
	}

	void showBegNotificationOnce() {
		if (!notificationShown) {
			// Static flag, so within one process the notification with id 1234 is posted at most
			// once, and it is cancelled right after being posted.
			notificationShown = true;
			NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification();
			notification.icon = R.drawable.notificationicon;
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, BegActivity.class), 0);
			notification.setLatestEventInfo(this, getString(R.string.toddlerlocklabel), getString(R.string.begnotification), pendingIntent);
			nm.notify(1234, notification);
			nm.cancel(1234);
		}
	}
	
	private void scheduleLongAdRetry() {
		// Moves the delay halfway toward 20000 ms when the side ad is enabled, otherwise 40000 ms;
		// for example 1000, then 20500 and 30250 with the larger ceiling.
		handler.postDelayed(new MobfoxRemover(this), adRetryDelay);
		int timeout = AdConfig.isSideAdEnabled() ? 20000 : 40000;
		adRetryDelay = (adRetryDelay + timeout) / 2;
	}

	void makeMobfoxView() {
		try {
			// A failure either to inflate or in c() schedules the other retry path instead of
			// retrying this view.
			mobfoxView = (com.adsdk.sdk.banner.AdView) LayoutInflater.from(this).inflate(R.layout.mobfoxview, null);
		} catch (Throwable t) {
			scheduleOtherAdRetry();
			return;
		}
		mobfoxView.a(new MobfoxAdListener(this));
		try {
			mobfoxView.c();
		} catch (Throwable t) {
			scheduleOtherAdRetry();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus changes are only logged, and the default handling is not run.
		logDebug("window focus: " + hasFocus);
	}
	
    private void dumpHomeCandidates() {
    	// Lists every home activity (flags 0, so none are filtered) and the one that resolves as
    	// default, then passes the text to ComponentUtils.writeLog for crash.txt in the app's
    	// files directory.
    	String crashFile = getFilesDir().getAbsolutePath() + "/crash.txt";
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		String msg = "Candidates for " + intent + "\n";
		for (ResolveInfo item : pm.queryIntentActivities(intent, 0)) {
			msg += item.activityInfo.packageName + "/" + item.activityInfo.name + "\n";
		}
		msg += "Resolves to:\n";
		ResolveInfo ri = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		msg += ri.activityInfo.packageName + "/" + ri.activityInfo.name + "\n";
		ComponentUtils.writeLog(crashFile, msg);
    }
	
	final void exitApp() {
		// exiting is set before finish so this instance's onPause and onDestroy take the exit path
		// instead of relaunching.
		exiting = true;
		Intent i = new Intent(this, DummyExitActivity.class);
		startActivity(i);
		finish();
	}

    private void showSettingsPanel() {
		// Hiding drawView exposes the settings panel and switches key handling to settings mode.
		drawView.setVisibility(View.INVISIBLE);
		settingsShown = true;
		scheduleLayoutUpdate();
		
		// admobView is preferred; the other view is animated only when no admobView exists.
		View ad = admobView;
		if (ad == null)
			ad = mobfoxView;
		if (ad != null) {
			// A zero-sized ad has its layout re-requested so the slide animation has a size to
			// work with.
			if (ad.getHeight() == 0 || ad.getWidth() == 0)
				ad.requestLayout();
			
			TranslateAnimation ta;
	        // adSlideDirection 1 to 4 slides the ad's parent in from the top, right, bottom or left
	        // edge over 300 ms. Any other value shows the ad without animation.
	        switch (AdConfig.adSlideDirection) {
	        case 1:
	        	// top
	        	ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	        	break;
	        case 2:
	        	// right
	        	ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	        	break;
	        case 3:
	        	// bottom
	        	ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	        	break;
	        case 4:
	        	// left
	        	ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	        	break;
	        default:
	        	ta = null;
	        	break;
	        }
	        if (ta != null) {
	        	ta.setDuration(300);
				View p = (View)ad.getParent();
				if (p != null)
					p.startAnimation(ta);
	        }
		}

        
		findViewById(R.id.quitbutton).setOnClickListener(quitClickListener);
		findViewById(R.id.backbutton).setOnClickListener(backClickListener);
		CheckBox airplaneBox = (CheckBox)findViewById(R.id.airplanecheck);
		// On the first opening each box is set before any listener is attached, so restoring the
		// saved state does not trigger the change handlers.
		airplaneBox.setChecked(airplaneWanted);
		airplaneBox.setOnCheckedChangeListener(airplaneCheckListener);
		CheckBox soundBox = (CheckBox)findViewById(R.id.soundcheck);
		// Sound counts as on for any non-zero volume.
		soundBox.setChecked(volume != 0);
		soundBox.setOnCheckedChangeListener(soundCheckListener);
		TextView title = (TextView)findViewById(R.id.titletext);
		String version = getString(R.string.toddlerlocklabel);
		// If the package info cannot be read, the title shows the label alone.
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			version += " " + pInfo.versionName;
		} catch (Exception e) {}
		
		title.setText(version);
		
		TextView aboutBox = (TextView)findViewById(R.id.abouttext);
		aboutBox.setText(R.string.bymarco);
		

    }
    
    final void scheduleLayoutUpdate() {
    	// The task runs on the handler's thread after the current message, not inside the caller.
    	handler.post(new AddAdViewTask(this));
    }
    
    final void requestNewAd() {
    	try {
	    	// Only one source is asked: admobView gets a new request, otherwise the other view
	    	// gets b() then c(); failures are logged and not retried here.
	    	if (admobView != null) {
		    	AdRequest adRequest = new AdRequest.Builder().build();
		        admobView.loadAd(adRequest);
		        logDebug("requested new admob ad");
	    	} else if (mobfoxView != null) {
	    		mobfoxView.b();
	    		mobfoxView.c();
	    		logDebug("requested new mobfox ad");
	    	} else
	    		logDebug("no new ad to request");
    	} catch (Exception e) {
    		logDebug("failed to get ad: " + e);
    	}
    }

    /**
     * Both buffers are reused by every settings-mode touch-down so no objects are allocated per
     * touch.
     */
    private Rect hitRect = new Rect();
	int[] locationBuffer = new int[2];

}
