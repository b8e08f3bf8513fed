/*
 * Binds the item_games_league layout, a LinearLayout holding a flag image and texts for a count, a
 * country and a league name. inflate creates the view and passes it to bind. bind collects the
 * four children by id in the order ivLeagueFlag, tvLeagueCount, tvLeagueCountry, tvLeagueName, and
 * throws for the first one it cannot find, so a returned binding always holds all four.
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

public final class ItemGamesLeagueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLeagueFlag;

  @NonNull
  public final TextView tvLeagueCount;

  @NonNull
  public final TextView tvLeagueCountry;

  @NonNull
  public final TextView tvLeagueName;

  /**
   * Private, so instances come only from bind. The three TextView parameters differ only by
   * position, so the call at the end of bind must keep count, country and name in this order.
   */
  private ItemGamesLeagueBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLeagueFlag,
      @NonNull TextView tvLeagueCount, @NonNull TextView tvLeagueCountry,
      @NonNull TextView tvLeagueName) {
    this.rootView = rootView;
    this.ivLeagueFlag = ivLeagueFlag;
    this.tvLeagueCount = tvLeagueCount;
    this.tvLeagueCountry = tvLeagueCountry;
    this.tvLeagueName = tvLeagueName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGamesLeagueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGamesLeagueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_games_league, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGamesLeagueBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets each failed lookup jump straight to the shared error path below
    // instead of repeating it four times. The return inside the block is the only exit that avoids
    // the exception.
    missingId: {
      id = R.id.ivLeagueFlag;
      ImageView ivLeagueFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivLeagueFlag == null) {
        break missingId;
      }

      id = R.id.tvLeagueCount;
      TextView tvLeagueCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLeagueCount == null) {
        break missingId;
      }

      id = R.id.tvLeagueCountry;
      TextView tvLeagueCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvLeagueCountry == null) {
        break missingId;
      }

      id = R.id.tvLeagueName;
      TextView tvLeagueName = ViewBindings.findChildViewById(rootView, id);
      if (tvLeagueName == null) {
        break missingId;
      }

      return new ItemGamesLeagueBinding((LinearLayout) rootView, ivLeagueFlag, tvLeagueCount,
          tvLeagueCountry, tvLeagueName);
    }
    // Example: a layout missing tvLeagueCountry gets past the flag and count lookups, breaks with
    // id set to R.id.tvLeagueCountry, and the message carries that id's resource name.
    // tvLeagueName is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
