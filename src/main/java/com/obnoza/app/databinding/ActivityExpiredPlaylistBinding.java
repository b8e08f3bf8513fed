/*
 * Wraps the views of the expired-playlist screen in one object with typed fields. inflate builds
 * R.layout.activity_expired_playlist and hands its root to bind. bind resolves fifteen required
 * children, two buttons, three images, one LinearLayout and nine text views, in a fixed order and
 * throws on the first one it cannot find. The screen's code then reads and updates these fields
 * rather than searching the tree itself. All fields are final and never null once an instance
 * exists, since construction happens only after every lookup has succeeded.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

public final class ActivityExpiredPlaylistBinding implements ViewBinding {
  /**
   * Top-level view of the layout, handed out by getRoot; it must be a FrameLayout, because bind
   * casts to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as AppCompatButton, so the layout element with this ID must be that class or a
   * subclass, or the cast inside bind fails.
   */
  @NonNull
  public final AppCompatButton btnExpiredPay;

  @NonNull
  public final AppCompatButton btnExpiredSwitchPlaylist;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivBrandLogo;

  /**
   * An ImageView like ivBackground and ivBrandLogo; the binding only locates it and sets no image.
   */
  @NonNull
  public final ImageView ivExpiredQr;

  @NonNull
  public final LinearLayout qrColumn;

  @NonNull
  public final TextView tvExpiredChecking;

  @NonNull
  public final TextView tvExpiredContact;

  @NonNull
  public final TextView tvExpiredContactLabel;

  @NonNull
  public final TextView tvExpiredDate;

  @NonNull
  public final TextView tvExpiredMessage;

  @NonNull
  public final TextView tvExpiredPlaylistName;

  @NonNull
  public final TextView tvExpiredQrHint;

  @NonNull
  public final TextView tvExpiredTitle;

  @NonNull
  public final TextView tvExpiredWebsite;

  /**
   * Arguments are positional and many share the TextView type, so swapping two of them still
   * compiles but binds each field to the wrong view; the order here must match the call in bind.
   */
  private ActivityExpiredPlaylistBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnExpiredPay, @NonNull AppCompatButton btnExpiredSwitchPlaylist,
      @NonNull ImageView ivBackground, @NonNull ImageView ivBrandLogo,
      @NonNull ImageView ivExpiredQr, @NonNull LinearLayout qrColumn,
      @NonNull TextView tvExpiredChecking, @NonNull TextView tvExpiredContact,
      @NonNull TextView tvExpiredContactLabel, @NonNull TextView tvExpiredDate,
      @NonNull TextView tvExpiredMessage, @NonNull TextView tvExpiredPlaylistName,
      @NonNull TextView tvExpiredQrHint, @NonNull TextView tvExpiredTitle,
      @NonNull TextView tvExpiredWebsite) {
    this.rootView = rootView;
    this.btnExpiredPay = btnExpiredPay;
    this.btnExpiredSwitchPlaylist = btnExpiredSwitchPlaylist;
    this.ivBackground = ivBackground;
    this.ivBrandLogo = ivBrandLogo;
    this.ivExpiredQr = ivExpiredQr;
    this.qrColumn = qrColumn;
    this.tvExpiredChecking = tvExpiredChecking;
    this.tvExpiredContact = tvExpiredContact;
    this.tvExpiredContactLabel = tvExpiredContactLabel;
    this.tvExpiredDate = tvExpiredDate;
    this.tvExpiredMessage = tvExpiredMessage;
    this.tvExpiredPlaylistName = tvExpiredPlaylistName;
    this.tvExpiredQrHint = tvExpiredQrHint;
    this.tvExpiredTitle = tvExpiredTitle;
    this.tvExpiredWebsite = tvExpiredWebsite;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExpiredPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes are not resolved against one; the caller
    // provides layout params when it places getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExpiredPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params; attaching is done by
    // addView below so that bind still gets the layout root. Passing true with a null parent makes
    // addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_expired_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExpiredPlaylistBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out to the error below.
    int id;
    missingId: {
      // Lookups run in this order, so if several views are missing, only the earliest is reported;
      // with both btnExpiredPay and tvExpiredWebsite absent, the error names btnExpiredPay.
      id = R.id.btnExpiredPay;
      // findChildViewById returns a generic type, and the assignment casts it, so a layout element
      // of a different class under this ID throws ClassCastException instead of breaking out.
      AppCompatButton btnExpiredPay = ViewBindings.findChildViewById(rootView, id);
      if (btnExpiredPay == null) {
        break missingId;
      }

      id = R.id.btnExpiredSwitchPlaylist;
      AppCompatButton btnExpiredSwitchPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (btnExpiredSwitchPlaylist == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivBrandLogo;
      ImageView ivBrandLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivBrandLogo == null) {
        break missingId;
      }

      id = R.id.ivExpiredQr;
      ImageView ivExpiredQr = ViewBindings.findChildViewById(rootView, id);
      if (ivExpiredQr == null) {
        break missingId;
      }

      id = R.id.qrColumn;
      // qrColumn is looked up as a LinearLayout, so its layout element must be a LinearLayout or a
      // subclass of it.
      LinearLayout qrColumn = ViewBindings.findChildViewById(rootView, id);
      if (qrColumn == null) {
        break missingId;
      }

      id = R.id.tvExpiredChecking;
      TextView tvExpiredChecking = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredChecking == null) {
        break missingId;
      }

      id = R.id.tvExpiredContact;
      TextView tvExpiredContact = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredContact == null) {
        break missingId;
      }

      id = R.id.tvExpiredContactLabel;
      TextView tvExpiredContactLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredContactLabel == null) {
        break missingId;
      }

      id = R.id.tvExpiredDate;
      TextView tvExpiredDate = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredDate == null) {
        break missingId;
      }

      id = R.id.tvExpiredMessage;
      TextView tvExpiredMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredMessage == null) {
        break missingId;
      }

      id = R.id.tvExpiredPlaylistName;
      TextView tvExpiredPlaylistName = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredPlaylistName == null) {
        break missingId;
      }

      id = R.id.tvExpiredQrHint;
      TextView tvExpiredQrHint = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredQrHint == null) {
        break missingId;
      }

      id = R.id.tvExpiredTitle;
      TextView tvExpiredTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredTitle == null) {
        break missingId;
      }

      id = R.id.tvExpiredWebsite;
      TextView tvExpiredWebsite = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredWebsite == null) {
        break missingId;
      }

      // The root is cast only after all fifteen lookups pass, so a root that is not a FrameLayout
      // fails with ClassCastException rather than the missing-view error.
      return new ActivityExpiredPlaylistBinding((FrameLayout) rootView, btnExpiredPay,
          btnExpiredSwitchPlaylist, ivBackground, ivBrandLogo, ivExpiredQr, qrColumn,
          tvExpiredChecking, tvExpiredContact, tvExpiredContactLabel, tvExpiredDate,
          tvExpiredMessage, tvExpiredPlaylistName, tvExpiredQrHint, tvExpiredTitle,
          tvExpiredWebsite);
    }
    // Converts the last id tried into its resource name; a missing tvExpiredDate, for example,
    // yields "Missing required view with ID: " followed by a name ending in "id/tvExpiredDate".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
