/*
 * Builds a tabbed settings screen driven by remote D-pad keys as well as touch. Five tab rows each
 * reveal one section: account details, player choice, parental PIN, cache and language, and a
 * sixth row logs out. onCreate creates the session, parental and repository helpers, binds the
 * views and wires each section, then calls selectTab(0) to show the account section. The tab list,
 * the section list and the first-focus array share indexes, so the same index always means the
 * same section. Player and language choices go to one private preferences file, which logout also
 * clears, while PIN changes go through ParentalManager.
 */
package com.obnoza.app.iptv.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.R
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.ParentalManager
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.ui.BaseActivity
import com.obnoza.app.iptv.ui.BrandingImages
import com.obnoza.app.iptv.ui.home.HomeRenewalCoordinator
import com.obnoza.app.iptv.ui.login.IboLoginActivity
import com.obnoza.app.iptv.ui.passwords.ParentalControlDialog
import com.obnoza.app.iptv.util.DeviceUiUtils
import com.obnoza.app.iptv.util.SoftKeyboard
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The helpers are lateinit because they need this activity as their Context, so they can only be
 * created in onCreate; parentalManager and m3uRepo are internal rather than private.
 */
class SettingsActivity : BaseActivity() {

    companion object {
        /** Extra de Intent: abrir na aba Conta. */
        const val EXTRA_OPEN_ACCOUNT_TAB = "open_account_tab"
    }

    private lateinit var sessionManager: SessionManager
    internal lateinit var parentalManager: ParentalManager
    internal lateinit var m3uRepo: M3UAppRepository
    /**
     * This coordinator is created only after every section has been set up; onDestroy relies on it
     * having been assigned.
     */
    private lateinit var renewalCoordinator: HomeRenewalCoordinator

    private lateinit var tabAccount: LinearLayout
    private lateinit var tabPlayer: LinearLayout
    private lateinit var tabPin: LinearLayout
    private lateinit var tabCache: LinearLayout
    private lateinit var tabLanguage: LinearLayout
    private lateinit var tabLogout: LinearLayout

    private lateinit var sectionAccount: LinearLayout
    private lateinit var sectionPlayer: LinearLayout
    private lateinit var sectionPin: LinearLayout
    private lateinit var sectionCache: LinearLayout
    private lateinit var sectionLanguage: LinearLayout

    /**
     * These parallel lists are filled in bindViews in the same order, so allTabs[i] always pairs
     * with allSections[i] and with sectionFirstFocusIds[i]. The logout row is left out, so the
     * valid indexes are 0 to 4.
     */
    private val allTabs = mutableListOf<LinearLayout>()
    private val allSections = mutableListOf<View>()

    /**
     * One preferences file holds both the player choice and the language choice, and logout clears
     * the whole file.
     */
    private val PREF_NAME = "settings_prefs"
    private val KEY_PLAYER = "player_type"
    private val KEY_LANGUAGE = "language"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        sessionManager = SessionManager(this)
        parentalManager = ParentalManager(this)
        m3uRepo = M3UAppRepository(this)

        // bindViews must run first, because the setup methods below read the lateinit views it
        // assigns. loadBackground only launches a coroutine, so it returns before any image
        // arrives.
        bindViews()
        loadBackground()
        setupTabs()
        setupAccount()
        setupPlayer()
        setupPin()
        setupCache()
        setupLanguage()
        setupLogout()
        // The coordinator takes the renew button from the account section, which is also section
        // 0's first focus target.
        renewalCoordinator = HomeRenewalCoordinator(
            this,
            sessionManager,
            m3uRepo,
            findViewById(R.id.btnAccountRenew),
            false,
            false
        )
        renewalCoordinator.bind()

        // Starting on tab 0 shows the account section and posts focus to its renew button.
        selectTab(0)
    }

    override fun onDestroy() {
        // Any dialog the coordinator still shows is dismissed before the activity's window is torn
        // down.
        renewalCoordinator.dismissDialog()
        super.onDestroy()
    }

    private fun bindViews() {
        tabAccount = findViewById(R.id.tabAccount)
        tabPlayer = findViewById(R.id.tabPlayer)
        tabPin = findViewById(R.id.tabPin)
        tabCache = findViewById(R.id.tabCache)
        tabLanguage = findViewById(R.id.tabLanguage)
        tabLogout = findViewById(R.id.tabLogout)

        sectionAccount = findViewById(R.id.sectionAccount)
        sectionPlayer = findViewById(R.id.sectionPlayer)
        sectionPin = findViewById(R.id.sectionPin)
        sectionCache = findViewById(R.id.sectionCache)
        sectionLanguage = findViewById(R.id.sectionLanguage)

        allTabs.addAll(listOf(tabAccount, tabPlayer, tabPin, tabCache, tabLanguage))
        allSections.addAll(listOf(sectionAccount, sectionPlayer, sectionPin, sectionCache, sectionLanguage))

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
    }

    private fun setupTabs() {
        // Each listener captures its tab's index in allTabs, so both a click and D-pad right open
        // the matching section.
        allTabs.forEachIndexed { index, tab ->
            tab.setOnClickListener {
                selectTab(index)
            }
            tab.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    selectTab(index)
                    true
                } else {
                    false
                }
            }
        }
    }

    private fun selectTab(index: Int) {
        // All tabs are reset and all sections hidden first, so afterwards exactly one tab is
        // selected and one section is visible.
        allTabs.forEach { it.isSelected = false }
        allSections.forEach { it.visibility = View.GONE }

        allTabs[index].isSelected = true
        allSections[index].visibility = View.VISIBLE

        // A 0 entry means there is no fixed target. Index 2 (PIN) is handled by the branch below
        // instead of this array.
        val focusId = sectionFirstFocusIds[index]
        if (index == 2) {
            // The tab gives up focus, and the focus request is posted so that it runs after the
            // visibility change above has taken effect; a view that is GONE cannot take focus.
            allTabs[index].clearFocus()
            findViewById<View>(R.id.btnPinToggle)?.post {
                findViewById<View>(R.id.btnPinToggle)?.requestFocus()
            }
        } else if (focusId != 0) {
            allTabs[index].clearFocus()
            findViewById<View>(focusId)?.post {
                val target = findViewById<View>(focusId)
                // The target is looked up again when the posted code runs. If it is missing or not
                // visible, focus stays wherever clearFocus left it.
                if (target != null && target.visibility == View.VISIBLE) {
                    target.requestFocus()
                }
            }
        }
    }

    /**
     * This array holds the first control to focus in each section, indexed like allTabs. A value
     * of 0 skips the focus move.
     */
    private val sectionFirstFocusIds = intArrayOf(
        R.id.btnAccountRenew,   // 0 - Conta
        R.id.optPlayerInternal, // 1 - Player
        0,                      // 2 - PIN (tratado separadamente)
        R.id.btnClearCache,     // 3 - Cache
        R.id.optLangPt          // 4 - Idioma
    )

    // ═══════════════════════════════════════════════════════════
    // 1 - DADOS DA CONTA
    // ═══════════════════════════════════════════════════════════

    private fun setupAccount() {
        // A null or blank username shows a dash.
        findViewById<TextView>(R.id.tvAccountUser).text =
            sessionManager.username?.takeIf { it.isNotBlank() } ?: "—"

        val auth = sessionManager.getAuthResponse()
        // When no auth response or user info is stored, the status, expiry and connection views
        // keep whatever text the layout gives them.
        auth?.userInfo?.let { info ->
            val status = info.status

            val tvStatus = findViewById<TextView>(R.id.tvAccountStatus)
            // Only the exact string "Active" counts as active. Any other value, such as "Expired",
            // is shown as it is in red, and null shows a dash.
            if (status == "Active") {
                tvStatus.text = getString(R.string.settings_account_active)
                tvStatus.setTextColor(getColor(R.color.accent_green))
            } else {
                tvStatus.text = status ?: "—"
                tvStatus.setTextColor(getColor(R.color.accent_red))
            }

            val expDate = info.expDate
            val tvExpiry = findViewById<TextView>(R.id.tvAccountExpiry)
            if (expDate != null) {
                try {
                    val sdf = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR"))
                    // expDate is read as Unix seconds and multiplied by 1000 to get Date's
                    // milliseconds. A value that is not a whole number makes toLong throw, and the
                    // catch then shows the raw string.
                    tvExpiry.text = sdf.format(Date(expDate.toLong() * 1000))
                } catch (_: Exception) {
                    tvExpiry.text = expDate
                }
            } else {
                tvExpiry.text = "—"
            }

            val maxConn = info.maxConnections
            val activeConn = info.activeCons
            // With activeCons 2 and maxConnections 5 this reads "2 / 5". A null active count shows
            // 0, and a null maximum shows the infinity sign.
            findViewById<TextView>(R.id.tvAccountConnections).text =
                "${activeConn ?: 0} / ${maxConn ?: "∞"}"
        }

        findViewById<TextView>(R.id.tvAccountMac).text =
            m3uRepo.getCurrentMac().uppercase()
    }

    // ═══════════════════════════════════════════════════════════
    // 2 - QUAL PLAYER ABRIR
    // ═══════════════════════════════════════════════════════════

    private fun setupPlayer() {
        val prefs = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // "internal" is used both when the key is absent and when the stored value is null, so on
        // first open the internal dot is the highlighted one.
        val current = prefs.getString(KEY_PLAYER, "internal") ?: "internal"

        val optInternal = findViewById<LinearLayout>(R.id.optPlayerInternal)
        val optExternal = findViewById<LinearLayout>(R.id.optPlayerExternal)
        val dotInternal = findViewById<View>(R.id.dotInternal)
        val dotExternal = findViewById<View>(R.id.dotExternal)

        updatePlayerUI(dotInternal, dotExternal, current)

        optInternal.setOnClickListener {
            // apply writes the preference asynchronously, and the dots are redrawn at once without
            // waiting for the write.
            prefs.edit().putString(KEY_PLAYER, "internal").apply()
            updatePlayerUI(dotInternal, dotExternal, "internal")
        }

        optExternal.setOnClickListener {
            prefs.edit().putString(KEY_PLAYER, "external").apply()
            updatePlayerUI(dotInternal, dotExternal, "external")
        }
    }

    /**
     * The matching dot is drawn gold and the other plain. A selected value that matches neither
     * option leaves both dots plain.
     */
    private fun updatePlayerUI(dotInternal: View, dotExternal: View, selected: String) {
        dotInternal.setBackgroundResource(
            if (selected == "internal") R.drawable.bg_button_gold else R.drawable.bg_icon_circle
        )
        dotExternal.setBackgroundResource(
            if (selected == "external") R.drawable.bg_button_gold else R.drawable.bg_icon_circle
        )
    }

    // ═══════════════════════════════════════════════════════════
    // 3 - SENHA PAIS
    // ═══════════════════════════════════════════════════════════

    private fun setupPin() {
        // The status text, lock icon and toggle label are set from the stored enabled flag before
        // any listener is attached.
        updatePinUI()

        val etCurrentPin = findViewById<EditText>(R.id.etCurrentPin)
        val etNewPin = findViewById<EditText>(R.id.etNewPin)
        val etConfirmPin = findViewById<EditText>(R.id.etConfirmPin)
        val tvPinError = findViewById<TextView>(R.id.tvPinError)
        val btnPinSave = findViewById<TextView>(R.id.btnPinSave)
        val btnPinCancel = findViewById<TextView>(R.id.btnPinCancel)
        val btnPinToggle = findViewById<TextView>(R.id.btnPinToggle)

        btnPinToggle.setOnClickListener {
            if (parentalManager.isPinEnabled()) {
                val dialog = ParentalControlDialog(this, parentalManager)
                // Desativa o PIN somente após a senha ser confirmada
                dialog.showVerifyDialog({
                    parentalManager.setPinEnabled(false)
                    updatePinUI()
                })
            } else {
                // Turning the PIN on needs no PIN entry; the status and a toast appear
                // immediately.
                parentalManager.setPinEnabled(true)
                updatePinUI()
                Toast.makeText(this, R.string.settings_pin_enabled_toast, Toast.LENGTH_SHORT).show()
            }
        }

        // Cancel clears all three fields, hides the message and sends focus back to the toggle.
        btnPinCancel.setOnClickListener {
            etCurrentPin.setText("")
            etNewPin.setText("")
            etConfirmPin.setText("")
            tvPinError.visibility = View.GONE
            btnPinToggle.requestFocus()
        }

        btnPinSave.setOnClickListener {
            val currentStr = etCurrentPin.text.toString()
            val newStr = etNewPin.text.toString()
            val confirmStr = etConfirmPin.text.toString()

            validateAndSavePin(currentStr, newStr, confirmStr, tvPinError, etCurrentPin, etNewPin, etConfirmPin)
        }

        // One watcher instance is shared by all three fields. Because onTextChanged ignores empty
        // text, the setText("") calls in validateAndSavePin, which also fire this watcher, do not
        // hide the error they have just shown.
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Esconde a mensagem quando o usuário volta a digitar
                if (!s.isNullOrEmpty()) tvPinError.visibility = View.GONE
            }

            override fun afterTextChanged(s: Editable?) {}
        }
        etCurrentPin.addTextChangedListener(textWatcher)
        etNewPin.addTextChangedListener(textWatcher)
        etConfirmPin.addTextChangedListener(textWatcher)

        setupPinDpadNavigation(btnPinToggle, etCurrentPin, etNewPin, etConfirmPin, btnPinCancel, btnPinSave)
    }

    private fun setupPinDpadNavigation(
        btnPinToggle: TextView,
        etCurrentPin: EditText,
        etNewPin: EditText,
        etConfirmPin: EditText,
        btnPinCancel: TextView,
        btnPinSave: TextView
    ) {
        // These focus links keep D-pad movement inside the PIN section in a fixed order: toggle,
        // current, new, confirm, cancel. Down from cancel or save wraps back to the toggle, and
        // left from most controls returns to the PIN tab.
        tabPin.nextFocusRightId = R.id.btnPinToggle
        btnPinToggle.nextFocusLeftId = R.id.tabPin
        btnPinToggle.nextFocusDownId = R.id.etCurrentPin
        etCurrentPin.nextFocusUpId = R.id.btnPinToggle
        etCurrentPin.nextFocusLeftId = R.id.tabPin
        etNewPin.nextFocusUpId = R.id.etCurrentPin
        etNewPin.nextFocusLeftId = R.id.tabPin
        etConfirmPin.nextFocusUpId = R.id.etNewPin
        etConfirmPin.nextFocusDownId = R.id.btnPinCancel
        etConfirmPin.nextFocusLeftId = R.id.tabPin
        btnPinCancel.nextFocusUpId = R.id.etConfirmPin
        btnPinCancel.nextFocusDownId = R.id.btnPinToggle
        btnPinCancel.nextFocusLeftId = R.id.tabPin
        btnPinSave.nextFocusUpId = R.id.etConfirmPin
        btnPinSave.nextFocusDownId = R.id.btnPinToggle
        btnPinSave.nextFocusLeftId = R.id.btnPinCancel

        listOf(etCurrentPin, etNewPin, etConfirmPin).forEach { et ->
            SoftKeyboard.suppressOnFocusForTv(et)
            et.setOnClickListener { SoftKeyboard.show(et) }
        }

        // Each field gets its up and down neighbours. Up from the first field goes to the toggle
        // and down from the last field goes to cancel, matching the links set above.
        bindPinField(etCurrentPin, btnPinToggle, btnPinToggle, etNewPin)
        bindPinField(etNewPin, btnPinToggle, etCurrentPin, etConfirmPin)
        bindPinField(etConfirmPin, btnPinToggle, etNewPin, btnPinCancel)

        btnPinToggle.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                tabPin.requestFocus(); true
            } else false
        }
        // These listeners handle D-pad left before the default focus search, so left on either
        // button moves to the PIN tab.
        listOf(btnPinCancel, btnPinSave).forEach { btn ->
            btn.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    tabPin.requestFocus(); true
                } else false
            }
        }
    }

    /**
     * Installs a key listener on one PIN field that acts only on ACTION_DOWN; key-up events fall
     * through unhandled. Each branch that moves focus calls SoftKeyboard.hide on the field first.
     */
    private fun bindPinField(
        et: EditText,
        btnPinToggle: TextView,
        up: View,
        down: View
    ) {
        et.setOnKeyListener { v, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    SoftKeyboard.hide(v)
                    up.requestFocus()
                    true
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    SoftKeyboard.hide(v)
                    down.requestFocus()
                    true
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    SoftKeyboard.hide(v)
                    v.clearFocus()
                    tabPin.requestFocus()
                    true
                }
                // Back and Escape are consumed here. While a PIN field has focus, these keys move
                // focus to the toggle instead of reaching the activity's own back handling.
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                    SoftKeyboard.hide(v)
                    v.clearFocus()
                    btnPinToggle.requestFocus()
                    true
                }
                else -> {
                    // On a device that DeviceUiUtils reports as a television, a key that
                    // SoftKeyboard treats as confirm opens the keyboard. Otherwise, or for any
                    // other key, false lets the field handle the key normally, for example when
                    // typing digits.
                    if (DeviceUiUtils.isTelevision(this) && SoftKeyboard.isConfirmKey(keyCode)) {
                        SoftKeyboard.show(et)
                        true
                    } else {
                        false
                    }
                }
            }
        }
    }

    /**
     * Checks run in this order, and only the first failing one is reported. With a wrong current
     * PIN and new "12", only the incorrect-current message appears. The length test counts
     * characters. Because new is compared with confirm before current is compared with new,
     * current "5555", new "5555" and confirm "5556" report a mismatch rather than a same-PIN
     * error.
     */
    private fun validateAndSavePin(
        currentStr: String,
        newStr: String,
        confirmStr: String,
        tvError: TextView,
        etCurrentPin: EditText,
        etNewPin: EditText,
        etConfirmPin: EditText
    ) {
        when {
            // On a wrong current PIN, only that field is cleared; the other two keep their text.
            !parentalManager.verifyPin(currentStr) -> {
                tvError.text = "Senha atual incorreta"
                tvError.visibility = View.VISIBLE
                etCurrentPin.setText("")
                etCurrentPin.requestFocus()
            }
            newStr.length != 4 -> {
                tvError.text = "Nova senha deve ter 4 dígitos"
                tvError.visibility = View.VISIBLE
                etNewPin.requestFocus()
            }
            newStr != confirmStr -> {
                tvError.text = "As senhas não conferem"
                tvError.visibility = View.VISIBLE
                etConfirmPin.setText("")
                etConfirmPin.requestFocus()
            }
            currentStr == newStr -> {
                tvError.text = "Nova senha deve ser diferente da atual"
                tvError.visibility = View.VISIBLE
                etNewPin.setText("")
                etNewPin.requestFocus()
            }
            else -> {
                // Saving also turns the PIN on, so changing the PIN while it is disabled
                // re-enables it.
                parentalManager.setPin(newStr)
                parentalManager.setPinEnabled(true)

                etCurrentPin.setText("")
                etNewPin.setText("")
                etConfirmPin.setText("")
                tvError.text = "Senha alterada com sucesso!"
                // The shared message view shows success in green. Two seconds later its colour
                // returns to red for later errors, while the text stays visible until typing hides
                // it.
                tvError.setTextColor(getColor(R.color.accent_green))
                tvError.visibility = View.VISIBLE
                updatePinUI()

                Toast.makeText(this, "Senha alterada com sucesso!", Toast.LENGTH_SHORT).show()
                etCurrentPin.requestFocus()

                etCurrentPin.postDelayed({
                    tvError.setTextColor(getColor(R.color.accent_red))
                }, 2000)
            }
        }
    }

    /**
     * The enabled flag is read again on every call, so this reflects changes made by the toggle,
     * by saving a new PIN, or by the verify dialog's callback.
     */
    internal fun updatePinUI() {
        val isEnabled = parentalManager.isPinEnabled()
        val tvStatus = findViewById<TextView>(R.id.tvPinStatus)
        val imgLock = findViewById<ImageView>(R.id.imgPinLock)
        val btnPinToggle = findViewById<TextView>(R.id.btnPinToggle)

        if (isEnabled) {
            tvStatus.text = getString(R.string.settings_pin_status_locked)
            tvStatus.setTextColor(getColor(R.color.accent_gold))
            imgLock.setImageResource(R.drawable.ic_lock)
            btnPinToggle.text = getString(R.string.settings_pin_disable)
        } else {
            tvStatus.text = getString(R.string.settings_pin_status_open)
            tvStatus.setTextColor(getColor(R.color.text_secondary))
            imgLock.setImageResource(R.drawable.ic_lock_open)
            btnPinToggle.text = getString(R.string.settings_pin_enable)
        }
    }

    override fun onResume() {
        super.onResume()
        // The PIN status is refreshed whenever the screen comes back. The isInitialized check
        // keeps this from touching parentalManager before onCreate has created it.
        if (::parentalManager.isInitialized) updatePinUI()
    }

    // ═══════════════════════════════════════════════════════════
    // 4 - CACHE
    // ═══════════════════════════════════════════════════════════

    private fun setupCache() {
        // The size is computed on the main thread by walking both cache directories.
        val sizeStr = getCacheSize()
        findViewById<TextView>(R.id.tvCacheSize).text = sizeStr

        findViewById<View>(R.id.btnClearCache).setOnClickListener {
            clearAppCache()
            // The size is measured again right after clearing, so it shows whatever remains, such
            // as files that could not be deleted.
            findViewById<TextView>(R.id.tvCacheSize).text = getCacheSize()
            Toast.makeText(this, R.string.cache_cleared, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Adds the size of the internal cache directory and, when the platform provides one, the
     * external cache directory.
     */
    private fun getCacheSize(): String {
        val externalCache = externalCacheDir

        var total = getDirSize(cacheDir)
        if (externalCache != null) total += getDirSize(externalCache)

        return formatSize(total)
    }

    /**
     * Sums file lengths recursively. A path that is not a directory, or whose listing returns
     * null, adds 0, and directory entries themselves add nothing beyond the files inside them.
     */
    private fun getDirSize(dir: File): Long {
        var size = 0L
        if (dir.isDirectory) {
            dir.listFiles()?.forEach { file ->
                size += if (file.isDirectory) getDirSize(file) else file.length()
            }
        }
        return size
    }

    /**
     * For example, 1536 bytes gives "1,5 KB" (pt-BR uses a decimal comma), 3,145,728 gives "3,0
     * MB" and 900 gives "900 B". The thresholds are 1024 and 1024 × 1024.
     */
    private fun formatSize(size: Long): String {
        return when {
            size >= 1024 * 1024 -> String.format(Locale("pt", "BR"), "%.1f MB", size / (1024.0 * 1024))
            size >= 1024 -> String.format(Locale("pt", "BR"), "%.1f KB", size / 1024.0)
            else -> "$size B"
        }
    }

    /**
     * deleteRecursively removes each directory's contents and the directory itself. Any exception
     * is swallowed, so callers carry on whether or not the deletion succeeded.
     */
    private fun clearAppCache() {
        try {
            cacheDir.deleteRecursively()
            externalCacheDir?.deleteRecursively()
        } catch (_: Exception) {}
    }

    // ═══════════════════════════════════════════════════════════
    // 5 - IDIOMA
    // ═══════════════════════════════════════════════════════════

    private fun setupLanguage() {
        val prefs = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // "pt" is the default, matching optLangPt as this section's first focus target.
        val current = prefs.getString(KEY_LANGUAGE, "pt") ?: "pt"

        val optPt = findViewById<LinearLayout>(R.id.optLangPt)
        val optEn = findViewById<LinearLayout>(R.id.optLangEn)
        val optEs = findViewById<LinearLayout>(R.id.optLangEs)
        val dotPt = findViewById<View>(R.id.dotPt)
        val dotEn = findViewById<View>(R.id.dotEn)
        val dotEs = findViewById<View>(R.id.dotEs)

        updateLangUI(dotPt, dotEn, dotEs, current)

        // Each option stores its code and redraws the dots; this screen only writes and displays
        // the stored code.
        optPt.setOnClickListener {
            prefs.edit().putString(KEY_LANGUAGE, "pt").apply()
            updateLangUI(dotPt, dotEn, dotEs, "pt")
        }
        optEn.setOnClickListener {
            prefs.edit().putString(KEY_LANGUAGE, "en").apply()
            updateLangUI(dotPt, dotEn, dotEs, "en")
        }
        optEs.setOnClickListener {
            prefs.edit().putString(KEY_LANGUAGE, "es").apply()
            updateLangUI(dotPt, dotEn, dotEs, "es")
        }
    }

    /**
     * The dot whose code matches selected is drawn gold and the rest plain, the same way as the
     * player choice.
     */
    private fun updateLangUI(dotPt: View, dotEn: View, dotEs: View, selected: String) {
        dotPt.setBackgroundResource(
            if (selected == "pt") R.drawable.bg_button_gold else R.drawable.bg_icon_circle
        )
        dotEn.setBackgroundResource(
            if (selected == "en") R.drawable.bg_button_gold else R.drawable.bg_icon_circle
        )
        dotEs.setBackgroundResource(
            if (selected == "es") R.drawable.bg_button_gold else R.drawable.bg_icon_circle
        )
    }

    // ═══════════════════════════════════════════════════════════
    // BACKGROUND
    // ═══════════════════════════════════════════════════════════

    private fun loadBackground() {
        // The coroutine runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        // The device id is read on the main thread, only the byte fetch moves to Dispatchers.IO,
        // and the image view is loaded back on the main thread.
        lifecycleScope.launch {
            try {
                val deviceId = m3uRepo.getMacHeaderDeviceId()
                val pixelData = withContext(Dispatchers.IO) {
                    m3uRepo.getBackgroundBytes(deviceId)
                }
                BrandingImages.loadBackground(
                    this@SettingsActivity,
                    findViewById(R.id.ivBackground),
                    pixelData
                )
            } catch (e: Exception) {
                // Any failure is logged, and the view is still given a load call with null data.
                Log.e("BGLoad", "Settings loadBackground: ${e.message}")
                BrandingImages.loadBackground(
                    this@SettingsActivity,
                    findViewById(R.id.ivBackground),
                    null
                )
            }
        }
    }

    // ═══════════════════════════════════════════════════════════
    // 6 - SAIR / LOGOUT
    // ═══════════════════════════════════════════════════════════

    private fun setupLogout() {
        // The whole sequence runs synchronously on the main thread in a single click handler,
        // including the recursive file deletions, and it asks for no confirmation.
        tabLogout.setOnClickListener {
            // 1. Limpa a sessão (SessionManager)
            sessionManager.clearSession()

            // 2. Limpa cache da aplicação
            clearAppCache()

            // 3. Limpa dados do app
            try {
                // The data files are deleted inside this process, so the steps below still run.
                File(applicationInfo.dataDir).listFiles()?.forEach { f ->
                    if (f.name != "lib") f.deleteRecursively()
                }
            } catch (_: Exception) {}

            // Limpa as preferências desta tela
            getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().clear().apply()

            // 4. Inicia a tela de Login
            val intent = Intent(this, IboLoginActivity::class.java)
            // NEW_TASK together with CLEAR_TASK starts the login screen as the root of a fresh
            // task and removes every activity from the old one.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)

            // 5. Encerra todas as Activities e o processo de forma forçada
            finishAffinity()
            System.exit(0)
        }
    }
}
