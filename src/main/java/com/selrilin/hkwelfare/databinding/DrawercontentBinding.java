/*
 * Holds typed references to the views of the drawercontent layout, so callers can reach them
 * without repeated lookups. inflate inflates the layout straight into the given parent and then
 * hands that same parent to bind, so the parent becomes the binding's root rather than a newly
 * created top view. bind looks up each of the eleven child views by resource id in a fixed order
 * and builds the binding only when all are found. The first id that is missing is turned into its
 * resource name and reported in a NullPointerException.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;
import com.selrilin.hkwelfare.ui.custom.CircleImageView;

import java.util.Objects;

/**
 * Every field is final and set only by the private constructor, which is called only from bind, so
 * a binding never changes after creation.
 */
public final class DrawercontentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView drawerSetting;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final ImageView imgSetting;

  @NonNull
  public final CircleImageView navigationHeaderImg;

  @NonNull
  public final LinearLayout navigationLayout;

  @NonNull
  public final RecyclerView navigationRv;

  @NonNull
  public final TextView tvCRtitle;

  @NonNull
  public final TextView tvInbox;

  @NonNull
  public final TextView tvKarma;

  @NonNull
  public final TextView tvRank;

  private DrawercontentBinding(@NonNull View rootView, @NonNull TextView drawerSetting,
      @NonNull ImageView imageView7, @NonNull ImageView imageView8,
      @NonNull ImageView imgSetting, @NonNull CircleImageView navigationHeaderImg,
      @NonNull LinearLayout navigationLayout, @NonNull RecyclerView navigationRv,
      @NonNull TextView tvCRtitle, @NonNull TextView tvInbox, @NonNull TextView tvKarma,
      @NonNull TextView tvRank) {
    this.rootView = rootView;
    this.drawerSetting = drawerSetting;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.imgSetting = imgSetting;
    this.navigationHeaderImg = navigationHeaderImg;
    this.navigationLayout = navigationLayout;
    this.navigationRv = navigationRv;
    this.tvCRtitle = tvCRtitle;
    this.tvInbox = tvInbox;
    this.tvKarma = tvKarma;
    this.tvRank = tvRank;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the stored root unchanged, so for a binding from inflate, getRoot() is the same
    // object as the parent that was passed in.
    return rootView;
  }

  @NonNull
  public static DrawercontentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails at once with the message "parent" when no parent is given, because the inflated views
    // are attached to parent and parent is what bind then searches.
    Objects.requireNonNull(parent, "parent");
    // attachToRoot is true, so the inflated views are added to parent and the return value of
    // inflate is not needed.
    inflater.inflate(R.layout.drawercontent, parent, true);
    // Binding parent rather than a separate inflated root means the lookups search all of parent's
    // children, including any it held before this call.
    return bind(parent);
  }

  @NonNull
  public static DrawercontentBinding bind(@NonNull View rootView) {
    // Always holds the id of the lookup being tried, so after a break it identifies the view that
    // was not found.
    int id;
    // Any break leaves this block and falls through to the throw below; only a complete set of
    // views reaches the return.
    missingId: {
      // Lookups run in this order and stop at the first miss; e.g. if img_setting is absent, the
      // first three succeed, id is left at R.id.img_setting, and the error names that id.
      id = R.id.drawer_setting;
      TextView drawerSetting = ViewBindings.findChildViewById(rootView, id);
      if (drawerSetting == null) {
        break missingId;
      }

      id = R.id.imageView7;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.img_setting;
      ImageView imgSetting = ViewBindings.findChildViewById(rootView, id);
      if (imgSetting == null) {
        break missingId;
      }

      id = R.id.navigation_header_img;
      // The result type is inferred from the variable, so a view with this id that is not a
      // CircleImageView fails with a ClassCastException rather than the missing-view error.
      CircleImageView navigationHeaderImg = ViewBindings.findChildViewById(rootView, id);
      if (navigationHeaderImg == null) {
        break missingId;
      }

      id = R.id.navigation_layout;
      LinearLayout navigationLayout = ViewBindings.findChildViewById(rootView, id);
      if (navigationLayout == null) {
        break missingId;
      }

      id = R.id.navigation_rv;
      RecyclerView navigationRv = ViewBindings.findChildViewById(rootView, id);
      if (navigationRv == null) {
        break missingId;
      }

      id = R.id.tvCRtitle;
      TextView tvCRtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCRtitle == null) {
        break missingId;
      }

      id = R.id.tvInbox;
      TextView tvInbox = ViewBindings.findChildViewById(rootView, id);
      if (tvInbox == null) {
        break missingId;
      }

      id = R.id.tvKarma;
      TextView tvKarma = ViewBindings.findChildViewById(rootView, id);
      if (tvKarma == null) {
        break missingId;
      }

      id = R.id.tvRank;
      TextView tvRank = ViewBindings.findChildViewById(rootView, id);
      if (tvRank == null) {
        break missingId;
      }

      return new DrawercontentBinding(rootView, drawerSetting, imageView7, imageView8, imgSetting,
          navigationHeaderImg, navigationLayout, navigationRv, tvCRtitle, tvInbox, tvKarma, tvRank);
    }
    // getResourceName turns the failing int id into its full package-qualified resource name for a
    // readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
