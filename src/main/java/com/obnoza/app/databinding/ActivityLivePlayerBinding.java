/*
 * Holds typed references to the views of the activity_live_player layout, so callers can reach
 * them without findViewById. Either inflate overload inflates the layout and passes its root to
 * bind. bind can also be called on a root inflated elsewhere; it looks up each required view
 * beneath that root and hands them all to the private constructor. Every field is final and set
 * once. If any required view is absent, bind throws instead of returning a partly filled binding,
 * so every field of a returned instance refers to a found view.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

public final class ActivityLivePlayerBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot. bind casts whatever view it receives to FrameLayout
   * only after all child lookups succeed, so a root of another class fails there with
   * ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout btnAspectRatio;

  @NonNull
  public final FrameLayout btnChannelList;

  @NonNull
  public final FrameLayout btnClose;

  @NonNull
  public final FrameLayout btnPip;

  @NonNull
  public final FrameLayout btnQuality;

  @NonNull
  public final FrameLayout btnZoom;

  @NonNull
  public final ImageView imgChannelLogo;

  @NonNull
  public final FrameLayout overlayContainer;

  /**
   * Media3 PlayerView found under the root; this class only stores the reference and never
   * attaches a player to it.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final ProgressBar progressProgram;

  @NonNull
  public final TextView tvChannelName;

  @NonNull
  public final TextView tvChannelNumber;

  @NonNull
  public final TextView tvClock;

  @NonNull
  public final TextView tvProgramDescription;

  @NonNull
  public final TextView tvProgramTimeEnd;

  @NonNull
  public final TextView tvProgramTimeStart;

  @NonNull
  public final TextView tvProgramTitle;

  @NonNull
  public final TextView tvQualityLabel;

  /**
   * Private, so instances come only from bind, which has already checked that each argument was
   * found; the constructor itself stores references and checks nothing.
   */
  private ActivityLivePlayerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout btnAspectRatio, @NonNull FrameLayout btnChannelList,
      @NonNull FrameLayout btnClose, @NonNull FrameLayout btnPip, @NonNull FrameLayout btnQuality,
      @NonNull FrameLayout btnZoom, @NonNull ImageView imgChannelLogo,
      @NonNull FrameLayout overlayContainer, @NonNull PlayerView playerView,
      @NonNull ProgressBar progressLoading, @NonNull ProgressBar progressProgram,
      @NonNull TextView tvChannelName, @NonNull TextView tvChannelNumber, @NonNull TextView tvClock,
      @NonNull TextView tvProgramDescription, @NonNull TextView tvProgramTimeEnd,
      @NonNull TextView tvProgramTimeStart, @NonNull TextView tvProgramTitle,
      @NonNull TextView tvQualityLabel) {
    this.rootView = rootView;
    this.btnAspectRatio = btnAspectRatio;
    this.btnChannelList = btnChannelList;
    this.btnClose = btnClose;
    this.btnPip = btnPip;
    this.btnQuality = btnQuality;
    this.btnZoom = btnZoom;
    this.imgChannelLogo = imgChannelLogo;
    this.overlayContainer = overlayContainer;
    this.playerView = playerView;
    this.progressLoading = progressLoading;
    this.progressProgram = progressProgram;
    this.tvChannelName = tvChannelName;
    this.tvChannelNumber = tvChannelNumber;
    this.tvClock = tvClock;
    this.tvProgramDescription = tvProgramDescription;
    this.tvProgramTimeEnd = tvProgramTimeEnd;
    this.tvProgramTimeStart = tvProgramTimeStart;
    this.tvProgramTitle = tvProgramTitle;
    this.tvQualityLabel = tvQualityLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same view object that bind received; after the one-argument inflate it has no
    // parent until the caller adds it somewhere.
    return rootView;
  }

  @NonNull
  public static ActivityLivePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so the root
    // element's layout_ attributes are not applied until the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLivePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so inflate returns the layout's own root rather than parent,
    // while parent still supplies the root's layout params; attaching is done by hand below, and
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_live_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLivePlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labelled block used as a forward jump: any lookup that returns null breaks out to the error
    // path after the block, skipping the return, so the throw is reached only when a view is
    // missing.
    missingId: {
      // id is reassigned before every lookup, so after a break it holds exactly the id that
      // failed; lookups run in this fixed order and stop at the first null, so if both btnPip and
      // tvClock were missing only btnPip would be reported.
      id = R.id.btnAspectRatio;
      // findChildViewById searches the views under rootView and returns null when none has this
      // id; the result is cast to the declared type at this assignment, so a view with the right
      // id but a different class throws ClassCastException instead of breaking.
      FrameLayout btnAspectRatio = ViewBindings.findChildViewById(rootView, id);
      if (btnAspectRatio == null) {
        break missingId;
      }

      id = R.id.btnChannelList;
      FrameLayout btnChannelList = ViewBindings.findChildViewById(rootView, id);
      if (btnChannelList == null) {
        break missingId;
      }

      id = R.id.btnClose;
      FrameLayout btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnPip;
      FrameLayout btnPip = ViewBindings.findChildViewById(rootView, id);
      if (btnPip == null) {
        break missingId;
      }

      id = R.id.btnQuality;
      FrameLayout btnQuality = ViewBindings.findChildViewById(rootView, id);
      if (btnQuality == null) {
        break missingId;
      }

      id = R.id.btnZoom;
      FrameLayout btnZoom = ViewBindings.findChildViewById(rootView, id);
      if (btnZoom == null) {
        break missingId;
      }

      id = R.id.imgChannelLogo;
      ImageView imgChannelLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgChannelLogo == null) {
        break missingId;
      }

      id = R.id.overlayContainer;
      FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayContainer == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.progressProgram;
      ProgressBar progressProgram = ViewBindings.findChildViewById(rootView, id);
      if (progressProgram == null) {
        break missingId;
      }

      id = R.id.tvChannelName;
      TextView tvChannelName = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelName == null) {
        break missingId;
      }

      id = R.id.tvChannelNumber;
      TextView tvChannelNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelNumber == null) {
        break missingId;
      }

      id = R.id.tvClock;
      TextView tvClock = ViewBindings.findChildViewById(rootView, id);
      if (tvClock == null) {
        break missingId;
      }

      id = R.id.tvProgramDescription;
      TextView tvProgramDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramDescription == null) {
        break missingId;
      }

      id = R.id.tvProgramTimeEnd;
      TextView tvProgramTimeEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramTimeEnd == null) {
        break missingId;
      }

      id = R.id.tvProgramTimeStart;
      TextView tvProgramTimeStart = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramTimeStart == null) {
        break missingId;
      }

      id = R.id.tvProgramTitle;
      TextView tvProgramTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramTitle == null) {
        break missingId;
      }

      id = R.id.tvQualityLabel;
      TextView tvQualityLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvQualityLabel == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view.
      return new ActivityLivePlayerBinding((FrameLayout) rootView, btnAspectRatio, btnChannelList,
          btnClose, btnPip, btnQuality, btnZoom, imgChannelLogo, overlayContainer, playerView,
          progressLoading, progressProgram, tvChannelName, tvChannelNumber, tvClock,
          tvProgramDescription, tvProgramTimeEnd, tvProgramTimeStart, tvProgramTitle,
          tvQualityLabel);
    }
    // Turns the numeric id into its resource name, for example com.obnoza.app:id/btnClose, so the
    // message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding object exists on this path, so a caller either gets a fully populated binding or
    // this exception naming the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
