/*
 * Wraps the item_notice layout so callers get typed references to its unread dot, title and
 * snippet views instead of looking each one up by ID. Either inflate overload builds the view tree
 * and passes it to bind. bind can also be called directly on a tree inflated elsewhere. It
 * resolves each required child and returns a holder whose fields are all non-null. The
 * LinearLayout root is also exposed as noticeItemRoot, so those two fields refer to one object.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

public final class ItemNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View dotNoticeItemUnread;

  @NonNull
  public final LinearLayout noticeItemRoot;

  @NonNull
  public final TextView tvNoticeItemSnippet;

  @NonNull
  public final TextView tvNoticeItemTitle;

  /**
   * Private, so instances come only from bind, which checks every lookup for null before calling
   * it.
   */
  private ItemNoticeBinding(@NonNull LinearLayout rootView, @NonNull View dotNoticeItemUnread,
      @NonNull LinearLayout noticeItemRoot, @NonNull TextView tvNoticeItemSnippet,
      @NonNull TextView tvNoticeItemTitle) {
    this.rootView = rootView;
    this.dotNoticeItemUnread = dotNoticeItemUnread;
    this.noticeItemRoot = noticeItemRoot;
    this.tvNoticeItemSnippet = tvNoticeItemSnippet;
    this.tvNoticeItemTitle = tvNoticeItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root the parent's layout params, and
    // attaching happens just below. parent must therefore be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoticeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id holds the ID of the latest lookup. A break leaves it naming the first required child that
    // is absent, and the remaining lookups are skipped.
    missingId: {
      id = R.id.dotNoticeItemUnread;
      View dotNoticeItemUnread = ViewBindings.findChildViewById(rootView, id);
      if (dotNoticeItemUnread == null) {
        break missingId;
      }

      // The root itself serves as noticeItemRoot. This cast throws ClassCastException if the view
      // is not a LinearLayout, but only after the dot lookup has succeeded.
      LinearLayout noticeItemRoot = (LinearLayout) rootView;

      id = R.id.tvNoticeItemSnippet;
      TextView tvNoticeItemSnippet = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeItemSnippet == null) {
        break missingId;
      }

      id = R.id.tvNoticeItemTitle;
      TextView tvNoticeItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeItemTitle == null) {
        break missingId;
      }

      return new ItemNoticeBinding((LinearLayout) rootView, dotNoticeItemUnread, noticeItemRoot,
          tvNoticeItemSnippet, tvNoticeItemTitle);
    }
    // For example, with no tvNoticeItemSnippet child, id is R.id.tvNoticeItemSnippet and the
    // message ends with its full name, such as com.obnoza.app:id/tvNoticeItemSnippet.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
