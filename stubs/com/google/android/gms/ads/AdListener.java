// Stand-in for the ad service's listener, with the one member the screens override.
package com.google.android.gms.ads;

/**
 * onAdClosed is abstract here, whereas the library's AdListener gives it an empty body.
 */
public abstract class AdListener {
    /** Called when a shown ad has been closed. */
    public abstract void onAdClosed();
}
