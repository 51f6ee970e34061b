/*
 * Wraps the FrameLayout root of rv_banner_ads without any child lookups. bind can only throw for a
 * null view or for a root of another type.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrilin.hkwelfare.R;

/**
 * Binding for rv_banner_ads. It has no child ids, so only the root is bound.
 */
public final class RvBannerAdsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private RvBannerAdsBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvBannerAdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvBannerAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_banner_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvBannerAdsBinding bind(@NonNull View rootView) {
    // The explicit check gives a named error although the parameter is marked NonNull, since Java
    // callers can still pass null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException here.
    return new RvBannerAdsBinding((FrameLayout) rootView);
  }
}
