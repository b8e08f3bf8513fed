/*
 * Wraps the item_vod_episode layout: a RelativeLayout root, also exposed as itemEpisodeContainer,
 * holding a playing indicator image and an episode name text. Both inflate overloads build the
 * view tree and pass it to bind. bind casts the root, then requires each child by ID and throws an
 * exception naming the first one it cannot find.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

public final class ItemVodEpisodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout itemEpisodeContainer;

  @NonNull
  public final ImageView playingIndicator;

  @NonNull
  public final TextView tvEpisodeName;

  private ItemVodEpisodeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout itemEpisodeContainer, @NonNull ImageView playingIndicator,
      @NonNull TextView tvEpisodeName) {
    this.rootView = rootView;
    this.itemEpisodeContainer = itemEpisodeContainer;
    this.playingIndicator = playingIndicator;
    this.tvEpisodeName = tvEpisodeName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVodEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVodEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params, and attaching happens manually below. attachToParent
    // true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.item_vod_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVodEpisodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a RelativeLayout throws ClassCastException
      // even if both children exist.
      RelativeLayout itemEpisodeContainer = (RelativeLayout) rootView;

      // The indicator is looked up first. If both children are missing, playing_indicator is the
      // one named in the exception.
      id = R.id.playing_indicator;
      ImageView playingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (playingIndicator == null) {
        break missingId;
      }

      id = R.id.tv_episode_name;
      TextView tvEpisodeName = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodeName == null) {
        break missingId;
      }

      return new ItemVodEpisodeBinding((RelativeLayout) rootView, itemEpisodeContainer,
          playingIndicator, tvEpisodeName);
    }
    // For example, a layout lacking tv_episode_name reaches here with id equal to
    // R.id.tv_episode_name, and getResourceName turns it into the readable name used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
