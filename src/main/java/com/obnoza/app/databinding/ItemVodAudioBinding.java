/*
 * Wraps the item_vod_audio layout: a LinearLayout root, exposed again as itemAudioContainer, plus
 * a selection indicator image and an audio name text. inflate builds the tree and hands it to
 * bind, which casts the root first and then requires both children by ID.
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

public final class ItemVodAudioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemAudioContainer;

  @NonNull
  public final ImageView selectedIndicator;

  @NonNull
  public final TextView tvAudioName;

  private ItemVodAudioBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemAudioContainer, @NonNull ImageView selectedIndicator,
      @NonNull TextView tvAudioName) {
    this.rootView = rootView;
    this.itemAudioContainer = itemAudioContainer;
    this.selectedIndicator = selectedIndicator;
    this.tvAudioName = tvAudioName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVodAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVodAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_vod_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVodAudioBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The container is the root itself, so it is cast before any lookup. A root of another type
      // throws ClassCastException before any missing ID could be reported.
      LinearLayout itemAudioContainer = (LinearLayout) rootView;

      // The same R.id.selected_indicator constant is used by the subtitle item's bind, so both
      // layouts name their indicator with one ID.
      id = R.id.selected_indicator;
      ImageView selectedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectedIndicator == null) {
        break missingId;
      }

      id = R.id.tv_audio_name;
      TextView tvAudioName = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioName == null) {
        break missingId;
      }

      return new ItemVodAudioBinding((LinearLayout) rootView, itemAudioContainer, selectedIndicator,
          tvAudioName);
    }
    // If tv_audio_name is absent, id still equals R.id.tv_audio_name from its assignment, and the
    // message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
