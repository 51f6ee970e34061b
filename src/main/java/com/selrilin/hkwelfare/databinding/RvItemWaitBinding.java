/*
 * Binds the rv_item_wait layout: two image buttons, a circular image, a progress bar, two linear
 * layouts, many TextViews and a plain view, all under a ConstraintLayout root. inflate creates the
 * layout from the inflater and hands the root to bind. bind resolves twenty-one children by ID one
 * after another, then builds the immutable binding through the private constructor. Callers read
 * the public final fields to fill or wire the row. The root also serves as relativeLayout2, so
 * getRoot and that field return the same view.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;
import com.selrilin.hkwelfare.ui.custom.CircleImageView;

public final class RvItemWaitBinding implements ViewBinding {
  /**
   * The same object is passed again as relativeLayout2, since bind takes both from the single cast
   * of the root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnRenew;

  @NonNull
  public final ImageView btnStop;

  @NonNull
  public final CircleImageView imgView;

  @NonNull
  public final LinearLayout linearLayout8;

  @NonNull
  public final LinearLayout linearLayout9;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView ratingItemName;

  /**
   * Not a separate child: bind fills it from the root itself, so changing one of this and
   * rootView's views affects the other.
   */
  @NonNull
  public final ConstraintLayout relativeLayout2;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDateEnd;

  @NonNull
  public final TextView tvDaysRemain;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvRestart;

  @NonNull
  public final TextView tvStartPause;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTotalHours;

  @NonNull
  public final TextView tvTradePlace;

  @NonNull
  public final TextView tvWaitNosAndTime;

  @NonNull
  public final TextView tvWaitTime;

  @NonNull
  public final TextView txtOption;

  @NonNull
  public final View view2;

  /**
   * Takes twenty-three views in field order; bind is the only caller, so every argument is already
   * known to be non-null.
   */
  private RvItemWaitBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnRenew,
      @NonNull ImageView btnStop, @NonNull CircleImageView imgView,
      @NonNull LinearLayout linearLayout8, @NonNull LinearLayout linearLayout9,
      @NonNull ProgressBar progressBar, @NonNull TextView ratingItemName,
      @NonNull ConstraintLayout relativeLayout2, @NonNull TextView textView12,
      @NonNull TextView tvDate, @NonNull TextView tvDateEnd, @NonNull TextView tvDaysRemain,
      @NonNull TextView tvRemark, @NonNull TextView tvRestart, @NonNull TextView tvStartPause,
      @NonNull TextView tvStatus, @NonNull TextView tvTotalHours, @NonNull TextView tvTradePlace,
      @NonNull TextView tvWaitNosAndTime, @NonNull TextView tvWaitTime, @NonNull TextView txtOption,
      @NonNull View view2) {
    this.rootView = rootView;
    this.btnRenew = btnRenew;
    this.btnStop = btnStop;
    this.imgView = imgView;
    this.linearLayout8 = linearLayout8;
    this.linearLayout9 = linearLayout9;
    this.progressBar = progressBar;
    this.ratingItemName = ratingItemName;
    this.relativeLayout2 = relativeLayout2;
    this.textView12 = textView12;
    this.tvDate = tvDate;
    this.tvDateEnd = tvDateEnd;
    this.tvDaysRemain = tvDaysRemain;
    this.tvRemark = tvRemark;
    this.tvRestart = tvRestart;
    this.tvStartPause = tvStartPause;
    this.tvStatus = tvStatus;
    this.tvTotalHours = tvTotalHours;
    this.tvTradePlace = tvTradePlace;
    this.tvWaitNosAndTime = tvWaitNosAndTime;
    this.tvWaitTime = tvWaitTime;
    this.txtOption = txtOption;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemWaitBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload for callers without a container; the result must be attached elsewhere,
    // and until then the root has no LayoutParams from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemWaitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the call returns the row's own root
    // for bind; the parent only supplies LayoutParams here.
    View root = inflater.inflate(R.layout.rv_item_wait, parent, false);
    // Adding happens after inflation, so parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemWaitBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run top to bottom and stop at the first null. If tvDate and tvWaitTime were both
    // missing, the ninth lookup breaks out, so the error names only tvDate.
    missingId: {
      id = R.id.btnRenew;
      // findChildViewById searches below rootView. Its generic result is assigned to ImageView, so
      // a view with this ID of another class throws ClassCastException instead of reaching the
      // missing-ID message.
      ImageView btnRenew = ViewBindings.findChildViewById(rootView, id);
      if (btnRenew == null) {
        break missingId;
      }

      id = R.id.btnStop;
      ImageView btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.imgView;
      // CircleImageView is the app's own view class, so the layout must declare that exact class
      // (or a subclass) under this ID for the assignment to succeed.
      CircleImageView imgView = ViewBindings.findChildViewById(rootView, id);
      if (imgView == null) {
        break missingId;
      }

      id = R.id.linearLayout8;
      LinearLayout linearLayout8 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout8 == null) {
        break missingId;
      }

      id = R.id.linearLayout9;
      LinearLayout linearLayout9 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout9 == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.ratingItemName;
      TextView ratingItemName = ViewBindings.findChildViewById(rootView, id);
      if (ratingItemName == null) {
        break missingId;
      }

      // This step does no lookup and does not change id; the cast requires the inflated root to be
      // a ConstraintLayout.
      ConstraintLayout relativeLayout2 = (ConstraintLayout) rootView;

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDateEnd;
      TextView tvDateEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvDateEnd == null) {
        break missingId;
      }

      id = R.id.tvDaysRemain;
      TextView tvDaysRemain = ViewBindings.findChildViewById(rootView, id);
      if (tvDaysRemain == null) {
        break missingId;
      }

      id = R.id.tvRemark;
      TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tvRestart;
      TextView tvRestart = ViewBindings.findChildViewById(rootView, id);
      if (tvRestart == null) {
        break missingId;
      }

      id = R.id.tvStartPause;
      TextView tvStartPause = ViewBindings.findChildViewById(rootView, id);
      if (tvStartPause == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTotalHours;
      TextView tvTotalHours = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalHours == null) {
        break missingId;
      }

      id = R.id.tvTradePlace;
      TextView tvTradePlace = ViewBindings.findChildViewById(rootView, id);
      if (tvTradePlace == null) {
        break missingId;
      }

      id = R.id.tvWaitNosAndTime;
      TextView tvWaitNosAndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitNosAndTime == null) {
        break missingId;
      }

      id = R.id.tvWaitTime;
      TextView tvWaitTime = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitTime == null) {
        break missingId;
      }

      id = R.id.txtOption;
      TextView txtOption = ViewBindings.findChildViewById(rootView, id);
      if (txtOption == null) {
        break missingId;
      }

      // Last required child. Adding a view to the layout without a lookup here leaves it
      // unreachable through this binding, and removing one from the layout makes bind throw.
      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded. The argument order must match the
      // constructor's parameter order, since several neighbours share the type TextView and a swap
      // would still compile.
      return new RvItemWaitBinding((ConstraintLayout) rootView, btnRenew, btnStop, imgView,
          linearLayout8, linearLayout9, progressBar, ratingItemName, relativeLayout2, textView12,
          tvDate, tvDateEnd, tvDaysRemain, tvRemark, tvRestart, tvStartPause, tvStatus,
          tvTotalHours, tvTradePlace, tvWaitNosAndTime, tvWaitTime, txtOption, view2);
    }
    // id still holds the ID that broke the block, and getResourceName turns it into its
    // package:id/name text for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
