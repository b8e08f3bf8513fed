/*
 * Holds typed references to the views of the activity_login layout: buttons and image buttons,
 * image views, four LinearLayout panels, a progress bar and text views. An inflate overload
 * inflates the layout and calls bind, or bind is given an existing root directly. bind resolves
 * each id in turn and builds the binding only if all of them are found. Every field is final and
 * non-null once construction succeeds.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to FrameLayout at construction time, so a root of another class
   * fails with ClassCastException even when every child is present.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * ImageButton does not extend Button, so if the layout declared these two ids as Button, or the
   * Button ids as ImageButton, bind would fail with ClassCastException.
   */
  @NonNull
  public final ImageButton btnCopyMac;

  @NonNull
  public final ImageButton btnCopyResellerMac;

  @NonNull
  public final Button btnMacCheck;

  @NonNull
  public final Button btnResellerMacCheck;

  @NonNull
  public final Button btnResellerNo;

  @NonNull
  public final Button btnResellerYes;

  @NonNull
  public final ImageView ivActivationQr;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivResellerLogo;

  /**
   * bind checks only that each panel exists, not whether it is visible; findViewById-style lookups
   * also return views that are gone or invisible, so all four panels are bound regardless of their
   * initial visibility.
   */
  @NonNull
  public final LinearLayout panelActivation;

  @NonNull
  public final LinearLayout panelMacMode;

  @NonNull
  public final LinearLayout panelResellerMac;

  @NonNull
  public final LinearLayout panelResellerQuestion;

  @NonNull
  public final ProgressBar progressLogin;

  @NonNull
  public final TextView tvDeviceMac;

  @NonNull
  public final TextView tvLoginStatus;

  @NonNull
  public final TextView tvResellerDeviceMac;

  /**
   * Only bind calls this, after every lookup has returned a view, so no argument here is null.
   */
  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnCopyMac,
      @NonNull ImageButton btnCopyResellerMac, @NonNull Button btnMacCheck,
      @NonNull Button btnResellerMacCheck, @NonNull Button btnResellerNo,
      @NonNull Button btnResellerYes, @NonNull ImageView ivActivationQr,
      @NonNull ImageView ivBackground, @NonNull ImageView ivLogo, @NonNull ImageView ivResellerLogo,
      @NonNull LinearLayout panelActivation, @NonNull LinearLayout panelMacMode,
      @NonNull LinearLayout panelResellerMac, @NonNull LinearLayout panelResellerQuestion,
      @NonNull ProgressBar progressLogin, @NonNull TextView tvDeviceMac,
      @NonNull TextView tvLoginStatus, @NonNull TextView tvResellerDeviceMac) {
    this.rootView = rootView;
    this.btnCopyMac = btnCopyMac;
    this.btnCopyResellerMac = btnCopyResellerMac;
    this.btnMacCheck = btnMacCheck;
    this.btnResellerMacCheck = btnResellerMacCheck;
    this.btnResellerNo = btnResellerNo;
    this.btnResellerYes = btnResellerYes;
    this.ivActivationQr = ivActivationQr;
    this.ivBackground = ivBackground;
    this.ivLogo = ivLogo;
    this.ivResellerLogo = ivResellerLogo;
    this.panelActivation = panelActivation;
    this.panelMacMode = panelMacMode;
    this.panelResellerMac = panelResellerMac;
    this.panelResellerQuestion = panelResellerQuestion;
    this.progressLogin = progressLogin;
    this.tvDeviceMac = tvDeviceMac;
    this.tvLoginStatus = tvLoginStatus;
    this.tvResellerDeviceMac = tvResellerDeviceMac;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the root passed to bind, which is the object a caller adds to the screen or to a
    // container.
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, so the returned root is detached and its
    // own layout_ attributes have no parent to resolve against yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the inflated root itself rather than
    // parent; parent, when given, is used only to generate layout params.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // Attaching by hand keeps the return value the layout root; passing true with a null parent
    // throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Control leaves this block by break when a lookup fails, and reaches the lines after the
    // block only in that case.
    missingId: {
      // id always holds the id of the current lookup, so after a break it names the failed view;
      // since the lookups stop at the first null, a layout missing both btnResellerNo and
      // tvLoginStatus reports only btnResellerNo.
      id = R.id.btnCopyMac;
      // The generic lookup returns null when no descendant of rootView has this id, and the cast
      // to ImageButton happens at this assignment, so a wrong view class surfaces as
      // ClassCastException instead of the missing-view error.
      ImageButton btnCopyMac = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyMac == null) {
        break missingId;
      }

      id = R.id.btnCopyResellerMac;
      ImageButton btnCopyResellerMac = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyResellerMac == null) {
        break missingId;
      }

      id = R.id.btnMacCheck;
      Button btnMacCheck = ViewBindings.findChildViewById(rootView, id);
      if (btnMacCheck == null) {
        break missingId;
      }

      id = R.id.btnResellerMacCheck;
      Button btnResellerMacCheck = ViewBindings.findChildViewById(rootView, id);
      if (btnResellerMacCheck == null) {
        break missingId;
      }

      id = R.id.btnResellerNo;
      Button btnResellerNo = ViewBindings.findChildViewById(rootView, id);
      if (btnResellerNo == null) {
        break missingId;
      }

      id = R.id.btnResellerYes;
      Button btnResellerYes = ViewBindings.findChildViewById(rootView, id);
      if (btnResellerYes == null) {
        break missingId;
      }

      id = R.id.ivActivationQr;
      ImageView ivActivationQr = ViewBindings.findChildViewById(rootView, id);
      if (ivActivationQr == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivResellerLogo;
      ImageView ivResellerLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivResellerLogo == null) {
        break missingId;
      }

      id = R.id.panelActivation;
      LinearLayout panelActivation = ViewBindings.findChildViewById(rootView, id);
      if (panelActivation == null) {
        break missingId;
      }

      id = R.id.panelMacMode;
      LinearLayout panelMacMode = ViewBindings.findChildViewById(rootView, id);
      if (panelMacMode == null) {
        break missingId;
      }

      id = R.id.panelResellerMac;
      LinearLayout panelResellerMac = ViewBindings.findChildViewById(rootView, id);
      if (panelResellerMac == null) {
        break missingId;
      }

      id = R.id.panelResellerQuestion;
      LinearLayout panelResellerQuestion = ViewBindings.findChildViewById(rootView, id);
      if (panelResellerQuestion == null) {
        break missingId;
      }

      id = R.id.progressLogin;
      ProgressBar progressLogin = ViewBindings.findChildViewById(rootView, id);
      if (progressLogin == null) {
        break missingId;
      }

      id = R.id.tvDeviceMac;
      TextView tvDeviceMac = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceMac == null) {
        break missingId;
      }

      id = R.id.tvLoginStatus;
      TextView tvLoginStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginStatus == null) {
        break missingId;
      }

      id = R.id.tvResellerDeviceMac;
      TextView tvResellerDeviceMac = ViewBindings.findChildViewById(rootView, id);
      if (tvResellerDeviceMac == null) {
        break missingId;
      }

      // Every lookup returned a view, so the binding can be built with all eighteen public fields
      // set.
      return new ActivityLoginBinding((FrameLayout) rootView, btnCopyMac, btnCopyResellerMac,
          btnMacCheck, btnResellerMacCheck, btnResellerNo, btnResellerYes, ivActivationQr,
          ivBackground, ivLogo, ivResellerLogo, panelActivation, panelMacMode, panelResellerMac,
          panelResellerQuestion, progressLogin, tvDeviceMac, tvLoginStatus, tvResellerDeviceMac);
    }
    // getResourceName gives a readable name such as com.obnoza.app:id/btnMacCheck instead of the
    // raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries the resource name rather than the raw number, and the method never
    // returns a binding with unset fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
