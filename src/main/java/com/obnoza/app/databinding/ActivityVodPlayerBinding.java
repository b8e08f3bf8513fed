/*
 * Gives typed references to the views of the activity_vod_player layout, so callers reach the
 * player, its controls, the lists and the status panels without repeated lookups. A caller gets an
 * instance either from inflate, which builds the layout and hands the new root to bind, or from
 * bind directly on a root it already holds. bind looks up each required child by id in a fixed
 * order and stops at the first one that is absent, throwing with that id's resource name. Only
 * when all 26 are found does it call the private constructor, and the result holds nothing but
 * final references into that one view tree.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

/**
 * The constructor is private, so every instance comes from bind, and every instance has passed all
 * of bind's lookups.
 */
public final class ActivityVodPlayerBinding implements ViewBinding {
  /**
   * The root stays private and is exposed through getRoot, whose return type narrows it to
   * FrameLayout so callers can use it as a FrameLayout without casting.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is final and assigned once in the constructor; bind returns only after every
   * lookup succeeded, so none of them is null in a returned binding, which matches the NonNull
   * annotation.
   */
  @NonNull
  public final LinearLayout bottomControls;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final Button btnRetry;

  @NonNull
  public final ImageView btnShowMenu;

  @NonNull
  public final ImageView btnZoom;

  @NonNull
  public final LinearLayout errorContainer;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final RelativeLayout functionLayout;

  @NonNull
  public final LinearLayout hintLayout;

  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final LinearLayout nextEpisodeContainer;

  /**
   * The lookup result is assigned to a PlayerView variable, so the element with id player_view
   * must be a PlayerView or a subclass, or bind fails with ClassCastException instead of the
   * missing-view message.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final RecyclerView rvMenuTabs;

  @NonNull
  public final RecyclerView rvSeasons;

  /**
   * seekBar and seekbarFunction share a type but come from different ids, seek_bar and
   * seekbar_function, so they are two separate widgets; keep each field paired with its own id
   * when editing.
   */
  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final SeekBar seekbarFunction;

  @NonNull
  public final RelativeLayout seekbarLayout;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvNextEpisodeLabel;

  @NonNull
  public final TextView tvSeekPreview;

  @NonNull
  public final TextView tvTitle;

  /**
   * Argument order must match the call at the end of bind, and many neighbours share a type (three
   * RecyclerViews, two SeekBars, several TextViews and ImageViews), so swapping two of them still
   * compiles but wires the wrong view to a field.
   */
  private ActivityVodPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomControls, @NonNull ImageView btnBack, @NonNull ImageView btnPlay,
      @NonNull Button btnRetry, @NonNull ImageView btnShowMenu, @NonNull ImageView btnZoom,
      @NonNull LinearLayout errorContainer, @NonNull TextView errorMessage,
      @NonNull RelativeLayout functionLayout, @NonNull LinearLayout hintLayout,
      @NonNull FrameLayout loadingContainer, @NonNull TextView loadingText,
      @NonNull LinearLayout nextEpisodeContainer, @NonNull PlayerView playerView,
      @NonNull RecyclerView rvContent, @NonNull RecyclerView rvMenuTabs,
      @NonNull RecyclerView rvSeasons, @NonNull SeekBar seekBar, @NonNull SeekBar seekbarFunction,
      @NonNull RelativeLayout seekbarLayout, @NonNull LinearLayout topBar,
      @NonNull TextView tvCurrentTime, @NonNull TextView tvDuration,
      @NonNull TextView tvNextEpisodeLabel, @NonNull TextView tvSeekPreview,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.btnBack = btnBack;
    this.btnPlay = btnPlay;
    this.btnRetry = btnRetry;
    this.btnShowMenu = btnShowMenu;
    this.btnZoom = btnZoom;
    this.errorContainer = errorContainer;
    this.errorMessage = errorMessage;
    this.functionLayout = functionLayout;
    this.hintLayout = hintLayout;
    this.loadingContainer = loadingContainer;
    this.loadingText = loadingText;
    this.nextEpisodeContainer = nextEpisodeContainer;
    this.playerView = playerView;
    this.rvContent = rvContent;
    this.rvMenuTabs = rvMenuTabs;
    this.rvSeasons = rvSeasons;
    this.seekBar = seekBar;
    this.seekbarFunction = seekbarFunction;
    this.seekbarLayout = seekbarLayout;
    this.topBar = topBar;
    this.tvCurrentTime = tvCurrentTime;
    this.tvDuration = tvDuration;
    this.tvNextEpisodeLabel = tvNextEpisodeLabel;
    this.tvSeekPreview = tvSeekPreview;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the XML layout parameters of the layout's root are not applied and nothing is
   * attached, which suits a root that becomes an activity's whole content.
   */
  @NonNull
  public static ActivityVodPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVodPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to the inflater as false and the root is added by hand
    // afterwards, so parent can still supply the root's layout params while bind always receives
    // the layout's own root, not the parent.
    View root = inflater.inflate(R.layout.activity_vod_player, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind accepts any View, but the constructor call casts it to FrameLayout; a root of another
   * type fails with ClassCastException, and that happens only after all 26 child lookups have
   * succeeded.
   */
  @NonNull
  public static ActivityVodPlayerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name below.
    int id;
    missingId: {
      // The order of lookups decides which id is reported when several are missing: if btn_back
      // and tv_title are both absent, the message names btn_back because it is checked first.
      id = R.id.bottom_controls;
      LinearLayout bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_play;
      ImageView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.btn_show_menu;
      ImageView btnShowMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnShowMenu == null) {
        break missingId;
      }

      id = R.id.btn_zoom;
      ImageView btnZoom = ViewBindings.findChildViewById(rootView, id);
      if (btnZoom == null) {
        break missingId;
      }

      id = R.id.error_container;
      LinearLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.function_layout;
      RelativeLayout functionLayout = ViewBindings.findChildViewById(rootView, id);
      if (functionLayout == null) {
        break missingId;
      }

      id = R.id.hint_layout;
      LinearLayout hintLayout = ViewBindings.findChildViewById(rootView, id);
      if (hintLayout == null) {
        break missingId;
      }

      id = R.id.loading_container;
      FrameLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.next_episode_container;
      LinearLayout nextEpisodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (nextEpisodeContainer == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rv_content;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.rv_menu_tabs;
      RecyclerView rvMenuTabs = ViewBindings.findChildViewById(rootView, id);
      if (rvMenuTabs == null) {
        break missingId;
      }

      id = R.id.rv_seasons;
      RecyclerView rvSeasons = ViewBindings.findChildViewById(rootView, id);
      if (rvSeasons == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seekbar_function;
      SeekBar seekbarFunction = ViewBindings.findChildViewById(rootView, id);
      if (seekbarFunction == null) {
        break missingId;
      }

      id = R.id.seekbar_layout;
      RelativeLayout seekbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekbarLayout == null) {
        break missingId;
      }

      id = R.id.top_bar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_current_time;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_next_episode_label;
      TextView tvNextEpisodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNextEpisodeLabel == null) {
        break missingId;
      }

      id = R.id.tv_seek_preview;
      TextView tvSeekPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvSeekPreview == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityVodPlayerBinding((FrameLayout) rootView, bottomControls, btnBack, btnPlay,
          btnRetry, btnShowMenu, btnZoom, errorContainer, errorMessage, functionLayout, hintLayout,
          loadingContainer, loadingText, nextEpisodeContainer, playerView, rvContent, rvMenuTabs,
          rvSeasons, seekBar, seekbarFunction, seekbarLayout, topBar, tvCurrentTime, tvDuration,
          tvNextEpisodeLabel, tvSeekPreview, tvTitle);
    }
    // getResourceName gives the package:type/entry form, so a missing btn_retry produces "Missing
    // required view with ID: <package>:id/btn_retry".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a partly filled binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
