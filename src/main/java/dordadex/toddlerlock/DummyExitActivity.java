/*
 * An activity that ends itself on creation: onCreate calls finish right after the required super
 * call, so it never shows a screen.
 */
package dordadex.toddlerlock;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by RealLockActivity.exitApp just before the lock finishes. It finishes as soon as it is
 * created, so the exit leaves nothing behind it on screen.
 */
public class DummyExitActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        finish();
    }
}
