// Stand-in for the ad service's full-screen ad. No network: loading makes an ad ready, showing
// logs it (tag "InterstitialAd"), uses it up and reports it closed to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean ready;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // The ad is ready at once here, whereas the library loads it over the network later.
        ready = true;
    }

    /** Whether an ad is loaded and ready to show. */
    public boolean isLoaded() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        Log.i("InterstitialAd", "shown: " + adUnitId);
        ready = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
