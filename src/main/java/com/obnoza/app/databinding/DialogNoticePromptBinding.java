/*
 * Binds the dialog_notice_prompt layout, whose root is a ConstraintLayout, to its card, its title
 * and message views, its close and action TextViews and a ScrollView around the message. inflate
 * builds the layout and passes its root to bind. bind looks up six children in order and throws on
 * the first one that is absent, and it also exposes the root a second time as noticeDialogRoot.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

public final class DialogNoticePromptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnNoticeAction;

  @NonNull
  public final TextView btnNoticeClose;

  @NonNull
  public final LinearLayout noticeDialogCard;

  /**
   * noticeDialogRoot is the same ConstraintLayout object that getRoot returns, not a separate
   * child view.
   */
  @NonNull
  public final ConstraintLayout noticeDialogRoot;

  /**
   * svNoticeMessage and tvNoticeMessage are each searched from the root, so placing the message
   * TextView inside the ScrollView does not change how it is found.
   */
  @NonNull
  public final ScrollView svNoticeMessage;

  @NonNull
  public final TextView tvNoticeMessage;

  @NonNull
  public final TextView tvNoticeTitle;

  private DialogNoticePromptBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnNoticeAction, @NonNull TextView btnNoticeClose,
      @NonNull LinearLayout noticeDialogCard, @NonNull ConstraintLayout noticeDialogRoot,
      @NonNull ScrollView svNoticeMessage, @NonNull TextView tvNoticeMessage,
      @NonNull TextView tvNoticeTitle) {
    this.rootView = rootView;
    this.btnNoticeAction = btnNoticeAction;
    this.btnNoticeClose = btnNoticeClose;
    this.noticeDialogCard = noticeDialogCard;
    this.noticeDialogRoot = noticeDialogRoot;
    this.svNoticeMessage = svNoticeMessage;
    this.tvNoticeMessage = tvNoticeMessage;
    this.tvNoticeTitle = tvNoticeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoticePromptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoticePromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, which is the view bind
    // must receive.
    View root = inflater.inflate(R.layout.dialog_notice_prompt, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoticePromptBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name below.
    int id;
    missingId: {
      id = R.id.btnNoticeAction;
      TextView btnNoticeAction = ViewBindings.findChildViewById(rootView, id);
      if (btnNoticeAction == null) {
        break missingId;
      }

      id = R.id.btnNoticeClose;
      TextView btnNoticeClose = ViewBindings.findChildViewById(rootView, id);
      if (btnNoticeClose == null) {
        break missingId;
      }

      id = R.id.noticeDialogCard;
      LinearLayout noticeDialogCard = ViewBindings.findChildViewById(rootView, id);
      if (noticeDialogCard == null) {
        break missingId;
      }

      // The root cannot be found by a child lookup, so it is cast instead, and id is left
      // unchanged; the cast runs before the last three lookups, so a root of the wrong type throws
      // ClassCastException even when tvNoticeTitle is also missing.
      ConstraintLayout noticeDialogRoot = (ConstraintLayout) rootView;

      id = R.id.svNoticeMessage;
      ScrollView svNoticeMessage = ViewBindings.findChildViewById(rootView, id);
      if (svNoticeMessage == null) {
        break missingId;
      }

      id = R.id.tvNoticeMessage;
      TextView tvNoticeMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeMessage == null) {
        break missingId;
      }

      id = R.id.tvNoticeTitle;
      TextView tvNoticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeTitle == null) {
        break missingId;
      }

      return new DialogNoticePromptBinding((ConstraintLayout) rootView, btnNoticeAction,
          btnNoticeClose, noticeDialogCard, noticeDialogRoot, svNoticeMessage, tvNoticeMessage,
          tvNoticeTitle);
    }
    // For example, with noticeDialogCard absent the first two lookups pass and the message ends in
    // "<package>:id/noticeDialogCard".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
