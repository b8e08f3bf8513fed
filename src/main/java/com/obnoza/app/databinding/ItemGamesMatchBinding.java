/*
 * Binds the item_games_match layout, a LinearLayout row with two team crests, team names, scores,
 * a match time and status, a container with three channel logo images, a no-channel text and a
 * watch text. inflate produces the view tree and hands it to bind. bind runs fourteen lookups in a
 * fixed order and throws on the first missing id, so a returned binding has every field set. The
 * binding sets no text, image or visibility itself; it only holds the references.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

public final class ItemGamesMatchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout channelLogos;

  /**
   * The three channel images are fixed slots rather than a collection, so code that fills them
   * addresses ivChannel1, ivChannel2 and ivChannel3 individually.
   */
  @NonNull
  public final ImageView ivChannel1;

  @NonNull
  public final ImageView ivChannel2;

  @NonNull
  public final ImageView ivChannel3;

  @NonNull
  public final ImageView ivCrestA;

  @NonNull
  public final ImageView ivCrestB;

  @NonNull
  public final TextView tvMatchStatus;

  @NonNull
  public final TextView tvMatchTime;

  @NonNull
  public final TextView tvNoChannel;

  @NonNull
  public final TextView tvScoreA;

  @NonNull
  public final TextView tvScoreB;

  @NonNull
  public final TextView tvTeamA;

  @NonNull
  public final TextView tvTeamB;

  @NonNull
  public final TextView tvWatch;

  /**
   * Private, so instances come only from bind. The five ImageView and eight TextView parameters
   * are told apart only by position. Swapping two of the same type still compiles and silently
   * wires the wrong view, so this order must match the call at the end of bind.
   */
  private ItemGamesMatchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout channelLogos, @NonNull ImageView ivChannel1,
      @NonNull ImageView ivChannel2, @NonNull ImageView ivChannel3, @NonNull ImageView ivCrestA,
      @NonNull ImageView ivCrestB, @NonNull TextView tvMatchStatus, @NonNull TextView tvMatchTime,
      @NonNull TextView tvNoChannel, @NonNull TextView tvScoreA, @NonNull TextView tvScoreB,
      @NonNull TextView tvTeamA, @NonNull TextView tvTeamB, @NonNull TextView tvWatch) {
    this.rootView = rootView;
    this.channelLogos = channelLogos;
    this.ivChannel1 = ivChannel1;
    this.ivChannel2 = ivChannel2;
    this.ivChannel3 = ivChannel3;
    this.ivCrestA = ivCrestA;
    this.ivCrestB = ivCrestB;
    this.tvMatchStatus = tvMatchStatus;
    this.tvMatchTime = tvMatchTime;
    this.tvNoChannel = tvNoChannel;
    this.tvScoreA = tvScoreA;
    this.tvScoreB = tvScoreB;
    this.tvTeamA = tvTeamA;
    this.tvTeamB = tvTeamB;
    this.tvWatch = tvWatch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGamesMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGamesMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here regardless of the flag, so inflate returns the row root itself.
    // parent only contributes layout params unless attachToParent triggers the separate addView.
    View root = inflater.inflate(R.layout.item_games_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGamesMatchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, channelLogos first and tvWatch fourteenth. For a layout missing
    // both tvScoreA and tvTeamB, the block breaks at tvScoreA, the tenth lookup, so the message
    // names tvScoreA and tvTeamB is never checked.
    missingId: {
      id = R.id.channelLogos;
      // channelLogos is found by id like any other child, not taken from the root, so it is
      // distinct from the LinearLayout returned by getRoot().
      LinearLayout channelLogos = ViewBindings.findChildViewById(rootView, id);
      if (channelLogos == null) {
        break missingId;
      }

      id = R.id.ivChannel1;
      ImageView ivChannel1 = ViewBindings.findChildViewById(rootView, id);
      if (ivChannel1 == null) {
        break missingId;
      }

      id = R.id.ivChannel2;
      ImageView ivChannel2 = ViewBindings.findChildViewById(rootView, id);
      if (ivChannel2 == null) {
        break missingId;
      }

      id = R.id.ivChannel3;
      ImageView ivChannel3 = ViewBindings.findChildViewById(rootView, id);
      if (ivChannel3 == null) {
        break missingId;
      }

      id = R.id.ivCrestA;
      ImageView ivCrestA = ViewBindings.findChildViewById(rootView, id);
      if (ivCrestA == null) {
        break missingId;
      }

      id = R.id.ivCrestB;
      ImageView ivCrestB = ViewBindings.findChildViewById(rootView, id);
      if (ivCrestB == null) {
        break missingId;
      }

      id = R.id.tvMatchStatus;
      TextView tvMatchStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchStatus == null) {
        break missingId;
      }

      id = R.id.tvMatchTime;
      TextView tvMatchTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchTime == null) {
        break missingId;
      }

      id = R.id.tvNoChannel;
      TextView tvNoChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvNoChannel == null) {
        break missingId;
      }

      id = R.id.tvScoreA;
      TextView tvScoreA = ViewBindings.findChildViewById(rootView, id);
      if (tvScoreA == null) {
        break missingId;
      }

      id = R.id.tvScoreB;
      TextView tvScoreB = ViewBindings.findChildViewById(rootView, id);
      if (tvScoreB == null) {
        break missingId;
      }

      id = R.id.tvTeamA;
      TextView tvTeamA = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamA == null) {
        break missingId;
      }

      id = R.id.tvTeamB;
      TextView tvTeamB = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamB == null) {
        break missingId;
      }

      id = R.id.tvWatch;
      TextView tvWatch = ViewBindings.findChildViewById(rootView, id);
      if (tvWatch == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null. The cast still requires the
      // layout root to be a LinearLayout, or a ClassCastException is thrown here.
      return new ItemGamesMatchBinding((LinearLayout) rootView, channelLogos, ivChannel1, ivChannel2,
          ivChannel3, ivCrestA, ivCrestB, tvMatchStatus, tvMatchTime, tvNoChannel, tvScoreA,
          tvScoreB, tvTeamA, tvTeamB, tvWatch);
    }
    // id holds the value set just before the failed lookup, so the resource name reported is that
    // of the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
