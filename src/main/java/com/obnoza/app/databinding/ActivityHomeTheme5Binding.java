/*
 * Holds typed references to the views of the activity_home_theme_5 layout so callers reach them
 * without their own id lookups. Either inflate overload inflates the layout and passes its root to
 * bind, and bind may also be called directly on a tree that is already inflated. bind checks
 * twenty-eight required child ids one after another. It either passes all of them to the private
 * constructor or throws, naming the first id it could not find. After construction the instance
 * only holds final references; it does no further lookups and keeps no other state.
 */
package com.obnoza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Because the constructor is private and reached only from the success path of bind, no instance
 * exists with a null field.
 */
public final class ActivityHomeTheme5Binding implements ViewBinding {
  /**
   * The layout root as cast by bind; getRoot hands back this same FrameLayout for the caller to
   * attach.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout actionsCluster;

  /**
   * auroraVeil and the seven glow fields are declared only as View, so bind accepts any class
   * under those ids and callers cast if they need subclass methods.
   */
  @NonNull
  public final View auroraVeil;

  @NonNull
  public final FrameLayout btnNotifications;

  @NonNull
  public final LinearLayout contentRoot;

  /**
   * The glow views are looked up independently of the portal frames; bind does not check that any
   * glow view sits inside a particular portal.
   */
  @NonNull
  public final View glowAccount;

  @NonNull
  public final View glowGames;

  @NonNull
  public final View glowLiveTv;

  @NonNull
  public final View glowMovies;

  @NonNull
  public final View glowSeries;

  @NonNull
  public final View glowServer;

  @NonNull
  public final View glowTodos;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivLogo;

  /**
   * The orb and portal fields are typed FrameLayout, so a view under those ids of another class
   * fails the cast in bind rather than being stored.
   */
  @NonNull
  public final FrameLayout orbExit;

  @NonNull
  public final FrameLayout orbRefresh;

  @NonNull
  public final FrameLayout orbRenew;

  @NonNull
  public final FrameLayout orbSettings;

  @NonNull
  public final FrameLayout portalAccount;

  @NonNull
  public final FrameLayout portalGames;

  @NonNull
  public final FrameLayout portalLiveTv;

  @NonNull
  public final FrameLayout portalMovies;

  @NonNull
  public final FrameLayout portalSeries;

  @NonNull
  public final FrameLayout portalServer;

  @NonNull
  public final FrameLayout portalTodos;

  /**
   * portalsRow and contentRoot are LinearLayouts found by id like the rest; bind does not verify
   * which children they contain.
   */
  @NonNull
  public final LinearLayout portalsRow;

  @NonNull
  public final TextView tvExpiry;

  @NonNull
  public final TextView tvGreeting;

  @NonNull
  public final TextView tvNotifBadge;

  /**
   * Stores its arguments as given: twenty-nine views, root first, in the exact order bind passes
   * them, and since many share a type a swapped pair would still compile.
   */
  private ActivityHomeTheme5Binding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actionsCluster, @NonNull View auroraVeil,
      @NonNull FrameLayout btnNotifications, @NonNull LinearLayout contentRoot,
      @NonNull View glowAccount, @NonNull View glowGames, @NonNull View glowLiveTv,
      @NonNull View glowMovies, @NonNull View glowSeries, @NonNull View glowServer,
      @NonNull View glowTodos, @NonNull ImageView ivBackground, @NonNull ImageView ivLogo,
      @NonNull FrameLayout orbExit, @NonNull FrameLayout orbRefresh,
      @NonNull FrameLayout orbRenew, @NonNull FrameLayout orbSettings,
      @NonNull FrameLayout portalAccount, @NonNull FrameLayout portalGames,
      @NonNull FrameLayout portalLiveTv, @NonNull FrameLayout portalMovies,
      @NonNull FrameLayout portalSeries, @NonNull FrameLayout portalServer,
      @NonNull FrameLayout portalTodos, @NonNull LinearLayout portalsRow,
      @NonNull TextView tvExpiry, @NonNull TextView tvGreeting, @NonNull TextView tvNotifBadge) {
    this.rootView = rootView;
    this.actionsCluster = actionsCluster;
    this.auroraVeil = auroraVeil;
    this.btnNotifications = btnNotifications;
    this.contentRoot = contentRoot;
    this.glowAccount = glowAccount;
    this.glowGames = glowGames;
    this.glowLiveTv = glowLiveTv;
    this.glowMovies = glowMovies;
    this.glowSeries = glowSeries;
    this.glowServer = glowServer;
    this.glowTodos = glowTodos;
    this.ivBackground = ivBackground;
    this.ivLogo = ivLogo;
    this.orbExit = orbExit;
    this.orbRefresh = orbRefresh;
    this.orbRenew = orbRenew;
    this.orbSettings = orbSettings;
    this.portalAccount = portalAccount;
    this.portalGames = portalGames;
    this.portalLiveTv = portalLiveTv;
    this.portalMovies = portalMovies;
    this.portalSeries = portalSeries;
    this.portalServer = portalServer;
    this.portalTodos = portalTodos;
    this.portalsRow = portalsRow;
    this.tvExpiry = tvExpiry;
    this.tvGreeting = tvGreeting;
    this.tvNotifBadge = tvNotifBadge;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the reference bind received, the same object on each call.
    return rootView;
  }

  @NonNull
  public static ActivityHomeTheme5Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the inflater creates no parent-based layout parameters and
    // attaches nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeTheme5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent but false to the inflater yields layout parameters fitted to parent without
    // attaching; addView below is then the only attach step.
    View root = inflater.inflate(R.layout.activity_home_theme_5, parent, false);
    // A true attachToParent with a null parent throws NullPointerException from addView, so
    // callers passing true must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing required view throws while the root is
    // already a child of parent.
    return bind(root);
  }

  /**
   * Assigning each lookup to a typed local casts it, so a matching id on the wrong class throws
   * ClassCastException at that step; the root must be a FrameLayout for the final cast.
   */
  @NonNull
  public static ActivityHomeTheme5Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id holds the id being looked up, so after a break it names the absent view; with orbExit
      // missing, id stays R.id.orbExit, the fourteen lookups after it never run, and the message
      // names orbExit.
      id = R.id.actionsCluster;
      LinearLayout actionsCluster = ViewBindings.findChildViewById(rootView, id);
      if (actionsCluster == null) {
        break missingId;
      }

      id = R.id.auroraVeil;
      View auroraVeil = ViewBindings.findChildViewById(rootView, id);
      if (auroraVeil == null) {
        break missingId;
      }

      id = R.id.btnNotifications;
      FrameLayout btnNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifications == null) {
        break missingId;
      }

      id = R.id.contentRoot;
      LinearLayout contentRoot = ViewBindings.findChildViewById(rootView, id);
      if (contentRoot == null) {
        break missingId;
      }

      // Assigned to View-typed locals, the glow lookups can only fail by being absent, never by
      // class.
      id = R.id.glowAccount;
      View glowAccount = ViewBindings.findChildViewById(rootView, id);
      if (glowAccount == null) {
        break missingId;
      }

      id = R.id.glowGames;
      View glowGames = ViewBindings.findChildViewById(rootView, id);
      if (glowGames == null) {
        break missingId;
      }

      id = R.id.glowLiveTv;
      View glowLiveTv = ViewBindings.findChildViewById(rootView, id);
      if (glowLiveTv == null) {
        break missingId;
      }

      id = R.id.glowMovies;
      View glowMovies = ViewBindings.findChildViewById(rootView, id);
      if (glowMovies == null) {
        break missingId;
      }

      id = R.id.glowSeries;
      View glowSeries = ViewBindings.findChildViewById(rootView, id);
      if (glowSeries == null) {
        break missingId;
      }

      id = R.id.glowServer;
      View glowServer = ViewBindings.findChildViewById(rootView, id);
      if (glowServer == null) {
        break missingId;
      }

      id = R.id.glowTodos;
      View glowTodos = ViewBindings.findChildViewById(rootView, id);
      if (glowTodos == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.orbExit;
      FrameLayout orbExit = ViewBindings.findChildViewById(rootView, id);
      if (orbExit == null) {
        break missingId;
      }

      id = R.id.orbRefresh;
      FrameLayout orbRefresh = ViewBindings.findChildViewById(rootView, id);
      if (orbRefresh == null) {
        break missingId;
      }

      id = R.id.orbRenew;
      FrameLayout orbRenew = ViewBindings.findChildViewById(rootView, id);
      if (orbRenew == null) {
        break missingId;
      }

      id = R.id.orbSettings;
      FrameLayout orbSettings = ViewBindings.findChildViewById(rootView, id);
      if (orbSettings == null) {
        break missingId;
      }

      id = R.id.portalAccount;
      FrameLayout portalAccount = ViewBindings.findChildViewById(rootView, id);
      if (portalAccount == null) {
        break missingId;
      }

      id = R.id.portalGames;
      FrameLayout portalGames = ViewBindings.findChildViewById(rootView, id);
      if (portalGames == null) {
        break missingId;
      }

      id = R.id.portalLiveTv;
      FrameLayout portalLiveTv = ViewBindings.findChildViewById(rootView, id);
      if (portalLiveTv == null) {
        break missingId;
      }

      id = R.id.portalMovies;
      FrameLayout portalMovies = ViewBindings.findChildViewById(rootView, id);
      if (portalMovies == null) {
        break missingId;
      }

      id = R.id.portalSeries;
      FrameLayout portalSeries = ViewBindings.findChildViewById(rootView, id);
      if (portalSeries == null) {
        break missingId;
      }

      id = R.id.portalServer;
      FrameLayout portalServer = ViewBindings.findChildViewById(rootView, id);
      if (portalServer == null) {
        break missingId;
      }

      id = R.id.portalTodos;
      FrameLayout portalTodos = ViewBindings.findChildViewById(rootView, id);
      if (portalTodos == null) {
        break missingId;
      }

      id = R.id.portalsRow;
      LinearLayout portalsRow = ViewBindings.findChildViewById(rootView, id);
      if (portalsRow == null) {
        break missingId;
      }

      id = R.id.tvExpiry;
      TextView tvExpiry = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiry == null) {
        break missingId;
      }

      id = R.id.tvGreeting;
      TextView tvGreeting = ViewBindings.findChildViewById(rootView, id);
      if (tvGreeting == null) {
        break missingId;
      }

      id = R.id.tvNotifBadge;
      TextView tvNotifBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifBadge == null) {
        break missingId;
      }

      // Reached only when all twenty-eight lookups found a view; the root is cast after them, so a
      // missing child is reported ahead of a root of the wrong class.
      return new ActivityHomeTheme5Binding((FrameLayout) rootView, actionsCluster, auroraVeil,
          btnNotifications, contentRoot, glowAccount, glowGames, glowLiveTv, glowMovies, glowSeries,
          glowServer, glowTodos, ivBackground, ivLogo, orbExit, orbRefresh, orbRenew, orbSettings,
          portalAccount, portalGames, portalLiveTv, portalMovies, portalSeries, portalServer,
          portalTodos, portalsRow, tvExpiry, tvGreeting, tvNotifBadge);
    }
    // getResourceName yields the full package:type/entry name, so the message reads like
    // id/orbExit rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException even though the cause is a layout without a required id,
    // which matters to any caller catching by type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
