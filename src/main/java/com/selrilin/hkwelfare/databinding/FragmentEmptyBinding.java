/*
 * Binds the fragment_empty layout: one looked-up TextView under a ConstraintLayout root that also
 * serves as the constraintLayout field. inflate creates the tree and bind checks it, throwing a
 * NullPointerException that names the id if the TextView is absent.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

public final class FragmentEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root; it is never searched for as a child.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView textView5;

  private FragmentEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView textView5) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.textView5 = textView5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmptyBinding bind(@NonNull View rootView) {
    // Unassigned until the lookup below; the only break follows that assignment, so the throw
    // always has a valid id.
    int id;
    missingId: {
      // The cast runs first here, so a root of another type fails with a ClassCastException before
      // the TextView is checked.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      // rootView appears twice, as the root and as constraintLayout.
      return new FragmentEmptyBinding((ConstraintLayout) rootView, constraintLayout, textView5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
