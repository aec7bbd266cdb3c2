// Stand-in for the Google Mobile Ads SDK, which no registry here serves: an ad "loads" at once,
// with no network, and showing it only logs and uses up the load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    /** True while a loaded ad waits to be shown. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad, once per load. */
    public void b() {
        if (loaded) {
            loaded = false;
            Log.i("InterstitialAd", "stand-in shows an ad for " + adUnitId);
        }
    }
}
