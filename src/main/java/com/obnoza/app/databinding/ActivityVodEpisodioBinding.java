/*
 * Maps the activity_vod_episodio layout onto twenty typed child references and its FrameLayout
 * root. inflate creates the tree and hands it to bind. bind resolves each id in turn, and once
 * every one is present the private constructor stores them in final fields. The first absent id
 * makes bind throw a NullPointerException naming it, so no binding exists with a null field.
 * loadingOverlay is a FrameLayout found among the root's descendants and is a different view from
 * the FrameLayout root.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

public final class ActivityVodEpisodioBinding implements ViewBinding {
  /**
   * Private and returned through getRoot typed as FrameLayout, so callers get the concrete root
   * class without casting.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * All child fields are final and set once by the constructor; the binding keeps pointing at
   * these views for its whole life, even if the views are later removed from the tree.
   */
  @NonNull
  public final TextView btnContinue;

  @NonNull
  public final TextView btnFavorite;

  @NonNull
  public final TextView btnWatch;

  @NonNull
  public final ImageView ivBackgroundPoster;

  @NonNull
  public final ImageView ivSeriesPoster;

  @NonNull
  public final LinearLayout layoutContinue;

  @NonNull
  public final LinearLayout llFilmographySection;

  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final ProgressBar progressContinue;

  @NonNull
  public final RecyclerView rvCast;

  @NonNull
  public final RecyclerView rvEpisodes;

  @NonNull
  public final RecyclerView rvFilmography;

  @NonNull
  public final RecyclerView rvSeasons;

  @NonNull
  public final TextView tvCastLabel;

  @NonNull
  public final TextView tvCastSectionTitle;

  @NonNull
  public final TextView tvContinueTime;

  @NonNull
  public final TextView tvFilmographyTitle;

  @NonNull
  public final TextView tvSeriesInfo;

  @NonNull
  public final TextView tvSeriesSynopsis;

  @NonNull
  public final TextView tvSeriesTitle;

  /**
   * Only bind calls this, and only after every lookup succeeded, so each argument is non-null by
   * the time it is stored.
   */
  private ActivityVodEpisodioBinding(@NonNull FrameLayout rootView, @NonNull TextView btnContinue,
      @NonNull TextView btnFavorite, @NonNull TextView btnWatch, @NonNull ImageView ivBackgroundPoster,
      @NonNull ImageView ivSeriesPoster, @NonNull LinearLayout layoutContinue,
      @NonNull LinearLayout llFilmographySection, @NonNull FrameLayout loadingOverlay,
      @NonNull ProgressBar progressContinue, @NonNull RecyclerView rvCast,
      @NonNull RecyclerView rvEpisodes, @NonNull RecyclerView rvFilmography,
      @NonNull RecyclerView rvSeasons, @NonNull TextView tvCastLabel,
      @NonNull TextView tvCastSectionTitle, @NonNull TextView tvContinueTime,
      @NonNull TextView tvFilmographyTitle, @NonNull TextView tvSeriesInfo,
      @NonNull TextView tvSeriesSynopsis, @NonNull TextView tvSeriesTitle) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnFavorite = btnFavorite;
    this.btnWatch = btnWatch;
    this.ivBackgroundPoster = ivBackgroundPoster;
    this.ivSeriesPoster = ivSeriesPoster;
    this.layoutContinue = layoutContinue;
    this.llFilmographySection = llFilmographySection;
    this.loadingOverlay = loadingOverlay;
    this.progressContinue = progressContinue;
    this.rvCast = rvCast;
    this.rvEpisodes = rvEpisodes;
    this.rvFilmography = rvFilmography;
    this.rvSeasons = rvSeasons;
    this.tvCastLabel = tvCastLabel;
    this.tvCastSectionTitle = tvCastSectionTitle;
    this.tvContinueTime = tvContinueTime;
    this.tvFilmographyTitle = tvFilmographyTitle;
    this.tvSeriesInfo = tvSeriesInfo;
    this.tvSeriesSynopsis = tvSeriesSynopsis;
    this.tvSeriesTitle = tvSeriesTitle;
  }

  /**
   * Returns the same root view that was passed to bind, as the ViewBinding interface requires.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment; the caller gets a detached tree whose root has
   * no parent-derived layout params.
   */
  @NonNull
  public static ActivityVodEpisodioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVodEpisodioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here even when the caller asks for it. The parent is still passed
    // so layout params match it, and adding happens separately so bind always works on a complete
    // tree.
    View root = inflater.inflate(R.layout.activity_vod_episodio, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it
    // directly. Attachment happens before bind, so a later missing-view failure leaves the
    // inflated root inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere, as long as it contains these ids. The root must be a
   * FrameLayout; any other root class makes the final cast throw ClassCastException once the
   * lookups pass.
   */
  @NonNull
  public static ActivityVodEpisodioBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block with id still set to the id that failed, which
    // is what the code after the block reports.
    missingId: {
      // The order of these lookups decides which id the error names. If btn_watch and rv_seasons
      // are both absent, the search stops at btn_watch and never reaches rv_seasons.
      id = R.id.btn_continue;
      TextView btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btn_favorite;
      TextView btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btn_watch;
      TextView btnWatch = ViewBindings.findChildViewById(rootView, id);
      if (btnWatch == null) {
        break missingId;
      }

      id = R.id.iv_background_poster;
      ImageView ivBackgroundPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivBackgroundPoster == null) {
        break missingId;
      }

      id = R.id.iv_series_poster;
      ImageView ivSeriesPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivSeriesPoster == null) {
        break missingId;
      }

      id = R.id.layout_continue;
      LinearLayout layoutContinue = ViewBindings.findChildViewById(rootView, id);
      if (layoutContinue == null) {
        break missingId;
      }

      id = R.id.ll_filmography_section;
      LinearLayout llFilmographySection = ViewBindings.findChildViewById(rootView, id);
      if (llFilmographySection == null) {
        break missingId;
      }

      id = R.id.loading_overlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.progress_continue;
      ProgressBar progressContinue = ViewBindings.findChildViewById(rootView, id);
      if (progressContinue == null) {
        break missingId;
      }

      id = R.id.rv_cast;
      RecyclerView rvCast = ViewBindings.findChildViewById(rootView, id);
      if (rvCast == null) {
        break missingId;
      }

      id = R.id.rv_episodes;
      RecyclerView rvEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (rvEpisodes == null) {
        break missingId;
      }

      id = R.id.rv_filmography;
      RecyclerView rvFilmography = ViewBindings.findChildViewById(rootView, id);
      if (rvFilmography == null) {
        break missingId;
      }

      id = R.id.rv_seasons;
      RecyclerView rvSeasons = ViewBindings.findChildViewById(rootView, id);
      if (rvSeasons == null) {
        break missingId;
      }

      id = R.id.tv_cast_label;
      TextView tvCastLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCastLabel == null) {
        break missingId;
      }

      id = R.id.tv_cast_section_title;
      TextView tvCastSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCastSectionTitle == null) {
        break missingId;
      }

      id = R.id.tv_continue_time;
      TextView tvContinueTime = ViewBindings.findChildViewById(rootView, id);
      if (tvContinueTime == null) {
        break missingId;
      }

      id = R.id.tv_filmography_title;
      TextView tvFilmographyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFilmographyTitle == null) {
        break missingId;
      }

      id = R.id.tv_series_info;
      TextView tvSeriesInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSeriesInfo == null) {
        break missingId;
      }

      id = R.id.tv_series_synopsis;
      TextView tvSeriesSynopsis = ViewBindings.findChildViewById(rootView, id);
      if (tvSeriesSynopsis == null) {
        break missingId;
      }

      id = R.id.tv_series_title;
      TextView tvSeriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSeriesTitle == null) {
        break missingId;
      }

      // Only reachable when none of the twenty lookups returned null.
      return new ActivityVodEpisodioBinding((FrameLayout) rootView, btnContinue, btnFavorite,
          btnWatch, ivBackgroundPoster, ivSeriesPoster, layoutContinue, llFilmographySection,
          loadingOverlay, progressContinue, rvCast, rvEpisodes, rvFilmography, rvSeasons,
          tvCastLabel, tvCastSectionTitle, tvContinueTime, tvFilmographyTitle, tvSeriesInfo,
          tvSeriesSynopsis, tvSeriesTitle);
    }
    // Resolves the id still held after the break into its package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the first missing view in lookup order. For example, if only
    // tv_series_title is missing, it reads "Missing required view with ID:
    // com.obnoza.app:id/tv_series_title".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
