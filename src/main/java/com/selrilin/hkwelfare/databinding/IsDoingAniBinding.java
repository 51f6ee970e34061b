/*
 * Exposes the single animated image of is_doing_ani. It can be used on its own through inflate,
 * or, as FragmentTsTab2Binding does, by calling bind on a view that is already inflated. Either
 * way, bind requires imgAni below the root and a LinearLayout root.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

/**
 * Binding for is_doing_ani. It is bound on the root of <include android:id="@+id/llisdoingani">,
 * whose id replaces the root's own.
 */
public final class IsDoingAniBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgAni;

  private IsDoingAniBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgAni) {
    this.rootView = rootView;
    this.imgAni = imgAni;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IsDoingAniBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IsDoingAniBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching waits for the check below, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.is_doing_ani, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IsDoingAniBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // When bound through an include, the root carries the include's id, but imgAni keeps its
      // own, so this lookup still works.
      id = R.id.imgAni;
      ImageView imgAni = ViewBindings.findChildViewById(rootView, id);
      if (imgAni == null) {
        break missingId;
      }

      // The included root must be a LinearLayout, or this cast throws.
      return new IsDoingAniBinding((LinearLayout) rootView, imgAni);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
