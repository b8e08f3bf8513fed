/*
 * Wraps the settings screen layout so callers reach each of its views through a typed public field
 * instead of looking them up one by one. Either inflate overload builds the view tree from
 * R.layout.activity_settings and hands the root to bind. bind resolves every required id in a
 * fixed order and only then calls the private constructor. If any id has no matching view, bind
 * throws before an object exists, so a returned binding never holds a null field. The fields are
 * final and set once, so a binding stays tied to the one tree it was built from.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnoza.app.R;

/**
 * Instances come only from bind or the two inflate overloads, since the constructor is private; an
 * existing binding cannot be pointed at a different view tree.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value of getRoot; bind casts whatever View it receives to
   * FrameLayout, so a layout whose root is another type fails with a ClassCastException after all
   * 43 child lookups succeed.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public view field below is filled from the child whose id matches its name, and bind
   * resolves them in the same order they are declared here.
   */
  @NonNull
  public final TextView btnAccountRenew;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnClearCache;

  @NonNull
  public final TextView btnPinCancel;

  @NonNull
  public final TextView btnPinSave;

  @NonNull
  public final TextView btnPinToggle;

  @NonNull
  public final FrameLayout contentArea;

  /**
   * The five dot fields are typed as plain View, so callers get only View methods on them without
   * a cast.
   */
  @NonNull
  public final View dotEn;

  @NonNull
  public final View dotEs;

  @NonNull
  public final View dotExternal;

  @NonNull
  public final View dotInternal;

  @NonNull
  public final View dotPt;

  @NonNull
  public final EditText etConfirmPin;

  @NonNull
  public final EditText etCurrentPin;

  @NonNull
  public final EditText etNewPin;

  @NonNull
  public final ImageView imgPinLock;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final LinearLayout optLangEn;

  @NonNull
  public final LinearLayout optLangEs;

  @NonNull
  public final LinearLayout optLangPt;

  @NonNull
  public final LinearLayout optPlayerExternal;

  @NonNull
  public final LinearLayout optPlayerInternal;

  @NonNull
  public final LinearLayout pinChangeContainer;

  @NonNull
  public final LinearLayout sectionAccount;

  @NonNull
  public final LinearLayout sectionCache;

  @NonNull
  public final LinearLayout sectionLanguage;

  @NonNull
  public final LinearLayout sectionPin;

  @NonNull
  public final LinearLayout sectionPlayer;

  @NonNull
  public final LinearLayout settingsSidebar;

  @NonNull
  public final LinearLayout tabAccount;

  @NonNull
  public final LinearLayout tabCache;

  @NonNull
  public final LinearLayout tabLanguage;

  @NonNull
  public final LinearLayout tabLogout;

  @NonNull
  public final LinearLayout tabPin;

  @NonNull
  public final LinearLayout tabPlayer;

  @NonNull
  public final TextView tvAccountConnections;

  @NonNull
  public final TextView tvAccountExpiry;

  @NonNull
  public final TextView tvAccountMac;

  @NonNull
  public final TextView tvAccountStatus;

  @NonNull
  public final TextView tvAccountUser;

  @NonNull
  public final TextView tvCacheSize;

  @NonNull
  public final TextView tvPinError;

  @NonNull
  public final TextView tvPinStatus;

  /**
   * Stores each reference as given and checks none of them; the non-null guarantee on every field
   * comes from bind having rejected any null before this is called.
   */
  private ActivitySettingsBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnAccountRenew, @NonNull ImageView btnBack,
      @NonNull TextView btnClearCache, @NonNull TextView btnPinCancel,
      @NonNull TextView btnPinSave, @NonNull TextView btnPinToggle,
      @NonNull FrameLayout contentArea, @NonNull View dotEn, @NonNull View dotEs,
      @NonNull View dotExternal, @NonNull View dotInternal, @NonNull View dotPt,
      @NonNull EditText etConfirmPin, @NonNull EditText etCurrentPin, @NonNull EditText etNewPin,
      @NonNull ImageView imgPinLock, @NonNull ImageView ivBackground,
      @NonNull LinearLayout optLangEn, @NonNull LinearLayout optLangEs,
      @NonNull LinearLayout optLangPt, @NonNull LinearLayout optPlayerExternal,
      @NonNull LinearLayout optPlayerInternal, @NonNull LinearLayout pinChangeContainer,
      @NonNull LinearLayout sectionAccount, @NonNull LinearLayout sectionCache,
      @NonNull LinearLayout sectionLanguage, @NonNull LinearLayout sectionPin,
      @NonNull LinearLayout sectionPlayer, @NonNull LinearLayout settingsSidebar,
      @NonNull LinearLayout tabAccount, @NonNull LinearLayout tabCache,
      @NonNull LinearLayout tabLanguage, @NonNull LinearLayout tabLogout,
      @NonNull LinearLayout tabPin, @NonNull LinearLayout tabPlayer,
      @NonNull TextView tvAccountConnections, @NonNull TextView tvAccountExpiry,
      @NonNull TextView tvAccountMac, @NonNull TextView tvAccountStatus,
      @NonNull TextView tvAccountUser, @NonNull TextView tvCacheSize, @NonNull TextView tvPinError,
      @NonNull TextView tvPinStatus) {
    this.rootView = rootView;
    this.btnAccountRenew = btnAccountRenew;
    this.btnBack = btnBack;
    this.btnClearCache = btnClearCache;
    this.btnPinCancel = btnPinCancel;
    this.btnPinSave = btnPinSave;
    this.btnPinToggle = btnPinToggle;
    this.contentArea = contentArea;
    this.dotEn = dotEn;
    this.dotEs = dotEs;
    this.dotExternal = dotExternal;
    this.dotInternal = dotInternal;
    this.dotPt = dotPt;
    this.etConfirmPin = etConfirmPin;
    this.etCurrentPin = etCurrentPin;
    this.etNewPin = etNewPin;
    this.imgPinLock = imgPinLock;
    this.ivBackground = ivBackground;
    this.optLangEn = optLangEn;
    this.optLangEs = optLangEs;
    this.optLangPt = optLangPt;
    this.optPlayerExternal = optPlayerExternal;
    this.optPlayerInternal = optPlayerInternal;
    this.pinChangeContainer = pinChangeContainer;
    this.sectionAccount = sectionAccount;
    this.sectionCache = sectionCache;
    this.sectionLanguage = sectionLanguage;
    this.sectionPin = sectionPin;
    this.sectionPlayer = sectionPlayer;
    this.settingsSidebar = settingsSidebar;
    this.tabAccount = tabAccount;
    this.tabCache = tabCache;
    this.tabLanguage = tabLanguage;
    this.tabLogout = tabLogout;
    this.tabPin = tabPin;
    this.tabPlayer = tabPlayer;
    this.tvAccountConnections = tvAccountConnections;
    this.tvAccountExpiry = tvAccountExpiry;
    this.tvAccountMac = tvAccountMac;
    this.tvAccountStatus = tvAccountStatus;
    this.tvAccountUser = tvAccountUser;
    this.tvCacheSize = tvCacheSize;
    this.tvPinError = tvPinError;
    this.tvPinStatus = tvPinStatus;
  }

  /**
   * Returns the same FrameLayout that was bound, typed narrower than the View that ViewBinding
   * declares, so callers can use FrameLayout methods on the root directly.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout parameters from the XML
   * are not resolved against any container; the caller decides where the returned root goes.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, optionally adds its root to parent, then binds it; attachToParent set to
   * true needs a non-null parent, because addView is called on it directly.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build layout parameters
    // for parent's type yet still return the layout's own root, which bind needs; with
    // attachToRoot true it would return parent instead.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // With a null parent and attachToParent true this line throws a NullPointerException before
      // bind runs.
      parent.addView(root);
    }
    // Binding happens after the add, so if a required view is missing the exception is thrown
    // while the root is already a child of parent.
    return bind(root);
  }

  /**
   * Checks every required child id in declared order and constructs the binding only when all 43
   * are found; otherwise it throws a NullPointerException naming the first id that failed.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view still in "id".
    int id;
    // The labeled block gives one shared exit for every failed lookup, so the exception code is
    // written once below instead of in each branch.
    missingId: {
      // Example: if the layout has every view except etNewPin and tvCacheSize, lookups up to
      // etCurrentPin succeed, id is then set to R.id.etNewPin, that lookup returns null, and the
      // error names etNewPin; tvCacheSize is never checked.
      id = R.id.btnAccountRenew;
      // ViewBindings.findChildViewById searches the views beneath rootView for this id and returns
      // null when none matches, which is what each following null check relies on.
      TextView btnAccountRenew = ViewBindings.findChildViewById(rootView, id);
      if (btnAccountRenew == null) {
        // Leaving the block skips all remaining lookups and the constructor, jumping straight to
        // the resource-name lookup below.
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnClearCache;
      TextView btnClearCache = ViewBindings.findChildViewById(rootView, id);
      if (btnClearCache == null) {
        break missingId;
      }

      id = R.id.btnPinCancel;
      TextView btnPinCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnPinCancel == null) {
        break missingId;
      }

      id = R.id.btnPinSave;
      TextView btnPinSave = ViewBindings.findChildViewById(rootView, id);
      if (btnPinSave == null) {
        break missingId;
      }

      id = R.id.btnPinToggle;
      TextView btnPinToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnPinToggle == null) {
        break missingId;
      }

      id = R.id.contentArea;
      FrameLayout contentArea = ViewBindings.findChildViewById(rootView, id);
      if (contentArea == null) {
        break missingId;
      }

      id = R.id.dotEn;
      View dotEn = ViewBindings.findChildViewById(rootView, id);
      if (dotEn == null) {
        break missingId;
      }

      id = R.id.dotEs;
      View dotEs = ViewBindings.findChildViewById(rootView, id);
      if (dotEs == null) {
        break missingId;
      }

      id = R.id.dotExternal;
      View dotExternal = ViewBindings.findChildViewById(rootView, id);
      if (dotExternal == null) {
        break missingId;
      }

      id = R.id.dotInternal;
      View dotInternal = ViewBindings.findChildViewById(rootView, id);
      if (dotInternal == null) {
        break missingId;
      }

      id = R.id.dotPt;
      View dotPt = ViewBindings.findChildViewById(rootView, id);
      if (dotPt == null) {
        break missingId;
      }

      id = R.id.etConfirmPin;
      EditText etConfirmPin = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPin == null) {
        break missingId;
      }

      id = R.id.etCurrentPin;
      EditText etCurrentPin = ViewBindings.findChildViewById(rootView, id);
      if (etCurrentPin == null) {
        break missingId;
      }

      id = R.id.etNewPin;
      EditText etNewPin = ViewBindings.findChildViewById(rootView, id);
      if (etNewPin == null) {
        break missingId;
      }

      id = R.id.imgPinLock;
      ImageView imgPinLock = ViewBindings.findChildViewById(rootView, id);
      if (imgPinLock == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.optLangEn;
      LinearLayout optLangEn = ViewBindings.findChildViewById(rootView, id);
      if (optLangEn == null) {
        break missingId;
      }

      id = R.id.optLangEs;
      LinearLayout optLangEs = ViewBindings.findChildViewById(rootView, id);
      if (optLangEs == null) {
        break missingId;
      }

      id = R.id.optLangPt;
      LinearLayout optLangPt = ViewBindings.findChildViewById(rootView, id);
      if (optLangPt == null) {
        break missingId;
      }

      id = R.id.optPlayerExternal;
      LinearLayout optPlayerExternal = ViewBindings.findChildViewById(rootView, id);
      if (optPlayerExternal == null) {
        break missingId;
      }

      id = R.id.optPlayerInternal;
      LinearLayout optPlayerInternal = ViewBindings.findChildViewById(rootView, id);
      if (optPlayerInternal == null) {
        break missingId;
      }

      id = R.id.pinChangeContainer;
      LinearLayout pinChangeContainer = ViewBindings.findChildViewById(rootView, id);
      if (pinChangeContainer == null) {
        break missingId;
      }

      id = R.id.sectionAccount;
      LinearLayout sectionAccount = ViewBindings.findChildViewById(rootView, id);
      if (sectionAccount == null) {
        break missingId;
      }

      id = R.id.sectionCache;
      LinearLayout sectionCache = ViewBindings.findChildViewById(rootView, id);
      if (sectionCache == null) {
        break missingId;
      }

      id = R.id.sectionLanguage;
      LinearLayout sectionLanguage = ViewBindings.findChildViewById(rootView, id);
      if (sectionLanguage == null) {
        break missingId;
      }

      id = R.id.sectionPin;
      LinearLayout sectionPin = ViewBindings.findChildViewById(rootView, id);
      if (sectionPin == null) {
        break missingId;
      }

      id = R.id.sectionPlayer;
      LinearLayout sectionPlayer = ViewBindings.findChildViewById(rootView, id);
      if (sectionPlayer == null) {
        break missingId;
      }

      id = R.id.settingsSidebar;
      LinearLayout settingsSidebar = ViewBindings.findChildViewById(rootView, id);
      if (settingsSidebar == null) {
        break missingId;
      }

      id = R.id.tabAccount;
      LinearLayout tabAccount = ViewBindings.findChildViewById(rootView, id);
      if (tabAccount == null) {
        break missingId;
      }

      id = R.id.tabCache;
      LinearLayout tabCache = ViewBindings.findChildViewById(rootView, id);
      if (tabCache == null) {
        break missingId;
      }

      id = R.id.tabLanguage;
      LinearLayout tabLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tabLanguage == null) {
        break missingId;
      }

      id = R.id.tabLogout;
      LinearLayout tabLogout = ViewBindings.findChildViewById(rootView, id);
      if (tabLogout == null) {
        break missingId;
      }

      id = R.id.tabPin;
      LinearLayout tabPin = ViewBindings.findChildViewById(rootView, id);
      if (tabPin == null) {
        break missingId;
      }

      id = R.id.tabPlayer;
      LinearLayout tabPlayer = ViewBindings.findChildViewById(rootView, id);
      if (tabPlayer == null) {
        break missingId;
      }

      id = R.id.tvAccountConnections;
      TextView tvAccountConnections = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountConnections == null) {
        break missingId;
      }

      id = R.id.tvAccountExpiry;
      TextView tvAccountExpiry = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountExpiry == null) {
        break missingId;
      }

      id = R.id.tvAccountMac;
      TextView tvAccountMac = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountMac == null) {
        break missingId;
      }

      id = R.id.tvAccountStatus;
      TextView tvAccountStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountStatus == null) {
        break missingId;
      }

      id = R.id.tvAccountUser;
      TextView tvAccountUser = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountUser == null) {
        break missingId;
      }

      id = R.id.tvCacheSize;
      TextView tvCacheSize = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheSize == null) {
        break missingId;
      }

      id = R.id.tvPinError;
      TextView tvPinError = ViewBindings.findChildViewById(rootView, id);
      if (tvPinError == null) {
        break missingId;
      }

      id = R.id.tvPinStatus;
      TextView tvPinStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPinStatus == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view; the cast of rootView is the last check and
      // is not guarded like the id lookups.
      return new ActivitySettingsBinding((FrameLayout) rootView, btnAccountRenew, btnBack,
          btnClearCache, btnPinCancel, btnPinSave, btnPinToggle, contentArea, dotEn, dotEs,
          dotExternal, dotInternal, dotPt, etConfirmPin, etCurrentPin, etNewPin, imgPinLock,
          ivBackground, optLangEn, optLangEs, optLangPt, optPlayerExternal, optPlayerInternal,
          pinChangeContainer, sectionAccount, sectionCache, sectionLanguage, sectionPin,
          sectionPlayer, settingsSidebar, tabAccount, tabCache, tabLanguage, tabLogout, tabPin,
          tabPlayer, tvAccountConnections, tvAccountExpiry, tvAccountMac, tvAccountStatus,
          tvAccountUser, tvCacheSize, tvPinError, tvPinStatus);
    }
    // Turns the numeric id into its full resource name, in package:type/entry form, so the message
    // shows which layout entry was missing rather than a bare integer; this variable shares its
    // name with the block label without conflict, as labels and variables live in separate
    // namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown here rather than returning null, so callers of bind and
    // inflate never have to null-check the result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
