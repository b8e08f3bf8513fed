/*
 * Gives typed access to the views of the activity_vod_browser layout. An inflate overload builds
 * the tree and calls bind, which looks up the nine required child ids in order and throws on the
 * first one missing, so a returned binding always has every field set.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

/**
 * The private constructor means only bind and the inflate overloads create instances, each tied to
 * one view tree.
 */
public final class ActivityVodBrowserBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * btnBack here is a LinearLayout, unlike the ImageView field of the same name in the settings
   * binding, so code moving between the two bindings must not assume the same view type.
   */
  @NonNull
  public final LinearLayout btnBack;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ProgressBar progressLoading;

  /**
   * Both lists are RecyclerView fields; this binding only finds them and sets no adapter or layout
   * manager on them.
   */
  @NonNull
  public final RecyclerView rvCategories;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvCategoriesHeader;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvTitle;

  private ActivityVodBrowserBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout btnBack,
      @NonNull EditText etSearch, @NonNull ImageView ivBackground,
      @NonNull ProgressBar progressLoading, @NonNull RecyclerView rvCategories,
      @NonNull RecyclerView rvContent, @NonNull TextView tvCategoriesHeader,
      @NonNull TextView tvCount, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.etSearch = etSearch;
    this.ivBackground = ivBackground;
    this.progressLoading = progressLoading;
    this.rvCategories = rvCategories;
    this.rvContent = rvContent;
    this.tvCategoriesHeader = tvCategoriesHeader;
    this.tvCount = tvCount;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVodBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVodBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters; attachToRoot stays false so the layout root,
    // not parent, comes back for bind.
    View root = inflater.inflate(R.layout.activity_vod_browser, parent, false);
    // A true attachToParent with a null parent throws at addView before bind is reached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Same scheme as the settings binding: ids are checked from btnBack to tvTitle, and if, say,
   * rvContent is absent, the error names rvContent while tvCategoriesHeader, tvCount and tvTitle
   * go unchecked.
   */
  @NonNull
  public static ActivityVodBrowserBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view still in "id".
    int id;
    missingId: {
      id = R.id.btnBack;
      LinearLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.rvCategories;
      RecyclerView rvCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvCategories == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvCategoriesHeader;
      TextView tvCategoriesHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoriesHeader == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; rootView must also be a FrameLayout or the
      // cast fails.
      return new ActivityVodBrowserBinding((FrameLayout) rootView, btnBack, etSearch, ivBackground,
          progressLoading, rvCategories, rvContent, tvCategoriesHeader, tvCount, tvTitle);
    }
    // The message uses the full resource name of the id left in id when the block was exited.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
