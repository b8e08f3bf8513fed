/*
 * Binds the views of the activity_home_theme_d layout to typed fields along the same path: inflate
 * creates the view tree and hands its root to bind. bind looks up eighteen required views by id
 * and builds the binding only if all of them are present. A missing id stops bind with a
 * NullPointerException naming that id, and the root must be a FrameLayout. No nested bindings are
 * built here; every field is a plain view found under the root.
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
 * The constructor is private, so bind is the only way to get an instance, and all eighteen public
 * view fields are non-null once a binding exists.
 */
public final class ActivityHomeThemeDBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout actionsCluster;

  @NonNull
  public final ViewPager2 bannerPager;

  @NonNull
  public final ImageButton btnExit;

  /**
   * This field is typed as FrameLayout while the other btn fields are ImageButton. Because bind
   * assigns the lookup result to this type, the element under this id must be a FrameLayout or a
   * subclass, or the assignment throws ClassCastException.
   */
  @NonNull
  public final FrameLayout btnNotifications;

  @NonNull
  public final ImageButton btnRefresh;

  @NonNull
  public final ImageButton btnRenew;

  @NonNull
  public final ImageButton btnSettings;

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
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvExpiry;

  @NonNull
  public final TextView tvNotifBadge;

  /**
   * The argument order matches the call in bind. Several parameters share the LinearLayout and
   * ImageButton types, so a swap compiles and quietly wires the wrong view to a field.
   */
  private ActivityHomeThemeDBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actionsCluster, @NonNull ViewPager2 bannerPager,
      @NonNull ImageButton btnExit, @NonNull FrameLayout btnNotifications,
      @NonNull ImageButton btnRefresh, @NonNull ImageButton btnRenew,
      @NonNull ImageButton btnSettings, @NonNull LinearLayout cardAccount,
      @NonNull LinearLayout cardGames, @NonNull LinearLayout cardLiveTv,
      @NonNull LinearLayout cardMovies, @NonNull LinearLayout cardSeries,
      @NonNull LinearLayout cardServerSwitch, @NonNull LinearLayout cardTodos,
      @NonNull ImageView ivBackground, @NonNull ImageView ivLogo, @NonNull TextView tvExpiry,
      @NonNull TextView tvNotifBadge) {
    this.rootView = rootView;
    this.actionsCluster = actionsCluster;
    this.bannerPager = bannerPager;
    this.btnExit = btnExit;
    this.btnNotifications = btnNotifications;
    this.btnRefresh = btnRefresh;
    this.btnRenew = btnRenew;
    this.btnSettings = btnSettings;
    this.cardAccount = cardAccount;
    this.cardGames = cardGames;
    this.cardLiveTv = cardLiveTv;
    this.cardMovies = cardMovies;
    this.cardSeries = cardSeries;
    this.cardServerSwitch = cardServerSwitch;
    this.cardTodos = cardTodos;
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

  @NonNull
  public static ActivityHomeThemeDBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeThemeDBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout's own FrameLayout for bind's cast,
    // while parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_home_theme_d, parent, false);
    // addView runs only when attachToParent is true, and that case needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeThemeDBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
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

      id = R.id.btnExit;
      ImageButton btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.btnNotifications;
      FrameLayout btnNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifications == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      ImageButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnRenew;
      ImageButton btnRenew = ViewBindings.findChildViewById(rootView, id);
      if (btnRenew == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      ImageButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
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

      // This line is reached only after all eighteen checks pass, so every argument is non-null.
      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new ActivityHomeThemeDBinding((FrameLayout) rootView, actionsCluster, bannerPager,
          btnExit, btnNotifications, btnRefresh, btnRenew, btnSettings, cardAccount, cardGames,
          cardLiveTv, cardMovies, cardSeries, cardServerSwitch, cardTodos, ivBackground, ivLogo,
          tvExpiry, tvNotifBadge);
    }
    // This line is reached only by a break, with id still set to the view whose lookup returned
    // null. getResourceName renders that id as package:id/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned in this case, and the caller sees only the exception carrying the
    // missing view's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
