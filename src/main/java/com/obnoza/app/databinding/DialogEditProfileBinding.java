/*
 * Binds the dialog_edit_profile layout, whose root is a ScrollView, to five required children: two
 * clickable-looking TextViews, an avatar ImageView, an avatar RecyclerView and a name TextView.
 * inflate builds the layout and passes its root to bind. bind finds each child in a fixed order,
 * throws on the first one that is absent, and otherwise creates the binding through the private
 * constructor.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

public final class DialogEditProfileBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * btnCancel and btnDeleteProfile are typed as TextView, not Button, so the layout elements with
   * these ids must be TextViews or subclasses, or bind fails with ClassCastException.
   */
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnDeleteProfile;

  @NonNull
  public final ImageView ivCurrentAvatar;

  @NonNull
  public final RecyclerView rvAvatars;

  @NonNull
  public final TextView tvProfileName;

  private DialogEditProfileBinding(@NonNull ScrollView rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnDeleteProfile, @NonNull ImageView ivCurrentAvatar,
      @NonNull RecyclerView rvAvatars, @NonNull TextView tvProfileName) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDeleteProfile = btnDeleteProfile;
    this.ivCurrentAvatar = ivCurrentAvatar;
    this.rvAvatars = rvAvatars;
    this.tvProfileName = tvProfileName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself, so bind gets the layout root rather than
    // parent, while parent can still provide layout params.
    View root = inflater.inflate(R.layout.dialog_edit_profile, parent, false);
    // attachToParent true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditProfileBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name below.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_delete_profile;
      TextView btnDeleteProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteProfile == null) {
        break missingId;
      }

      id = R.id.iv_current_avatar;
      ImageView ivCurrentAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivCurrentAvatar == null) {
        break missingId;
      }

      id = R.id.rv_avatars;
      RecyclerView rvAvatars = ViewBindings.findChildViewById(rootView, id);
      if (rvAvatars == null) {
        break missingId;
      }

      id = R.id.tv_profile_name;
      TextView tvProfileName = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileName == null) {
        break missingId;
      }

      // The cast requires the root to be a ScrollView; any other type throws ClassCastException
      // after the five lookups have succeeded.
      return new DialogEditProfileBinding((ScrollView) rootView, btnCancel, btnDeleteProfile,
          ivCurrentAvatar, rvAvatars, tvProfileName);
    }
    // If only rv_avatars is absent, the three earlier lookups pass and the message ends in
    // "<package>:id/rv_avatars".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
