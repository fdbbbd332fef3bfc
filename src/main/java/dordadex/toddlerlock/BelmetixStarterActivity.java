/*
 * Opens the ad SDK's multi-offer activity through an ad manager built from the application, then
 * finishes at once so this activity leaves no screen of its own.
 */
package dordadex.toddlerlock;

import android.app.Activity;
import android.os.Bundle;

import com.belmetix.mobile.sdk.AdManagerFactory;
import com.belmetix.mobile.sdk.IAdManager;

public class BelmetixStarterActivity extends Activity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		IAdManager adManager = AdManagerFactory.createInstance(getApplication()); 
		adManager.startMultiOfferActivity();
		finish();
	}
}
