/*
 * Binds the views of the activity_home_theme_3 layout, a layout built around item entries and a
 * sidebar logo, to typed final fields for callers. Each inflate overload turns that layout into a
 * view tree and hands the root to bind. bind resolves the required ids one by one beneath the root
 * and throws with the resource name of the first id that is absent. When every id resolves, all
 * the views go to the private constructor in one call. Calling bind on an already inflated root
 * works the same way, as long as that root is a FrameLayout.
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
 * bind is the only path to an instance, so holding one guarantees that all of its view fields are
 * set and belong to one tree.
 */
public final class ActivityHomeTheme3Binding implements ViewBinding {
    /**
     * This holds the view given to bind, now typed as FrameLayout, and it is what getRoot hands
     * back.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Each public field's class has to agree with the class the layout uses for that id; a
     * mismatch shows up in bind as a ClassCastException, not as a missing view.
     */
    @NonNull
    public final ViewPager2 bannerPager;

    /**
     * This field is a plain View, so it exposes only View methods unless it is cast.
     */
    @NonNull
    public final View bannerPlaceholder;

    /**
     * btnNotifications is a LinearLayout in this binding but a FrameLayout in
     * ActivityHomeTheme2Binding, so shared code can only assume ViewGroup.
     */
    @NonNull
    public final LinearLayout btnNotifications;

    @NonNull
    public final LinearLayout itemAccount;

    @NonNull
    public final LinearLayout itemExit;

    /**
     * itemExpiry and tvExpiry are separate required ids, and the lookup fails if either one is
     * absent from the layout.
     */
    @NonNull
    public final LinearLayout itemExpiry;

    @NonNull
    public final LinearLayout itemGames;

    @NonNull
    public final LinearLayout itemLiveTv;

    @NonNull
    public final LinearLayout itemMovies;

    @NonNull
    public final LinearLayout itemRefresh;

    @NonNull
    public final LinearLayout itemRenew;

    @NonNull
    public final LinearLayout itemSeries;

    @NonNull
    public final LinearLayout itemServerSwitch;

    @NonNull
    public final LinearLayout itemSettings;

    @NonNull
    public final LinearLayout itemTodos;

    @NonNull
    public final ImageView ivBackground;

    @NonNull
    public final ImageView ivSidebarLogo;

    @NonNull
    public final TextView tvBannerPlaceholder;

    @NonNull
    public final TextView tvExpiry;

    @NonNull
    public final TextView tvNotifBadge;

    /**
     * The constructor is private so that every instance passes through the null checks in bind; it
     * assigns references and does no lookups.
     */
    private ActivityHomeTheme3Binding(@NonNull FrameLayout rootView,
            @NonNull ViewPager2 bannerPager, @NonNull View bannerPlaceholder,
            @NonNull LinearLayout btnNotifications, @NonNull LinearLayout itemAccount,
            @NonNull LinearLayout itemExit, @NonNull LinearLayout itemExpiry,
            @NonNull LinearLayout itemGames, @NonNull LinearLayout itemLiveTv,
            @NonNull LinearLayout itemMovies, @NonNull LinearLayout itemRefresh,
            @NonNull LinearLayout itemRenew, @NonNull LinearLayout itemSeries,
            @NonNull LinearLayout itemServerSwitch, @NonNull LinearLayout itemSettings,
            @NonNull LinearLayout itemTodos, @NonNull ImageView ivBackground,
            @NonNull ImageView ivSidebarLogo, @NonNull TextView tvBannerPlaceholder,
            @NonNull TextView tvExpiry, @NonNull TextView tvNotifBadge) {
        this.rootView = rootView;
        this.bannerPager = bannerPager;
        this.bannerPlaceholder = bannerPlaceholder;
        this.btnNotifications = btnNotifications;
        this.itemAccount = itemAccount;
        this.itemExit = itemExit;
        this.itemExpiry = itemExpiry;
        this.itemGames = itemGames;
        this.itemLiveTv = itemLiveTv;
        this.itemMovies = itemMovies;
        this.itemRefresh = itemRefresh;
        this.itemRenew = itemRenew;
        this.itemSeries = itemSeries;
        this.itemServerSwitch = itemServerSwitch;
        this.itemSettings = itemSettings;
        this.itemTodos = itemTodos;
        this.ivBackground = ivBackground;
        this.ivSidebarLogo = ivSidebarLogo;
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
    public static ActivityHomeTheme3Binding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no layout params from a container, and the returned tree
        // stays detached until the caller places it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomeTheme3Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false makes inflate return the layout root itself, so bind receives that
        // root even when attaching was requested. A given parent still shapes the root's layout
        // params.
        View root = inflater.inflate(R.layout.activity_home_theme_3, parent, false);
        // parent is dereferenced when this flag is true, so a null parent with attachToParent set
        // to true fails here.
        if (attachToParent) {
            parent.addView(root);
        }
        // A missing required view surfaces here as the exception from bind, at inflation time.
        return bind(root);
    }

    @NonNull
    public static ActivityHomeTheme3Binding bind(@NonNull View rootView) {
        // id lives outside the labeled block so that a break leaves it holding the failing id for
        // the message built after the block.
        int id;
        // The lookups run from bannerPager to tvNotifBadge. The first null breaks out, so with
        // itemAccount and ivSidebarLogo both missing, only itemAccount is reported.
        missingId: {
            id = R.id.bannerPager;
            // The search covers the descendants of rootView only, so an id placed on the root
            // element itself is not matched.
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
            LinearLayout btnNotifications = ViewBindings.findChildViewById(rootView, id);
            if (btnNotifications == null) {
                break missingId;
            }

            id = R.id.itemAccount;
            LinearLayout itemAccount = ViewBindings.findChildViewById(rootView, id);
            if (itemAccount == null) {
                break missingId;
            }

            id = R.id.itemExit;
            LinearLayout itemExit = ViewBindings.findChildViewById(rootView, id);
            if (itemExit == null) {
                break missingId;
            }

            id = R.id.itemExpiry;
            LinearLayout itemExpiry = ViewBindings.findChildViewById(rootView, id);
            if (itemExpiry == null) {
                break missingId;
            }

            id = R.id.itemGames;
            LinearLayout itemGames = ViewBindings.findChildViewById(rootView, id);
            if (itemGames == null) {
                break missingId;
            }

            id = R.id.itemLiveTv;
            LinearLayout itemLiveTv = ViewBindings.findChildViewById(rootView, id);
            if (itemLiveTv == null) {
                break missingId;
            }

            id = R.id.itemMovies;
            LinearLayout itemMovies = ViewBindings.findChildViewById(rootView, id);
            if (itemMovies == null) {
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

            id = R.id.itemSeries;
            LinearLayout itemSeries = ViewBindings.findChildViewById(rootView, id);
            if (itemSeries == null) {
                break missingId;
            }

            id = R.id.itemServerSwitch;
            LinearLayout itemServerSwitch = ViewBindings.findChildViewById(rootView, id);
            if (itemServerSwitch == null) {
                break missingId;
            }

            id = R.id.itemSettings;
            LinearLayout itemSettings = ViewBindings.findChildViewById(rootView, id);
            if (itemSettings == null) {
                break missingId;
            }

            id = R.id.itemTodos;
            LinearLayout itemTodos = ViewBindings.findChildViewById(rootView, id);
            if (itemTodos == null) {
                break missingId;
            }

            id = R.id.ivBackground;
            ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
            if (ivBackground == null) {
                break missingId;
            }

            id = R.id.ivSidebarLogo;
            ImageView ivSidebarLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivSidebarLogo == null) {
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

            // This cast fails with a ClassCastException if the inflated root element is not a
            // FrameLayout, even after every lookup succeeded.
            return new ActivityHomeTheme3Binding((FrameLayout) rootView, bannerPager,
                    bannerPlaceholder, btnNotifications, itemAccount, itemExit, itemExpiry,
                    itemGames, itemLiveTv, itemMovies, itemRefresh, itemRenew, itemSeries,
                    itemServerSwitch, itemSettings, itemTodos, ivBackground, ivSidebarLogo,
                    tvBannerPlaceholder, tvExpiry, tvNotifBadge);
        }
        // Converts the numeric id to a name such as com.obnoza.app:id/itemExpiry so the failure
        // points at the view.
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries one id; after that view is restored, a later missing id can still
        // fail on the next run.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
