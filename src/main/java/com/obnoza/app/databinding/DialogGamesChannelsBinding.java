/*
 * Binds the dialog_games_channels layout, whose root is a LinearLayout, to a channel RecyclerView
 * and a subtitle TextView. inflate builds the layout and passes its root to bind, which looks up
 * both children in order and throws on the first one that is missing.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

public final class DialogGamesChannelsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvDialogChannels;

  @NonNull
  public final TextView tvDialogSubtitle;

  private DialogGamesChannelsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvDialogChannels, @NonNull TextView tvDialogSubtitle) {
    this.rootView = rootView;
    this.rvDialogChannels = rvDialogChannels;
    this.tvDialogSubtitle = tvDialogSubtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGamesChannelsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGamesChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the return value as the layout root, which bind needs; attaching is
    // done below instead.
    View root = inflater.inflate(R.layout.dialog_games_channels, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGamesChannelsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name below.
    int id;
    missingId: {
      // These ids are spelled in camelCase exactly like the fields, so renaming an id in the
      // layout also requires changing R.id.rvDialogChannels or R.id.tvDialogSubtitle here.
      id = R.id.rvDialogChannels;
      RecyclerView rvDialogChannels = ViewBindings.findChildViewById(rootView, id);
      if (rvDialogChannels == null) {
        break missingId;
      }

      id = R.id.tvDialogSubtitle;
      TextView tvDialogSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogSubtitle == null) {
        break missingId;
      }

      return new DialogGamesChannelsBinding((LinearLayout) rootView, rvDialogChannels,
          tvDialogSubtitle);
    }
    // The channel list is checked before the subtitle, so if both are absent the message names
    // only <package>:id/rvDialogChannels.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
