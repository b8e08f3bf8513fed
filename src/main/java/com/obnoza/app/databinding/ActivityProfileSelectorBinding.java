/*
 * Binds the activity_profile_selector layout to typed fields for its FrameLayout root and three
 * required child views. inflate creates the tree and delegates to bind. bind fails with a
 * NullPointerException naming the first child ID it cannot find.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

public final class ActivityProfileSelectorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final LinearLayout profilesContainer;

  @NonNull
  public final TextView tvProfileMac;

  /**
   * Private, so instances come only from bind, after all three views are found.
   */
  private ActivityProfileSelectorBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnBack,
      @NonNull LinearLayout profilesContainer, @NonNull TextView tvProfileMac) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.profilesContainer = profilesContainer;
    this.tvProfileMac = tvProfileMac;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here and is done below only when asked; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_profile_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileSelectorBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // These IDs mix snake_case (btn_back, profiles_container) with camelCase (tvProfileMac). A
      // rename in the layout must keep the exact form used in these lookups, or bind throws.
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.profiles_container;
      LinearLayout profilesContainer = ViewBindings.findChildViewById(rootView, id);
      if (profilesContainer == null) {
        break missingId;
      }

      id = R.id.tvProfileMac;
      TextView tvProfileMac = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileMac == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new ActivityProfileSelectorBinding((FrameLayout) rootView, btnBack, profilesContainer,
          tvProfileMac);
    }
    // Uses the id left by the failed lookup to put the view's resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
