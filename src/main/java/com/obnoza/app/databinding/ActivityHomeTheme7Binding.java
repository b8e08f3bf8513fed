/*
 * Gives typed access to the 25 child views of the activity_home_theme_7 layout, among them a
 * ViewPager2 for banners, several tiles and side items, and text fields for clock, date and
 * version. Either inflate overload creates the view tree and passes its root to bind. bind finds
 * each child by id in a fixed order and calls the private constructor only when all are present,
 * otherwise it throws naming the first absent id. The resulting object holds nothing but final
 * references and is never changed after construction.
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
import androidx.viewpager2.widget.ViewPager2;

import com.obnoza.app.R;

public final class ActivityHomeTheme7Binding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot; stored as FrameLayout
   * because bind casts the root to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is the descendant view whose id matches its name, found once in bind and
   * never reassigned.
   */
  @NonNull
  public final ViewPager2 bannerPager;

  @NonNull
  public final View bannerPlaceholder;

  @NonNull
  public final FrameLayout btnNotifications;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final FrameLayout orbExit;

  @NonNull
  public final FrameLayout orbRefresh;

  @NonNull
  public final FrameLayout orbRenew;

  @NonNull
  public final LinearLayout sideRenew;

  @NonNull
  public final LinearLayout sideSettings;

  @NonNull
  public final LinearLayout tileAccount;

  @NonNull
  public final LinearLayout tileGames;

  @NonNull
  public final LinearLayout tileLists;

  @NonNull
  public final LinearLayout tileLiveTv;

  @NonNull
  public final LinearLayout tileMovies;

  @NonNull
  public final LinearLayout tileSeries;

  @NonNull
  public final LinearLayout tileTodos;

  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvBannerPlaceholder;

  @NonNull
  public final TextView tvClock;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvExpiry;

  @NonNull
  public final TextView tvNotifBadge;

  @NonNull
  public final TextView tvPlaylistName;

  @NonNull
  public final TextView tvVersion;

  /**
   * Reachable only from bind, after every lookup has returned a view, so no field here can be
   * null.
   */
  private ActivityHomeTheme7Binding(@NonNull FrameLayout rootView,
      @NonNull ViewPager2 bannerPager, @NonNull View bannerPlaceholder,
      @NonNull FrameLayout btnNotifications, @NonNull ImageView ivBackground,
      @NonNull ImageView ivLogo, @NonNull FrameLayout orbExit, @NonNull FrameLayout orbRefresh,
      @NonNull FrameLayout orbRenew, @NonNull LinearLayout sideRenew,
      @NonNull LinearLayout sideSettings, @NonNull LinearLayout tileAccount,
      @NonNull LinearLayout tileGames, @NonNull LinearLayout tileLists,
      @NonNull LinearLayout tileLiveTv, @NonNull LinearLayout tileMovies,
      @NonNull LinearLayout tileSeries, @NonNull LinearLayout tileTodos,
      @NonNull TextView tvAvatar, @NonNull TextView tvBannerPlaceholder, @NonNull TextView tvClock,
      @NonNull TextView tvDate, @NonNull TextView tvExpiry, @NonNull TextView tvNotifBadge,
      @NonNull TextView tvPlaylistName, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.bannerPager = bannerPager;
    this.bannerPlaceholder = bannerPlaceholder;
    this.btnNotifications = btnNotifications;
    this.ivBackground = ivBackground;
    this.ivLogo = ivLogo;
    this.orbExit = orbExit;
    this.orbRefresh = orbRefresh;
    this.orbRenew = orbRenew;
    this.sideRenew = sideRenew;
    this.sideSettings = sideSettings;
    this.tileAccount = tileAccount;
    this.tileGames = tileGames;
    this.tileLists = tileLists;
    this.tileLiveTv = tileLiveTv;
    this.tileMovies = tileMovies;
    this.tileSeries = tileSeries;
    this.tileTodos = tileTodos;
    this.tvAvatar = tvAvatar;
    this.tvBannerPlaceholder = tvBannerPlaceholder;
    this.tvClock = tvClock;
    this.tvDate = tvDate;
    this.tvExpiry = tvExpiry;
    this.tvNotifBadge = tvNotifBadge;
    this.tvPlaylistName = tvPlaylistName;
    this.tvVersion = tvVersion;
  }

  /**
   * Same object that was passed to bind as rootView.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a container, so no layout params are resolved for the root at this point.
   */
  @NonNull
  public static ActivityHomeTheme7Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeTheme7Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this call returns the layout's own root; with true it would return
    // parent, which bind would then search and cast by mistake.
    View root = inflater.inflate(R.layout.activity_home_theme_7, parent, false);
    // Attachment happens only after inflating; passing true with a null parent is outside what
    // this method handles.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs 25 lookups in field order, starting with bannerPager and ending with tvVersion; the first
   * lookup that returns null ends the search, so later ids are never checked.
   */
  @NonNull
  public static ActivityHomeTheme7Binding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the error path knows which one failed.
    int id;
    // Any break skips the return and falls to the throw after the block; the return runs only if
    // all 25 views were found.
    missingId: {
      id = R.id.bannerPager;
      // The lookup's result is cast to ViewPager2 here, so a view of another class under this id
      // throws ClassCastException instead of being reported as missing.
      ViewPager2 bannerPager = ViewBindings.findChildViewById(rootView, id);
      if (bannerPager == null) {
        break missingId;
      }

      id = R.id.bannerPlaceholder;
      View bannerPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (bannerPlaceholder == null) {
        break missingId;
      }

      id = R.id.btnNotifications;
      FrameLayout btnNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifications == null) {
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

      id = R.id.orbExit;
      FrameLayout orbExit = ViewBindings.findChildViewById(rootView, id);
      if (orbExit == null) {
        break missingId;
      }

      id = R.id.orbRefresh;
      FrameLayout orbRefresh = ViewBindings.findChildViewById(rootView, id);
      if (orbRefresh == null) {
        break missingId;
      }

      id = R.id.orbRenew;
      FrameLayout orbRenew = ViewBindings.findChildViewById(rootView, id);
      if (orbRenew == null) {
        break missingId;
      }

      id = R.id.sideRenew;
      LinearLayout sideRenew = ViewBindings.findChildViewById(rootView, id);
      if (sideRenew == null) {
        break missingId;
      }

      id = R.id.sideSettings;
      LinearLayout sideSettings = ViewBindings.findChildViewById(rootView, id);
      if (sideSettings == null) {
        break missingId;
      }

      id = R.id.tileAccount;
      LinearLayout tileAccount = ViewBindings.findChildViewById(rootView, id);
      if (tileAccount == null) {
        break missingId;
      }

      id = R.id.tileGames;
      LinearLayout tileGames = ViewBindings.findChildViewById(rootView, id);
      if (tileGames == null) {
        break missingId;
      }

      id = R.id.tileLists;
      LinearLayout tileLists = ViewBindings.findChildViewById(rootView, id);
      if (tileLists == null) {
        break missingId;
      }

      id = R.id.tileLiveTv;
      LinearLayout tileLiveTv = ViewBindings.findChildViewById(rootView, id);
      if (tileLiveTv == null) {
        break missingId;
      }

      id = R.id.tileMovies;
      LinearLayout tileMovies = ViewBindings.findChildViewById(rootView, id);
      if (tileMovies == null) {
        break missingId;
      }

      id = R.id.tileSeries;
      LinearLayout tileSeries = ViewBindings.findChildViewById(rootView, id);
      if (tileSeries == null) {
        break missingId;
      }

      id = R.id.tileTodos;
      LinearLayout tileTodos = ViewBindings.findChildViewById(rootView, id);
      if (tileTodos == null) {
        break missingId;
      }

      // tvAvatar begins the run of eight TextView lookups that finishes with tvVersion.
      id = R.id.tvAvatar;
      TextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      id = R.id.tvBannerPlaceholder;
      TextView tvBannerPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvClock;
      TextView tvClock = ViewBindings.findChildViewById(rootView, id);
      if (tvClock == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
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

      id = R.id.tvPlaylistName;
      TextView tvPlaylistName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaylistName == null) {
        break missingId;
      }

      // Only if every earlier lookup succeeded does this one run; its absence alone would make
      // tvVersion the reported id.
      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // rootView must itself be a FrameLayout or this cast throws; child views are passed in the
      // same order as the constructor's parameters.
      return new ActivityHomeTheme7Binding((FrameLayout) rootView, bannerPager, bannerPlaceholder,
          btnNotifications, ivBackground, ivLogo, orbExit, orbRefresh, orbRenew, sideRenew,
          sideSettings, tileAccount, tileGames, tileLists, tileLiveTv, tileMovies, tileSeries,
          tileTodos, tvAvatar, tvBannerPlaceholder, tvClock, tvDate, tvExpiry, tvNotifBadge,
          tvPlaylistName, tvVersion);
    }
    // Reached only through a break. If, say, tvClock is the first id with no view, id equals
    // R.id.tvClock and the name resolves to "com.obnoza.app:id/tvClock".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is fatal here: the exception replaces any return value, so callers cannot
    // receive a partly built binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
