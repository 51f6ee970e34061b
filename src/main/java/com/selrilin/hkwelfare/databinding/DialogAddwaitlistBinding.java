/*
 * Binds the dialog_addwaitlist layout to typed, non-null fields. inflate builds the view tree from
 * the layout resource and hands its root to bind. bind looks up each of the fourteen child views
 * by id and constructs the binding only when every lookup succeeds. Callers can also pass an
 * already inflated root straight to bind. All fields are final and set once in the private
 * constructor, so a binding refers to one fixed tree and is never partly filled.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

public final class DialogAddwaitlistBinding implements ViewBinding {
  /**
   * Reached only through getRoot; it is the same object bind received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOK;

  @NonNull
  public final EditText edLocation;

  @NonNull
  public final EditText edRemark;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final TableLayout ll2;

  @NonNull
  public final ConstraintLayout llCat;

  @NonNull
  public final RecyclerView rvCat;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView24;

  @NonNull
  public final TextView textView28;

  @NonNull
  public final TextView tvGoBack;

  @NonNull
  public final Button tvSelectedCat;

  @NonNull
  public final TextView txtTop;

  private DialogAddwaitlistBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnOK, @NonNull EditText edLocation, @NonNull EditText edRemark,
      @NonNull LinearLayout ll1, @NonNull TableLayout ll2, @NonNull ConstraintLayout llCat,
      @NonNull RecyclerView rvCat, @NonNull TextView textView13, @NonNull TextView textView24,
      @NonNull TextView textView28, @NonNull TextView tvGoBack, @NonNull Button tvSelectedCat,
      @NonNull TextView txtTop) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOK = btnOK;
    this.edLocation = edLocation;
    this.edRemark = edRemark;
    this.ll1 = ll1;
    this.ll2 = ll2;
    this.llCat = llCat;
    this.rvCat = rvCat;
    this.textView13 = textView13;
    this.textView24 = textView24;
    this.textView28 = textView28;
    this.tvGoBack = tvGoBack;
    this.tvSelectedCat = tvSelectedCat;
    this.txtTop = txtTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddwaitlistBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddwaitlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies LayoutParams for the
    // root. Attaching happens separately below, which lets one path serve both cases.
    View root = inflater.inflate(R.layout.dialog_addwaitlist, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The freshly inflated tree goes through the same checks as a tree passed to bind directly.
    return bind(root);
  }

  @NonNull
  public static DialogAddwaitlistBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    // Lookups run in field order, and id always holds the one being tried. The first absent view
    // is therefore the one named in the error, even if later views are missing too.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOK;
      TextView btnOK = ViewBindings.findChildViewById(rootView, id);
      if (btnOK == null) {
        break missingId;
      }

      id = R.id.edLocation;
      EditText edLocation = ViewBindings.findChildViewById(rootView, id);
      if (edLocation == null) {
        break missingId;
      }

      id = R.id.edRemark;
      EditText edRemark = ViewBindings.findChildViewById(rootView, id);
      if (edRemark == null) {
        break missingId;
      }

      id = R.id.ll1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.ll2;
      TableLayout ll2 = ViewBindings.findChildViewById(rootView, id);
      if (ll2 == null) {
        break missingId;
      }

      id = R.id.llCat;
      ConstraintLayout llCat = ViewBindings.findChildViewById(rootView, id);
      if (llCat == null) {
        break missingId;
      }

      id = R.id.rvCat;
      RecyclerView rvCat = ViewBindings.findChildViewById(rootView, id);
      if (rvCat == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.textView24;
      TextView textView24 = ViewBindings.findChildViewById(rootView, id);
      if (textView24 == null) {
        break missingId;
      }

      id = R.id.textView28;
      TextView textView28 = ViewBindings.findChildViewById(rootView, id);
      if (textView28 == null) {
        break missingId;
      }

      id = R.id.tvGoBack;
      TextView tvGoBack = ViewBindings.findChildViewById(rootView, id);
      if (tvGoBack == null) {
        break missingId;
      }

      id = R.id.tvSelectedCat;
      // findChildViewById returns a generic type that is cast on assignment. If the view with this
      // id is not a Button, the cast fails with ClassCastException rather than the missing-view
      // error.
      Button tvSelectedCat = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCat == null) {
        break missingId;
      }

      id = R.id.txtTop;
      TextView txtTop = ViewBindings.findChildViewById(rootView, id);
      if (txtTop == null) {
        break missingId;
      }

      // The root is cast only after all fourteen children are found. A root that is not a
      // ConstraintLayout fails here with ClassCastException.
      return new DialogAddwaitlistBinding((ConstraintLayout) rootView, btnCancel, btnOK, edLocation,
          edRemark, ll1, ll2, llCat, rvCat, textView13, textView24, textView28, tvGoBack,
          tvSelectedCat, txtTop);
    }
    // Turns the numeric id into its package:type/entry name for the message, so a missing txtTop
    // reads as "com.selrilin.hkwelfare:id/txtTop".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a binding with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
