/*
 * Gives typed access to the item_vod_poster layout: a poster image, a watched-progress bar and a
 * name text under a LinearLayout root. inflate creates the view tree and then calls bind. bind
 * requires all three children by ID before building the holder, and otherwise throws with the
 * resource name of the first absent one.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

public final class ItemVodPosterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgPoster;

  @NonNull
  public final ProgressBar progressWatched;

  @NonNull
  public final TextView tvName;

  private ItemVodPosterBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgPoster,
      @NonNull ProgressBar progressWatched, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.imgPoster = imgPoster;
    this.progressWatched = progressWatched;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVodPosterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVodPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params here. Attaching is done below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_vod_poster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVodPosterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run poster, progress, name, and the break leaves id on the first that is missing.
    missingId: {
      id = R.id.imgPoster;
      ImageView imgPoster = ViewBindings.findChildViewById(rootView, id);
      if (imgPoster == null) {
        break missingId;
      }

      id = R.id.progressWatched;
      // findChildViewById is generic, so a view with this ID that is not a ProgressBar fails here
      // with ClassCastException.
      ProgressBar progressWatched = ViewBindings.findChildViewById(rootView, id);
      if (progressWatched == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every child is found.
      return new ItemVodPosterBinding((LinearLayout) rootView, imgPoster, progressWatched, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
