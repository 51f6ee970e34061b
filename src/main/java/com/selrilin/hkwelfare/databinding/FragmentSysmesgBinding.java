/*
 * Wraps the fragment_sysmesg layout in fourteen typed child fields plus its ConstraintLayout root.
 * Callers use either inflate overload, which inflates the layout and runs bind, or call bind on a
 * root they already hold. bind looks up the children one after another in the order of the
 * constructor's parameters, stops at the first id with no view, and throws a NullPointerException
 * naming it; only when all fourteen are found does it build the instance. Every field is final and
 * set once in the private constructor, so a binding never points at a partly bound layout.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;
import com.selrilin.hkwelfare.ui.custom.CircleImageView;

public final class FragmentSysmesgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * CircleImageView is the app's own view class; the lookup below assigns to it directly, so the
   * layout must declare that class under this id.
   */
  @NonNull
  public final CircleImageView imgSender;

  @NonNull
  public final LinearLayout llisempty;

  @NonNull
  public final LinearLayout llmesg;

  /**
   * Typed as a NestedScrollView, so the view with id llv must be that class or a subclass for bind
   * to succeed.
   */
  @NonNull
  public final NestedScrollView llv;

  @NonNull
  public final RecyclerView rvCat;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView tvDate2;

  @NonNull
  public final TextView tvSender;

  @NonNull
  public final TextView tvSenderId;

  @NonNull
  public final TextView tvTitle2;

  /**
   * Declared as plain View, so any view class under this id binds without a cast failure; view2
   * below is the same.
   */
  @NonNull
  public final View view;

  @NonNull
  public final View view2;

  private FragmentSysmesgBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView imgSender, @NonNull LinearLayout llisempty,
      @NonNull LinearLayout llmesg, @NonNull NestedScrollView llv, @NonNull RecyclerView rvCat,
      @NonNull TextView textView10, @NonNull TextView textView4, @NonNull TextView textView6,
      @NonNull TextView tvDate2, @NonNull TextView tvSender, @NonNull TextView tvSenderId,
      @NonNull TextView tvTitle2, @NonNull View view, @NonNull View view2) {
    this.rootView = rootView;
    this.imgSender = imgSender;
    this.llisempty = llisempty;
    this.llmesg = llmesg;
    this.llv = llv;
    this.rvCat = rvCat;
    this.textView10 = textView10;
    this.textView4 = textView4;
    this.textView6 = textView6;
    this.tvDate2 = tvDate2;
    this.tvSender = tvSender;
    this.tvSenderId = tvSenderId;
    this.tvTitle2 = tvTitle2;
    this.view = view;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSysmesgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSysmesgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater only reads layout params from parent; the add below
    // needs parent to be non-null whenever the flag is true.
    View root = inflater.inflate(R.layout.fragment_sysmesg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSysmesgBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.imgSender;
      // Each lookup assigns to a typed local, so a view of the wrong class under its id throws
      // ClassCastException instead of breaking out.
      CircleImageView imgSender = ViewBindings.findChildViewById(rootView, id);
      if (imgSender == null) {
        break missingId;
      }

      // From here each step has the same shape: set id, look it up, break on null. Keeping the id
      // assignment ahead of each lookup is what makes the message below name the right view.
      id = R.id.llisempty;
      LinearLayout llisempty = ViewBindings.findChildViewById(rootView, id);
      if (llisempty == null) {
        break missingId;
      }

      id = R.id.llmesg;
      LinearLayout llmesg = ViewBindings.findChildViewById(rootView, id);
      if (llmesg == null) {
        break missingId;
      }

      id = R.id.llv;
      NestedScrollView llv = ViewBindings.findChildViewById(rootView, id);
      if (llv == null) {
        break missingId;
      }

      id = R.id.rvCat;
      RecyclerView rvCat = ViewBindings.findChildViewById(rootView, id);
      if (rvCat == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.tvDate2;
      TextView tvDate2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDate2 == null) {
        break missingId;
      }

      id = R.id.tvSender;
      TextView tvSender = ViewBindings.findChildViewById(rootView, id);
      if (tvSender == null) {
        break missingId;
      }

      id = R.id.tvSenderId;
      TextView tvSenderId = ViewBindings.findChildViewById(rootView, id);
      if (tvSenderId == null) {
        break missingId;
      }

      id = R.id.tvTitle2;
      TextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      id = R.id.view;
      // Typed as View, this lookup can fail only by absence, never by class.
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // The root is cast only after all fourteen children are found, so a root of the wrong type
      // surfaces as ClassCastException after a layout that is otherwise complete.
      return new FragmentSysmesgBinding((ConstraintLayout) rootView, imgSender, llisempty, llmesg,
          llv, rvCat, textView10, textView4, textView6, tvDate2, tvSender, tvSenderId, tvTitle2,
          view, view2);
    }
    // This gives the full resource name, for example "com.selrilin.hkwelfare:id/llv", which ends up
    // in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
