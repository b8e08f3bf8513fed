/*
 * Turns the activity_vod_details layout into typed references to twenty required child views plus
 * its RelativeLayout root. Control runs from inflate to bind to the private constructor. inflate
 * builds the view tree, and bind looks up each child id in a fixed order; only when all are found
 * does the constructor store them in final fields. A missing child stops bind with a
 * NullPointerException naming the first absent id, so a caller never receives a partly filled
 * binding. The object keeps no state beyond these view references.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

public final class ActivityVodDetailsBinding implements ViewBinding {
  /**
   * Kept private and handed out by getRoot, which returns it typed as RelativeLayout so callers
   * can use its methods without a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field is final, so a binding always names the same views it was built with;
   * callers change what those views show, not which view a field points at.
   */
  @NonNull
  public final TextView btnContinue;

  @NonNull
  public final TextView btnFavorite;

  @NonNull
  public final TextView btnPlay;

  @NonNull
  public final ImageView ivMovieBackdrop;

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
  public final RecyclerView rvFilmography;

  @NonNull
  public final TextView tvCastLabel;

  @NonNull
  public final TextView tvCastSectionTitle;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvContinueTime;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvFilmographyTitle;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvSynopsis;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvYear;

  /**
   * Private, so an instance can only come from bind, which has already checked each argument for
   * null; the constructor itself just copies the references.
   */
  private ActivityVodDetailsBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnContinue,
      @NonNull TextView btnFavorite, @NonNull TextView btnPlay, @NonNull ImageView ivMovieBackdrop,
      @NonNull LinearLayout layoutContinue, @NonNull LinearLayout llFilmographySection,
      @NonNull FrameLayout loadingOverlay, @NonNull ProgressBar progressContinue,
      @NonNull RecyclerView rvCast, @NonNull RecyclerView rvFilmography,
      @NonNull TextView tvCastLabel, @NonNull TextView tvCastSectionTitle,
      @NonNull TextView tvCategory, @NonNull TextView tvContinueTime, @NonNull TextView tvDuration,
      @NonNull TextView tvFilmographyTitle, @NonNull TextView tvRating,
      @NonNull TextView tvSynopsis, @NonNull TextView tvTitle, @NonNull TextView tvYear) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnFavorite = btnFavorite;
    this.btnPlay = btnPlay;
    this.ivMovieBackdrop = ivMovieBackdrop;
    this.layoutContinue = layoutContinue;
    this.llFilmographySection = llFilmographySection;
    this.loadingOverlay = loadingOverlay;
    this.progressContinue = progressContinue;
    this.rvCast = rvCast;
    this.rvFilmography = rvFilmography;
    this.tvCastLabel = tvCastLabel;
    this.tvCastSectionTitle = tvCastSectionTitle;
    this.tvCategory = tvCategory;
    this.tvContinueTime = tvContinueTime;
    this.tvDuration = tvDuration;
    this.tvFilmographyTitle = tvFilmographyTitle;
    this.tvRating = tvRating;
    this.tvSynopsis = tvSynopsis;
    this.tvTitle = tvTitle;
    this.tvYear = tvYear;
  }

  /**
   * Meets the ViewBinding contract by returning the top of the inflated tree, the same object bind
   * received.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_width and layout_height set on the root tag have no
   * parent to build layout params from; use the three-argument form when a parent is known.
   */
  @NonNull
  public static ActivityVodDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVodDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root gets layout params suited to it, but always passes false for
    // attachment so the tree comes back detached and can be added explicitly below.
    View root = inflater.inflate(R.layout.activity_vod_details, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException. The view is added before bind runs, so if bind then fails the view
    // stays attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree that already holds this layout, not only one from inflate. The root must be
   * a RelativeLayout; otherwise the cast at the end throws ClassCastException, and it does so only
   * after all lookups have succeeded.
   */
  @NonNull
  public static ActivityVodDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is declared outside the labeled block so that after any break it still holds the resource
    // id whose lookup failed; a break skips the return and falls through to the throw.
    missingId: {
      // Lookups run in this order and the first null ends the search, so if both btn_continue and
      // tv_year are absent only btn_continue is reported. findChildViewById searches rootView's
      // descendants, not rootView itself.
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

      id = R.id.btn_play;
      TextView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.iv_movie_backdrop;
      ImageView ivMovieBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (ivMovieBackdrop == null) {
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

      id = R.id.rv_filmography;
      RecyclerView rvFilmography = ViewBindings.findChildViewById(rootView, id);
      if (rvFilmography == null) {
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

      id = R.id.tv_category;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tv_continue_time;
      TextView tvContinueTime = ViewBindings.findChildViewById(rootView, id);
      if (tvContinueTime == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_filmography_title;
      TextView tvFilmographyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFilmographyTitle == null) {
        break missingId;
      }

      id = R.id.tv_rating;
      TextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      id = R.id.tv_synopsis;
      TextView tvSynopsis = ViewBindings.findChildViewById(rootView, id);
      if (tvSynopsis == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_year;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned a view.
      return new ActivityVodDetailsBinding((RelativeLayout) rootView, btnContinue, btnFavorite,
          btnPlay, ivMovieBackdrop, layoutContinue, llFilmographySection, loadingOverlay,
          progressContinue, rvCast, rvFilmography, tvCastLabel, tvCastSectionTitle, tvCategory,
          tvContinueTime, tvDuration, tvFilmographyTitle, tvRating, tvSynopsis, tvTitle, tvYear);
    }
    // Converts the numeric id left by the failed lookup into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name. For example, if only tv_year is absent, it reads
    // "Missing required view with ID: com.obnoza.app:id/tv_year".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
