/*
 * Gives typed access to the views of the activity_home layout so callers skip repeated id lookups.
 * Both inflate overloads inflate that layout and hand its root to bind, which fetches each
 * required child view by id in a fixed order. An object is built only when every lookup succeeds;
 * otherwise bind throws a NullPointerException naming the first id it could not find. Once built,
 * the object holds final references and does no further lookups, so it stays tied to the one view
 * tree it was bound to.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.obnoza.app.R;

public final class ActivityHomeBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed only through getRoot; bind casts its argument to FrameLayout,
   * so a layout whose top element is any other view type fails there with a ClassCastException
   * instead of producing a binding.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field below holds a view found by id under the root; bind constructs the object
   * only after every lookup returned non-null, so none of these is null and, being final, none can
   * be repointed at another view.
   */
  @NonNull
  public final LinearLayout bannerContainer;

  @NonNull
  public final LinearLayout btnInfo;

  @NonNull
  public final LinearLayout btnPlay;

  @NonNull
  public final LinearLayout dotsContainer;

  @NonNull
  public final ImageView ivFeaturedBackdrop;

  @NonNull
  public final ImageView ivSidebarLogo;

  @NonNull
  public final ImageView ivUserAvatar;

  /**
   * A separate view found by its own id, not the root, even though both are FrameLayouts.
   */
  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final ScrollView mainContent;

  @NonNull
  public final LinearLayout navChannels;

  @NonNull
  public final LinearLayout navHome;

  @NonNull
  public final LinearLayout navMovies;

  @NonNull
  public final LinearLayout navSearch;

  @NonNull
  public final LinearLayout navSeries;

  @NonNull
  public final LinearLayout navSettings;

  @NonNull
  public final LinearLayout navUserProfile;

  /**
   * The RecyclerView and ViewPager2 fields are bare references: no adapter or layout manager is
   * attached anywhere in this class, so callers must set those before any items can appear.
   */
  @NonNull
  public final RecyclerView rvRecentMovies;

  @NonNull
  public final RecyclerView rvRecentSeries;

  @NonNull
  public final RecyclerView rvTopChannels;

  @NonNull
  public final LinearLayout sidebar;

  @NonNull
  public final LinearLayout sidebarHeader;

  @NonNull
  public final TextView tvFeaturedBadge;

  @NonNull
  public final TextView tvFeaturedDescription;

  @NonNull
  public final TextView tvFeaturedRating;

  @NonNull
  public final TextView tvFeaturedTitle;

  @NonNull
  public final TextView tvFeaturedYear;

  @NonNull
  public final TextView tvNavChannels;

  @NonNull
  public final TextView tvNavHome;

  @NonNull
  public final TextView tvNavMovies;

  @NonNull
  public final TextView tvNavSearch;

  @NonNull
  public final TextView tvNavSeries;

  @NonNull
  public final TextView tvNavSettings;

  @NonNull
  public final TextView tvUserAction;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final LinearLayout userInfoTexts;

  @NonNull
  public final ViewPager2 vpBanners;

  /**
   * Private so instances come only from bind, which is what backs the non-null guarantee; bind
   * passes the arguments in the same order as its lookups, one per field.
   */
  private ActivityHomeBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bannerContainer,
      @NonNull LinearLayout btnInfo, @NonNull LinearLayout btnPlay,
      @NonNull LinearLayout dotsContainer, @NonNull ImageView ivFeaturedBackdrop,
      @NonNull ImageView ivSidebarLogo, @NonNull ImageView ivUserAvatar,
      @NonNull FrameLayout loadingOverlay, @NonNull ScrollView mainContent,
      @NonNull LinearLayout navChannels, @NonNull LinearLayout navHome,
      @NonNull LinearLayout navMovies, @NonNull LinearLayout navSearch,
      @NonNull LinearLayout navSeries, @NonNull LinearLayout navSettings,
      @NonNull LinearLayout navUserProfile, @NonNull RecyclerView rvRecentMovies,
      @NonNull RecyclerView rvRecentSeries, @NonNull RecyclerView rvTopChannels,
      @NonNull LinearLayout sidebar, @NonNull LinearLayout sidebarHeader,
      @NonNull TextView tvFeaturedBadge, @NonNull TextView tvFeaturedDescription,
      @NonNull TextView tvFeaturedRating, @NonNull TextView tvFeaturedTitle,
      @NonNull TextView tvFeaturedYear, @NonNull TextView tvNavChannels,
      @NonNull TextView tvNavHome, @NonNull TextView tvNavMovies, @NonNull TextView tvNavSearch,
      @NonNull TextView tvNavSeries, @NonNull TextView tvNavSettings,
      @NonNull TextView tvUserAction, @NonNull TextView tvUserName,
      @NonNull LinearLayout userInfoTexts, @NonNull ViewPager2 vpBanners) {
    // Plain assignments with no checks or copies; all validation happens in bind before this runs.
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.btnInfo = btnInfo;
    this.btnPlay = btnPlay;
    this.dotsContainer = dotsContainer;
    this.ivFeaturedBackdrop = ivFeaturedBackdrop;
    this.ivSidebarLogo = ivSidebarLogo;
    this.ivUserAvatar = ivUserAvatar;
    this.loadingOverlay = loadingOverlay;
    this.mainContent = mainContent;
    this.navChannels = navChannels;
    this.navHome = navHome;
    this.navMovies = navMovies;
    this.navSearch = navSearch;
    this.navSeries = navSeries;
    this.navSettings = navSettings;
    this.navUserProfile = navUserProfile;
    this.rvRecentMovies = rvRecentMovies;
    this.rvRecentSeries = rvRecentSeries;
    this.rvTopChannels = rvTopChannels;
    this.sidebar = sidebar;
    this.sidebarHeader = sidebarHeader;
    this.tvFeaturedBadge = tvFeaturedBadge;
    this.tvFeaturedDescription = tvFeaturedDescription;
    this.tvFeaturedRating = tvFeaturedRating;
    this.tvFeaturedTitle = tvFeaturedTitle;
    this.tvFeaturedYear = tvFeaturedYear;
    this.tvNavChannels = tvNavChannels;
    this.tvNavHome = tvNavHome;
    this.tvNavMovies = tvNavMovies;
    this.tvNavSearch = tvNavSearch;
    this.tvNavSeries = tvNavSeries;
    this.tvNavSettings = tvNavSettings;
    this.tvUserAction = tvUserAction;
    this.tvUserName = tvUserName;
    this.userInfoTexts = userInfoTexts;
    this.vpBanners = vpBanners;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout so callers get the concrete root type
   * without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Standalone form: with a null parent the inflated root gets no layout params from a container
   * and is left detached.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a fresh activity_home tree and binds it; each call creates new views, so two calls
   * give two independent bindings.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root rather than
    // parent; passing parent still lets the inflater build layout params suited to parent's type.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly; when false, the caller is left to attach the returned root.
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups run on the newly inflated tree, so a layout missing any required id makes
    // inflate throw rather than return.
    return bind(root);
  }

  /**
   * Also usable on an already inflated tree that holds this layout; every view listed below is
   * required, and the order of the checks decides which id is reported when several are absent.
   */
  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // Each failed lookup breaks out of this block and skips the constructor; falling through to
    // the return inside it means every view was found.
    missingId: {
      // Example: if bannerContainer and btnInfo are found but btnPlay is not, the break leaves id
      // set to R.id.btnPlay and no later lookup runs, so a missing tvUserName would go unreported
      // in the same call.
      id = R.id.bannerContainer;
      LinearLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.btnInfo;
      LinearLayout btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      LinearLayout btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.dotsContainer;
      LinearLayout dotsContainer = ViewBindings.findChildViewById(rootView, id);
      if (dotsContainer == null) {
        break missingId;
      }

      id = R.id.ivFeaturedBackdrop;
      ImageView ivFeaturedBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (ivFeaturedBackdrop == null) {
        break missingId;
      }

      id = R.id.ivSidebarLogo;
      ImageView ivSidebarLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivSidebarLogo == null) {
        break missingId;
      }

      id = R.id.ivUserAvatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.mainContent;
      ScrollView mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.navChannels;
      LinearLayout navChannels = ViewBindings.findChildViewById(rootView, id);
      if (navChannels == null) {
        break missingId;
      }

      id = R.id.navHome;
      LinearLayout navHome = ViewBindings.findChildViewById(rootView, id);
      if (navHome == null) {
        break missingId;
      }

      id = R.id.navMovies;
      LinearLayout navMovies = ViewBindings.findChildViewById(rootView, id);
      if (navMovies == null) {
        break missingId;
      }

      id = R.id.navSearch;
      LinearLayout navSearch = ViewBindings.findChildViewById(rootView, id);
      if (navSearch == null) {
        break missingId;
      }

      id = R.id.navSeries;
      LinearLayout navSeries = ViewBindings.findChildViewById(rootView, id);
      if (navSeries == null) {
        break missingId;
      }

      id = R.id.navSettings;
      LinearLayout navSettings = ViewBindings.findChildViewById(rootView, id);
      if (navSettings == null) {
        break missingId;
      }

      id = R.id.navUserProfile;
      LinearLayout navUserProfile = ViewBindings.findChildViewById(rootView, id);
      if (navUserProfile == null) {
        break missingId;
      }

      id = R.id.rvRecentMovies;
      RecyclerView rvRecentMovies = ViewBindings.findChildViewById(rootView, id);
      if (rvRecentMovies == null) {
        break missingId;
      }

      id = R.id.rvRecentSeries;
      RecyclerView rvRecentSeries = ViewBindings.findChildViewById(rootView, id);
      if (rvRecentSeries == null) {
        break missingId;
      }

      id = R.id.rvTopChannels;
      RecyclerView rvTopChannels = ViewBindings.findChildViewById(rootView, id);
      if (rvTopChannels == null) {
        break missingId;
      }

      id = R.id.sidebar;
      LinearLayout sidebar = ViewBindings.findChildViewById(rootView, id);
      if (sidebar == null) {
        break missingId;
      }

      id = R.id.sidebarHeader;
      LinearLayout sidebarHeader = ViewBindings.findChildViewById(rootView, id);
      if (sidebarHeader == null) {
        break missingId;
      }

      id = R.id.tvFeaturedBadge;
      TextView tvFeaturedBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvFeaturedBadge == null) {
        break missingId;
      }

      id = R.id.tvFeaturedDescription;
      TextView tvFeaturedDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFeaturedDescription == null) {
        break missingId;
      }

      id = R.id.tvFeaturedRating;
      TextView tvFeaturedRating = ViewBindings.findChildViewById(rootView, id);
      if (tvFeaturedRating == null) {
        break missingId;
      }

      id = R.id.tvFeaturedTitle;
      TextView tvFeaturedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFeaturedTitle == null) {
        break missingId;
      }

      id = R.id.tvFeaturedYear;
      TextView tvFeaturedYear = ViewBindings.findChildViewById(rootView, id);
      if (tvFeaturedYear == null) {
        break missingId;
      }

      id = R.id.tvNavChannels;
      TextView tvNavChannels = ViewBindings.findChildViewById(rootView, id);
      if (tvNavChannels == null) {
        break missingId;
      }

      id = R.id.tvNavHome;
      TextView tvNavHome = ViewBindings.findChildViewById(rootView, id);
      if (tvNavHome == null) {
        break missingId;
      }

      id = R.id.tvNavMovies;
      TextView tvNavMovies = ViewBindings.findChildViewById(rootView, id);
      if (tvNavMovies == null) {
        break missingId;
      }

      id = R.id.tvNavSearch;
      TextView tvNavSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvNavSearch == null) {
        break missingId;
      }

      id = R.id.tvNavSeries;
      TextView tvNavSeries = ViewBindings.findChildViewById(rootView, id);
      if (tvNavSeries == null) {
        break missingId;
      }

      id = R.id.tvNavSettings;
      TextView tvNavSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvNavSettings == null) {
        break missingId;
      }

      id = R.id.tvUserAction;
      TextView tvUserAction = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAction == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.userInfoTexts;
      LinearLayout userInfoTexts = ViewBindings.findChildViewById(rootView, id);
      if (userInfoTexts == null) {
        break missingId;
      }

      id = R.id.vpBanners;
      ViewPager2 vpBanners = ViewBindings.findChildViewById(rootView, id);
      if (vpBanners == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null.
      return new ActivityHomeBinding((FrameLayout) rootView, bannerContainer, btnInfo, btnPlay,
          dotsContainer, ivFeaturedBackdrop, ivSidebarLogo, ivUserAvatar, loadingOverlay,
          mainContent, navChannels, navHome, navMovies, navSearch, navSeries, navSettings,
          navUserProfile, rvRecentMovies, rvRecentSeries, rvTopChannels, sidebar, sidebarHeader,
          tvFeaturedBadge, tvFeaturedDescription, tvFeaturedRating, tvFeaturedTitle, tvFeaturedYear,
          tvNavChannels, tvNavHome, tvNavMovies, tvNavSearch, tvNavSeries, tvNavSettings,
          tvUserAction, tvUserName, userInfoTexts, vpBanners);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so for the btnPlay
    // case the message ends in id/btnPlay rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
