/*
 * Binds the fragment_benefitdetail_tab1 layout to fields for its text views, a LinearLayout and
 * its ConstraintLayout root. inflate builds the view tree and passes it to bind, which finds each
 * child by id in order and throws a NullPointerException naming the first id not found. The
 * constraintLayout field is not looked up: it is the root itself, so it and getRoot() return the
 * same object.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

public final class FragmentBenefitdetailTab1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appinfo;

  @NonNull
  public final TextView applink;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView details;

  @NonNull
  public final LinearLayout llSubphoto;

  private FragmentBenefitdetailTab1Binding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appinfo, @NonNull TextView applink,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView details,
      @NonNull LinearLayout llSubphoto) {
    this.rootView = rootView;
    this.appinfo = appinfo;
    this.applink = applink;
    this.constraintLayout = constraintLayout;
    this.details = details;
    this.llSubphoto = llSubphoto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBenefitdetailTab1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBenefitdetailTab1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so root is the layout's own top view, which bind then searches.
    View root = inflater.inflate(R.layout.fragment_benefitdetail_tab1, parent, false);
    // Adds root as a child of parent only on request; parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBenefitdetailTab1Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appinfo;
      TextView appinfo = ViewBindings.findChildViewById(rootView, id);
      if (appinfo == null) {
        break missingId;
      }

      id = R.id.applink;
      TextView applink = ViewBindings.findChildViewById(rootView, id);
      if (applink == null) {
        break missingId;
      }

      // No lookup here: the root view doubles as the constraintLayout field, so a root of another
      // type surfaces as a ClassCastException rather than the missing-view message.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      // Last check; passing it means all four looked-up children exist.
      id = R.id.ll_subphoto;
      LinearLayout llSubphoto = ViewBindings.findChildViewById(rootView, id);
      if (llSubphoto == null) {
        break missingId;
      }

      return new FragmentBenefitdetailTab1Binding((ConstraintLayout) rootView, appinfo, applink,
          constraintLayout, details, llSubphoto);
    }
    // id still holds the failed lookup, e.g. R.id.details when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
