/*
 * Wraps the dialog_postjob layout, a LinearLayout root with an EditText, two Buttons and a
 * MaterialRatingBar. inflate creates the tree and hands the root to bind; bind requires all four
 * children, builds the binding only when each is found, and otherwise throws naming the first
 * missing id.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public final class DialogPostjobBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText reportFormText;

  @NonNull
  public final Button restaurantFormButton;

  @NonNull
  public final Button restaurantFormCancel;

  /**
   * Typed as MaterialRatingBar, so the view with this id in the layout must be that class or a
   * subclass of it.
   */
  @NonNull
  public final MaterialRatingBar restaurantFormRating;

  /**
   * Stores references only; no view state such as the rating or the text is read or set here.
   */
  private DialogPostjobBinding(@NonNull LinearLayout rootView, @NonNull EditText reportFormText,
      @NonNull Button restaurantFormButton, @NonNull Button restaurantFormCancel,
      @NonNull MaterialRatingBar restaurantFormRating) {
    this.rootView = rootView;
    this.reportFormText = reportFormText;
    this.restaurantFormButton = restaurantFormButton;
    this.restaurantFormCancel = restaurantFormCancel;
    this.restaurantFormRating = restaurantFormRating;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPostjobBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPostjobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false in every case keeps the returned view the layout's own root, which bind
    // needs; with true the inflater would return parent instead.
    View root = inflater.inflate(R.layout.dialog_postjob, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPostjobBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps in id the first view that was not found.
    int id;
    missingId: {
      // Lookups follow field order; with reportFormText and restaurantFormRating both absent, only
      // reportFormText appears in the message.
      id = R.id.reportFormText;
      EditText reportFormText = ViewBindings.findChildViewById(rootView, id);
      if (reportFormText == null) {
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

      id = R.id.restaurantFormRating;
      MaterialRatingBar restaurantFormRating = ViewBindings.findChildViewById(rootView, id);
      if (restaurantFormRating == null) {
        break missingId;
      }

      // The LinearLayout cast is the last step, so a root of another type fails with
      // ClassCastException only after every child was found.
      return new DialogPostjobBinding((LinearLayout) rootView, reportFormText, restaurantFormButton,
          restaurantFormCancel, restaurantFormRating);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
