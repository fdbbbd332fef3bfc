// Stand-in for the Belmetix ad manager (ad services are not rebuilt here).
package com.belmetix.mobile.sdk;

public interface IAdManager {
    void startMultiOfferActivity();
}
