/*
 * Loads an interstitial ad and closes itself when it is done: after the ad is dismissed or fails,
 * when it cannot be created, or when the activity resumes after the ad was shown. onCreate starts
 * the load, and onAdLoaded sets adLoaded and shows the ad.
 */
package dordadex.toddlerlock;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.evriria.sdk.ASInterstitial;
import com.evriria.sdk.ASInterstitialListener;

public class ExitInterstitialStarterActivity
  extends Activity
  implements ASInterstitialListener
{
  ASInterstitial interstitial;
  /**
   * Set only in onAdLoaded, so the onResume that follows creation sees false and the activity
   * stays open while the ad loads.
   */
  private boolean adLoaded = false;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    log("exitinterstitial");
    try
    {
      // Below Ice Cream Sandwich no ad is tried: the throw lands in the catch, which finishes at
      // once.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        throw new UnsupportedOperationException();
      }
      this.interstitial = new ASInterstitial(this, "YOUR_EVRIRIA_PLACEMENT_ID");
      this.interstitial.setInterstitialListener(this);
      this.interstitial.loadAd();
    }
    catch (Throwable e)
    {
      log("failed to launch interstitial: " + e);
      finish();
    }
  }
  
  @Override
  public void onResume()
  {
    log("resumed " + this.adLoaded);
    super.onResume();
    // returning after the ad was shown closes this activity
    if (this.adLoaded) {
      finish();
    }
  }
  
  @Override
  public void onAdClicked()
  {
    log("clicked");
  }
  
  @Override
  public void onAdDismissed()
  {
    log("dismissed");
    
    finish();
  }
  
  @Override
  public void onAdLoaded()
  {
    log("loaded");
    this.adLoaded = true;
    this.interstitial.show();
  }
  
  @Override
  public void onAdShown()
  {
    log("shown");
  }
  
  @Override
  public void onAdFailed(String message)
  {
    log("onAdFailed: " + message);
    
    finish();
  }
  
  private void log(String message)
  {
    // Logging is on only when ComponentUtils.debugEnabled is set; the tag includes this instance.
    if (ComponentUtils.debugEnabled) {
      Log.i("@@@@@@" + this, message);
    }
  }
}
