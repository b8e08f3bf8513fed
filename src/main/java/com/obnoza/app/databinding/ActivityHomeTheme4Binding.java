/*
 * Holds typed references to the views of the activity_home_theme_4 layout so callers reach them
 * without their own id lookups. Control enters through either inflate overload, which inflates the
 * layout and passes its root to bind, or through bind called directly on a tree that is already
 * inflated. bind looks up twenty required child ids in a fixed order. It either hands all of them
 * to the private constructor or throws on the first one absent. Once built, the object holds only
 * final references and performs no further lookups.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.obnoza.app.R;

/**
 * The constructor is private and called only from bind after every lookup has succeeded, so each
 * public field of an instance a caller holds is non-null.
 */
public final class ActivityHomeTheme4Binding implements ViewBinding {
  /**
   * Typed as FrameLayout because bind casts the root to that class; getRoot returns this same
   * reference, the view a caller attaches.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is final and set from views found under the root given to bind, so a newly
   * inflated tree needs a new instance.
   */
  @NonNull
  public final LinearLayout actionsCluster;

  @NonNull
  public final ViewPager2 bannerPager;

  /**
   * Declared only as View, so bind accepts any view class under this id and callers must cast to
   * use subclass methods.
   */
  @NonNull
  public final View bannerPlaceholder;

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
  public final ImageButton itemExit;

  @NonNull
  public final ImageButton itemRefresh;

  @NonNull
  public final ImageButton itemRenew;

  @NonNull
  public final ImageButton itemSettings;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvBannerPlaceholder;

  @NonNull
  public final TextView tvExpiry;

  @NonNull
  public final TextView tvNotifBadge;

  /**
   * Stores its arguments without checking them; the non-null guarantee comes from bind, which
   * passes the views in exactly this parameter order.
   */
  private ActivityHomeTheme4Binding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actionsCluster, @NonNull ViewPager2 bannerPager,
      @NonNull View bannerPlaceholder, @NonNull FrameLayout btnNotifications,
      @NonNull LinearLayout cardAccount, @NonNull LinearLayout cardGames,
      @NonNull LinearLayout cardLiveTv, @NonNull LinearLayout cardMovies,
      @NonNull LinearLayout cardSeries, @NonNull LinearLayout cardServerSwitch,
      @NonNull LinearLayout cardTodos, @NonNull ImageButton itemExit, @NonNull ImageButton itemRefresh,
      @NonNull ImageButton itemRenew, @NonNull ImageButton itemSettings,
      @NonNull ImageView ivBackground, @NonNull ImageView ivLogo,
      @NonNull TextView tvBannerPlaceholder, @NonNull TextView tvExpiry,
      @NonNull TextView tvNotifBadge) {
    this.rootView = rootView;
    this.actionsCluster = actionsCluster;
    this.bannerPager = bannerPager;
    this.bannerPlaceholder = bannerPlaceholder;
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
    this.tvBannerPlaceholder = tvBannerPlaceholder;
    this.tvExpiry = tvExpiry;
    this.tvNotifBadge = tvNotifBadge;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeTheme4Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater builds no layout parameters from one and attaches nothing;
    // the caller places the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeTheme4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but false lets the inflater build layout parameters suited to parent
    // without attaching, so attaching happens only through the explicit addView below.
    View root = inflater.inflate(R.layout.activity_home_theme_4, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is then called on it
    // directly and a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required view is missing the exception is thrown with the
    // root already inside parent.
    return bind(root);
  }

  /**
   * Besides a missing id, bind can fail by class: each typed local assignment casts the found
   * view, so a view with the right id but another class throws ClassCastException at its lookup,
   * and the root itself must be a FrameLayout.
   */
  @NonNull
  public static ActivityHomeTheme4Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is updated before each lookup so that after a break it names the view that was absent;
      // if cardGames is missing, id holds R.id.cardGames, the fourteen lookups after it are
      // skipped, and the message names cardGames.
      id = R.id.actionsCluster;
      LinearLayout actionsCluster = ViewBindings.findChildViewById(rootView, id);
      if (actionsCluster == null) {
        break missingId;
      }

      id = R.id.bannerPager;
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
      ImageButton itemExit = ViewBindings.findChildViewById(rootView, id);
      if (itemExit == null) {
        break missingId;
      }

      id = R.id.itemRefresh;
      ImageButton itemRefresh = ViewBindings.findChildViewById(rootView, id);
      if (itemRefresh == null) {
        break missingId;
      }

      id = R.id.itemRenew;
      ImageButton itemRenew = ViewBindings.findChildViewById(rootView, id);
      if (itemRenew == null) {
        break missingId;
      }

      id = R.id.itemSettings;
      ImageButton itemSettings = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.tvBannerPlaceholder;
      TextView tvBannerPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerPlaceholder == null) {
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

      // Reached only when all twenty lookups found a view; the root cast happens here, after them,
      // so a missing child is reported before a root of the wrong class.
      return new ActivityHomeTheme4Binding((FrameLayout) rootView, actionsCluster, bannerPager,
          bannerPlaceholder, btnNotifications, cardAccount, cardGames, cardLiveTv, cardMovies,
          cardSeries, cardServerSwitch, cardTodos, itemExit, itemRefresh, itemRenew, itemSettings,
          ivBackground, ivLogo, tvBannerPlaceholder, tvExpiry, tvNotifBadge);
    }
    // getResourceName returns the full name in package:type/entry form, so the message ends in
    // something like id/cardGames rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException, so only code catching that type or a supertype
    // intercepts it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
