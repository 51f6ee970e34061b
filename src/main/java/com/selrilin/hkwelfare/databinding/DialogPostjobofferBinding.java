/*
 * Exposes the dialog_postjoboffer layout as typed fields: a LinearLayout root with two EditTexts,
 * two Buttons and two TextViews. inflate creates the tree, optionally attaches it to a parent, and
 * hands the root to bind, which resolves the six children by id in field order and either returns
 * a complete binding or throws naming the first id it could not find.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

public final class DialogPostjobofferBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the EditText reference is kept; the binding never reads or converts its text.
   */
  @NonNull
  public final EditText edPrice;

  @NonNull
  public final EditText edRemark;

  @NonNull
  public final Button restaurantFormButton;

  @NonNull
  public final Button restaurantFormCancel;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final TextView textView2;

  /**
   * Private; bind is its only caller and passes views it has already found.
   */
  private DialogPostjobofferBinding(@NonNull LinearLayout rootView, @NonNull EditText edPrice,
      @NonNull EditText edRemark, @NonNull Button restaurantFormButton,
      @NonNull Button restaurantFormCancel, @NonNull TextView textView18,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.edPrice = edPrice;
    this.edRemark = edRemark;
    this.restaurantFormButton = restaurantFormButton;
    this.restaurantFormCancel = restaurantFormCancel;
    this.textView18 = textView18;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPostjobofferBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root has no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPostjobofferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view the layout's root rather than parent; any
    // attaching is done by the addView that follows.
    View root = inflater.inflate(R.layout.dialog_postjoboffer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPostjobofferBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps in id the first view that was not found.
    int id;
    missingId: {
      // Checked first, so when edPrice is absent no other child is looked up and the message names
      // edPrice whatever else is missing.
      id = R.id.edPrice;
      EditText edPrice = ViewBindings.findChildViewById(rootView, id);
      if (edPrice == null) {
        break missingId;
      }

      id = R.id.edRemark;
      EditText edRemark = ViewBindings.findChildViewById(rootView, id);
      if (edRemark == null) {
        break missingId;
      }

      id = R.id.restaurantFormButton;
      Button restaurantFormButton = ViewBindings.findChildViewById(rootView, id);
      if (restaurantFormButton == null) {
        break missingId;
      }

      id = R.id.restaurantFormCancel;
      Button restaurantFormCancel = ViewBindings.findChildViewById(rootView, id);
      if (restaurantFormCancel == null) {
        break missingId;
      }

      id = R.id.textView18;
      TextView textView18 = ViewBindings.findChildViewById(rootView, id);
      if (textView18 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // Every lookup has passed here; the root is cast to LinearLayout only now, so a root of
      // another type throws ClassCastException last.
      return new DialogPostjobofferBinding((LinearLayout) rootView, edPrice, edRemark,
          restaurantFormButton, restaurantFormCancel, textView18, textView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
