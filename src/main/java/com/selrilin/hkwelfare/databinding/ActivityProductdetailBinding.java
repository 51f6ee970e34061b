/*
 * Binds the views of the activity_productdetail layout to typed final fields, so callers can reach
 * each view without repeated lookups. Both inflate overloads inflate the layout and pass its root
 * to bind. bind looks up every required child by id, wraps the nested view llisdoingani in its own
 * IsDoingAniBinding, and only then calls the private constructor. The first missing child stops
 * binding with a NullPointerException that names its resource. getRoot returns the
 * CoordinatorLayout that bind received, which is the same object exposed as mainContainer.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.selrilin.hkwelfare.R;
import com.selrilin.hkwelfare.ui.custom.CircleImageView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Holds one reference per bound view of a single inflated tree. A new inflate or bind call is
 * needed for each tree, because every field is final and assigned once in the constructor.
 */
public final class ActivityProductdetailBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, already typed as CoordinatorLayout because
     * bind casts the root before constructing.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Public fields are named after their layout ids, except tvEname3 (id tv_ename3) and viewPager
     * (id view_pager). Search the layout by the id, not by the field name.
     */
    @NonNull
    public final LinearLayout BottomFrame;

    @NonNull
    public final LinearLayout SendFrame;

    @NonNull
    public final AppBarLayout appbarlayout;

    @NonNull
    public final Button btnOffer;

    @NonNull
    public final Button btnPM;

    @NonNull
    public final ImageView btnSendDiscussion;

    @NonNull
    public final EditText edTxtDiscussionMesg;

    @NonNull
    public final LinearLayout funFrame;

    @NonNull
    public final ImageView imgFeeling1;

    @NonNull
    public final CircleImageView imgUserPhoto;

    @NonNull
    public final LinearLayout llAlert;

    @NonNull
    public final ConstraintLayout llMid;

    @NonNull
    public final LinearLayout llisdoing;

    /**
     * A nested binding rather than a plain view. Its own views are reached through it, and its
     * root is the view carrying the id llisdoingani in this layout.
     */
    @NonNull
    public final IsDoingAniBinding llisdoingani;

    /**
     * Not looked up by id. bind assigns the root itself here, so this field and getRoot return the
     * same object.
     */
    @NonNull
    public final CoordinatorLayout mainContainer;

    @NonNull
    public final MaterialRatingBar restaurantRating;

    @NonNull
    public final RecyclerView rvPhoto;

    @NonNull
    public final TabLayout tabs;

    @NonNull
    public final TextView tvAddress;

    @NonNull
    public final TextView tvCatDetail;

    @NonNull
    public final TextView tvDayJoin;

    @NonNull
    public final TextView tvDetail;

    @NonNull
    public final TextView tvEname3;

    @NonNull
    public final TextView tvLikeCount1;

    @NonNull
    public final TextView tvOriginal;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvPriority;

    @NonNull
    public final TextView tvRatingNos;

    @NonNull
    public final TextView tvStatusPrivate;

    @NonNull
    public final TextView tvStatusPublished;

    @NonNull
    public final TextView tvTarget;

    @NonNull
    public final TextView tvUID;

    @NonNull
    public final TextView tvUsername;

    @NonNull
    public final TextView tvconditionStats;

    @NonNull
    public final TextView tvexpiry;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Reached only from bind, after every lookup has returned non-null. That is why each field can
     * be annotated NonNull without further checks.
     */
    private ActivityProductdetailBinding(@NonNull CoordinatorLayout rootView,
        @NonNull LinearLayout BottomFrame, @NonNull LinearLayout SendFrame,
        @NonNull AppBarLayout appbarlayout, @NonNull Button btnOffer, @NonNull Button btnPM,
        @NonNull ImageView btnSendDiscussion, @NonNull EditText edTxtDiscussionMesg,
        @NonNull LinearLayout funFrame, @NonNull ImageView imgFeeling1,
        @NonNull CircleImageView imgUserPhoto, @NonNull LinearLayout llAlert,
        @NonNull ConstraintLayout llMid,
        @NonNull LinearLayout llisdoing, @NonNull IsDoingAniBinding llisdoingani,
        @NonNull CoordinatorLayout mainContainer, @NonNull MaterialRatingBar restaurantRating,
        @NonNull RecyclerView rvPhoto, @NonNull TabLayout tabs, @NonNull TextView tvAddress,
        @NonNull TextView tvCatDetail, @NonNull TextView tvDayJoin, @NonNull TextView tvDetail,
        @NonNull TextView tvEname3, @NonNull TextView tvLikeCount1, @NonNull TextView tvOriginal,
        @NonNull TextView tvPrice, @NonNull TextView tvPriority, @NonNull TextView tvRatingNos,
        @NonNull TextView tvStatusPrivate, @NonNull TextView tvStatusPublished,
        @NonNull TextView tvTarget, @NonNull TextView tvUID, @NonNull TextView tvUsername,
        @NonNull TextView tvconditionStats, @NonNull TextView tvexpiry,
        @NonNull ViewPager2 viewPager) {
      this.rootView = rootView;
      this.BottomFrame = BottomFrame;
      this.SendFrame = SendFrame;
      this.appbarlayout = appbarlayout;
      this.btnOffer = btnOffer;
      this.btnPM = btnPM;
      this.btnSendDiscussion = btnSendDiscussion;
      this.edTxtDiscussionMesg = edTxtDiscussionMesg;
      this.funFrame = funFrame;
      this.imgFeeling1 = imgFeeling1;
      this.imgUserPhoto = imgUserPhoto;
      this.llAlert = llAlert;
      this.llMid = llMid;
      this.llisdoing = llisdoing;
      this.llisdoingani = llisdoingani;
      this.mainContainer = mainContainer;
      this.restaurantRating = restaurantRating;
      this.rvPhoto = rvPhoto;
      this.tabs = tabs;
      this.tvAddress = tvAddress;
      this.tvCatDetail = tvCatDetail;
      this.tvDayJoin = tvDayJoin;
      this.tvDetail = tvDetail;
      this.tvEname3 = tvEname3;
      this.tvLikeCount1 = tvLikeCount1;
      this.tvOriginal = tvOriginal;
      this.tvPrice = tvPrice;
      this.tvPriority = tvPriority;
      this.tvRatingNos = tvRatingNos;
      this.tvStatusPrivate = tvStatusPrivate;
      this.tvStatusPublished = tvStatusPublished;
      this.tvTarget = tvTarget;
      this.tvUID = tvUID;
      this.tvUsername = tvUsername;
      this.tvconditionStats = tvconditionStats;
      this.tvexpiry = tvexpiry;
      this.viewPager = viewPager;
    }

    /**
     * Returns the root without any lookup. After inflate with attachToParent true, this view is
     * already a child of the given parent.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
      return rootView;
    }

    /**
     * Passes a null parent and no attachment. The layout root is then inflated without a parent to
     * resolve its layout parameters against.
     */
    @NonNull
    public static ActivityProductdetailBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityProductdetailBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // Always inflates with attachToRoot false, so the inflated root, not the parent, is returned
      // and can be bound. The parent is still passed for layout parameters. When attachToParent is
      // true the parent must be non-null, otherwise parent.addView throws NullPointerException
      // before bind runs.
      View root = inflater.inflate(R.layout.activity_productdetail, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      // Binding happens after the optional addView. A missing view therefore throws while the root
      // is already attached to the parent.
      return bind(root);
    }

    /**
     * Looks up views in a fixed order and stops at the first one that is absent. Only that id is
     * reported, even when several are missing. The root itself must be a CoordinatorLayout.
     */
    @NonNull
    public static ActivityProductdetailBinding bind(@NonNull View rootView) {
      // Any missing view breaks out with its id, which is reported below.
      int id;
      // Each failed check breaks out of this block past the return statement, while id still holds
      // the last id tried. Example: if BottomFrame and SendFrame exist but appbarlayout does not,
      // id equals R.id.appbarlayout when control reaches the exception below.
      missingId: {
        id = R.id.BottomFrame;
        LinearLayout BottomFrame = ViewBindings.findChildViewById(rootView, id);
        if (BottomFrame == null) {
          break missingId;
        }

        id = R.id.SendFrame;
        LinearLayout SendFrame = ViewBindings.findChildViewById(rootView, id);
        if (SendFrame == null) {
          break missingId;
        }

        id = R.id.appbarlayout;
        AppBarLayout appbarlayout = ViewBindings.findChildViewById(rootView, id);
        if (appbarlayout == null) {
          break missingId;
        }

        id = R.id.btnOffer;
        Button btnOffer = ViewBindings.findChildViewById(rootView, id);
        if (btnOffer == null) {
          break missingId;
        }

        id = R.id.btnPM;
        Button btnPM = ViewBindings.findChildViewById(rootView, id);
        if (btnPM == null) {
          break missingId;
        }

        id = R.id.btnSendDiscussion;
        ImageView btnSendDiscussion = ViewBindings.findChildViewById(rootView, id);
        if (btnSendDiscussion == null) {
          break missingId;
        }

        id = R.id.edTxtDiscussionMesg;
        EditText edTxtDiscussionMesg = ViewBindings.findChildViewById(rootView, id);
        if (edTxtDiscussionMesg == null) {
          break missingId;
        }

        id = R.id.funFrame;
        LinearLayout funFrame = ViewBindings.findChildViewById(rootView, id);
        if (funFrame == null) {
          break missingId;
        }

        id = R.id.imgFeeling1;
        ImageView imgFeeling1 = ViewBindings.findChildViewById(rootView, id);
        if (imgFeeling1 == null) {
          break missingId;
        }

        id = R.id.imgUserPhoto;
        CircleImageView imgUserPhoto = ViewBindings.findChildViewById(rootView, id);
        if (imgUserPhoto == null) {
          break missingId;
        }

        id = R.id.llAlert;
        LinearLayout llAlert = ViewBindings.findChildViewById(rootView, id);
        if (llAlert == null) {
          break missingId;
        }

        id = R.id.llMid;
        ConstraintLayout llMid = ViewBindings.findChildViewById(rootView, id);
        if (llMid == null) {
          break missingId;
        }

        id = R.id.llisdoing;
        LinearLayout llisdoing = ViewBindings.findChildViewById(rootView, id);
        if (llisdoing == null) {
          break missingId;
        }

        id = R.id.llisdoingani;
        // Looked up as a plain View because it is handed to IsDoingAniBinding.bind, which builds
        // the nested binding from it.
        View llisdoingani = ViewBindings.findChildViewById(rootView, id);
        if (llisdoingani == null) {
          break missingId;
        }
        // Runs only once the include's root has been found, so the nested bind never receives
        // null.
        IsDoingAniBinding binding_llisdoingani = IsDoingAniBinding.bind(llisdoingani);

        // The cast happens only after the fourteen lookups above succeed. A root of any other type
        // then fails here with ClassCastException instead of the missing-view message.
        CoordinatorLayout mainContainer = (CoordinatorLayout) rootView;

        id = R.id.restaurantRating;
        MaterialRatingBar restaurantRating = ViewBindings.findChildViewById(rootView, id);
        if (restaurantRating == null) {
          break missingId;
        }

        id = R.id.rvPhoto;
        RecyclerView rvPhoto = ViewBindings.findChildViewById(rootView, id);
        if (rvPhoto == null) {
          break missingId;
        }

        id = R.id.tabs;
        TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
        if (tabs == null) {
          break missingId;
        }

        id = R.id.tvAddress;
        TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
        if (tvAddress == null) {
          break missingId;
        }

        id = R.id.tvCatDetail;
        TextView tvCatDetail = ViewBindings.findChildViewById(rootView, id);
        if (tvCatDetail == null) {
          break missingId;
        }

        id = R.id.tvDayJoin;
        TextView tvDayJoin = ViewBindings.findChildViewById(rootView, id);
        if (tvDayJoin == null) {
          break missingId;
        }

        id = R.id.tvDetail;
        TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
        if (tvDetail == null) {
          break missingId;
        }

        // The resource id uses an underscore, while the field and local use camel case.
        id = R.id.tv_ename3;
        TextView tvEname3 = ViewBindings.findChildViewById(rootView, id);
        if (tvEname3 == null) {
          break missingId;
        }

        id = R.id.tvLikeCount1;
        TextView tvLikeCount1 = ViewBindings.findChildViewById(rootView, id);
        if (tvLikeCount1 == null) {
          break missingId;
        }

        id = R.id.tvOriginal;
        TextView tvOriginal = ViewBindings.findChildViewById(rootView, id);
        if (tvOriginal == null) {
          break missingId;
        }

        id = R.id.tvPrice;
        TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
        if (tvPrice == null) {
          break missingId;
        }

        id = R.id.tvPriority;
        TextView tvPriority = ViewBindings.findChildViewById(rootView, id);
        if (tvPriority == null) {
          break missingId;
        }

        id = R.id.tvRatingNos;
        TextView tvRatingNos = ViewBindings.findChildViewById(rootView, id);
        if (tvRatingNos == null) {
          break missingId;
        }

        id = R.id.tvStatusPrivate;
        TextView tvStatusPrivate = ViewBindings.findChildViewById(rootView, id);
        if (tvStatusPrivate == null) {
          break missingId;
        }

        id = R.id.tvStatusPublished;
        TextView tvStatusPublished = ViewBindings.findChildViewById(rootView, id);
        if (tvStatusPublished == null) {
          break missingId;
        }

        id = R.id.tvTarget;
        TextView tvTarget = ViewBindings.findChildViewById(rootView, id);
        if (tvTarget == null) {
          break missingId;
        }

        id = R.id.tvUID;
        TextView tvUID = ViewBindings.findChildViewById(rootView, id);
        if (tvUID == null) {
          break missingId;
        }

        id = R.id.tvUsername;
        TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
        if (tvUsername == null) {
          break missingId;
        }

        id = R.id.tvconditionStats;
        TextView tvconditionStats = ViewBindings.findChildViewById(rootView, id);
        if (tvconditionStats == null) {
          break missingId;
        }

        id = R.id.tvexpiry;
        TextView tvexpiry = ViewBindings.findChildViewById(rootView, id);
        if (tvexpiry == null) {
          break missingId;
        }

        // The id is view_pager, but the field is viewPager, so code and layout use different
        // spellings.
        id = R.id.view_pager;
        ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
        if (viewPager == null) {
          break missingId;
        }

        // Arguments map to constructor parameters purely by position. Many neighbours share the
        // type TextView, so swapping two would still compile but bind each field to the wrong
        // view. Keep this list and the constructor parameters in the same order.
        return new ActivityProductdetailBinding((CoordinatorLayout) rootView, BottomFrame,
            SendFrame, appbarlayout, btnOffer, btnPM, btnSendDiscussion, edTxtDiscussionMesg,
            funFrame, imgFeeling1, imgUserPhoto, llAlert, llMid, llisdoing, binding_llisdoingani,
            mainContainer, restaurantRating, rvPhoto, tabs, tvAddress, tvCatDetail, tvDayJoin,
            tvDetail, tvEname3, tvLikeCount1, tvOriginal, tvPrice, tvPriority, tvRatingNos,
            tvStatusPrivate, tvStatusPublished, tvTarget, tvUID, tvUsername, tvconditionStats,
            tvexpiry, viewPager);
      }
      // Converts the numeric id held in id into its full resource name of the form
      // package:type/entry. Example: a missing price view would be reported as
      // com.selrilin.hkwelfare:id/tvPrice.
      String missingId = rootView.getResources().getResourceName(id);
      // Thrown as NullPointerException, so a caller wanting to handle an incomplete layout must
      // catch that type. No partial binding is ever returned.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
