/*
 * Checks that ASInterstitial refuses a load while one is already running and reports the failure
 * to its listener, here an ExitInterstitialStarterActivity that finishes on it.
 */
package com.evriria.sdk;

import static org.junit.Assert.assertTrue;

import dordadex.toddlerlock.ExitInterstitialStarterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ASInterstitialTest {
    @Test
    public void aSecondLoadWhileLoadingFailsAndTheExitScreenFinishes() {
        ExitInterstitialStarterActivity exit =
                Robolectric.buildActivity(ExitInterstitialStarterActivity.class).create().get();
        ASInterstitial interstitial = new ASInterstitial(exit, "placement");
        interstitial.setInterstitialListener(exit);
        // Marks a load as running without starting one, so the loadAd call below counts as the
        // second.
        interstitial.loading = true;
        interstitial.loadAd();
        assertTrue(exit.isFinishing());
    }
}
