// Stand-in for com.google.android.gms.ads.AdLoader: loadAds delivers the requested number of
// blank NativeAds to the forNativeAd listener on the main looper; isLoading() turns false before
// the last one is delivered.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Always delivers blank native ads on the main looper and never fails; the request, context and ad
 * unit id are ignored.
 */
public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private boolean loading;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAds(AdRequest request, int count) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (int i = 0; i < count; i++) {
                loading = i < count - 1;
                if (nativeAdListener != null) nativeAdListener.onNativeAdLoaded(new NativeAd());
            }
            loading = false;
        });
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        /**
         * The listener is dropped in this stub, so it never hears of loads or failures.
         */
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeAdListener);
        }
    }
}
