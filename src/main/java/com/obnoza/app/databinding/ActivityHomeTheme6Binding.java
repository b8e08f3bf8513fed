/*
 * Looks up every child view of the activity_home_theme_6 layout by id and holds them in final
 * fields, so callers reach each view directly instead of searching the tree again. Control runs
 * one way: either inflate overload builds the view tree and hands its root to bind, and bind is
 * the only code that calls the private constructor. bind checks all 28 child ids in a fixed order
 * and throws if any is absent, so a binding never exists with a missing view. Instances hold no
 * state beyond these references, and nothing changes after construction.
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

public final class ActivityHomeTheme6Binding implements ViewBinding {
  /**
   * Top-level view of the layout, returned by getRoot; bind casts it to FrameLayout before storing
   * it here.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout actionsCluster;

  @NonNull
  public final FrameLayout btnNotifications;

  @NonNull
  public final View glowAccount;

  @NonNull
  public final View glowGames;

  @NonNull
  public final View glowLiveTv;

  @NonNull
  public final View glowMovies;

  @NonNull
  public final View glowSeries;

  @NonNull
  public final View glowServer;

  @NonNull
  public final View glowTodos;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivWireGrid;

  @NonNull
  public final View scanBeam;

  @NonNull
  public final FrameLayout tileAccount;

  @NonNull
  public final FrameLayout tileGames;

  @NonNull
  public final FrameLayout tileLiveTv;

  @NonNull
  public final FrameLayout tileMovies;

  @NonNull
  public final FrameLayout tileSeries;

  @NonNull
  public final FrameLayout tileServer;

  @NonNull
  public final FrameLayout tileTodos;

  @NonNull
  public final LinearLayout tilesHub;

  @NonNull
  public final TextView tvExpiry;

  @NonNull
  public final TextView tvGreeting;

  @NonNull
  public final TextView tvNotifBadge;

  @NonNull
  public final FrameLayout utilExit;

  @NonNull
  public final FrameLayout utilRefresh;

  @NonNull
  public final FrameLayout utilRenew;

  @NonNull
  public final FrameLayout utilSettings;

  /**
   * Private, so the only way to get an instance is through bind, which has already proved each
   * argument non-null.
   */
  private ActivityHomeTheme6Binding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actionsCluster, @NonNull FrameLayout btnNotifications,
      @NonNull View glowAccount, @NonNull View glowGames, @NonNull View glowLiveTv,
      @NonNull View glowMovies, @NonNull View glowSeries, @NonNull View glowServer,
      @NonNull View glowTodos, @NonNull ImageView ivBackground, @NonNull ImageView ivLogo,
      @NonNull ImageView ivWireGrid, @NonNull View scanBeam, @NonNull FrameLayout tileAccount,
      @NonNull FrameLayout tileGames, @NonNull FrameLayout tileLiveTv,
      @NonNull FrameLayout tileMovies, @NonNull FrameLayout tileSeries,
      @NonNull FrameLayout tileServer, @NonNull FrameLayout tileTodos,
      @NonNull LinearLayout tilesHub, @NonNull TextView tvExpiry, @NonNull TextView tvGreeting,
      @NonNull TextView tvNotifBadge, @NonNull FrameLayout utilExit,
      @NonNull FrameLayout utilRefresh, @NonNull FrameLayout utilRenew,
      @NonNull FrameLayout utilSettings) {
    this.rootView = rootView;
    this.actionsCluster = actionsCluster;
    this.btnNotifications = btnNotifications;
    this.glowAccount = glowAccount;
    this.glowGames = glowGames;
    this.glowLiveTv = glowLiveTv;
    this.glowMovies = glowMovies;
    this.glowSeries = glowSeries;
    this.glowServer = glowServer;
    this.glowTodos = glowTodos;
    this.ivBackground = ivBackground;
    this.ivLogo = ivLogo;
    this.ivWireGrid = ivWireGrid;
    this.scanBeam = scanBeam;
    this.tileAccount = tileAccount;
    this.tileGames = tileGames;
    this.tileLiveTv = tileLiveTv;
    this.tileMovies = tileMovies;
    this.tileSeries = tileSeries;
    this.tileServer = tileServer;
    this.tileTodos = tileTodos;
    this.tilesHub = tilesHub;
    this.tvExpiry = tvExpiry;
    this.tvGreeting = tvGreeting;
    this.tvNotifBadge = tvNotifBadge;
    this.utilExit = utilExit;
    this.utilRefresh = utilRefresh;
    this.utilRenew = utilRenew;
    this.utilSettings = utilSettings;
  }

  /**
   * Returns the same view that bind received, not a copy or a wrapper.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout params from, so the root's
   * layout_ attributes take effect only once some caller adds it to a container.
   */
  @NonNull
  public static ActivityHomeTheme6Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeTheme6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params for it;
    // attachToRoot stays false because attaching there would make inflate return the parent, and
    // bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_home_theme_6, parent, false);
    // Attaching is done here instead, so bind always gets the layout's own root; a caller passing
    // true must also pass a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the 28 ids strictly in field order and stops at the first one that finds nothing, so at
   * most one missing view is ever reported even when several are absent.
   */
  @NonNull
  public static ActivityHomeTheme6Binding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id that failed and the error
    // below can name it.
    int id;
    // Labeled block used as an early exit: every failed lookup breaks to the code after the block,
    // and the only way to reach the return is for all 28 lookups to succeed.
    missingId: {
      id = R.id.actionsCluster;
      // findChildViewById searches below rootView and yields null when no view carries the id; the
      // result is cast to the variable's type, so a view of another class at that id fails here
      // with ClassCastException rather than as a missing view.
      LinearLayout actionsCluster = ViewBindings.findChildViewById(rootView, id);
      if (actionsCluster == null) {
        break missingId;
      }

      id = R.id.btnNotifications;
      FrameLayout btnNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifications == null) {
        break missingId;
      }

      id = R.id.glowAccount;
      View glowAccount = ViewBindings.findChildViewById(rootView, id);
      if (glowAccount == null) {
        break missingId;
      }

      id = R.id.glowGames;
      View glowGames = ViewBindings.findChildViewById(rootView, id);
      if (glowGames == null) {
        break missingId;
      }

      id = R.id.glowLiveTv;
      View glowLiveTv = ViewBindings.findChildViewById(rootView, id);
      if (glowLiveTv == null) {
        break missingId;
      }

      id = R.id.glowMovies;
      View glowMovies = ViewBindings.findChildViewById(rootView, id);
      if (glowMovies == null) {
        break missingId;
      }

      id = R.id.glowSeries;
      View glowSeries = ViewBindings.findChildViewById(rootView, id);
      if (glowSeries == null) {
        break missingId;
      }

      id = R.id.glowServer;
      View glowServer = ViewBindings.findChildViewById(rootView, id);
      if (glowServer == null) {
        break missingId;
      }

      id = R.id.glowTodos;
      View glowTodos = ViewBindings.findChildViewById(rootView, id);
      if (glowTodos == null) {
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

      id = R.id.ivWireGrid;
      ImageView ivWireGrid = ViewBindings.findChildViewById(rootView, id);
      if (ivWireGrid == null) {
        break missingId;
      }

      id = R.id.scanBeam;
      View scanBeam = ViewBindings.findChildViewById(rootView, id);
      if (scanBeam == null) {
        break missingId;
      }

      id = R.id.tileAccount;
      FrameLayout tileAccount = ViewBindings.findChildViewById(rootView, id);
      if (tileAccount == null) {
        break missingId;
      }

      id = R.id.tileGames;
      FrameLayout tileGames = ViewBindings.findChildViewById(rootView, id);
      if (tileGames == null) {
        break missingId;
      }

      id = R.id.tileLiveTv;
      FrameLayout tileLiveTv = ViewBindings.findChildViewById(rootView, id);
      if (tileLiveTv == null) {
        break missingId;
      }

      id = R.id.tileMovies;
      FrameLayout tileMovies = ViewBindings.findChildViewById(rootView, id);
      if (tileMovies == null) {
        break missingId;
      }

      id = R.id.tileSeries;
      FrameLayout tileSeries = ViewBindings.findChildViewById(rootView, id);
      if (tileSeries == null) {
        break missingId;
      }

      id = R.id.tileServer;
      FrameLayout tileServer = ViewBindings.findChildViewById(rootView, id);
      if (tileServer == null) {
        break missingId;
      }

      id = R.id.tileTodos;
      FrameLayout tileTodos = ViewBindings.findChildViewById(rootView, id);
      if (tileTodos == null) {
        break missingId;
      }

      // tilesHub and actionsCluster are the only LinearLayout lookups; the rest are typed View,
      // ImageView, FrameLayout or TextView as their fields are.
      id = R.id.tilesHub;
      LinearLayout tilesHub = ViewBindings.findChildViewById(rootView, id);
      if (tilesHub == null) {
        break missingId;
      }

      id = R.id.tvExpiry;
      TextView tvExpiry = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiry == null) {
        break missingId;
      }

      id = R.id.tvGreeting;
      TextView tvGreeting = ViewBindings.findChildViewById(rootView, id);
      if (tvGreeting == null) {
        break missingId;
      }

      id = R.id.tvNotifBadge;
      TextView tvNotifBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifBadge == null) {
        break missingId;
      }

      id = R.id.utilExit;
      FrameLayout utilExit = ViewBindings.findChildViewById(rootView, id);
      if (utilExit == null) {
        break missingId;
      }

      id = R.id.utilRefresh;
      FrameLayout utilRefresh = ViewBindings.findChildViewById(rootView, id);
      if (utilRefresh == null) {
        break missingId;
      }

      id = R.id.utilRenew;
      FrameLayout utilRenew = ViewBindings.findChildViewById(rootView, id);
      if (utilRenew == null) {
        break missingId;
      }

      // Last lookup; if only this view is absent, every earlier check has passed and the error
      // names utilSettings.
      id = R.id.utilSettings;
      FrameLayout utilSettings = ViewBindings.findChildViewById(rootView, id);
      if (utilSettings == null) {
        break missingId;
      }

      // The cast requires the root itself to be a FrameLayout; a view bound from any other layout
      // fails here with ClassCastException even if all 28 children were found.
      return new ActivityHomeTheme6Binding((FrameLayout) rootView, actionsCluster,
          btnNotifications, glowAccount, glowGames, glowLiveTv, glowMovies, glowSeries, glowServer,
          glowTodos, ivBackground, ivLogo, ivWireGrid, scanBeam, tileAccount, tileGames, tileLiveTv,
          tileMovies, tileSeries, tileServer, tileTodos, tilesHub, tvExpiry, tvGreeting,
          tvNotifBadge, utilExit, utilRefresh, utilRenew, utilSettings);
    }
    // Reached only through a break. For example, if tileGames is the first id that finds nothing,
    // id is R.id.tileGames and getResourceName returns the package:type/entry form, giving a
    // message ending in "com.obnoza.app:id/tileGames".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means bind's callers never need a null check and never
    // see a half-filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
