/*
 * Starts the app. If a crash file exists, it opens the error report instead. Otherwise it shows
 * the EULA whenever the stored key differs from one derived from the app version and API level,
 * and it saves that key once the EULA is accepted. Next it either runs first-run setup on a
 * background thread behind a wait screen, or enables the lock activity and launches the home
 * intent, wrapped in an instruction screen when the system chooser would answer.
 */
package dordadex.toddlerlock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

/**
 * Entry point: shows the EULA when needed, enables the purger and lock
 * components, then hands off to the home intent that leads to the real
 * lock screen Activity.
 *
 * @see RealLockActivity
 */
public class LockActivity extends Activity
{
    /**
     * Stays -1 when the package lookup in onCreate fails; this is the value saved as the agreed
     * EULA key.
     */
    int eulaVersion = -1;
    /**
     * Static so that a later LockActivity instance can cancel a toast shown by an earlier one.
     */
    static Toast pleaseWaitToast = null;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 1234 matches the request made in onCreate. Only an accepted EULA saves the key and
        // continues; any other result closes the activity.
        if (requestCode == 1234 && resultCode == RESULT_OK)
        {
            SharedPreferences preferences = getSharedPreferences(
                    "prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("eula", eulaVersion);
            // commit writes synchronously, so the key is saved before the launch below.
            editor.commit();
            launchRealLockActivity();
        }
        else
        {
            finish();
        }
    }

    private void launchRealLockActivity()
    {
        log("launchRealLockActivity");
        // Replace this Activity with the real thing
        PackageManager packageManager = getPackageManager();
        ComponentName purger1
                = new ComponentName(this, RecentActivityPurger1.class);
        // A disabled first purger means first-run setup is still pending, so DelayedSetupRunnable
        // takes over and this method returns with the wait screen showing.
        if (packageManager.getComponentEnabledSetting(purger1)
                != PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
        {
            pleaseWaitToast = Toast.makeText(
                    this, R.string.pleasewait, Toast.LENGTH_LONG);
            pleaseWaitToast.show();
            setContentView(R.layout.waitui);
            Thread delayedSetupThread = new Thread(
                    new DelayedSetupRunnable(this, packageManager));
            delayedSetupThread.start();
            log("return");
            return;
        }

        try
        {
            log("enabling RealLockActivity");
            ComponentUtils.setComponentEnabled(
                    this, packageManager, RealLockActivity.class, true);
            try
            {
                // Any exception from addPackageToPreferred is ignored so the launch continues.
                packageManager.addPackageToPreferred(getPackageName());
            }
            catch (Exception e)
            {
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.putExtra("saythanks", true);
            // If nothing resolves, the dereference below throws and the catch reports a runtime
            // error.
            ResolveInfo resolveInfo = packageManager.resolveActivity(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);

            // Another package resolves as the default home
            if (!resolveInfo.activityInfo.packageName.equals(getPackageName()))
            {
                log("!default in LockActivity");

                // Briefly enable ClearDefaultGuideActivity, resolve again, then disable it
                if (!resolveInfo.activityInfo.name.contains("ResolverActivity"))
                {
                    ComponentUtils.setComponentEnabled(this,
                            packageManager, ClearDefaultGuideActivity.class, true);
                    packageManager.resolveActivity(intent, 0);
                    ComponentUtils.setComponentEnabled(this,
                            packageManager, ClearDefaultGuideActivity.class, false);
                    // resolveInfo is replaced with the answer given after the toggle, and the
                    // chooser test below uses that answer.
                    resolveInfo = packageManager.resolveActivity(
                            intent, PackageManager.MATCH_DEFAULT_ONLY);
                }
            }

            // Attempt to start the real lock Activity
            {
                if (pleaseWaitToast != null)
                {
                    pleaseWaitToast.cancel();
                }
                // FROYO is API level 8. Below it, the home intent is started directly even when
                // the chooser would answer.
                if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO &&
                        resolveInfo.activityInfo.name.contains("ResolverActivity"))
                {
                    Intent wrapperIntent = new Intent();
                    wrapperIntent.setClass(this, InstructionActivity.class);
                    // The original home intent travels inside the wrapper under the key
                    // toddlerlock.intent.
                    wrapperIntent.putExtra("toddlerlock.intent", intent);
                    intent = wrapperIntent;
                }
                startActivity(intent);
                finish();
            }
        }
        catch (Exception e)
        {
            Log.e("Toddler Lock", "", e);
            Toast.makeText(this, R.string.runtimeerror, Toast.LENGTH_LONG).show();
            try
            {
                // On failure, the component state is applied again and the activity closes after a
                // runtime-error toast.
                ComponentUtils.applyComponentState(this, packageManager);
            }
            catch (Exception ee)
            {
            }
            finish();
        }
    }



    private void log(String message)
    {
        if (ComponentUtils.debugEnabled)
        {
            Log.i("@@@@@@" + this, message);
        }
    }


    // Start the first activity of the purger chain in a new task
    static void startPurgerChain(LockActivity activity)
    {
        // Each purger starts the next one and finishes itself, and the chain's last link starts
        // LockActivity again.
        Intent intent = new Intent();
        intent.setClass(activity, RecentActivityPurger1.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }


    // Enable all purger activities; the last two only exist in the chain on API 8+
    static void enablePurgers(LockActivity activity, PackageManager packageManager)
    {
        ComponentUtils.setComponentEnabled(activity, packageManager, RecentActivityPurger1.class, true);
        ComponentUtils.setComponentEnabled(activity, packageManager, RecentActivityPurger2.class, true);
        ComponentUtils.setComponentEnabled(activity, packageManager, RecentActivityPurger3.class, true);
        ComponentUtils.setComponentEnabled(activity, packageManager, RecentActivityPurger4.class, true);
        ComponentUtils.setComponentEnabled(activity, packageManager, RecentActivityPurger5.class, true);
        ComponentUtils.setComponentEnabled(activity, packageManager, RecentActivityPurger6.class, true);
        // This check matches RecentActivityPurger6, which links to purger 7 only on FROYO or
        // later, so each purger the chain visits is enabled.
        if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO)
        {
            ComponentUtils.setComponentEnabled(activity, packageManager, RecentActivityPurger7.class, true);
            ComponentUtils.setComponentEnabled(activity, packageManager, RecentActivityPurger8.class, true);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A crash.txt in the app's files directory sends this launch to ErrorReportActivity
        // instead.
        String crashfile = getFilesDir().getAbsolutePath() + "/crash.txt";
        if ((new File(crashfile)).exists())
        {
            Intent crashIntent = new Intent(this, ErrorReportActivity.class);
            startActivity(crashIntent);
            finish();
            return;
        }

        try
        {
            int version = getPackageManager().getPackageInfo(
                    "dordadex.toddlerlock", 0).versionCode;
            // Java uses only the low five bits of an int shift. For example, versionCode 3 on API
            // 8 gives 3 << 16 = 196608, while API 24 gives a shift of 0. A new app version or API
            // level therefore usually changes the key and brings the EULA back.
            eulaVersion = (version << (Integer.valueOf(Build.VERSION.SDK) + 8));
        }
        catch (Exception e)
        {
        }

        boolean needAgree = false;
        SharedPreferences preferences = getSharedPreferences(
                "prefs", Context.MODE_PRIVATE);
        {
            // A missing stored key reads as 0, so a first launch with a nonzero key asks for
            // agreement.
            if (preferences.getInt("eula", 0) != eulaVersion)
            {
                // Query the current home handler; the result is not used
                PackageManager packageManager = getPackageManager();
                Intent testIntent = new Intent(Intent.ACTION_MAIN);
                testIntent.addCategory(Intent.CATEGORY_HOME);
                try
                {
                    packageManager.resolveActivity(testIntent, 0);
                }
                catch (Exception e)
                {
                }

                needAgree = true;
            }
        }

        if (needAgree)
        {
            Intent eulaIntent = new Intent(this, EulaActivity.class);
            startActivityForResult(eulaIntent, 1234);
        }
        else
        {
            launchRealLockActivity();
        }
    }

}
