/*
 * Maps the views of the activity_home_theme_2 layout to typed final fields, so callers never look
 * them up by id. Both inflate overloads build the tree from that layout and hand its root to bind.
 * bind looks up each required id beneath the root in a fixed order and throws, naming the id, at
 * the first one it cannot find. Otherwise it passes every view it found to the private
 * constructor. A caller that inflated the layout itself can call bind directly, provided the root
 * is a FrameLayout holding every required id.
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
import androidx.viewpager2.widget.ViewPager2;

import com.obnoza.app.R;

/**
 * Instances come only from bind, so any existing instance holds views of a single inflated tree
 * and none of its fields is null.
 */
public final class ActivityHomeTheme2Binding implements ViewBinding {
    /**
     * This is the same object that bind received, cast to FrameLayout, and it is the value getRoot
     * returns on every call.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * The declared class of each view field must match the class used for that id in the layout,
     * or the assignment in bind fails with a ClassCastException rather than producing a null.
     */
    @NonNull
    public final LinearLayout actionsCluster;

    @NonNull
    public final ViewPager2 bannerPager;

    /**
     * This field is typed as a plain View, so only View methods can be called on it without a
     * cast.
     */
    @NonNull
    public final View bannerPlaceholder;

    /**
     * Here btnNotifications is a FrameLayout, while ActivityHomeTheme3Binding types it as a
     * LinearLayout, so code working with both bindings can rely only on their common ViewGroup
     * type.
     */
    @NonNull
    public final FrameLayout btnNotifications;

    @NonNull
    public final LinearLayout cardAccount;

    @NonNull
    public final LinearLayout cardGames;

    @NonNull
    public final LinearLayout cardLiveTv;

    @NonNull
    public final LinearLayout cardMovies;

    @NonNull
    public final LinearLayout cardSeries;

    @NonNull
    public final LinearLayout cardServerSwitch;

    @NonNull
    public final LinearLayout cardTodos;

    @NonNull
    public final LinearLayout itemExit;

    @NonNull
    public final LinearLayout itemRefresh;

    @NonNull
    public final LinearLayout itemRenew;

    @NonNull
    public final LinearLayout itemSettings;

    @NonNull
    public final ImageView ivBackground;

    @NonNull
    public final ImageView ivLogo;

    @NonNull
    public final TextView tvBannerPlaceholder;

    @NonNull
    public final TextView tvExpiry;

    @NonNull
    public final TextView tvNotifBadge;

    /**
     * The constructor is private so that no instance can skip the null checks in bind; it only
     * stores references and performs no lookups.
     */
    private ActivityHomeTheme2Binding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout actionsCluster, @NonNull ViewPager2 bannerPager,
            @NonNull View bannerPlaceholder, @NonNull FrameLayout btnNotifications,
            @NonNull LinearLayout cardAccount, @NonNull LinearLayout cardGames,
            @NonNull LinearLayout cardLiveTv, @NonNull LinearLayout cardMovies,
            @NonNull LinearLayout cardSeries, @NonNull LinearLayout cardServerSwitch,
            @NonNull LinearLayout cardTodos, @NonNull LinearLayout itemExit,
            @NonNull LinearLayout itemRefresh, @NonNull LinearLayout itemRenew,
            @NonNull LinearLayout itemSettings, @NonNull ImageView ivBackground,
            @NonNull ImageView ivLogo, @NonNull TextView tvBannerPlaceholder,
            @NonNull TextView tvExpiry, @NonNull TextView tvNotifBadge) {
        this.rootView = rootView;
        this.actionsCluster = actionsCluster;
        this.bannerPager = bannerPager;
        this.bannerPlaceholder = bannerPlaceholder;
        this.btnNotifications = btnNotifications;
        this.cardAccount = cardAccount;
        this.cardGames = cardGames;
        this.cardLiveTv = cardLiveTv;
        this.cardMovies = cardMovies;
        this.cardSeries = cardSeries;
        this.cardServerSwitch = cardServerSwitch;
        this.cardTodos = cardTodos;
        this.itemExit = itemExit;
        this.itemRefresh = itemRefresh;
        this.itemRenew = itemRenew;
        this.itemSettings = itemSettings;
        this.ivBackground = ivBackground;
        this.ivLogo = ivLogo;
        this.tvBannerPlaceholder = tvBannerPlaceholder;
        this.tvExpiry = tvExpiry;
        this.tvNotifBadge = tvNotifBadge;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHomeTheme2Binding inflate(@NonNull LayoutInflater inflater) {
        // The null parent leaves the layout root without parent-derived layout params, and false
        // keeps the new tree detached until the caller adds it itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomeTheme2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // This passes false even when attaching was requested, so inflate returns the layout's own
        // root rather than the parent, while a non-null parent still supplies layout params for
        // that root.
        View root = inflater.inflate(R.layout.activity_home_theme_2, parent, false);
        // When attachToParent is true, parent must be non-null, because it is dereferenced here.
        if (attachToParent) {
            parent.addView(root);
        }
        // A layout that lacks a required id fails at this point, with the exception thrown by
        // bind.
        return bind(root);
    }

    @NonNull
    public static ActivityHomeTheme2Binding bind(@NonNull View rootView) {
        // The id is declared outside the labeled block so that after a break it still holds the id
        // whose lookup failed, which is the id the error message reports.
        int id;
        // Every step assigns id before its lookup and breaks out of the block on null. If both
        // cardGames and itemExit are missing, the exception names cardGames and the lookups after
        // it are never made.
        missingId: {
            id = R.id.actionsCluster;
            // findChildViewById searches the children of rootView and their descendants but not
            // rootView itself, so an id set on the root element is not found.
            LinearLayout actionsCluster = ViewBindings.findChildViewById(rootView, id);
            if (actionsCluster == null) {
                break missingId;
            }

            id = R.id.bannerPager;
            ViewPager2 bannerPager = ViewBindings.findChildViewById(rootView, id);
            if (bannerPager == null) {
                break missingId;
            }

            id = R.id.bannerPlaceholder;
            View bannerPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (bannerPlaceholder == null) {
                break missingId;
            }

            id = R.id.btnNotifications;
            FrameLayout btnNotifications = ViewBindings.findChildViewById(rootView, id);
            if (btnNotifications == null) {
                break missingId;
            }

            id = R.id.cardAccount;
            LinearLayout cardAccount = ViewBindings.findChildViewById(rootView, id);
            if (cardAccount == null) {
                break missingId;
            }

            id = R.id.cardGames;
            LinearLayout cardGames = ViewBindings.findChildViewById(rootView, id);
            if (cardGames == null) {
                break missingId;
            }

            id = R.id.cardLiveTv;
            LinearLayout cardLiveTv = ViewBindings.findChildViewById(rootView, id);
            if (cardLiveTv == null) {
                break missingId;
            }

            id = R.id.cardMovies;
            LinearLayout cardMovies = ViewBindings.findChildViewById(rootView, id);
            if (cardMovies == null) {
                break missingId;
            }

            id = R.id.cardSeries;
            LinearLayout cardSeries = ViewBindings.findChildViewById(rootView, id);
            if (cardSeries == null) {
                break missingId;
            }

            id = R.id.cardServerSwitch;
            LinearLayout cardServerSwitch = ViewBindings.findChildViewById(rootView, id);
            if (cardServerSwitch == null) {
                break missingId;
            }

            id = R.id.cardTodos;
            LinearLayout cardTodos = ViewBindings.findChildViewById(rootView, id);
            if (cardTodos == null) {
                break missingId;
            }

            id = R.id.itemExit;
            LinearLayout itemExit = ViewBindings.findChildViewById(rootView, id);
            if (itemExit == null) {
                break missingId;
            }

            id = R.id.itemRefresh;
            LinearLayout itemRefresh = ViewBindings.findChildViewById(rootView, id);
            if (itemRefresh == null) {
                break missingId;
            }

            id = R.id.itemRenew;
            LinearLayout itemRenew = ViewBindings.findChildViewById(rootView, id);
            if (itemRenew == null) {
                break missingId;
            }

            id = R.id.itemSettings;
            LinearLayout itemSettings = ViewBindings.findChildViewById(rootView, id);
            if (itemSettings == null) {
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

            id = R.id.tvBannerPlaceholder;
            TextView tvBannerPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (tvBannerPlaceholder == null) {
                break missingId;
            }

            id = R.id.tvExpiry;
            TextView tvExpiry = ViewBindings.findChildViewById(rootView, id);
            if (tvExpiry == null) {
                break missingId;
            }

            id = R.id.tvNotifBadge;
            TextView tvNotifBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvNotifBadge == null) {
                break missingId;
            }

            // The cast requires the root element to be a FrameLayout; any other root passes every
            // lookup and then fails here with a ClassCastException.
            return new ActivityHomeTheme2Binding((FrameLayout) rootView, actionsCluster,
                    bannerPager, bannerPlaceholder, btnNotifications, cardAccount, cardGames,
                    cardLiveTv, cardMovies, cardSeries, cardServerSwitch, cardTodos, itemExit,
                    itemRefresh, itemRenew, itemSettings, ivBackground, ivLogo,
                    tvBannerPlaceholder, tvExpiry, tvNotifBadge);
        }
        // Turns the numeric id into its resource name, for example com.obnoza.app:id/bannerPager,
        // so the error is readable.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing view is reported, so once it has been added the next run may name
        // another id further down the lookup order.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
