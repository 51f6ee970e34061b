// Stand-in for com.google.android.gms.ads.LoadAdError: an ad load error (the stand-in loads never
// fail).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
