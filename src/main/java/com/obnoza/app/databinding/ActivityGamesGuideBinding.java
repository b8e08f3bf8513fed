/*
 * Wraps the games-guide screen's views in one object with typed fields. inflate builds
 * R.layout.activity_games_guide and passes the root to bind. bind finds twelve required children,
 * among them three RecyclerViews for days, leagues and matches and a FrameLayout overlay for
 * loading, and throws on the first one missing. Fields are final and set once, and none can be
 * null, because the constructor runs only after every lookup has succeeded.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

public final class ActivityGamesGuideBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot; bind casts it to FrameLayout, so the layout's outer
   * element must be that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnRefresh;

  /**
   * A nested FrameLayout distinct from rootView; bind finds it by ID among rootView's descendants,
   * not by casting the root.
   */
  @NonNull
  public final FrameLayout loadingOverlay;

  /**
   * The binding only finds the three RecyclerViews; it sets no adapter or layout manager on them.
   */
  @NonNull
  public final RecyclerView rvDays;

  @NonNull
  public final RecyclerView rvLeagues;

  @NonNull
  public final RecyclerView rvMatches;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvLeagueName;

  @NonNull
  public final TextView tvLeagueRound;

  @NonNull
  public final TextView tvLoadingMessage;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Arguments are matched by position, and several share a type such as TextView or RecyclerView,
   * so reordering them here or in bind compiles but misbinds fields.
   */
  private ActivityGamesGuideBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView btnRefresh, @NonNull FrameLayout loadingOverlay,
      @NonNull RecyclerView rvDays, @NonNull RecyclerView rvLeagues, @NonNull RecyclerView rvMatches,
      @NonNull TextView tvEmpty, @NonNull TextView tvLeagueName, @NonNull TextView tvLeagueRound,
      @NonNull TextView tvLoadingMessage, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnRefresh = btnRefresh;
    this.loadingOverlay = loadingOverlay;
    this.rvDays = rvDays;
    this.rvLeagues = rvLeagues;
    this.rvMatches = rvMatches;
    this.tvEmpty = tvEmpty;
    this.tvLeagueName = tvLeagueName;
    this.tvLeagueRound = tvLeagueRound;
    this.tvLoadingMessage = tvLoadingMessage;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGamesGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not resolved against one, so layout
    // params come from whoever adds getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGamesGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params that fit parent without attaching it,
    // so bind receives the layout root; attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_games_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGamesGuideBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out to the error below.
    int id;
    missingId: {
      // id always holds the ID being tried, so after a break it identifies the first missing view;
      // btnBack is checked first.
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      ImageView btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.rvDays;
      // The generic lookup result is cast on assignment, so an element under this ID that is not a
      // RecyclerView throws ClassCastException rather than reaching the missing-view error.
      RecyclerView rvDays = ViewBindings.findChildViewById(rootView, id);
      if (rvDays == null) {
        break missingId;
      }

      id = R.id.rvLeagues;
      RecyclerView rvLeagues = ViewBindings.findChildViewById(rootView, id);
      if (rvLeagues == null) {
        break missingId;
      }

      id = R.id.rvMatches;
      RecyclerView rvMatches = ViewBindings.findChildViewById(rootView, id);
      if (rvMatches == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvLeagueName;
      TextView tvLeagueName = ViewBindings.findChildViewById(rootView, id);
      if (tvLeagueName == null) {
        break missingId;
      }

      id = R.id.tvLeagueRound;
      TextView tvLeagueRound = ViewBindings.findChildViewById(rootView, id);
      if (tvLeagueRound == null) {
        break missingId;
      }

      id = R.id.tvLoadingMessage;
      TextView tvLoadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingMessage == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed; the cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new ActivityGamesGuideBinding((FrameLayout) rootView, btnBack, btnRefresh,
          loadingOverlay, rvDays, rvLeagues, rvMatches, tvEmpty, tvLeagueName, tvLeagueRound,
          tvLoadingMessage, tvSubtitle, tvTitle);
    }
    // Resolves the failing id to its resource name; a missing tvEmpty, for example, produces
    // "Missing required view with ID: " followed by a name ending in "id/tvEmpty".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
