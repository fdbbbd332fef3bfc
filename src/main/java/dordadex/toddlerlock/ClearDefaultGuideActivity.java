/*
 * Declares an activity with nothing beyond the platform Activity defaults.
 */
package dordadex.toddlerlock;

import android.app.Activity;

public class ClearDefaultGuideActivity extends Activity {
}
