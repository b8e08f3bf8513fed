/*
 * Gives typed access to the item_theme8_nav layout: an icon, a label, a badge text, and the
 * LinearLayout root, which is also exposed as navItemRoot. inflate creates the view tree and then
 * calls bind. bind looks up each required child by ID and stops at the first absent one, turning
 * its ID into a readable resource name in the exception.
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

public final class ItemTheme8NavBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivNavIcon;

  @NonNull
  public final LinearLayout navItemRoot;

  @NonNull
  public final TextView tvNavBadge;

  @NonNull
  public final TextView tvNavLabel;

  private ItemTheme8NavBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivNavIcon,
      @NonNull LinearLayout navItemRoot, @NonNull TextView tvNavBadge,
      @NonNull TextView tvNavLabel) {
    this.rootView = rootView;
    this.ivNavIcon = ivNavIcon;
    this.navItemRoot = navItemRoot;
    this.tvNavBadge = tvNavBadge;
    this.tvNavLabel = tvNavLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTheme8NavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTheme8NavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is done manually below. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_theme8_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTheme8NavBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run icon, badge, label. If several are missing, only the first in that order is
    // reported, because id stops changing at the break.
    missingId: {
      id = R.id.ivNavIcon;
      ImageView ivNavIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivNavIcon == null) {
        break missingId;
      }

      // The cast happens only after the icon is found, so a missing icon is reported before a
      // wrong root type would throw ClassCastException.
      LinearLayout navItemRoot = (LinearLayout) rootView;

      id = R.id.tvNavBadge;
      TextView tvNavBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvNavBadge == null) {
        break missingId;
      }

      id = R.id.tvNavLabel;
      TextView tvNavLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNavLabel == null) {
        break missingId;
      }

      return new ItemTheme8NavBinding((LinearLayout) rootView, ivNavIcon, navItemRoot, tvNavBadge,
          tvNavLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout without tvNavLabel yields a message ending in that ID's full resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
