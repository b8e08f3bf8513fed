/*
 * Gives typed access to the views of the activity_home_theme_1 layout for a home screen built from
 * cards and action items. The inflate overloads inflate that layout and pass its root to bind;
 * bind looks up each required child by id, in the order the fields are declared, and builds the
 * object only if all are found. A missing view stops the lookups and raises a NullPointerException
 * carrying the resource name of the first absent id.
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

public final class ActivityHomeTheme1Binding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so this layout must have a FrameLayout at its top or
   * binding fails with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public field is filled from a successful lookup before construction, so each is non-null
   * and final for the life of the binding.
   */
  @NonNull
  public final LinearLayout actionsCluster;

  @NonNull
  public final FrameLayout btnNotifications;

  @NonNull
  public final LinearLayout cardAccount;

  @NonNull
  public final LinearLayout cardGames;

  @NonNull
  public final LinearLayout cardLiveTv;

  @NonNull
  public final LinearLayout cardMovies;

  @NonNull
  public final LinearLayout cardSeries;

  @NonNull
  public final LinearLayout cardServerSwitch;

  @NonNull
  public final LinearLayout cardTodos;

  @NonNull
  public final LinearLayout itemExit;

  @NonNull
  public final LinearLayout itemRefresh;

  @NonNull
  public final LinearLayout itemRenew;

  @NonNull
  public final LinearLayout itemSettings;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvExpiry;

  @NonNull
  public final TextView tvNotifBadge;

  /**
   * Private, reached only from bind after all lookups pass; argument order matches the lookup
   * order.
   */
  private ActivityHomeTheme1Binding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actionsCluster, @NonNull FrameLayout btnNotifications,
      @NonNull LinearLayout cardAccount, @NonNull LinearLayout cardGames,
      @NonNull LinearLayout cardLiveTv, @NonNull LinearLayout cardMovies,
      @NonNull LinearLayout cardSeries, @NonNull LinearLayout cardServerSwitch,
      @NonNull LinearLayout cardTodos, @NonNull LinearLayout itemExit,
      @NonNull LinearLayout itemRefresh, @NonNull LinearLayout itemRenew,
      @NonNull LinearLayout itemSettings, @NonNull ImageView ivBackground,
      @NonNull ImageView ivLogo, @NonNull TextView tvExpiry, @NonNull TextView tvNotifBadge) {
    this.rootView = rootView;
    this.actionsCluster = actionsCluster;
    this.btnNotifications = btnNotifications;
    this.cardAccount = cardAccount;
    this.cardGames = cardGames;
    this.cardLiveTv = cardLiveTv;
    this.cardMovies = cardMovies;
    this.cardSeries = cardSeries;
    this.cardServerSwitch = cardServerSwitch;
    this.cardTodos = cardTodos;
    this.itemExit = itemExit;
    this.itemRefresh = itemRefresh;
    this.itemRenew = itemRenew;
    this.itemSettings = itemSettings;
    this.ivBackground = ivBackground;
    this.ivLogo = ivLogo;
    this.tvExpiry = tvExpiry;
    this.tvNotifBadge = tvNotifBadge;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, leaving the root without container layout params.
   */
  @NonNull
  public static ActivityHomeTheme1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeTheme1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root and not parent; parent only
    // shapes the layout params.
    View root = inflater.inflate(R.layout.activity_home_theme_1, parent, false);
    // A true flag with a null parent fails on addView, so callers asking for attachment must
    // supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each view listed below is required; when more than one is absent, the one checked first is the
   * one reported.
   */
  @NonNull
  public static ActivityHomeTheme1Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      // Example: if actionsCluster exists but btnNotifications does not, id stays
      // R.id.btnNotifications at the break and the card and item lookups never run.
      id = R.id.actionsCluster;
      LinearLayout actionsCluster = ViewBindings.findChildViewById(rootView, id);
      if (actionsCluster == null) {
        break missingId;
      }

      id = R.id.btnNotifications;
      FrameLayout btnNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifications == null) {
        break missingId;
      }

      id = R.id.cardAccount;
      LinearLayout cardAccount = ViewBindings.findChildViewById(rootView, id);
      if (cardAccount == null) {
        break missingId;
      }

      id = R.id.cardGames;
      LinearLayout cardGames = ViewBindings.findChildViewById(rootView, id);
      if (cardGames == null) {
        break missingId;
      }

      id = R.id.cardLiveTv;
      LinearLayout cardLiveTv = ViewBindings.findChildViewById(rootView, id);
      if (cardLiveTv == null) {
        break missingId;
      }

      id = R.id.cardMovies;
      LinearLayout cardMovies = ViewBindings.findChildViewById(rootView, id);
      if (cardMovies == null) {
        break missingId;
      }

      id = R.id.cardSeries;
      LinearLayout cardSeries = ViewBindings.findChildViewById(rootView, id);
      if (cardSeries == null) {
        break missingId;
      }

      id = R.id.cardServerSwitch;
      LinearLayout cardServerSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cardServerSwitch == null) {
        break missingId;
      }

      id = R.id.cardTodos;
      LinearLayout cardTodos = ViewBindings.findChildViewById(rootView, id);
      if (cardTodos == null) {
        break missingId;
      }

      id = R.id.itemExit;
      LinearLayout itemExit = ViewBindings.findChildViewById(rootView, id);
      if (itemExit == null) {
        break missingId;
      }

      id = R.id.itemRefresh;
      LinearLayout itemRefresh = ViewBindings.findChildViewById(rootView, id);
      if (itemRefresh == null) {
        break missingId;
      }

      id = R.id.itemRenew;
      LinearLayout itemRenew = ViewBindings.findChildViewById(rootView, id);
      if (itemRenew == null) {
        break missingId;
      }

      id = R.id.itemSettings;
      LinearLayout itemSettings = ViewBindings.findChildViewById(rootView, id);
      if (itemSettings == null) {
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

      id = R.id.tvExpiry;
      TextView tvExpiry = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiry == null) {
        break missingId;
      }

      id = R.id.tvNotifBadge;
      TextView tvNotifBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifBadge == null) {
        break missingId;
      }

      // Only reachable once all lookups above have returned non-null.
      return new ActivityHomeTheme1Binding((FrameLayout) rootView, actionsCluster,
          btnNotifications, cardAccount, cardGames, cardLiveTv, cardMovies, cardSeries,
          cardServerSwitch, cardTodos, itemExit, itemRefresh, itemRenew, itemSettings, ivBackground,
          ivLogo, tvExpiry, tvNotifBadge);
    }
    // Converts the numeric id to its package:type/entry name, for example one ending in
    // id/btnNotifications, so the exception names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
