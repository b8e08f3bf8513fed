/*
 * Wraps the item_vod_subtitle layout: a LinearLayout root, also exposed as itemSubtitleContainer,
 * holding a selection indicator image and a subtitle name text. inflate creates the tree and hands
 * it to bind. bind casts the root first and then requires each child by ID, throwing an exception
 * that names the first absent one.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

public final class ItemVodSubtitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemSubtitleContainer;

  @NonNull
  public final ImageView selectedIndicator;

  @NonNull
  public final TextView tvSubtitleName;

  private ItemVodSubtitleBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemSubtitleContainer, @NonNull ImageView selectedIndicator,
      @NonNull TextView tvSubtitleName) {
    this.rootView = rootView;
    this.itemSubtitleContainer = itemSubtitleContainer;
    this.selectedIndicator = selectedIndicator;
    this.tvSubtitleName = tvSubtitleName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVodSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVodSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params during inflation. It must be non-null when attachToParent
    // is true, because of the addView below.
    View root = inflater.inflate(R.layout.item_vod_subtitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVodSubtitleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The root is cast before any lookup, so a non-LinearLayout root throws ClassCastException
      // before any missing ID is reported.
      LinearLayout itemSubtitleContainer = (LinearLayout) rootView;

      // This is the same R.id.selected_indicator constant as in the audio item's bind, so the two
      // layouts share the indicator's ID.
      id = R.id.selected_indicator;
      ImageView selectedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectedIndicator == null) {
        break missingId;
      }

      id = R.id.tv_subtitle_name;
      TextView tvSubtitleName = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitleName == null) {
        break missingId;
      }

      return new ItemVodSubtitleBinding((LinearLayout) rootView, itemSubtitleContainer,
          selectedIndicator, tvSubtitleName);
    }
    // For example, without tv_subtitle_name, id still holds R.id.tv_subtitle_name and the message
    // ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
