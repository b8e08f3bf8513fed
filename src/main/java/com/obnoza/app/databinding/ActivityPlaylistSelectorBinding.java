/*
 * Binds the activity_playlist_selector layout to typed fields for its FrameLayout root and six
 * required child views. inflate creates the view tree from the layout and passes the root to bind.
 * bind resolves the children one by one and throws a NullPointerException naming the first ID it
 * cannot find.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

public final class ActivityPlaylistSelectorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnProximo;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivHeaderLogo;

  @NonNull
  public final LinearLayout playlistsContainer;

  @NonNull
  public final TextView tvActivationStatus;

  @NonNull
  public final TextView tvMacAddress;

  /**
   * Called only from bind once all six lookups succeed, so every field is non-null and fixed for
   * the life of the object.
   */
  private ActivityPlaylistSelectorBinding(@NonNull FrameLayout rootView, @NonNull Button btnProximo,
      @NonNull ImageView ivBackground, @NonNull ImageView ivHeaderLogo,
      @NonNull LinearLayout playlistsContainer, @NonNull TextView tvActivationStatus,
      @NonNull TextView tvMacAddress) {
    this.rootView = rootView;
    this.btnProximo = btnProximo;
    this.ivBackground = ivBackground;
    this.ivHeaderLogo = ivHeaderLogo;
    this.playlistsContainer = playlistsContainer;
    this.tvActivationStatus = tvActivationStatus;
    this.tvMacAddress = tvMacAddress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaylistSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the caller attaches getRoot wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaylistSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build matching layout parameters while attach stays false.
    // The root is added below only on request, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_playlist_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlaylistSelectorBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // IDs are checked in this order. For example, with btnProximo and tvMacAddress both missing,
      // the error names btnProximo and tvMacAddress is never looked up.
      id = R.id.btnProximo;
      Button btnProximo = ViewBindings.findChildViewById(rootView, id);
      if (btnProximo == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivHeaderLogo;
      ImageView ivHeaderLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderLogo == null) {
        break missingId;
      }

      id = R.id.playlistsContainer;
      LinearLayout playlistsContainer = ViewBindings.findChildViewById(rootView, id);
      if (playlistsContainer == null) {
        break missingId;
      }

      id = R.id.tvActivationStatus;
      TextView tvActivationStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvActivationStatus == null) {
        break missingId;
      }

      id = R.id.tvMacAddress;
      TextView tvMacAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvMacAddress == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root element is not a FrameLayout.
      return new ActivityPlaylistSelectorBinding((FrameLayout) rootView, btnProximo, ivBackground,
          ivHeaderLogo, playlistsContainer, tvActivationStatus, tvMacAddress);
    }
    // Only reached after a break, with id still holding the ID of the failed lookup. That ID is
    // turned into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
