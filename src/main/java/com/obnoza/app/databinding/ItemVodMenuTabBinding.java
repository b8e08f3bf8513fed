/*
 * Holds the item_vod_menu_tab layout, whose root is a single TextView that is also exposed as
 * tvMenuItem, so the two references are one view. inflate builds the tree and bind only
 * null-checks and casts it.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obnoza.app.R;

public final class ItemVodMenuTabBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvMenuItem;

  private ItemVodMenuTabBinding(@NonNull TextView rootView, @NonNull TextView tvMenuItem) {
    this.rootView = rootView;
    this.tvMenuItem = tvMenuItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVodMenuTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVodMenuTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since the addView below uses it directly.
    View root = inflater.inflate(R.layout.item_vod_menu_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVodMenuTabBinding bind(@NonNull View rootView) {
    // The check is explicit because no child lookup follows that would otherwise trip over a null
    // root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView.
    TextView tvMenuItem = (TextView) rootView;

    return new ItemVodMenuTabBinding((TextView) rootView, tvMenuItem);
  }
}
