/*
 * Wraps the inflated activity_ibo_login layout, whose root must be a FrameLayout, in an object
 * holding a typed, non-null reference to 25 of its child views. Callers either inflate the layout
 * through one of the two inflate methods or hand an already inflated view to bind, and both paths
 * end in bind. Bind looks up every child by id and throws an exception naming the first id it
 * cannot find. Only bind reaches the private constructor, which just stores what bind found, so
 * every public field is set once and is never null after construction.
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

public final class ActivityIboLoginBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; its type is enforced only by the cast at the end
   * of bind.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public view field holds the descendant whose id has the same name as the field, as found
   * by bind; being final, a binding always points at views of the single tree it was built from.
   */
  @NonNull
  public final LinearLayout activationInfo;

  @NonNull
  public final AppCompatButton btnCancelar;

  @NonNull
  public final AppCompatButton btnProximo;

  @NonNull
  public final EditText etCredentialsPassword;

  @NonNull
  public final EditText etCredentialsReseller;

  @NonNull
  public final EditText etCredentialsUsername;

  @NonNull
  public final EditText etP2pCode;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivBrandLogo;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final LinearLayout loadingAutoRefresh;

  @NonNull
  public final LinearLayout loginForm;

  @NonNull
  public final LinearLayout loginTabs;

  @NonNull
  public final LinearLayout panelCredentials;

  @NonNull
  public final LinearLayout panelMac;

  @NonNull
  public final LinearLayout panelP2p;

  @NonNull
  public final FrameLayout qrCodeContainer;

  @NonNull
  public final AppCompatButton tabCredentials;

  @NonNull
  public final AppCompatButton tabMac;

  @NonNull
  public final AppCompatButton tabP2p;

  @NonNull
  public final TextView tvLoadingAuto;

  @NonNull
  public final TextView tvLoginTitle;

  @NonNull
  public final TextView tvMacAddress;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvWebsite;

  /**
   * Arguments arrive positionally from the call at the end of bind, so adding a view means
   * changing the fields, this parameter list, the assignments and that call together.
   */
  private ActivityIboLoginBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout activationInfo, @NonNull AppCompatButton btnCancelar,
      @NonNull AppCompatButton btnProximo, @NonNull EditText etCredentialsPassword,
      @NonNull EditText etCredentialsReseller, @NonNull EditText etCredentialsUsername,
      @NonNull EditText etP2pCode, @NonNull ImageView ivBackground, @NonNull ImageView ivBrandLogo,
      @NonNull ImageView ivQrCode, @NonNull LinearLayout loadingAutoRefresh,
      @NonNull LinearLayout loginForm, @NonNull LinearLayout loginTabs,
      @NonNull LinearLayout panelCredentials, @NonNull LinearLayout panelMac,
      @NonNull LinearLayout panelP2p, @NonNull FrameLayout qrCodeContainer,
      @NonNull AppCompatButton tabCredentials, @NonNull AppCompatButton tabMac,
      @NonNull AppCompatButton tabP2p, @NonNull TextView tvLoadingAuto,
      @NonNull TextView tvLoginTitle, @NonNull TextView tvMacAddress, @NonNull TextView tvStatus,
      @NonNull TextView tvWebsite) {
    this.rootView = rootView;
    this.activationInfo = activationInfo;
    this.btnCancelar = btnCancelar;
    this.btnProximo = btnProximo;
    this.etCredentialsPassword = etCredentialsPassword;
    this.etCredentialsReseller = etCredentialsReseller;
    this.etCredentialsUsername = etCredentialsUsername;
    this.etP2pCode = etP2pCode;
    this.ivBackground = ivBackground;
    this.ivBrandLogo = ivBrandLogo;
    this.ivQrCode = ivQrCode;
    this.loadingAutoRefresh = loadingAutoRefresh;
    this.loginForm = loginForm;
    this.loginTabs = loginTabs;
    this.panelCredentials = panelCredentials;
    this.panelMac = panelMac;
    this.panelP2p = panelP2p;
    this.qrCodeContainer = qrCodeContainer;
    this.tabCredentials = tabCredentials;
    this.tabMac = tabMac;
    this.tabP2p = tabP2p;
    this.tvLoadingAuto = tvLoadingAuto;
    this.tvLoginTitle = tvLoginTitle;
    this.tvMacAddress = tvMacAddress;
    this.tvStatus = tvStatus;
    this.tvWebsite = tvWebsite;
  }

  /**
   * Part of the ViewBinding contract; returns the same root view that bind received, not a copy or
   * a parent.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere; the caller must add the returned root itself.
   */
  @NonNull
  public static ActivityIboLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build layout parameters suited to it while attaching is
   * deferred; when attachToParent is true, parent must be non-null or addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ActivityIboLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below, because inflating with attach set to true
    // would return the parent, and bind needs the inflated root itself.
    View root = inflater.inflate(R.layout.activity_ibo_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view, but every lookup runs before the final cast, so a root that is not a
   * FrameLayout yet has all children fails with ClassCastException, and one that is not a
   * ViewGroup fails at the first lookup.
   */
  @NonNull
  public static ActivityIboLoginBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view, keeping its id for the error message.
    int id;
    // The labeled block lets every failed lookup jump to the one error path below; id always holds
    // the last id tried, so after a break it is the missing one.
    missingId: {
      id = R.id.activationInfo;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself; null means no such view carries this id.
      LinearLayout activationInfo = ViewBindings.findChildViewById(rootView, id);
      if (activationInfo == null) {
        break missingId;
      }

      // Lookups run in a fixed order, so when several views are missing only the earliest is
      // reported; with both btnCancelar and tvWebsite absent, the message names btnCancelar.
      id = R.id.btnCancelar;
      AppCompatButton btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnProximo;
      AppCompatButton btnProximo = ViewBindings.findChildViewById(rootView, id);
      if (btnProximo == null) {
        break missingId;
      }

      id = R.id.etCredentialsPassword;
      // The lookup is generic and unchecked, so a view with this id that is not an EditText fails
      // here with ClassCastException rather than through the missing-view path.
      EditText etCredentialsPassword = ViewBindings.findChildViewById(rootView, id);
      if (etCredentialsPassword == null) {
        break missingId;
      }

      id = R.id.etCredentialsReseller;
      EditText etCredentialsReseller = ViewBindings.findChildViewById(rootView, id);
      if (etCredentialsReseller == null) {
        break missingId;
      }

      id = R.id.etCredentialsUsername;
      EditText etCredentialsUsername = ViewBindings.findChildViewById(rootView, id);
      if (etCredentialsUsername == null) {
        break missingId;
      }

      id = R.id.etP2pCode;
      EditText etP2pCode = ViewBindings.findChildViewById(rootView, id);
      if (etP2pCode == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivBrandLogo;
      ImageView ivBrandLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivBrandLogo == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.loadingAutoRefresh;
      LinearLayout loadingAutoRefresh = ViewBindings.findChildViewById(rootView, id);
      if (loadingAutoRefresh == null) {
        break missingId;
      }

      id = R.id.loginForm;
      LinearLayout loginForm = ViewBindings.findChildViewById(rootView, id);
      if (loginForm == null) {
        break missingId;
      }

      id = R.id.loginTabs;
      LinearLayout loginTabs = ViewBindings.findChildViewById(rootView, id);
      if (loginTabs == null) {
        break missingId;
      }

      id = R.id.panelCredentials;
      LinearLayout panelCredentials = ViewBindings.findChildViewById(rootView, id);
      if (panelCredentials == null) {
        break missingId;
      }

      id = R.id.panelMac;
      LinearLayout panelMac = ViewBindings.findChildViewById(rootView, id);
      if (panelMac == null) {
        break missingId;
      }

      id = R.id.panelP2p;
      LinearLayout panelP2p = ViewBindings.findChildViewById(rootView, id);
      if (panelP2p == null) {
        break missingId;
      }

      id = R.id.qrCodeContainer;
      FrameLayout qrCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeContainer == null) {
        break missingId;
      }

      id = R.id.tabCredentials;
      AppCompatButton tabCredentials = ViewBindings.findChildViewById(rootView, id);
      if (tabCredentials == null) {
        break missingId;
      }

      id = R.id.tabMac;
      AppCompatButton tabMac = ViewBindings.findChildViewById(rootView, id);
      if (tabMac == null) {
        break missingId;
      }

      id = R.id.tabP2p;
      AppCompatButton tabP2p = ViewBindings.findChildViewById(rootView, id);
      if (tabP2p == null) {
        break missingId;
      }

      id = R.id.tvLoadingAuto;
      TextView tvLoadingAuto = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingAuto == null) {
        break missingId;
      }

      id = R.id.tvLoginTitle;
      TextView tvLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginTitle == null) {
        break missingId;
      }

      id = R.id.tvMacAddress;
      TextView tvMacAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvMacAddress == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvWebsite;
      TextView tvWebsite = ViewBindings.findChildViewById(rootView, id);
      if (tvWebsite == null) {
        break missingId;
      }

      // Reached only when all 25 lookups succeeded; this cast is the one place the root's type is
      // checked.
      return new ActivityIboLoginBinding((FrameLayout) rootView, activationInfo, btnCancelar,
          btnProximo, etCredentialsPassword, etCredentialsReseller, etCredentialsUsername,
          etP2pCode, ivBackground, ivBrandLogo, ivQrCode, loadingAutoRefresh, loginForm, loginTabs,
          panelCredentials, panelMac, panelP2p, qrCodeContainer, tabCredentials, tabMac, tabP2p,
          tvLoadingAuto, tvLoginTitle, tvMacAddress, tvStatus, tvWebsite);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable; it throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised at bind time, so a layout lacking a required view fails at once with its id named
    // instead of leaving a null field to fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
