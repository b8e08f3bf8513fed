/*
 * Shows a MAC-based activation screen: when neither alternative login mode is enabled, it displays
 * the device MAC and an activation QR code, and lets the user copy the MAC or check its license.
 * The repository supplies the MAC, device id, branding images and license result. Two fields hold
 * the MAC and device id; they are set in onCreate and refreshed before each license check. A
 * yes/no question switches between a reseller panel and an activation panel, and each panel has
 * its own copy and check buttons. An active license saves the device id to the session and opens
 * the splash screen.
 */
package com.obnoza.app.iptv.ui.login

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.obnoza.app.R
import com.obnoza.app.databinding.ActivityLoginBinding
import com.obnoza.app.iptv.api.StudioLib
import com.obnoza.app.iptv.data.CredentialsConfig
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.P2pConfig
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.ui.BaseActivity
import com.obnoza.app.iptv.ui.BrandingImages
import com.obnoza.app.iptv.ui.splash.SplashActivity
import com.obnoza.app.iptv.util.QrCodeGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginActivity : BaseActivity() {
    companion object {
        const val EXTRA_ADD_PROFILE = "add_profile"
        const val EXTRA_AVATAR_INDEX = "avatar_index"
    }

    private lateinit var binding: ActivityLoginBinding
    private lateinit var sessionManager: SessionManager
    private lateinit var m3uRepo: M3UAppRepository
    /**
     * Upper-cased MAC, used both as the on-screen text and as an argument to the license check, so
     * both always show the same value.
     */
    private lateinit var loginMac: String
    private lateinit var loginDeviceIdShort: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If finish() was already requested, for example during super.onCreate, no view is
        // inflated.
        if (isFinishing) return

        // Either alternative login mode hands control to IboLoginActivity and closes this screen
        // before any view is built.
        if (P2pConfig.enabled || CredentialsConfig.enabled) {
            startActivity(Intent(this, IboLoginActivity::class.java))
            finish()
            return
        }

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sessionManager = SessionManager(this)
        m3uRepo = M3UAppRepository(this)
        loginMac = m3uRepo.getCurrentMac().uppercase()
        loginDeviceIdShort = m3uRepo.getMacHeaderDeviceId()

        // When the check fails, the layout stays on screen, but the MAC text, QR image, branding
        // and click listeners are never set.
        if (!StudioLib.checkIntegrity()) return

        loadLogo()
        loadBackground()

        binding.tvDeviceMac.text = loginMac
        binding.tvResellerDeviceMac.text = loginMac
        binding.ivActivationQr.setImageBitmap(
            QrCodeGenerator.create("https://activation.example/ativador", 400)
        )

        // Both panels route to the same handlers, so copy and check behave the same from either
        // one.
        binding.btnResellerYes.setOnClickListener { showResellerMac() }
        binding.btnResellerNo.setOnClickListener { showActivation() }
        binding.btnCopyMac.setOnClickListener { copyMacToClipboard() }
        binding.btnCopyResellerMac.setOnClickListener { copyMacToClipboard() }
        binding.btnMacCheck.setOnClickListener { verifyMacAccess() }
        binding.btnResellerMacCheck.setOnClickListener { verifyMacAccess() }
    }

    /**
     * Also hides any previous status message, so an old error does not follow the user into the
     * other panel.
     */
    private fun showResellerMac() {
        binding.panelResellerQuestion.visibility = View.GONE
        binding.panelActivation.visibility = View.GONE
        binding.panelResellerMac.visibility = View.VISIBLE
        binding.tvLoginStatus.visibility = View.GONE
    }

    private fun showActivation() {
        binding.panelResellerQuestion.visibility = View.GONE
        binding.panelResellerMac.visibility = View.GONE
        binding.panelActivation.visibility = View.VISIBLE
        binding.tvLoginStatus.visibility = View.GONE
    }

    private fun copyMacToClipboard() {
        val mac = loginMac
        // A blank MAC copies nothing and shows no toast.
        if (mac.isBlank()) return
        val clipboard = getSystemService(ClipboardManager::class.java)
        clipboard?.setPrimaryClip(ClipData.newPlainText("MAC", mac))
        Toast.makeText(this, getString(R.string.login_mac_copied), Toast.LENGTH_SHORT).show()
    }

    /**
     * Disables the buttons while it runs, reloads the remote settings, then checks the license
     * with the refreshed MAC and device id. It either opens the splash screen or shows one error
     * message.
     */
    private fun verifyMacAccess() {
        setLoading(true)
        binding.tvLoginStatus.text = getString(R.string.login_connecting)
        binding.tvLoginStatus.setTextColor(getColor(R.color.text_secondary))
        binding.tvLoginStatus.visibility = View.VISIBLE

        lifecycleScope.launch {
            try {
                // These fetches must finish before the MAC is read again below; otherwise the
                // license check could use the value from before the settings changed.
                withContext(Dispatchers.IO) {
                    m3uRepo.fetchDemoMode()
                    m3uRepo.fetchCardSettings()
                }
                // The MAC may change after refreshing the remote settings
                loginMac = m3uRepo.getCurrentMac().uppercase()
                loginDeviceIdShort = m3uRepo.getMacHeaderDeviceId()
                binding.tvDeviceMac.text = loginMac
                binding.tvResellerDeviceMac.text = loginMac

                val license = withContext(Dispatchers.IO) {
                    m3uRepo.checkLicense(loginDeviceIdShort, loginMac)
                }
                // The device id is saved to the session before navigation, and finish() removes
                // this screen from the back stack.
                if (license.isActive) {
                    sessionManager.deviceId = loginDeviceIdShort
                    binding.tvLoginStatus.text = getString(R.string.login_mac_released)
                    binding.tvLoginStatus.setTextColor(getColor(R.color.text_secondary))
                    startActivity(Intent(this@LoginActivity, SplashActivity::class.java))
                    finish()
                } else {
                    // The first failing condition wins. For example, an unregistered MAC whose
                    // license is also expired shows the not-released text, not the expiry text.
                    val message = when {
                        !license.macRegistered -> getString(R.string.login_mac_not_released)
                        !license.isPaid -> getString(R.string.login_error_license_inactive)
                        license.isExpired -> {
                            val expireDate = license.expireDate
                            // A null or blank date falls back to the expiry message without a
                            // date.
                            if (expireDate.isNullOrBlank()) {
                                getString(R.string.login_error_license_expired)
                            } else {
                                getString(R.string.login_error_license_expired_with_date, expireDate)
                            }
                        }
                        else -> getString(R.string.login_mac_not_released)
                    }
                    showError(message)
                }
            } catch (e: Exception) {
                // Any exception, from the fetches or the license check, ends in the same generic
                // validation message.
                showError(getString(R.string.login_error_mac_validation))
            } finally {
                // Runs on every path, including after finish() on success, so the buttons are
                // always re-enabled.
                setLoading(false)
            }
        }
    }

    /**
     * Uses the device id from onCreate, not the one refreshed by a later check. A null result
     * leaves the logo view untouched.
     */
    private fun loadLogo() {
        lifecycleScope.launch {
            try {
                val bytes = withContext(Dispatchers.IO) {
                    m3uRepo.getLogoBytes(loginDeviceIdShort)
                } ?: return@launch

                Glide.with(this@LoginActivity)
                    .load(bytes)
                    .into(binding.ivLogo)
            } catch (e: Exception) {
                Log.e("BGLoad", "Login loadLogo: ${e.message}")
            }
        }
    }

    /**
     * On failure, null is passed so BrandingImages still receives a call for the background view.
     */
    private fun loadBackground() {
        lifecycleScope.launch {
            try {
                val bytes = withContext(Dispatchers.IO) {
                    m3uRepo.getBackgroundBytes(loginDeviceIdShort)
                }
                BrandingImages.loadBackground(this@LoginActivity, binding.ivBackground, bytes)
            } catch (e: Exception) {
                Log.e("BGLoad", "Login loadBackground: ${e.message}")
                BrandingImages.loadBackground(this@LoginActivity, binding.ivBackground, null)
            }
        }
    }

    /**
     * Also ends the loading state, then shows the message in the accent red colour.
     */
    private fun showError(message: String) {
        setLoading(false)
        binding.tvLoginStatus.text = message
        binding.tvLoginStatus.setTextColor(getColor(R.color.accent_red))
        binding.tvLoginStatus.visibility = View.VISIBLE
    }

    /**
     * Only the four copy and check buttons are dimmed to half opacity and disabled; the yes/no
     * buttons stay active while a check runs.
     */
    private fun setLoading(loading: Boolean) {
        binding.progressLogin.visibility = if (loading) View.VISIBLE else View.GONE
        binding.btnCopyMac.isEnabled = !loading
        binding.btnCopyResellerMac.isEnabled = !loading
        binding.btnMacCheck.isEnabled = !loading
        binding.btnResellerMacCheck.isEnabled = !loading
        binding.btnCopyMac.alpha = if (loading) 0.5f else 1f
        binding.btnCopyResellerMac.alpha = if (loading) 0.5f else 1f
        binding.btnMacCheck.alpha = if (loading) 0.5f else 1f
        binding.btnResellerMacCheck.alpha = if (loading) 0.5f else 1f
    }
}
