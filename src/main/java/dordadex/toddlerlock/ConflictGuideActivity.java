/*
 * Lists the home-screen apps that can answer the home action but are not among its default
 * matches. Each row opens that app's details screen in system settings. onCreate caches the
 * PackageManager and LayoutInflater that onResume needs, so onResume relies on onCreate having run
 * first. onResume rebuilds the list every time. If no such app remains, it hands control back to
 * LockActivity and finishes.
 */
package dordadex.toddlerlock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class ConflictGuideActivity extends Activity {
	
	/**
	 * Assigned in onCreate and read on every onResume.
	 */
	PackageManager packageManager;
	LayoutInflater layoutInflater;
	
	/**
	 * Linear scan that matches on both package name and class name. It returns false for an empty
	 * list.
	 */
	private static boolean containsActivity(List<ResolveInfo> list, ActivityInfo activityInfo) {
		ActivityInfo listed;
		int size = list.size();
		for (int index = 0; index < size; index++) {
			listed = list.get(index).activityInfo;
			if (listed.packageName.equals(activityInfo.packageName) && listed.name.equals(activityInfo.name)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conflictguide);
		
		layoutInflater = getLayoutInflater();
		packageManager = getPackageManager();
		
		findViewById(R.id.continuebutton).setOnClickListener(new ConflictCloseListener(this));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		final Intent query = new Intent(Intent.ACTION_MAIN);
		query.addCategory(Intent.CATEGORY_HOME);
		// Flag 0 returns every activity that handles the home intent, not only the default
		// matches.
		final List<ResolveInfo> all = packageManager.queryIntentActivities(query, 0);
		
		List<ResolveInfo> defaults = packageManager.queryIntentActivities(query, PackageManager.MATCH_DEFAULT_ONLY);
		ResolveInfo home;
		int index = 0;
		
		// Drop every home activity that is also a default match; the loop ends when the index runs past the list
		try {
			// The index advances only when nothing is removed, because a removal shifts the next
			// item into the same slot. Example: all=[A,B,C] with defaults=[B]. A is kept and index
			// goes to 1. B is removed, giving [A,C]. C is kept and index goes to 2. get(2) then
			// throws, which leaves [A,C].
			while (true) {
				final ActivityInfo current = all.get(index).activityInfo;
				if (containsActivity(defaults, current)) {
					all.remove(index);
				} else {
					index++;
				}
			}
		} catch (IndexOutOfBoundsException e) {}
		
		final int size = all.size();
		if (size == 0) {
			// Go back to lock if we're here needlessly.
			final Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.setClass(this, LockActivity.class);
			startActivity(i);
			finish();
		
		} else {
		
			final LinearLayout l = (LinearLayout) findViewById(R.id.list);
			// onResume runs on every return to the foreground, and without this clear the rows
			// would pile up.
			l.removeAllViews();
			Intent i;
			for (index = 0; index < size; index++) {
				home = all.get(index);
				
				final View view = layoutInflater.inflate(R.layout.conflictitem, null);
				
				final TextView tv = (TextView) view.findViewById(R.id.conflictitemtext);
				tv.setText(home.activityInfo.loadLabel(packageManager));
				
				final ImageView icon = (ImageView) view.findViewById(R.id.icon);
				icon.setImageDrawable(home.activityInfo.loadIcon(packageManager));
				
				// Set up the on-click behavior
				view.setFocusable(true);
				// The click listener is expected to read the Intent stored in the view's tag
				// below.
				view.setOnClickListener(new ConflictStartListener(this));
				
				// Stash the Intent
				i = new Intent(Intent.ACTION_VIEW);
				// Targets the settings app's installed-app details screen and names the package
				// through an extra.
				i.setComponent(new ComponentName("com.android.settings", "com.android.settings.InstalledAppDetails"));
				i.putExtra("com.android.settings.ApplicationPkgName", home.activityInfo.packageName);
				view.setTag(i);
				
				l.addView(view);
			}
		}
	}
}
