/*
 * Wraps the activity_live_channels layout, whose root must be a FrameLayout, and holds typed
 * references to 13 of its child views. Among them are a media3 PlayerView, three RecyclerViews and
 * two ProgressBars. Both inflate methods funnel into bind, which finds each view by the id named
 * like its field and throws a NullPointerException naming the first id that no descendant carries.
 * Only bind calls the private constructor, so all fields are fixed and non-null once a binding
 * exists.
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
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

public final class ActivityLiveChannelsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as LinearLayout rather than a button, so the view with this id must be a LinearLayout;
   * the unchecked generic lookup in bind throws ClassCastException on a mismatch.
   */
  @NonNull
  public final LinearLayout btnBack;

  @NonNull
  public final LinearLayout columnsOverlay;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView imgEpgChannelIcon;

  /**
   * Holds the media3 PlayerView only as a reference; this class attaches no player to it.
   */
  @NonNull
  public final PlayerView playerViewBg;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final ProgressBar progressEpg;

  @NonNull
  public final ProgressBar progressPlayer;

  @NonNull
  public final RecyclerView rvCategories;

  @NonNull
  public final RecyclerView rvChannels;

  @NonNull
  public final RecyclerView rvEpg;

  @NonNull
  public final TextView tvEpgChannelName;

  @NonNull
  public final TextView tvEpgEmpty;

  /**
   * Parameter order must stay in step with the positional constructor call at the end of bind.
   */
  private ActivityLiveChannelsBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout btnBack,
      @NonNull LinearLayout columnsOverlay, @NonNull EditText etSearch,
      @NonNull ImageView imgEpgChannelIcon, @NonNull PlayerView playerViewBg,
      @NonNull FrameLayout previewContainer, @NonNull ProgressBar progressEpg,
      @NonNull ProgressBar progressPlayer, @NonNull RecyclerView rvCategories,
      @NonNull RecyclerView rvChannels, @NonNull RecyclerView rvEpg,
      @NonNull TextView tvEpgChannelName, @NonNull TextView tvEpgEmpty) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.columnsOverlay = columnsOverlay;
    this.etSearch = etSearch;
    this.imgEpgChannelIcon = imgEpgChannelIcon;
    this.playerViewBg = playerViewBg;
    this.previewContainer = previewContainer;
    this.progressEpg = progressEpg;
    this.progressPlayer = progressPlayer;
    this.rvCategories = rvCategories;
    this.rvChannels = rvChannels;
    this.rvEpg = rvEpg;
    this.tvEpgChannelName = tvEpgChannelName;
    this.tvEpgEmpty = tvEpgEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveChannelsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout parameters derived from a container and no attachment; the caller
    // adds the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching by hand keeps the inflated root, not the parent, as the
    // view handed to bind; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_live_channels, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveChannelsBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view, keeping its id for the error message.
    int id;
    // Any failed lookup breaks out of this block to the shared error path, with id still set to
    // the view that was not found.
    missingId: {
      id = R.id.btnBack;
      // Searches only below rootView, so the root itself is never matched, even if it carries this
      // id.
      LinearLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.columnsOverlay;
      LinearLayout columnsOverlay = ViewBindings.findChildViewById(rootView, id);
      if (columnsOverlay == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.imgEpgChannelIcon;
      ImageView imgEpgChannelIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgEpgChannelIcon == null) {
        break missingId;
      }

      id = R.id.playerViewBg;
      PlayerView playerViewBg = ViewBindings.findChildViewById(rootView, id);
      if (playerViewBg == null) {
        break missingId;
      }

      id = R.id.previewContainer;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.progressEpg;
      ProgressBar progressEpg = ViewBindings.findChildViewById(rootView, id);
      if (progressEpg == null) {
        break missingId;
      }

      id = R.id.progressPlayer;
      ProgressBar progressPlayer = ViewBindings.findChildViewById(rootView, id);
      if (progressPlayer == null) {
        break missingId;
      }

      id = R.id.rvCategories;
      RecyclerView rvCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvCategories == null) {
        break missingId;
      }

      id = R.id.rvChannels;
      RecyclerView rvChannels = ViewBindings.findChildViewById(rootView, id);
      if (rvChannels == null) {
        break missingId;
      }

      id = R.id.rvEpg;
      RecyclerView rvEpg = ViewBindings.findChildViewById(rootView, id);
      if (rvEpg == null) {
        break missingId;
      }

      id = R.id.tvEpgChannelName;
      TextView tvEpgChannelName = ViewBindings.findChildViewById(rootView, id);
      if (tvEpgChannelName == null) {
        break missingId;
      }

      id = R.id.tvEpgEmpty;
      TextView tvEpgEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEpgEmpty == null) {
        break missingId;
      }

      // Reached only after all 13 lookups succeed; the root is cast here, so a root of another
      // type fails with ClassCastException even when every child is present.
      return new ActivityLiveChannelsBinding((FrameLayout) rootView, btnBack, columnsOverlay,
          etSearch, imgEpgChannelIcon, playerViewBg, previewContainer, progressEpg, progressPlayer,
          rvCategories, rvChannels, rvEpg, tvEpgChannelName, tvEpgEmpty);
    }
    // Turns the numeric id into its package:type/entry name for the message; since lookups run in
    // order, if both rvChannels and tvEpgEmpty are missing only rvChannels is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
