/*
 * Wraps the activity_integrity_lock layout, whose root must be a FrameLayout, and exposes only
 * that root, since no child views are bound. Both inflate methods end in bind, which checks the
 * root for null and casts it.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obnoza.app.R;

public final class ActivityIntegrityLockBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityIntegrityLockBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntegrityLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntegrityLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand after inflating with false keeps the inflated root, not the parent, as the
    // view passed to bind.
    View root = inflater.inflate(R.layout.activity_integrity_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntegrityLockBinding bind(@NonNull View rootView) {
    // Gives a NullPointerException naming rootView despite the non-null annotation; a root that is
    // not a FrameLayout instead fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityIntegrityLockBinding((FrameLayout) rootView);
  }
}
