/*
 * Walks the app's startup chain the way a host would. Each intent is resolved against the
 * manifest, the activity that answers is built and set up, and the main looper is idled. The next
 * activity the app started then becomes the next intent. The walk ends when no activity was
 * started or nothing answers, and the config server is stopped afterward.
 */
package dordadex.toddlerlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import appconfig.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part, with Robolectric as the host: starts the app through its manifest as the
 * launcher would, then each activity that the app asks for, printing each as it comes to the
 * front, and stops at the screen that waits for the user. Run it with
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ConfigServer server = new ConfigServer("-BBN");
        // AdConfig reads its config from this server for the whole run.
        AdConfig.configUrl = server.url();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LockActivity.class);
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        while (intent != null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            // An intent that the manifest cannot resolve ends the walk.
            if (info == null) {
                System.out.println("nothing answers " + intent);
                break;
            }
            Activity activity = (Activity) Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            System.out.println("front: " + activity.getClass().getSimpleName());
            // The sleep and the idle let background and posted work finish before the next started
            // intent is read.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The server is stopped only after the loop ends, because every screen in the chain may
        // read from it.
        server.stop();
    }
}
