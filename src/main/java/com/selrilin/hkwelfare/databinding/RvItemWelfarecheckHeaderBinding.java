/*
 * Binds the small rv_item_welfarecheck_header layout, whose ConstraintLayout root is also exposed
 * as linearLayout5. The layout holds one required TextView, tvBacktoNew. inflate creates the
 * layout and calls bind, which casts the root and then looks up the text view.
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

public final class RvItemWelfarecheckHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout linearLayout5;

  @NonNull
  public final TextView tvBacktoNew;

  private RvItemWelfarecheckHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout linearLayout5, @NonNull TextView tvBacktoNew) {
    this.rootView = rootView;
    this.linearLayout5 = linearLayout5;
    this.tvBacktoNew = tvBacktoNew;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemWelfarecheckHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemWelfarecheckHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_welfarecheck_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemWelfarecheckHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    ConstraintLayout linearLayout5 = (ConstraintLayout) rootView;

    int id;
    // The root cast happens before this block, so a wrong root type fails there with
    // ClassCastException. Only tvBacktoNew can leave through the break.
    missingId: {
      id = R.id.tvBacktoNew;
      TextView tvBacktoNew = ViewBindings.findChildViewById(rootView, id);
      if (tvBacktoNew == null) {
        break missingId;
      }

      return new RvItemWelfarecheckHeaderBinding((ConstraintLayout) rootView, linearLayout5,
          tvBacktoNew);
    }
    // This is reached only when tvBacktoNew is absent, so id always names that view in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
