// Stand-in for com.google.android.gms.ads.FullScreenContentCallback: interstitial and rewarded ad
// show callbacks.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
