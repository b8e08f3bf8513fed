/*
 * Wraps the demo login screen's views in one object with typed fields. inflate builds the view
 * tree from R.layout.activity_demo_login and passes its root to bind. bind looks up each of the
 * seven required children by ID and throws if one is absent. Callers use getRoot as the content
 * view and read the public fields directly. Every field is assigned once in the constructor and is
 * never null, because bind constructs only after all seven lookups succeed.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

public final class ActivityDemoLoginBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; bind casts it to FrameLayout, so the
   * layout's root element must be of that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnDemoCancelar;

  @NonNull
  public final AppCompatButton btnDemoEntrar;

  @NonNull
  public final EditText etDemoPassword;

  @NonNull
  public final EditText etDemoUsername;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final LinearLayout loadingDemo;

  @NonNull
  public final TextView tvDemoStatus;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private ActivityDemoLoginBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnDemoCancelar, @NonNull AppCompatButton btnDemoEntrar,
      @NonNull EditText etDemoPassword, @NonNull EditText etDemoUsername,
      @NonNull ImageView ivBackground, @NonNull LinearLayout loadingDemo,
      @NonNull TextView tvDemoStatus) {
    this.rootView = rootView;
    this.btnDemoCancelar = btnDemoCancelar;
    this.btnDemoEntrar = btnDemoEntrar;
    this.etDemoPassword = etDemoPassword;
    this.etDemoUsername = etDemoUsername;
    this.ivBackground = ivBackground;
    this.loadingDemo = loadingDemo;
    this.tvDemoStatus = tvDemoStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDemoLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to resolve the root's layout_ attributes against,
    // so the caller supplies layout params when adding getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDemoLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent shape the root's layout params without attaching
    // it, so bind receives the layout's own root rather than the parent. attachToParent true needs
    // a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_demo_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDemoLoginBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out to the error below.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the ID of the view that
      // was not found.
      id = R.id.btnDemoCancelar;
      AppCompatButton btnDemoCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnDemoCancelar == null) {
        break missingId;
      }

      id = R.id.btnDemoEntrar;
      // The lookup result is cast to the declared field type, so the layout element with this ID
      // must be an AppCompatButton or a subclass, otherwise a ClassCastException is thrown here.
      AppCompatButton btnDemoEntrar = ViewBindings.findChildViewById(rootView, id);
      if (btnDemoEntrar == null) {
        break missingId;
      }

      id = R.id.etDemoPassword;
      EditText etDemoPassword = ViewBindings.findChildViewById(rootView, id);
      if (etDemoPassword == null) {
        break missingId;
      }

      id = R.id.etDemoUsername;
      EditText etDemoUsername = ViewBindings.findChildViewById(rootView, id);
      if (etDemoUsername == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.loadingDemo;
      LinearLayout loadingDemo = ViewBindings.findChildViewById(rootView, id);
      if (loadingDemo == null) {
        break missingId;
      }

      id = R.id.tvDemoStatus;
      TextView tvDemoStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDemoStatus == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a FrameLayout, even when every child
      // was found.
      return new ActivityDemoLoginBinding((FrameLayout) rootView, btnDemoCancelar, btnDemoEntrar,
          etDemoPassword, etDemoUsername, ivBackground, loadingDemo, tvDemoStatus);
    }
    // Turns the numeric id into its full resource name; for example, a missing btnDemoEntrar gives
    // "Missing required view with ID: " followed by a name ending in "id/btnDemoEntrar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
