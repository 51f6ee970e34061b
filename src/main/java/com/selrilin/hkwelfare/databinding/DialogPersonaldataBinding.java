/*
 * Gives typed access to the views of the dialog_personaldata layout: inflate builds the view tree
 * and passes its root to bind, which looks up each required child by id and hands them all to the
 * private constructor. The binding keeps final references and never searches again, so it reflects
 * the tree as it was at bind time. The root must be a LinearLayout and also serves as filtersForm,
 * so getRoot() and filtersForm return one object. A single missing child makes bind throw a
 * NullPointerException instead of returning a binding with gaps.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

public final class DialogPersonaldataBinding implements ViewBinding {
  /**
   * The view bind received, cast to LinearLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final EditText edTxtAsset;

  @NonNull
  public final EditText edTxtIncome;

  /**
   * Not found by id: bind stores the root view itself here, so this field and getRoot() refer to
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout filtersForm;

  @NonNull
  public final ImageView iconCategory;

  @NonNull
  public final ImageView iconCity1;

  @NonNull
  public final ImageView iconCity2;

  @NonNull
  public final ImageView iconCity3;

  @NonNull
  public final ImageView iconPrice;

  @NonNull
  public final ImageView iconSort;

  @NonNull
  public final ImageView iconSort2;

  @NonNull
  public final Spinner spinnerAge;

  @NonNull
  public final Spinner spinnerChildren;

  @NonNull
  public final Spinner spinnerElderly;

  @NonNull
  public final Spinner spinnerFamilysize;

  @NonNull
  public final Switch switchIsSinglaParent;

  @NonNull
  public final TextView textView10;

  /**
   * Private, so bind is the only way to get an instance; each argument is stored as given, relying
   * on bind to have rejected every null beforehand.
   */
  private DialogPersonaldataBinding(@NonNull LinearLayout rootView, @NonNull Button btnReset,
      @NonNull Button btnSave, @NonNull Button buttonCancel, @NonNull EditText edTxtAsset,
      @NonNull EditText edTxtIncome, @NonNull LinearLayout filtersForm,
      @NonNull ImageView iconCategory, @NonNull ImageView iconCity1, @NonNull ImageView iconCity2,
      @NonNull ImageView iconCity3, @NonNull ImageView iconPrice, @NonNull ImageView iconSort,
      @NonNull ImageView iconSort2, @NonNull Spinner spinnerAge, @NonNull Spinner spinnerChildren,
      @NonNull Spinner spinnerElderly, @NonNull Spinner spinnerFamilysize,
      @NonNull Switch switchIsSinglaParent, @NonNull TextView textView10) {
    this.rootView = rootView;
    this.btnReset = btnReset;
    this.btnSave = btnSave;
    this.buttonCancel = buttonCancel;
    this.edTxtAsset = edTxtAsset;
    this.edTxtIncome = edTxtIncome;
    this.filtersForm = filtersForm;
    this.iconCategory = iconCategory;
    this.iconCity1 = iconCity1;
    this.iconCity2 = iconCity2;
    this.iconCity3 = iconCity3;
    this.iconPrice = iconPrice;
    this.iconSort = iconSort;
    this.iconSort2 = iconSort2;
    this.spinnerAge = spinnerAge;
    this.spinnerChildren = spinnerChildren;
    this.spinnerElderly = spinnerElderly;
    this.spinnerFamilysize = spinnerFamilysize;
    this.switchIsSinglaParent = switchIsSinglaParent;
    this.textView10 = textView10;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): without a parent the inflater creates no layout params
   * for the root, and the tree is returned detached.
   */
  @NonNull
  public static DialogPersonaldataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so the root gets layout params suited to it; attaching
   * never happens inside the inflater call but in the addView below, and only when attachToParent
   * is true.
   */
  @NonNull
  public static DialogPersonaldataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_personaldata, parent, false);
    if (attachToParent) {
      // Requires a non-null parent: attachToParent true with a null parent throws
      // NullPointerException on this call.
      parent.addView(root);
    }
    // bind runs after addView, so if a child is missing the exception is thrown with the root
    // already attached to parent.
    return bind(root);
  }

  /**
   * Children are checked in field order and only the first missing one is reported; with btnReset
   * and textView10 both absent the message names btnReset and textView10 is never searched.
   */
  @NonNull
  public static DialogPersonaldataBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps in id the first view that was not found.
    int id;
    missingId: {
      id = R.id.btnReset;
      // The result is assigned as Button through the generic return type, so a view with this id
      // but another class fails with ClassCastException rather than being reported as missing.
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.edTxtAsset;
      EditText edTxtAsset = ViewBindings.findChildViewById(rootView, id);
      if (edTxtAsset == null) {
        break missingId;
      }

      id = R.id.edTxtIncome;
      EditText edTxtIncome = ViewBindings.findChildViewById(rootView, id);
      if (edTxtIncome == null) {
        break missingId;
      }

      // The root itself fills filtersForm; this cast throws ClassCastException for a root that is
      // not a LinearLayout, before any of the later ids are looked up.
      LinearLayout filtersForm = (LinearLayout) rootView;

      id = R.id.icon_category;
      ImageView iconCategory = ViewBindings.findChildViewById(rootView, id);
      if (iconCategory == null) {
        break missingId;
      }

      id = R.id.icon_city1;
      ImageView iconCity1 = ViewBindings.findChildViewById(rootView, id);
      if (iconCity1 == null) {
        break missingId;
      }

      id = R.id.icon_city2;
      ImageView iconCity2 = ViewBindings.findChildViewById(rootView, id);
      if (iconCity2 == null) {
        break missingId;
      }

      id = R.id.icon_city3;
      ImageView iconCity3 = ViewBindings.findChildViewById(rootView, id);
      if (iconCity3 == null) {
        break missingId;
      }

      id = R.id.icon_price;
      ImageView iconPrice = ViewBindings.findChildViewById(rootView, id);
      if (iconPrice == null) {
        break missingId;
      }

      id = R.id.icon_sort;
      ImageView iconSort = ViewBindings.findChildViewById(rootView, id);
      if (iconSort == null) {
        break missingId;
      }

      id = R.id.icon_sort2;
      ImageView iconSort2 = ViewBindings.findChildViewById(rootView, id);
      if (iconSort2 == null) {
        break missingId;
      }

      id = R.id.spinnerAge;
      Spinner spinnerAge = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAge == null) {
        break missingId;
      }

      id = R.id.spinnerChildren;
      Spinner spinnerChildren = ViewBindings.findChildViewById(rootView, id);
      if (spinnerChildren == null) {
        break missingId;
      }

      id = R.id.spinnerElderly;
      Spinner spinnerElderly = ViewBindings.findChildViewById(rootView, id);
      if (spinnerElderly == null) {
        break missingId;
      }

      id = R.id.spinnerFamilysize;
      Spinner spinnerFamilysize = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFamilysize == null) {
        break missingId;
      }

      id = R.id.switchIsSinglaParent;
      Switch switchIsSinglaParent = ViewBindings.findChildViewById(rootView, id);
      if (switchIsSinglaParent == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast again for rootView, so rootView
      // and filtersForm hold the same view.
      return new DialogPersonaldataBinding((LinearLayout) rootView, btnReset, btnSave,
          buttonCancel, edTxtAsset, edTxtIncome, filtersForm, iconCategory, iconCity1, iconCity2,
          iconCity3, iconPrice, iconSort, iconSort2, spinnerAge, spinnerChildren, spinnerElderly,
          spinnerFamilysize, switchIsSinglaParent, textView10);
    }
    // id names the missing view. The message carries its resource name, for example
    // "com.selrilin.hkwelfare:id/btnSave" when btnSave is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is used even though nothing was dereferenced, so callers see a
    // missing layout child as this exception type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
