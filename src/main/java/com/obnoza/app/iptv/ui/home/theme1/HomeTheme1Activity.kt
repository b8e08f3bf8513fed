/*
 * Builds the first-theme home screen of the IPTV app: it inflates the layout, wires each card to
 * its destination and hands the views to a set of helpers that load and keep updating branding,
 * icons, icon size, opacity, titles and games access. One SessionManager and one M3UAppRepository
 * are created in onCreate and shared by all of these helpers and by the renewal coordinator.
 * Branding is loaded once in a coroutine and then passed to the branding refresher. The license is
 * checked again on every onStart, and the renewal dialog is dismissed in onDestroy.
 */
package com.obnoza.app.iptv.ui.home.theme1

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.R
import com.obnoza.app.databinding.ActivityHomeTheme1Binding
import com.obnoza.app.iptv.data.HomeIconKey
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.ui.BaseActivity
import com.obnoza.app.iptv.ui.BrandingImages
import com.obnoza.app.iptv.ui.home.HomeBrandingAutoRefresh
import com.obnoza.app.iptv.ui.home.HomeButtonOpacityAutoRefresh
import com.obnoza.app.iptv.ui.home.HomeDestinations
import com.obnoza.app.iptv.ui.home.HomeGamesAccessAutoRefresh
import com.obnoza.app.iptv.ui.home.HomeIconSizeAutoRefresh
import com.obnoza.app.iptv.ui.home.HomeIconsAutoRefresh
import com.obnoza.app.iptv.ui.home.HomeLicenseGuard
import com.obnoza.app.iptv.ui.home.HomeNoticeButtonBinder
import com.obnoza.app.iptv.ui.home.HomeRenewalCoordinator
import com.obnoza.app.iptv.ui.home.HomeTitlesAutoRefresh
import com.obnoza.app.iptv.ui.home.RenewalPromptGate
import com.obnoza.app.iptv.ui.live.LiveChannelsActivity
import com.obnoza.app.iptv.ui.login.IboLoginActivity
import com.obnoza.app.iptv.ui.playlist.PlaylistSelectorActivity
import com.obnoza.app.iptv.ui.settings.SettingsActivity
import com.obnoza.app.iptv.ui.splash.SplashActivity
import com.obnoza.app.iptv.ui.vod.SeriesBrowserActivity
import com.obnoza.app.iptv.ui.vod.VodBrowserActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeTheme1Activity : BaseActivity() {

    private lateinit var binding: ActivityHomeTheme1Binding
    private lateinit var sessionManager: SessionManager
    /**
     * Created in onCreate and passed to every helper below.
     */
    internal lateinit var m3uRepo: M3UAppRepository
    /**
     * Nullable and set before loadBranding runs, so the initial branding load can pass its bytes
     * to it.
     */
    private var brandingRefresh: HomeBrandingAutoRefresh? = null
    /**
     * Assigned in onCreate after all the load calls; onDestroy relies on it to close any renewal
     * dialog.
     */
    private lateinit var renewalCoordinator: HomeRenewalCoordinator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeTheme1Binding.inflate(layoutInflater)
        setContentView(binding.root)

        sessionManager = SessionManager(this)
        m3uRepo = M3UAppRepository(this)

        // Attached before loadBranding, so brandingRefresh is already set when the coroutine seeds
        // it.
        brandingRefresh = HomeBrandingAutoRefresh.attach(
            this,
            m3uRepo,
            binding.ivLogo,
            binding.ivBackground
        )

        setupNavigation()
        loadBranding()
        loadHomeIcons()
        loadHomeIconSize()
        loadButtonOpacity()
        loadHomeTitles()
        loadGamesAccess()
        loadExpiry()
        // Takes the renew item so it can manage renewal on that view; bind() must follow
        // construction.
        renewalCoordinator = HomeRenewalCoordinator(
            this, sessionManager, m3uRepo, binding.itemRenew
        )
        renewalCoordinator.bind()
        HomeNoticeButtonBinder.bind(
            this,
            binding.btnNotifications,
            binding.tvNotifBadge
        )

        // Starts focus on the live TV card, so a remote's D-pad has a starting point.
        binding.cardLiveTv.requestFocus()
    }

    private fun setupNavigation() {
        binding.cardLiveTv.setOnClickListener {
            startActivity(Intent(this, LiveChannelsActivity::class.java))
        }
        binding.cardMovies.setOnClickListener {
            startActivity(Intent(this, VodBrowserActivity::class.java))
        }
        binding.cardSeries.setOnClickListener {
            startActivity(Intent(this, SeriesBrowserActivity::class.java))
        }
        binding.cardTodos.setOnClickListener {
            HomeDestinations.openAll(this)
        }
        binding.cardAccount.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java)
                .putExtra("open_account_tab", true))
        }
        binding.cardServerSwitch.setOnClickListener {
            startActivity(Intent(this, PlaylistSelectorActivity::class.java)
                .putExtra("from_home", true))
        }
        binding.cardGames.setOnClickListener {
            HomeDestinations.openGamesGuide(this)
        }
        binding.itemSettings.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        binding.itemRefresh.setOnClickListener {
            // Reiniciar app → volver al Splash desde cero
            startActivity(Intent(this, SplashActivity::class.java))
            // Finishing here keeps this screen off the back stack, so the restart begins fresh
            // from the splash screen.
            finish()
        }
        binding.itemExit.setOnClickListener {
            // The renewal prompt gate is reset and the session cleared before login opens, so the
            // next user starts with no saved session and a fresh prompt state; finishAffinity then
            // closes every activity of this task below.
            RenewalPromptGate.resetForNewVisit()
            sessionManager.clearSession()
            startActivity(Intent(this, IboLoginActivity::class.java))
            finishAffinity()
        }
    }

    override fun onDestroy() {
        // Closes the coordinator's dialog before the activity is torn down, so it does not outlive
        // the activity's window.
        renewalCoordinator.dismissDialog()
        super.onDestroy()
    }

    private fun loadExpiry() {
        // expDate is read as a number of seconds and multiplied by 1000 for Date's milliseconds;
        // for example "60" becomes 60000 ms. If there is no auth response or no expDate, the
        // layout's text is left as it is. If the text is not a valid number, toLong throws and the
        // catch empties the label.
        val exp = sessionManager.getAuthResponse()?.userInfo?.expDate
        if (exp != null) {
            try {
                val date = Date(exp.toLong() * 1000)
                val formatted = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date)
                binding.tvExpiry.text = getString(R.string.ibo_theme1_expires, formatted)
            } catch (e: Exception) {
                binding.tvExpiry.text = ""
            }
        }
    }

    private fun loadBranding() {
        // Reads the device id on the main thread, before the coroutine starts.
        val deviceId = m3uRepo.getMacHeaderDeviceId()
        lifecycleScope.launch {
            // The two reads run one after the other on the IO dispatcher. The image calls below
            // then run back on the main thread in lifecycleScope, which is cancelled when the
            // activity is destroyed.
            val logo = withContext(Dispatchers.IO) { m3uRepo.getLogoBytes(deviceId) }
            val bg = withContext(Dispatchers.IO) { m3uRepo.getBackgroundBytes(deviceId) }
            BrandingImages.loadLogo(this@HomeTheme1Activity, binding.ivLogo, logo)
            BrandingImages.loadBackground(this@HomeTheme1Activity, binding.ivBackground, bg)
            // Passes the same bytes that were just shown, so the refresher starts from what is on
            // screen.
            brandingRefresh?.seedLogo(logo)
            brandingRefresh?.seedBackground(bg)
        }
    }

    private fun loadHomeIcons() {
        HomeIconsAutoRefresh.attach(
            this,
            sessionManager,
            m3uRepo,
            homeIconTargets()
        )
    }

    private fun loadHomeIconSize() {
        HomeIconSizeAutoRefresh.attach(
            this, sessionManager, m3uRepo,
            HomeIconsAutoRefresh.iconViewsFrom(homeIconTargets())
        )
    }

    /**
     * Builds a new map on each call; loadHomeIcons and loadHomeIconSize each get their own copy of
     * the same twelve entries.
     */
    private fun homeIconTargets(): Map<HomeIconKey, ViewGroup> = mapOf(
        HomeIconKey.LIVE to binding.cardLiveTv,
        HomeIconKey.MOVIES to binding.cardMovies,
        HomeIconKey.SERIES to binding.cardSeries,
        HomeIconKey.ALL to binding.cardTodos,
        HomeIconKey.ACCOUNT to binding.cardAccount,
        HomeIconKey.PLAYLIST_SWITCH to binding.cardServerSwitch,
        HomeIconKey.GAMES to binding.cardGames,
        HomeIconKey.RENEW to binding.itemRenew,
        HomeIconKey.SETTINGS to binding.itemSettings,
        HomeIconKey.REFRESH to binding.itemRefresh,
        HomeIconKey.EXIT to binding.itemExit,
        HomeIconKey.NOTIFICATIONS to binding.btnNotifications
    )

    private fun loadButtonOpacity() {
        // Lists eleven views, the icon map without btnNotifications, so the notifications button
        // gets no opacity changes.
        HomeButtonOpacityAutoRefresh.attach(
            this, sessionManager, m3uRepo,
            listOf(
                binding.cardLiveTv, binding.cardMovies, binding.cardSeries, binding.cardTodos,
                binding.cardAccount, binding.cardServerSwitch, binding.cardGames, binding.itemRenew,
                binding.itemSettings, binding.itemRefresh, binding.itemExit
            )
        )
    }

    private fun loadGamesAccess() {
        // Only the games card is passed, so games access affects just that card.
        HomeGamesAccessAutoRefresh.attach(this, sessionManager, m3uRepo, listOf(binding.cardGames))
    }

    private fun loadHomeTitles() {
        // Takes the same eleven views as the opacity list, so the notifications button gets no
        // title either.
        HomeTitlesAutoRefresh.attach(
            this, sessionManager, m3uRepo,
            listOf(
                binding.cardLiveTv, binding.cardMovies, binding.cardSeries, binding.cardTodos,
                binding.cardAccount, binding.cardServerSwitch, binding.cardGames, binding.itemRenew,
                binding.itemSettings, binding.itemRefresh, binding.itemExit
            )
        )
    }

    /**
     * Runs on every start, including returns from the screens opened above, so the license is
     * checked again each time this screen becomes visible.
     */
    override fun onStart() {
        super.onStart()
        validateLicense()
    }

    private fun validateLicense() {
        HomeLicenseGuard.validateOnStart(this, sessionManager, m3uRepo, lifecycleScope)
    }
}
