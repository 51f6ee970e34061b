// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus: passed to the
// initialization listener of the stand-in MobileAds.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
