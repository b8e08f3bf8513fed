/*
 * Binds the item_episodio layout, whose LinearLayout root carries a focus selector view, a
 * thumbnail, a watched-progress bar, and number and title texts. inflate builds the tree and
 * passes it to bind. bind looks up five children by id, throws on the first one missing, and only
 * then constructs the binding, so every field is non-null. Unlike the other fields,
 * episodeContainer is not searched for: it is the root view itself.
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

public final class ItemEpisodioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout episodeContainer;

  @NonNull
  public final View episodeFocusSelector;

  @NonNull
  public final ImageView ivEpisodeThumbnail;

  @NonNull
  public final ProgressBar progressWatched;

  @NonNull
  public final TextView tvEpisodeNumber;

  @NonNull
  public final TextView tvEpisodeTitle;

  private ItemEpisodioBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout episodeContainer, @NonNull View episodeFocusSelector,
      @NonNull ImageView ivEpisodeThumbnail, @NonNull ProgressBar progressWatched,
      @NonNull TextView tvEpisodeNumber, @NonNull TextView tvEpisodeTitle) {
    this.rootView = rootView;
    this.episodeContainer = episodeContainer;
    this.episodeFocusSelector = episodeFocusSelector;
    this.ivEpisodeThumbnail = ivEpisodeThumbnail;
    this.progressWatched = progressWatched;
    this.tvEpisodeNumber = tvEpisodeNumber;
    this.tvEpisodeTitle = tvEpisodeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root rather than the parent, which bind
    // needs. Attaching, when asked, is done separately afterwards.
    View root = inflater.inflate(R.layout.item_episodio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodioBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is cast rather than looked up, so episodeContainer and getRoot() return the same
      // LinearLayout object. A root of any other type fails here with a ClassCastException before
      // any child lookup runs.
      LinearLayout episodeContainer = (LinearLayout) rootView;

      id = R.id.episode_focus_selector;
      View episodeFocusSelector = ViewBindings.findChildViewById(rootView, id);
      if (episodeFocusSelector == null) {
        break missingId;
      }

      id = R.id.iv_episode_thumbnail;
      ImageView ivEpisodeThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivEpisodeThumbnail == null) {
        break missingId;
      }

      // The progress bar is required like the other views. A layout variant without it makes bind
      // throw instead of leaving the field null.
      id = R.id.progress_watched;
      ProgressBar progressWatched = ViewBindings.findChildViewById(rootView, id);
      if (progressWatched == null) {
        break missingId;
      }

      id = R.id.tv_episode_number;
      TextView tvEpisodeNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodeNumber == null) {
        break missingId;
      }

      id = R.id.tv_episode_title;
      TextView tvEpisodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodeTitle == null) {
        break missingId;
      }

      return new ItemEpisodioBinding((LinearLayout) rootView, episodeContainer,
          episodeFocusSelector, ivEpisodeThumbnail, progressWatched, tvEpisodeNumber,
          tvEpisodeTitle);
    }
    // Reached only through a break. id still holds the last value assigned, which is the id whose
    // lookup returned null, and that id's full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
