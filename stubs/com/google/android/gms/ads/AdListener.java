// Stand-in for the ad service's listener, which no registry here serves: callbacks that do nothing
// until overridden.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
