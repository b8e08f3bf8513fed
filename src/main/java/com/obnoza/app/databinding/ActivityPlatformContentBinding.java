/*
 * Binds the views of the activity_platform_content layout to typed fields, so callers reach each
 * widget without casts or repeated lookups. inflate builds the view tree from the layout resource
 * and hands its root to bind. bind looks up twelve required child views by ID and wraps them, with
 * the root, in one object whose fields never change. Callers that already hold an inflated tree
 * can call bind directly. A missing child stops construction with a NullPointerException naming
 * that ID, so a layout edit that drops or renames a view fails at bind time rather than later.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

public final class ActivityPlatformContentBinding implements ViewBinding {
  /**
   * Root of the inflated tree, reached only through getRoot. It is typed as FrameLayout because
   * bind casts the root to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final LinearLayout resultsContainer;

  @NonNull
  public final RecyclerView rvMovies;

  @NonNull
  public final RecyclerView rvSeries;

  @NonNull
  public final LinearLayout sectionMovies;

  @NonNull
  public final LinearLayout sectionSeries;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvMoviesCount;

  @NonNull
  public final TextView tvSeriesCount;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, after every lookup has returned non-null, so each public field is set
   * once and never holds null.
   */
  private ActivityPlatformContentBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnBack,
      @NonNull EditText etSearch, @NonNull FrameLayout loadingOverlay,
      @NonNull LinearLayout resultsContainer, @NonNull RecyclerView rvMovies,
      @NonNull RecyclerView rvSeries, @NonNull LinearLayout sectionMovies,
      @NonNull LinearLayout sectionSeries, @NonNull TextView tvEmpty,
      @NonNull TextView tvMoviesCount, @NonNull TextView tvSeriesCount, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.etSearch = etSearch;
    this.loadingOverlay = loadingOverlay;
    this.resultsContainer = resultsContainer;
    this.rvMovies = rvMovies;
    this.rvSeries = rvSeries;
    this.sectionMovies = sectionMovies;
    this.sectionSeries = sectionSeries;
    this.tvEmpty = tvEmpty;
    this.tvMoviesCount = tvMoviesCount;
    this.tvSeriesCount = tvSeriesCount;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlatformContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates a detached tree: with a null parent nothing is added anywhere, and the caller
    // attaches getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlatformContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with attach set to false. The root still gets layout
    // parameters suited to that parent, while adding it to the parent happens separately below.
    View root = inflater.inflate(R.layout.activity_platform_content, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlatformContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnBack;
      // Each step stores the ID before the lookup, so a break leaves id holding the exact view
      // that was not found. When several views are missing, the order of these checks decides
      // which ID the error names.
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.resultsContainer;
      LinearLayout resultsContainer = ViewBindings.findChildViewById(rootView, id);
      if (resultsContainer == null) {
        break missingId;
      }

      id = R.id.rvMovies;
      RecyclerView rvMovies = ViewBindings.findChildViewById(rootView, id);
      if (rvMovies == null) {
        break missingId;
      }

      id = R.id.rvSeries;
      RecyclerView rvSeries = ViewBindings.findChildViewById(rootView, id);
      if (rvSeries == null) {
        break missingId;
      }

      id = R.id.sectionMovies;
      LinearLayout sectionMovies = ViewBindings.findChildViewById(rootView, id);
      if (sectionMovies == null) {
        break missingId;
      }

      id = R.id.sectionSeries;
      LinearLayout sectionSeries = ViewBindings.findChildViewById(rootView, id);
      if (sectionSeries == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvMoviesCount;
      TextView tvMoviesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMoviesCount == null) {
        break missingId;
      }

      id = R.id.tvSeriesCount;
      TextView tvSeriesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSeriesCount == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The layout's root element must be a FrameLayout; any other class raises ClassCastException
      // here.
      return new ActivityPlatformContentBinding((FrameLayout) rootView, btnBack, etSearch,
          loadingOverlay, resultsContainer, rvMovies, rvSeries, sectionMovies, sectionSeries,
          tvEmpty, tvMoviesCount, tvSeriesCount, tvTitle);
    }
    // Reached only through a break. It turns the numeric id into its resource name, so the
    // exception message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
