/*
 * Holds typed references to the views of the activity_notice_list layout, including a RecyclerView
 * and a view typed only as View. inflate creates the layout and forwards its root to bind, which
 * resolves each child id and builds the binding if all are found. Here the root itself is also
 * exposed as a named field, so two fields refer to the same FrameLayout.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

public final class ActivityNoticeListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnNoticeListMarkAll;

  @NonNull
  public final LinearLayout noticeListPanel;

  /**
   * Same object as the private root returned by getRoot; bind assigns it from rootView rather than
   * by a child lookup.
   */
  @NonNull
  public final FrameLayout noticeListRoot;

  /**
   * Declared as plain View, so the layout may use any view class for this id without bind failing
   * on a cast.
   */
  @NonNull
  public final View noticeListScrim;

  @NonNull
  public final RecyclerView rvNoticeList;

  @NonNull
  public final TextView tvNoticeListEmpty;

  @NonNull
  public final TextView tvNoticeListSubtitle;

  private ActivityNoticeListBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnNoticeListMarkAll, @NonNull LinearLayout noticeListPanel,
      @NonNull FrameLayout noticeListRoot, @NonNull View noticeListScrim,
      @NonNull RecyclerView rvNoticeList, @NonNull TextView tvNoticeListEmpty,
      @NonNull TextView tvNoticeListSubtitle) {
    this.rootView = rootView;
    this.btnNoticeListMarkAll = btnNoticeListMarkAll;
    this.noticeListPanel = noticeListPanel;
    this.noticeListRoot = noticeListRoot;
    this.noticeListScrim = noticeListScrim;
    this.rvNoticeList = rvNoticeList;
    this.tvNoticeListEmpty = tvNoticeListEmpty;
    this.tvNoticeListSubtitle = tvNoticeListSubtitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoticeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoticeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root is returned, and attaching is done below only
    // when asked; attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_notice_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNoticeListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this block, and id then holds the id that failed.
    missingId: {
      id = R.id.btnNoticeListMarkAll;
      TextView btnNoticeListMarkAll = ViewBindings.findChildViewById(rootView, id);
      if (btnNoticeListMarkAll == null) {
        break missingId;
      }

      id = R.id.noticeListPanel;
      LinearLayout noticeListPanel = ViewBindings.findChildViewById(rootView, id);
      if (noticeListPanel == null) {
        break missingId;
      }

      // The root is used directly because findChildViewById looks only below rootView and would
      // not match the root's own id; the cast happens here, so a root that is not a FrameLayout
      // throws ClassCastException after the first two lookups and before the rest.
      FrameLayout noticeListRoot = (FrameLayout) rootView;

      id = R.id.noticeListScrim;
      View noticeListScrim = ViewBindings.findChildViewById(rootView, id);
      if (noticeListScrim == null) {
        break missingId;
      }

      id = R.id.rvNoticeList;
      RecyclerView rvNoticeList = ViewBindings.findChildViewById(rootView, id);
      if (rvNoticeList == null) {
        break missingId;
      }

      id = R.id.tvNoticeListEmpty;
      TextView tvNoticeListEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeListEmpty == null) {
        break missingId;
      }

      id = R.id.tvNoticeListSubtitle;
      TextView tvNoticeListSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeListSubtitle == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as noticeListRoot, so both
      // refer to the same view.
      return new ActivityNoticeListBinding((FrameLayout) rootView, btnNoticeListMarkAll,
          noticeListPanel, noticeListRoot, noticeListScrim, rvNoticeList, tvNoticeListEmpty,
          tvNoticeListSubtitle);
    }
    // Reports the first missing view by resource name, for example
    // com.obnoza.app:id/rvNoticeList.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in lookup order is reported; no binding object is returned on this
    // path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
