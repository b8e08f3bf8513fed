/*
 * Binds the views of the activity_home_theme_8 layout to typed fields, so callers reach them
 * without repeated lookups. Callers either inflate the layout through inflate, which then calls
 * bind, or pass a root that is already inflated straight to bind. bind looks up every required
 * view by id and wraps each of the ten navigation entries in an ItemTheme8NavBinding. It builds
 * the instance only after every lookup has succeeded. The first missing id ends bind with a
 * NullPointerException naming that id, the root must be a FrameLayout, and getRoot hands back that
 * same root.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

/**
 * The constructor is private, so bind is the only way to get an instance, and each field points at
 * a view found under the root that was passed to bind.
 */
public final class ActivityHomeTheme8Binding implements ViewBinding {
  /**
   * The root of the inflated layout is kept private and exposed through getRoot, which satisfies
   * the ViewBinding contract with the narrower FrameLayout type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentArea;

  @NonNull
  public final FrameLayout heroImageFrame;

  @NonNull
  public final LinearLayout heroSection;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivHeroImage;

  @NonNull
  public final ImageView ivSidebarLogo;

  @NonNull
  public final FrameLayout loadingOverlay;

  /**
   * Ten fields hold ItemTheme8NavBinding objects rather than bare views; each is built in bind by
   * passing the view found under the matching nav id to ItemTheme8NavBinding.bind.
   */
  @NonNull
  public final ItemTheme8NavBinding navChannels;

  @NonNull
  public final ItemTheme8NavBinding navGames;

  @NonNull
  public final ItemTheme8NavBinding navHome;

  @NonNull
  public final ItemTheme8NavBinding navKids;

  /**
   * navMainGroup sits among the nav fields but is a plain LinearLayout, so bind stores it as found
   * and does not wrap it.
   */
  @NonNull
  public final LinearLayout navMainGroup;

  @NonNull
  public final ItemTheme8NavBinding navMovies;

  @NonNull
  public final ItemTheme8NavBinding navNotifications;

  @NonNull
  public final ItemTheme8NavBinding navPlaylist;

  @NonNull
  public final ItemTheme8NavBinding navRenew;

  @NonNull
  public final ItemTheme8NavBinding navSeries;

  @NonNull
  public final ItemTheme8NavBinding navSettings;

  @NonNull
  public final View overlayColor;

  @NonNull
  public final View overlayScrim;

  @NonNull
  public final RecyclerView rvPlatforms;

  @NonNull
  public final RecyclerView rvTopMovies;

  @NonNull
  public final RecyclerView rvTopSeries;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final LinearLayout sidebar;

  @NonNull
  public final LinearLayout sidebarHeader;

  @NonNull
  public final TextView tvHeroCast;

  @NonNull
  public final TextView tvHeroDescription;

  @NonNull
  public final TextView tvHeroDirector;

  @NonNull
  public final TextView tvHeroDuration;

  @NonNull
  public final TextView tvHeroGenre;

  @NonNull
  public final TextView tvHeroTitle;

  /**
   * The parameters must come in the same order that bind passes its arguments. Many parameters
   * share a type (ten ItemTheme8NavBinding, several TextView and FrameLayout), so swapping two of
   * them still compiles but wires the wrong view to a field.
   */
  private ActivityHomeTheme8Binding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentArea, @NonNull FrameLayout heroImageFrame,
      @NonNull LinearLayout heroSection, @NonNull ImageView ivBackground,
      @NonNull ImageView ivHeroImage, @NonNull ImageView ivSidebarLogo,
      @NonNull FrameLayout loadingOverlay, @NonNull ItemTheme8NavBinding navChannels,
      @NonNull ItemTheme8NavBinding navGames, @NonNull ItemTheme8NavBinding navHome,
      @NonNull ItemTheme8NavBinding navKids, @NonNull LinearLayout navMainGroup,
      @NonNull ItemTheme8NavBinding navMovies, @NonNull ItemTheme8NavBinding navNotifications,
      @NonNull ItemTheme8NavBinding navPlaylist, @NonNull ItemTheme8NavBinding navRenew,
      @NonNull ItemTheme8NavBinding navSeries, @NonNull ItemTheme8NavBinding navSettings,
      @NonNull View overlayColor, @NonNull View overlayScrim, @NonNull RecyclerView rvPlatforms,
      @NonNull RecyclerView rvTopMovies, @NonNull RecyclerView rvTopSeries,
      @NonNull NestedScrollView scrollContent, @NonNull LinearLayout sidebar,
      @NonNull LinearLayout sidebarHeader, @NonNull TextView tvHeroCast,
      @NonNull TextView tvHeroDescription, @NonNull TextView tvHeroDirector,
      @NonNull TextView tvHeroDuration, @NonNull TextView tvHeroGenre,
      @NonNull TextView tvHeroTitle) {
    this.rootView = rootView;
    this.contentArea = contentArea;
    this.heroImageFrame = heroImageFrame;
    this.heroSection = heroSection;
    this.ivBackground = ivBackground;
    this.ivHeroImage = ivHeroImage;
    this.ivSidebarLogo = ivSidebarLogo;
    this.loadingOverlay = loadingOverlay;
    this.navChannels = navChannels;
    this.navGames = navGames;
    this.navHome = navHome;
    this.navKids = navKids;
    this.navMainGroup = navMainGroup;
    this.navMovies = navMovies;
    this.navNotifications = navNotifications;
    this.navPlaylist = navPlaylist;
    this.navRenew = navRenew;
    this.navSeries = navSeries;
    this.navSettings = navSettings;
    this.overlayColor = overlayColor;
    this.overlayScrim = overlayScrim;
    this.rvPlatforms = rvPlatforms;
    this.rvTopMovies = rvTopMovies;
    this.rvTopSeries = rvTopSeries;
    this.scrollContent = scrollContent;
    this.sidebar = sidebar;
    this.sidebarHeader = sidebarHeader;
    this.tvHeroCast = tvHeroCast;
    this.tvHeroDescription = tvHeroDescription;
    this.tvHeroDirector = tvHeroDirector;
    this.tvHeroDuration = tvHeroDuration;
    this.tvHeroGenre = tvHeroGenre;
    this.tvHeroTitle = tvHeroTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeTheme8Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeTheme8Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own FrameLayout and not the
    // parent, which bind's cast depends on. Passing parent still lets the inflater build the
    // root's layout params from the parent.
    View root = inflater.inflate(R.layout.activity_home_theme_8, parent, false);
    // Attaching by hand after inflating keeps the returned root the same in both cases.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeTheme8Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The block ends in a return, so the code after it runs only when a break leaves the block.
    missingId: {
      id = R.id.contentArea;
      // findChildViewById is typed to the local variable, so if the layout declares a different
      // view class for this id, the assignment throws ClassCastException instead of taking the
      // null path.
      FrameLayout contentArea = ViewBindings.findChildViewById(rootView, id);
      if (contentArea == null) {
        break missingId;
      }

      id = R.id.heroImageFrame;
      FrameLayout heroImageFrame = ViewBindings.findChildViewById(rootView, id);
      if (heroImageFrame == null) {
        break missingId;
      }

      id = R.id.heroSection;
      LinearLayout heroSection = ViewBindings.findChildViewById(rootView, id);
      if (heroSection == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivHeroImage;
      ImageView ivHeroImage = ViewBindings.findChildViewById(rootView, id);
      if (ivHeroImage == null) {
        break missingId;
      }

      id = R.id.ivSidebarLogo;
      ImageView ivSidebarLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivSidebarLogo == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.navChannels;
      // Included nav entries are looked up as plain View and then wrapped right away. Any
      // exception from ItemTheme8NavBinding.bind propagates from here, before the later ids are
      // checked.
      View navChannels = ViewBindings.findChildViewById(rootView, id);
      if (navChannels == null) {
        break missingId;
      }
      ItemTheme8NavBinding binding_navChannels = ItemTheme8NavBinding.bind(navChannels);

      id = R.id.navGames;
      View navGames = ViewBindings.findChildViewById(rootView, id);
      if (navGames == null) {
        break missingId;
      }
      ItemTheme8NavBinding binding_navGames = ItemTheme8NavBinding.bind(navGames);

      id = R.id.navHome;
      View navHome = ViewBindings.findChildViewById(rootView, id);
      if (navHome == null) {
        break missingId;
      }
      ItemTheme8NavBinding binding_navHome = ItemTheme8NavBinding.bind(navHome);

      id = R.id.navKids;
      View navKids = ViewBindings.findChildViewById(rootView, id);
      if (navKids == null) {
        break missingId;
      }
      ItemTheme8NavBinding binding_navKids = ItemTheme8NavBinding.bind(navKids);

      id = R.id.navMainGroup;
      LinearLayout navMainGroup = ViewBindings.findChildViewById(rootView, id);
      if (navMainGroup == null) {
        break missingId;
      }

      id = R.id.navMovies;
      View navMovies = ViewBindings.findChildViewById(rootView, id);
      if (navMovies == null) {
        break missingId;
      }
      ItemTheme8NavBinding binding_navMovies = ItemTheme8NavBinding.bind(navMovies);

      id = R.id.navNotifications;
      View navNotifications = ViewBindings.findChildViewById(rootView, id);
      if (navNotifications == null) {
        break missingId;
      }
      ItemTheme8NavBinding binding_navNotifications = ItemTheme8NavBinding.bind(navNotifications);

      id = R.id.navPlaylist;
      View navPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (navPlaylist == null) {
        break missingId;
      }
      ItemTheme8NavBinding binding_navPlaylist = ItemTheme8NavBinding.bind(navPlaylist);

      id = R.id.navRenew;
      View navRenew = ViewBindings.findChildViewById(rootView, id);
      if (navRenew == null) {
        break missingId;
      }
      ItemTheme8NavBinding binding_navRenew = ItemTheme8NavBinding.bind(navRenew);

      id = R.id.navSeries;
      View navSeries = ViewBindings.findChildViewById(rootView, id);
      if (navSeries == null) {
        break missingId;
      }
      ItemTheme8NavBinding binding_navSeries = ItemTheme8NavBinding.bind(navSeries);

      id = R.id.navSettings;
      View navSettings = ViewBindings.findChildViewById(rootView, id);
      if (navSettings == null) {
        break missingId;
      }
      ItemTheme8NavBinding binding_navSettings = ItemTheme8NavBinding.bind(navSettings);

      id = R.id.overlayColor;
      View overlayColor = ViewBindings.findChildViewById(rootView, id);
      if (overlayColor == null) {
        break missingId;
      }

      id = R.id.overlayScrim;
      View overlayScrim = ViewBindings.findChildViewById(rootView, id);
      if (overlayScrim == null) {
        break missingId;
      }

      id = R.id.rvPlatforms;
      RecyclerView rvPlatforms = ViewBindings.findChildViewById(rootView, id);
      if (rvPlatforms == null) {
        break missingId;
      }

      id = R.id.rvTopMovies;
      RecyclerView rvTopMovies = ViewBindings.findChildViewById(rootView, id);
      if (rvTopMovies == null) {
        break missingId;
      }

      id = R.id.rvTopSeries;
      RecyclerView rvTopSeries = ViewBindings.findChildViewById(rootView, id);
      if (rvTopSeries == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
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

      id = R.id.tvHeroCast;
      TextView tvHeroCast = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroCast == null) {
        break missingId;
      }

      id = R.id.tvHeroDescription;
      TextView tvHeroDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroDescription == null) {
        break missingId;
      }

      id = R.id.tvHeroDirector;
      TextView tvHeroDirector = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroDirector == null) {
        break missingId;
      }

      id = R.id.tvHeroDuration;
      TextView tvHeroDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroDuration == null) {
        break missingId;
      }

      id = R.id.tvHeroGenre;
      TextView tvHeroGenre = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroGenre == null) {
        break missingId;
      }

      id = R.id.tvHeroTitle;
      TextView tvHeroTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroTitle == null) {
        break missingId;
      }

      // Every local passed here is non-null, because each null check above breaks out first. The
      // cast of rootView throws ClassCastException if the layout's top element is not a
      // FrameLayout.
      return new ActivityHomeTheme8Binding((FrameLayout) rootView, contentArea, heroImageFrame,
          heroSection, ivBackground, ivHeroImage, ivSidebarLogo, loadingOverlay, binding_navChannels,
          binding_navGames, binding_navHome, binding_navKids, navMainGroup, binding_navMovies,
          binding_navNotifications, binding_navPlaylist, binding_navRenew, binding_navSeries,
          binding_navSettings, overlayColor, overlayScrim, rvPlatforms, rvTopMovies, rvTopSeries,
          scrollContent, sidebar, sidebarHeader, tvHeroCast, tvHeroDescription, tvHeroDirector,
          tvHeroDuration, tvHeroGenre, tvHeroTitle);
    }
    // id still holds the value set just before the failed lookup. getResourceName turns that
    // number into a name of the form package:id/tvHeroTitle, so the message says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned in this case, and callers get the exception instead of a partly
    // filled object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
