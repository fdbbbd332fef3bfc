// Stand-in for the Belmetix ad manager factory (ad services are not rebuilt here): the offer
// screen is a plain intent, started in a new task, that no activity here answers.
package com.belmetix.mobile.sdk;

import android.app.Application;
import android.content.Intent;

public final class AdManagerFactory {
    public static final String ACTION_OFFERS = "com.belmetix.mobile.sdk.MULTI_OFFER";

    public static IAdManager createInstance(final Application application) {
        return new IAdManager() {
            @Override
            public void startMultiOfferActivity() {
                application.startActivity(new Intent(ACTION_OFFERS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
    }
}
