/*
 * Binds the item_games_day layout, a LinearLayout with a date text and a day label text. bind
 * looks up tvDayDate and then tvDayLabel in the given view and either returns a binding holding
 * both or throws. inflate is the usual entry point and always routes through bind.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

public final class ItemGamesDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDayDate;

  @NonNull
  public final TextView tvDayLabel;

  private ItemGamesDayBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDayDate,
      @NonNull TextView tvDayLabel) {
    this.rootView = rootView;
    this.tvDayDate = tvDayDate;
    this.tvDayLabel = tvDayLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGamesDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGamesDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater fit the root's layout params to that
    // parent. The optional addView below then attaches it, while the row root, not the parent, is
    // what reaches bind.
    View root = inflater.inflate(R.layout.item_games_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGamesDayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.tvDayDate;
      TextView tvDayDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDayDate == null) {
        break missingId;
      }

      id = R.id.tvDayLabel;
      TextView tvDayLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDayLabel == null) {
        break missingId;
      }

      return new ItemGamesDayBinding((LinearLayout) rootView, tvDayDate, tvDayLabel);
    }
    // Example: if the layout lacked tvDayLabel, tvDayDate would be found, id would be set to
    // R.id.tvDayLabel, the null lookup would break out, and this line would resolve that id's
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
