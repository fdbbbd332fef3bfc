// Stand-in for the Evriria ad kind (ad services are not rebuilt here).
package com.evriria.sdk;

public enum FacadeType {
    INTERSTITIAL
}
