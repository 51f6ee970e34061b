/*
 * inflate inflates layout ad_unified and passes the root to bind, which only casts it to
 * LinearLayout.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrilin.hkwelfare.R;

/**
 * Binding for ad_unified. It has no child ids, so only the root is bound.
 */
public final class AdUnifiedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private AdUnifiedBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdUnifiedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdUnifiedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.ad_unified, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdUnifiedBinding bind(@NonNull View rootView) {
    // The annotation does not stop a Java caller passing null, so this check throws a
    // NullPointerException with message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    return new AdUnifiedBinding((LinearLayout) rootView);
  }
}
