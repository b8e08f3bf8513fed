/*
 * Shows the playlists returned by the device's license check as focusable cards, lets a remote or
 * touch user pick one, and hands that choice to ExpiredPlaylistNavigator for routing. onCreate
 * either sends direct-login sessions to IboLoginActivity or wires the Proximo button and starts
 * two coroutines, one for branding images and one for the license check. The license result fills
 * playlists, resolveActivePlaylistIndex finds the entry that matches the saved URL, profile or
 * session, and renderPlaylists builds one card per entry. selectedIndex follows focus, activeIndex
 * marks the matched playlist, and isConnecting blocks repeat connects until routing returns or the
 * activity resumes.
 */
package com.obnoza.app.iptv.ui.playlist

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.obnoza.app.R
import com.obnoza.app.databinding.ActivityPlaylistSelectorBinding
import com.obnoza.app.iptv.data.GuimPlaylistUrl
import com.obnoza.app.iptv.data.LicenseStatus
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.ProfileManager
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.ui.BaseActivity
import com.obnoza.app.iptv.ui.BrandingImages
import com.obnoza.app.iptv.ui.expired.ExpiredPlaylistNavigator
import com.obnoza.app.iptv.ui.login.IboLoginActivity

import java.net.URLDecoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlaylistSelectorActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra read in connectPlaylist; when true the navigator is called with clearTask =
         * false, and when absent it defaults to false, so the task is cleared.
         */
        const val EXTRA_FROM_HOME = "from_home"
    }

    internal lateinit var binding: ActivityPlaylistSelectorBinding
    internal lateinit var m3uRepo: M3UAppRepository
    internal lateinit var sessionManager: SessionManager
    private lateinit var profileManager: ProfileManager

    private var playlists: List<GuimPlaylistUrl> = emptyList()
    /**
     * Holds the last license check result; while it is still null, connectPlaylist routes through
     * routeAfterPlaylistConfigured with only the chosen URL and name.
     */
    private var currentLicense: LicenseStatus? = null
    /**
     * Card that has focus and the target of btnProximo; selectPlaylist and connectPlaylist clamp
     * it into the playlists range.
     */
    private var selectedIndex = 0
    /**
     * Index of the playlist matched to saved state, or -1 when nothing matched; drives the gold
     * badge, subtitle colour and fill.
     */
    private var activeIndex = -1
    internal var isConnecting = false

    /**
     * Parallel to playlists by index, so cardViews[i] is the card for playlists[i]; rebuilt from
     * scratch on each render.
     */
    private val cardViews = mutableListOf<LinearLayout>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlaylistSelectorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        m3uRepo = M3UAppRepository(this)
        sessionManager = SessionManager(this)
        profileManager = ProfileManager(this)

        // Direct-login sessions leave before any listener or load is set up, so nothing below runs
        // for them.
        if (sessionManager.isDirectLogin) {
            startActivity(Intent(this, IboLoginActivity::class.java).apply {
                putExtra("p2p_tab", sessionManager.isP2pLogin)
                putExtra("credentials_tab", sessionManager.isCredentialsLogin)
            })
            finish()
            return
        }

        binding.tvMacAddress.text = m3uRepo.getCurrentMac().uppercase()

        binding.btnProximo.setOnClickListener { connectPlaylist(selectedIndex) }
        // Enter-type keys are handled on ACTION_DOWN and consumed; every other key returns false
        // so D-pad focus movement still works.
        binding.btnProximo.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && isEnterKey(keyCode)) {
                connectPlaylist(selectedIndex)
                true
            } else {
                false
            }
        }

        loadBranding()
        loadPlaylists()
    }

    private fun loadBranding() {
        val deviceId = m3uRepo.getMacHeaderDeviceId()
        // The logo and background fetches run one after the other on IO, and both images are
        // applied on the main thread only after both finish.
        lifecycleScope.launch {
            val logoBytes = withContext(Dispatchers.IO) {
                m3uRepo.getLogoBytes(deviceId)
            }
            val backgroundBytes = withContext(Dispatchers.IO) {
                m3uRepo.getBackgroundBytes(deviceId)
            }
            BrandingImages.loadLogo(this@PlaylistSelectorActivity, binding.ivHeaderLogo, logoBytes)
            BrandingImages.loadBackground(this@PlaylistSelectorActivity, binding.ivBackground, backgroundBytes)
        }
    }

    private fun loadPlaylists() {
        // A blank stored device id falls back to the MAC-header id; connectPlaylist uses the same
        // fallback so both calls use the same id.
        val deviceId = sessionManager.deviceId.ifBlank { m3uRepo.getMacHeaderDeviceId() }
        lifecycleScope.launch {
            val license = withContext(Dispatchers.IO) {
                m3uRepo.checkLicense(deviceId)
            }
            currentLicense = license
            // Blank URLs are dropped here, so indexes in playlists can differ from indexes in
            // license.urls.
            playlists = license.urls.filter { it.url.isNotBlank() }

            // With nothing to show, the renewal cache is cleared and the app restarts at the login
            // screen in a fresh task, closing every activity in this affinity.
            if (playlists.isEmpty()) {
                sessionManager.clearRenewalCache()
                android.widget.Toast.makeText(
                    this@PlaylistSelectorActivity,
                    R.string.login_no_playlist,
                    android.widget.Toast.LENGTH_LONG,
                ).show()
                startActivity(
                    Intent(this@PlaylistSelectorActivity, IboLoginActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
                )
                finishAffinity()
                return@launch
            }

            activeIndex = resolveActivePlaylistIndex()
            // Focus starts on the active playlist, or on the first card when none matched.
            selectedIndex = if (activeIndex >= 0) activeIndex else 0
            renderPlaylists()
        }
    }

    // Match order: saved playlist URL, then active profile, then the session's own credentials.
    private fun resolveActivePlaylistIndex(): Int {
        // First check: the saved URL matches through playlistUrlsMatch, so a differently written
        // URL with the same credentials and server still counts; this works even when the session
        // is not logged in.
        val savedPlaylistUrl = sessionManager.activePlaylistUrl
        if (savedPlaylistUrl.isNotBlank()) {
            val exactIndex = playlists.indexOfFirst { playlist ->
                playlistUrlsMatch(playlist.url, savedPlaylistUrl)
            }
            if (exactIndex >= 0) return exactIndex
        }

        if (!sessionManager.isLoggedIn) return -1

        // Profile and session matching compare only username and server origin, not password.
        val activeProfile = profileManager.getActiveProfile()
        if (activeProfile != null) {
            val profileIndex = playlists.indexOfFirst { playlist ->
                val cred = parsePlaylistCredentials(playlist.url)
                cred != null &&
                    cred.username == activeProfile.username &&
                    cred.serverUrl == activeProfile.serverUrl
            }
            if (profileIndex >= 0) return profileIndex
        }

        // Last check: returns -1 when no playlist carries the session's own username and server.
        return playlists.indexOfFirst { playlist ->
            val cred = parsePlaylistCredentials(playlist.url)
            cred != null &&
                cred.username == sessionManager.username &&
                cred.serverUrl == sessionManager.serverUrl
        }
    }

    private fun renderPlaylists() {
        // Clearing both the container and cardViews keeps repeated renders from stacking duplicate
        // cards.
        binding.playlistsContainer.removeAllViews()
        cardViews.clear()

        playlists.forEachIndexed { index, playlist ->
            val card = createPlaylistCard(playlist, index)
            cardViews.add(card)
            binding.playlistsContainer.addView(card)
        }

        updateAllCardStyles(focusedIndex = selectedIndex)
        // Requesting focus fires the card's focus listener, which calls selectPlaylist for that
        // index.
        cardViews.getOrNull(selectedIndex)?.requestFocus()
    }

    private fun createPlaylistCard(playlist: GuimPlaylistUrl, index: Int): LinearLayout {
        val card = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            isFocusable = true
            isClickable = true
            tag = index
            setPadding(dp(16), dp(16), dp(16), dp(16))
            layoutParams = LinearLayout.LayoutParams(
                dp(200),
                LinearLayout.LayoutParams.MATCH_PARENT,
            ).apply {
                marginEnd = dp(12)
            }

            // Each card connects its own index directly, whatever selectedIndex holds at the time.
            setOnClickListener { connectPlaylist(index) }
            setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && isEnterKey(keyCode)) {
                    connectPlaylist(index)
                    true
                } else {
                    false
                }
            }
            // When focus moves off the cards, for example to btnProximo, the losing card restyles
            // with selectedIndex, which still holds its own index, so it keeps the focused look
            // and shows what the button will connect.
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) selectPlaylist(index)
                updateAllCardStyles(focusedIndex = if (hasFocus) index else selectedIndex)
            }
        }

        // The tag lets updateAllCardStyles find this row by tag rather than by position.
        val activeBadgeRow = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            visibility = if (index == activeIndex) View.VISIBLE else View.GONE

            addView(ImageView(this@PlaylistSelectorActivity).apply {
                setImageResource(R.drawable.ic_check_gold)
                layoutParams = LinearLayout.LayoutParams(dp(16), dp(16)).apply {
                    marginEnd = dp(6)
                }
            })

            addView(TextView(this@PlaylistSelectorActivity).apply {
                text = getString(R.string.ibo_playlist_active)
                setTextColor(ContextCompat.getColor(context, R.color.accent_gold))
                textSize = 11f
                typeface = android.graphics.Typeface.DEFAULT_BOLD
                maxLines = 1
                isSingleLine = true
            })
            tag = "active_badge"
        }

        val titleView = TextView(this).apply {
            // The fallback name is 1-based: index 0 shows "Playlist 1".
            text = playlist.name.ifBlank { "Playlist ${index + 1}" }
            setTextColor(ContextCompat.getColor(context, R.color.text_primary))
            textSize = 14f
            typeface = android.graphics.Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            setPadding(0, dp(8), 0, 0)
        }

        val subtitleView = TextView(this).apply {
            // isProtected is a string; only the exact value "1" shows the protected label, and any
            // other value shows the connected label.
            text = if (playlist.isProtected == "1") {
                getString(R.string.ibo_playlist_protected)
            } else {
                getString(R.string.ibo_connected)
            }
            // The subtitle must stay the card's last child, because updateAllCardStyles recolours
            // whatever TextView sits last.
            setTextColor(
                ContextCompat.getColor(
                    context,
                    if (index == activeIndex) R.color.accent_gold else R.color.accent_green,
                ),
            )
            textSize = 12f
            gravity = Gravity.CENTER
            maxLines = 1
            setPadding(0, dp(6), 0, 0)
        }

        card.addView(activeBadgeRow)
        card.addView(titleView)
        card.addView(subtitleView)

        return card
    }

    /**
     * Rounds to the nearest pixel: at density 2.625, dp(12) gives 31.5 + 0.5 = 32.
     */
    private fun dp(value: Int): Int =
        (value * resources.displayMetrics.density + 0.5f).toInt()

    private fun updateAllCardStyles(focusedIndex: Int) {
        cardViews.forEachIndexed { index, card ->
            val isActive = index == activeIndex
            val isFocused = index == focusedIndex
            applyCardStyle(card, isActive, isFocused)

            // Both the badge and the last-child subtitle are refreshed here, so a change to
            // activeIndex shows up without rebuilding the cards.
            val activeBadgeRow = (0 until card.childCount)
                .map { card.getChildAt(it) }
                .firstOrNull { it.tag == "active_badge" }
            activeBadgeRow?.visibility = if (isActive) View.VISIBLE else View.GONE

            (card.getChildAt(card.childCount - 1) as? TextView)?.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (isActive) R.color.accent_gold else R.color.accent_green,
                ),
            )
        }
    }

    private fun applyCardStyle(card: LinearLayout, isActive: Boolean, isFocused: Boolean) {
        // Stroke favours focus and fill favours active: a card that is both active and focused
        // gets a 3dp gold stroke with the active fill.
        val strokeWidth = when {
            isFocused -> 3
            isActive -> 2
            else -> 1
        }
        val strokeColor = when {
            isFocused || isActive -> ContextCompat.getColor(this, R.color.accent_gold)
            else -> ContextCompat.getColor(this, R.color.text_secondary)
        }
        val fillColor = when {
            // These hex literals exceed Int range and are Long in Kotlin, so toInt() keeps the
            // same 32 ARGB bits as a colour Int.
            isActive -> 0xD93A2068.toInt()
            isFocused -> 0xCC322058.toInt()
            else -> 0xCC2A1548.toInt()
        }

        card.background = android.graphics.drawable.GradientDrawable().apply {
            cornerRadius = dp(16).toFloat()
            setColor(fillColor)
            setStroke(dp(strokeWidth), strokeColor)
        }
    }

    private fun selectPlaylist(index: Int) {
        // Only card focus calls this, and cards exist only when playlists is non-empty, so the
        // range is valid.
        selectedIndex = index.coerceIn(0, playlists.lastIndex)
        updateAllCardStyles(focusedIndex = selectedIndex)
    }

    private fun isEnterKey(keyCode: Int): Boolean {
        return keyCode == KeyEvent.KEYCODE_ENTER ||
            keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
            keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
    }

    private fun connectPlaylist(index: Int) {
        // The guard drops taps and key presses while a routing call is running or before any
        // playlist has loaded.
        if (isConnecting || playlists.isEmpty()) return
        // Clamping keeps an out-of-range index usable: index 5 with three playlists connects
        // playlist 2.
        selectedIndex = index.coerceIn(0, playlists.lastIndex)
        val selected = playlists[selectedIndex]
        isConnecting = true
        binding.btnProximo.isEnabled = false

        android.widget.Toast.makeText(
            this,
            getString(
                R.string.ibo_connecting_playlist,
                selected.name.ifBlank { getString(R.string.ibo_playlist_fallback, selectedIndex + 1) },
            ),
            android.widget.Toast.LENGTH_SHORT,
        ).show()

        val fromHomeSelection = intent.getBooleanExtra(EXTRA_FROM_HOME, false)
        val deviceId = sessionManager.deviceId.ifBlank { m3uRepo.getMacHeaderDeviceId() }
        val license = currentLicense

        lifecycleScope.launch {
            // With a license in hand the navigator gets the full license plus the chosen URL as
            // preference; otherwise it gets only that URL and name.
            val routed = if (license != null) {
                ExpiredPlaylistNavigator.routeFromLicensePlaylists(
                    this@PlaylistSelectorActivity,
                    sessionManager,
                    m3uRepo,
                    deviceId,
                    license,
                    preferredUrl = selected.url,
                    clearTask = !fromHomeSelection,
                )
            } else {
                ExpiredPlaylistNavigator.routeAfterPlaylistConfigured(
                    this@PlaylistSelectorActivity,
                    sessionManager,
                    m3uRepo,
                    deviceId,
                    playlistUrl = selected.url,
                    playlistName = selected.name,
                    clearTask = !fromHomeSelection,
                )
            }
            // The button is re-enabled whether or not routing succeeded; only a false result shows
            // the validation error toast.
            isConnecting = false
            binding.btnProximo.isEnabled = true
            if (!routed) {
                android.widget.Toast.makeText(
                    this@PlaylistSelectorActivity,
                    R.string.login_error_mac_validation,
                    android.widget.Toast.LENGTH_LONG,
                ).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back to this screen resets the connect guard, so the user can connect again after
        // returning from a later screen.
        isConnecting = false
        binding.btnProximo.isEnabled = true
    }

    private fun playlistUrlsMatch(a: String, b: String): Boolean {
        if (a == b) return true
        val credA = parsePlaylistCredentials(a) ?: return false
        val credB = parsePlaylistCredentials(b) ?: return false
        return credA.username == credB.username &&
            credA.password == credB.password &&
            credA.serverUrl == credB.serverUrl
    }

    private fun parsePlaylistCredentials(playlistUrl: String): ParsedPlaylistCredentials? {
        return try {
            // Returns null when either credential is blank, when no http(s) origin is found, or
            // when decoding throws.
            val normalized = playlistUrl.trim()
            val username = extractFirstQueryParam(normalized, "username")
            val password = extractFirstQueryParam(normalized, "password")
            if (username.isBlank() || password.isBlank()) return null

            val serverUrl = extractServerBaseUrl(normalized) ?: return null
            ParsedPlaylistCredentials(
                serverUrl = serverUrl,
                username = username,
                password = password,
            )
        } catch (_: Exception) {
            null
        }
    }

    private fun extractFirstQueryParam(url: String, key: String): String {
        // Only matches after '?' or '&', and the first non-blank decoded value wins:
        // "?username=&username=bob" gives "bob". URLDecoder also turns '+' into a space before
        // trim.
        val regex = Regex("(?:[?&])$key=([^&]*)")
        regex.findAll(url).forEach { match ->
            val raw = URLDecoder.decode(match.groupValues[1], "UTF-8").trim()
            if (raw.isNotBlank()) return raw
        }
        return ""
    }

    private fun extractServerBaseUrl(url: String): String? {
        return try {
            val origin = Regex("^(https?://[^/]+)", RegexOption.IGNORE_CASE)
                .find(url)
                ?.groupValues
                ?.getOrNull(1)
                ?.trim()
                .orEmpty()
            if (origin.isBlank()) return null

            val uri = java.net.URI(origin)
            val port = if (uri.port > 0) ":${uri.port}" else ""
            "${uri.scheme}://${uri.host}$port"
        } catch (_: Exception) {
            null
        }
    }

    /**
     * The password is compared only in playlistUrlsMatch; profile and session matching use
     * serverUrl and username alone.
     */
    private data class ParsedPlaylistCredentials(
        val serverUrl: String,
        val username: String,
        val password: String,
    )
}
