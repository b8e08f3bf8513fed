/*
 * Lists the profiles stored by ProfileManager as focusable avatar tiles, adds a final tile that
 * opens LoginActivity to create a new profile, and starts SplashActivity once a profile is picked.
 * loadProfiles rebuilds every tile on create, on resume and after each edit. It uses
 * createProfileItemView to build the views and isProfileExpired to decide which tiles get a badge.
 * A tap shows the tile's loading indicator and calls selectProfile, and isSelectingProfile blocks
 * more taps until hideProfileLoading clears it. A long press or the pencil opens
 * showProfileOptions, a dialog for changing the avatar or deleting the profile.
 */
package com.obnoza.app.iptv.ui.profile

import android.content.Intent
import android.graphics.Outline
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnoza.app.R
import com.obnoza.app.iptv.data.CredentialsConfig
import com.obnoza.app.iptv.data.CredentialsLoginRepository
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.P2pAuthenticator
import com.obnoza.app.iptv.data.P2pConfig
import com.obnoza.app.iptv.data.P2pLoginRepository
import com.obnoza.app.iptv.data.ProfileManager
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.model.UserProfile
import com.obnoza.app.iptv.ui.BaseActivity
import com.obnoza.app.iptv.ui.login.LoginActivity
import com.obnoza.app.iptv.ui.splash.SplashActivity
import com.google.gson.Gson

import kotlinx.coroutines.launch

/**
 * Activity que exibe os perfis salvos.
 * Ícones quadrados arredondados, pencil de edição no overlay,
 * botão "Novo usuário" com shortcut para configurar nova conta.
 */
class ProfileSelectorActivity : BaseActivity() {

    /**
     * TAG is used for Log calls. EXTRA_FROM_HOME is the boolean intent extra that marks an opening
     * from the home screen, and it changes both back handling and back-button visibility.
     */
    companion object {
        private const val TAG = "ProfileSelector"
        const val EXTRA_FROM_HOME = "from_home"
    }

    /**
     * Set in onCreate. Because the field is lateinit, reading it before onCreate runs throws.
     */
    internal lateinit var profileManager: ProfileManager
    internal lateinit var sessionManager: SessionManager
    private lateinit var profilesContainer: LinearLayout
    /**
     * Read once from the launching intent. It decides whether back always finishes this screen and
     * whether the on-screen back button is shown.
     */
    private var isFromHome = false
    private lateinit var m3uRepo: M3UAppRepository
    /**
     * True from the moment a profile tile is tapped until hideProfileLoading runs. Tile clicks are
     * ignored while it is set, so a second tap cannot start a second login.
     */
    private var isSelectingProfile = false
    /**
     * The spinner and overlay of the tile that is currently loading. They are kept so
     * hideProfileLoading can hide exactly those views from the login callbacks.
     */
    private var activeProgressBar: ProgressBar? = null
    private var activeOverlay: View? = null

    internal val gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_selector)

        profileManager = ProfileManager(this)
        sessionManager = SessionManager(this)
        m3uRepo = M3UAppRepository(this)
        // Defaults to false, so an intent without the extra is treated as the startup flow.
        isFromHome = intent.getBooleanExtra(EXTRA_FROM_HOME, false)

        profilesContainer = findViewById(R.id.profiles_container)

        // The leanback feature is how TV devices are detected here. On a TV the on-screen back
        // button is not wired up.
        val isTv = packageManager.hasSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK)

        // Wire up back button
        val btnBack = findViewById<ImageView>(R.id.btn_back)
        // In every other case the button keeps whatever visibility the layout declares and gets no
        // click listener.
        if (!isTv && isFromHome) {
            btnBack.visibility = View.VISIBLE
            btnBack.setOnClickListener { finish() }
        }

        // Load MAC into the header for mobile support inside profiles
        findViewById<TextView>(R.id.tvProfileMac).text = m3uRepo.getCurrentMac().uppercase()

        loadProfiles()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding on every resume makes a profile added in LoginActivity, opened by
        // openAddProfile, appear when the user comes back.
        loadProfiles()
    }

    /**
     * Carrega e exibe os perfis salvos.
     */
    private fun loadProfiles() {
        // Every tile is recreated from ProfileManager data, so nothing about the old views carries
        // over.
        profilesContainer.removeAllViews()
        val profiles = profileManager.getProfiles()

        // Perfis salvos
        for (profile in profiles) {
            // Tiles follow the order returned by getProfiles, and the add tile is always appended
            // last.
            addProfileView(profile)
        }

        // Botão "Novo usuário"
        addNewProfileButton()

        // Foca no primeiro perfil
        profilesContainer.post {
            // Posted so focus is requested after the new children are attached. The first child is
            // the first profile, or the add tile when there are no profiles.
            if (profilesContainer.childCount > 0) {
                profilesContainer.getChildAt(0).requestFocus()
            }
        }
    }

    /**
     * Adiciona a view de um perfil.
     */
    private fun addProfileView(profile: UserProfile) {
        // The tile label falls back from name to username, then to the literal "Perfil".
        val name = profile.name ?: profile.username ?: "Perfil"
        val avatarRes = ProfileManager.getAvatarResource(profile.avatarIndex)
        val expired = isProfileExpired(profile)

        // Declared before it is assigned so the click lambda can refer to the tile it belongs to.
        // By the time a click arrives, the variable holds the built view.
        var itemView: LinearLayout? = null
        itemView = createProfileItemView(
            avatarRes = avatarRes,
            name = name,
            isNewProfile = false,
            isExpired = expired,
            onClick = {
                if (!isSelectingProfile) {
                    // The indicator is shown before selectProfile so it stays visible while the
                    // login coroutine runs.
                    itemView?.let { showProfileLoading(it) }
                    selectProfile(profile)
                }
            },
            onLongClick = { showProfileOptions(profile) },
            onEditClick = { showProfileOptions(profile) }
        )

        profilesContainer.addView(itemView)
    }

    /**
     * Verifica se o perfil tem assinatura expirada.
     * Se o status salvo não for "Active" ou o exp_date estiver no passado, o perfil está expirado.
     */
    private fun isProfileExpired(profile: UserProfile): Boolean {
        // The saved login response. A profile with an empty one is never badged.
        val json = profile.authResponseJson
        if (json.isEmpty()) return false

        return try {
            val root = org.json.JSONObject(json)
            // A response without user_info counts as not expired.
            val userInfo = root.optJSONObject("user_info") ?: return false
            val status = userInfo.optString("status", "")
            // Any status other than exactly "Active" marks the profile expired without checking
            // exp_date. That includes a missing status, which reads as "".
            if (status != "Active") return true

            val expDateStr = userInfo.optString("exp_date", "")
            // A missing or non-numeric exp_date, such as "" or "abc", leaves an active profile
            // unexpired.
            val expDate = expDateStr.toLongOrNull() ?: return false
            // exp_date holds seconds, and Date expects milliseconds. For example, "1000" becomes
            // 1000000 ms, and "0" is in the past, so it yields expired.
            val expiration = java.util.Date(expDate * 1000)
            expiration.before(java.util.Date())
        } catch (e: Exception) {
            // Malformed JSON is treated as not expired rather than breaking the tile build.
            false
        }
    }

    /**
     * Mostra indicador de carregamento no perfil clicado.
     */
    private fun showProfileLoading(profileView: View) {
        isSelectingProfile = true
        // Both views are found through the tags set in createProfileItemView. If a tag is missing,
        // as? yields null and that view is just skipped.
        val progress = profileView.getTag(R.id.tag_profile_progress) as? ProgressBar
        val overlay = profileView.getTag(R.id.tag_profile_overlay) as? View
        progress?.visibility = View.VISIBLE
        overlay?.visibility = View.VISIBLE
        // Remembered because the callers later call hideProfileLoading from coroutines that do not
        // hold the tile.
        activeProgressBar = progress
        activeOverlay = overlay
    }

    /**
     * Esconde o indicador de carregamento.
     */
    private fun hideProfileLoading() {
        // Called when a login returns an error or when credentials login is disabled. Clearing
        // isSelectingProfile makes every tile tappable again.
        activeProgressBar?.visibility = View.GONE
        activeOverlay?.visibility = View.GONE
        activeProgressBar = null
        activeOverlay = null
        isSelectingProfile = false
    }

    /**
     * Adiciona o botão "Novo usuário" usando layout customizado.
     */
    private fun addNewProfileButton() {
        // Reuses the profile tile builder with isNewProfile=true, so this tile gets no pencil and
        // no badge. Its long press returns true, which consumes the gesture without doing
        // anything.
        val itemView = createProfileItemView(
            avatarRes = R.drawable.novoperfil,
            name = "Novo usuário",
            isNewProfile = true,
            onClick = { openAddProfile() },
            onLongClick = { true },
            onEditClick = null
        )
        profilesContainer.addView(itemView)
    }

    /**
     * Cria o layout de um item de perfil/novo usuário.
     * Avatar quadrado com cantos arredondados + nome abaixo + animação de foco.
     * Para "Novo usuário": imagem fixa, sem pencil, sem EXPIRADO.
     * Para perfis: avatar + pencil de edição + EXPIRADO (se aplicável).
     */
    private fun createProfileItemView(
        avatarRes: Int,
        name: String,
        isNewProfile: Boolean = false,
        isExpired: Boolean = false,
        onClick: () -> Unit,
        onLongClick: () -> Boolean,
        onEditClick: (() -> Unit)? = null
    ): LinearLayout {
        // Sizes below are dp values multiplied by density to get pixels. For density 2, the 120dp
        // column is 240px wide with 24px margins on each side.
        val density = resources.displayMetrics.density

        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // Tamanho fixo para alinhamento perfeito: 120dp de largura por coluna
            val columnWidthDp = 120
            layoutParams = LinearLayout.LayoutParams(
                (columnWidthDp * density).toInt(),
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                val marginPx = (12 * density).toInt()
                setMargins(marginPx, 0, marginPx, 0)
            }
            // Focusable in touch mode as well, so the same highlight and scale animation appear
            // with both a D-pad and touch.
            isFocusable = true
            isFocusableInTouchMode = true
            isClickable = true
            val focusDrawable = resources.getDrawable(R.drawable.bg_profile_focus, null)
            background = focusDrawable
            val paddingPx = (8 * density).toInt()
            setPadding(paddingPx, paddingPx, paddingPx, paddingPx)

            setOnClickListener { onClick() }
            // The lambda's Boolean goes back to the system and says whether the long press was
            // consumed.
            setOnLongClickListener { onLongClick() }

            // The focused tile grows to 110% over 200 ms and returns to 100% when focus leaves.
            setOnFocusChangeListener { v, hasFocus ->
                val scale = if (hasFocus) 1.1f else 1.0f
                v.animate()
                    .scaleX(scale)
                    .scaleY(scale)
                    .setDuration(200)
                    .start()
            }
        }

        val iconSizeDp = 90
        val iconSizePx = (iconSizeDp * density).toInt()
        // The 8dp radius is shared by the avatar image and the loading overlay, so both have the
        // same rounded shape.
        val cornerRadiusPx = (8 * density).toInt()

        // Container para o avatar (frame + overlay + progress + pencil + badge)
        val avatarFrame = android.widget.FrameLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(iconSizePx, iconSizePx)
            // Recorte desativado
            clipChildren = false
            clipToPadding = false
        }

        // ImageView do avatar com cantos arredondados
        val roundedOutline = object : ViewOutlineProvider() {
            // Uses the size of whichever view asks for its outline, so one provider instance
            // serves both the image and the overlay.
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadiusPx.toFloat())
            }
        }
        val avatarImage = ImageView(this).apply {
            layoutParams = android.widget.FrameLayout.LayoutParams(iconSizePx, iconSizePx)
            scaleType = ImageView.ScaleType.CENTER_CROP
            // CENTER_CROP fills the square first, and clipToOutline then rounds the corners using
            // the provider above.
            clipToOutline = true
            outlineProvider = roundedOutline

            setImageResource(avatarRes)
        }
        avatarFrame.addView(avatarImage)

        // Overlay de loading (fundo escuro semitransparente sobre o avatar)
        val selectionOverlay = View(this).apply {
            layoutParams = android.widget.FrameLayout.LayoutParams(iconSizePx, iconSizePx)
            setBackgroundColor(0xAA000000.toInt())
            // Starts hidden. showProfileLoading and hideProfileLoading toggle it together with the
            // spinner.
            visibility = View.GONE
            clipToOutline = true
            outlineProvider = roundedOutline
        }
        // Added after the image, so it is drawn on top of it.
        avatarFrame.addView(selectionOverlay)

        // ProgressBar centralizado sobre o avatar
        val progressSize = (36 * density).toInt()
        val selectionProgress = ProgressBar(this, null, android.R.attr.progressBarStyleSmall).apply {
            layoutParams = android.widget.FrameLayout.LayoutParams(progressSize, progressSize, Gravity.CENTER)
            visibility = View.GONE
            // A white tint keeps the spinner visible against the dark overlay.
            indeterminateTintList = android.content.res.ColorStateList.valueOf(0xFFFFFFFF.toInt())
        }
        avatarFrame.addView(selectionProgress)

        // Armazena referência no container para uso no click handler
        container.setTag(R.id.tag_profile_progress, selectionProgress)
        container.setTag(R.id.tag_profile_overlay, selectionOverlay)

        // Badge "EXPIRADO" no canto superior esquerdo (apenas para perfis reais)
        if (!isNewProfile && isExpired) {
            // Added after the overlay and spinner, so the badge stays drawn above them while a
            // tile is loading.
            val expiredBadge = TextView(this).apply {
                text = "EXPIRADO"
                setTextColor(0xFFFFFFFF.toInt())
                textSize = 8f
                setTypeface(typeface, android.graphics.Typeface.BOLD)
                setPadding((6 * density).toInt(), (3 * density).toInt(),
                    (6 * density).toInt(), (3 * density).toInt())
                setBackgroundColor(0xCCFF0000.toInt())
                layoutParams = android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP or Gravity.START
                )
            }
            avatarFrame.addView(expiredBadge)
        }

        // Pencil icon no canto inferior direito do avatar (fora do overlay de loading)
        // Apenas para perfis reais, não para "Novo usuário"
        if (!isNewProfile && onEditClick != null) {
            // Added last in the frame, so it sits above the overlay. It is not focusable, so D-pad
            // focus stays on the tile; without touch, the same showProfileOptions is reached by
            // long-pressing the tile.
            val pencilSizePx = (22 * density).toInt()
            val pencilIcon = ImageView(this).apply {
                layoutParams = android.widget.FrameLayout.LayoutParams(pencilSizePx, pencilSizePx,
                    Gravity.BOTTOM or Gravity.END).apply {
                    // The negative margins push the 22dp circle 3dp past the avatar's bottom-right
                    // corner.
                    val bottomMargin = (-3 * density).toInt()
                    val endMargin = (-3 * density).toInt()
                    setMargins(0, 0, endMargin, bottomMargin)
                }
                setImageResource(R.drawable.ic_edit_pencil)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setPadding((4 * density).toInt(), (4 * density).toInt(),
                    (4 * density).toInt(), (4 * density).toInt())
                // Fundo escuro para melhor contraste
                background = android.graphics.drawable.GradientDrawable().apply {
                    shape = android.graphics.drawable.GradientDrawable.OVAL
                    setColor(0xFF333333.toInt())
                    setStroke((1 * density).toInt(), 0xFF666666.toInt())
                }
                isClickable = true
                isFocusable = false
                setOnClickListener { onEditClick() }
            }
            avatarFrame.addView(pencilIcon)
        }

        container.addView(avatarFrame)

        // Texto do nome abaixo do avatar
        val nameText = TextView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = (8 * density).toInt()
            }
            text = name
            setTextColor(0xFFCCCCCC.toInt())
            textSize = 13f
            gravity = Gravity.CENTER
            // Long names are cut to a single line with an ellipsis, which keeps all tiles the same
            // height.
            maxLines = 1
            ellipsize = android.text.TextUtils.TruncateAt.END
        }

        container.addView(nameText)

        return container
    }

    /**
     * Seleciona um perfil: seta como ativo e navega para Splash.
     */
    private fun selectProfile(profile: UserProfile) {

        // Se for perfil de Credenciais, chama o endpoint direto.
        if (profile.loginMethod == "CREDENTIALS") {
            // Credentials profiles are refused while the flag is off. The indicator is cleared
            // first so the tile can be tapped again.
            if (!CredentialsConfig.enabled) {
                hideProfileLoading()
                Toast.makeText(this, R.string.credentials_disabled, Toast.LENGTH_LONG).show()
                return
            }

            // The login runs in lifecycleScope, so it is cancelled if the activity is destroyed
            // before the result arrives.
            lifecycleScope.launch {
                val repo = CredentialsLoginRepository(this@ProfileSelectorActivity)
                val result = repo.login(
                    username = profile.username,
                    password = profile.password,
                    resellerCode = profile.resellerCode,
                    preferredServer = profile.serverUrl
                )
                if (result is P2pAuthenticator.Result.Success) {
                    val intent = Intent(this@ProfileSelectorActivity, SplashActivity::class.java)
                    // NEW_TASK with CLEAR_TASK removes this screen and everything below it, so
                    // back from SplashActivity cannot return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    finish()
                } else if (result is P2pAuthenticator.Result.Error) {
                    // Only an Error result restores the tile and shows the generic login message.
                    hideProfileLoading()
                    Toast.makeText(this@ProfileSelectorActivity, R.string.login_error_generic, Toast.LENGTH_LONG).show()
                }
            }
            return
        }

        // Se for perfil P2P, chama o endpoint direto.
        if (P2pConfig.enabled && 
            profile.username.isNotBlank() && 
            profile.password == P2pConfig.password && 
            profile.resellerCode == P2pConfig.userId) {
            
            // Reached only when P2P is enabled, the username is not blank, and the stored password
            // and reseller code equal the values in P2pConfig. Only the username and serverUrl are
            // sent to this login.
            lifecycleScope.launch {
                val repo = P2pLoginRepository(this@ProfileSelectorActivity)
                val result = repo.login(profile.username, profile.serverUrl)
                if (result is P2pAuthenticator.Result.Success) {
                    val intent = Intent(this@ProfileSelectorActivity, SplashActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    finish()
                } else if (result is P2pAuthenticator.Result.Error) {
                    hideProfileLoading()
                    // The P2P failure shows its own unavailable message instead of the generic
                    // one.
                    Toast.makeText(this@ProfileSelectorActivity, R.string.p2p_error_unavailable, Toast.LENGTH_LONG).show()
                }
            }
            return
        }

        // Any profile that matches neither branch makes no login call here. It is stored as the
        // active profile, then SplashActivity starts in a fresh task.
        Log.d(TAG, "Perfil selecionado: ${profile.name} (${profile.username})")
        profileManager.setActiveProfileId(profile.id)
        lifecycleScope.launch {
            val intent = Intent(this@ProfileSelectorActivity, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }

    }

    /**
     * Abre a tela de adicionar novo perfil (LoginActivity).
     */
    private fun openAddProfile() {
        val intent = Intent(this, LoginActivity::class.java)
        // The extras mark this login as adding a profile and pass the avatar index that
        // ProfileManager reports as next available.
        intent.putExtra("add_profile", true)
        intent.putExtra("avatar_index", profileManager.getNextAvailableAvatarIndex())
        startActivity(intent)
    }

    /**
     * Mostra opções de edição de perfil (Trocar Ícone / Excluir).
     */
    private fun showProfileOptions(profile: UserProfile): Boolean {
        // Returns true so it can also serve as the tile's long-click result. Avatar changes and
        // deletions are written to ProfileManager immediately, not when the dialog closes.
        val view = layoutInflater.inflate(R.layout.dialog_edit_profile, null)

        val builder = android.app.AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
        builder.setView(view)
        val dialog = builder.create()
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))

        val density = resources.displayMetrics.density
        val cornerRadiusPx = (8 * density).toInt()

        // UI Setup
        val ivCurrentAvatar = view.findViewById<ImageView>(R.id.iv_current_avatar)
        ivCurrentAvatar.setImageResource(ProfileManager.getAvatarResource(profile.avatarIndex))
        
        // Cantos arredondados para o avatar atual
        ivCurrentAvatar.clipToOutline = true
        ivCurrentAvatar.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadiusPx.toFloat())
            }
        }
        
        // The fallback here is only "Perfil"; unlike the tile label, it does not try the username.
        view.findViewById<TextView>(R.id.tv_profile_name).text = profile.name ?: "Perfil"

        // Setup RecyclerView
        val rvAvatars = view.findViewById<RecyclerView>(R.id.rv_avatars)
        
        val avatarSizePx = (70 * density).toInt()
        val paddingPx = (8 * density).toInt()
        
        // Calcular quantas colunas cabem no diálogo
        val screenWidth = resources.displayMetrics.widthPixels
        val dialogWidth = (screenWidth * 0.6).toInt()
        val itemWidth = avatarSizePx + (paddingPx * 2)
        // The column count fits into 60% of the screen width minus 48px per whole density unit,
        // with a minimum of 4. At 1920px and density 2: (1152 - 96) / 172 = 6 columns. At 1080px
        // and density 3: (648 - 144) / 258 = 1, raised to 4.
        val dynamicColumns = Math.max(4, (dialogWidth - density.toInt() * 48) / itemWidth)
        
        rvAvatars.layoutManager = GridLayoutManager(this, dynamicColumns)
        val avatars = ProfileManager.AVATAR_DRAWABLES
        rvAvatars.adapter = object : RecyclerView.Adapter<AvatarViewHolder>() {
            // Starts at the profile's current avatar, so its border is already shown when the
            // dialog opens.
            private var selectedIndex = profile.avatarIndex

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarViewHolder {
                val frame = android.widget.FrameLayout(this@ProfileSelectorActivity).apply {
                    layoutParams = RecyclerView.LayoutParams(avatarSizePx + paddingPx * 2, avatarSizePx + paddingPx * 2)
                    setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
                    isFocusable = true
                    isClickable = true
                }
                val image = ImageView(this@ProfileSelectorActivity).apply {
                    layoutParams = android.widget.FrameLayout.LayoutParams(avatarSizePx, avatarSizePx)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    clipToOutline = true
                    outlineProvider = object : ViewOutlineProvider() {
                        override fun getOutline(view: View, outline: Outline) {
                            outline.setRoundRect(0, 0, view.width, view.height, cornerRadiusPx.toFloat())
                        }
                    }
                }
                // Borda que marca o avatar selecionado
                val border = View(this@ProfileSelectorActivity).apply {
                    layoutParams = android.widget.FrameLayout.LayoutParams(avatarSizePx, avatarSizePx)
                    background = android.graphics.drawable.GradientDrawable().apply {
                        cornerRadius = cornerRadiusPx.toFloat()
                        setStroke((2 * density).toInt(), 0xFFFFFFFF.toInt())
                    }
                    visibility = View.GONE
                }
                frame.addView(image)
                frame.addView(border)
                return AvatarViewHolder(frame, image, border)
            }

            override fun onBindViewHolder(holder: AvatarViewHolder, position: Int) {
                // The position indexes AVATAR_DRAWABLES directly, and that same position is saved
                // as the profile's avatar index.
                holder.imageView.setImageResource(avatars[position])
                // Only the item matching selectedIndex shows the white border.
                holder.border.visibility = if (position == selectedIndex) View.VISIBLE else View.GONE
                holder.itemView.setOnClickListener {
                    // A click saves the new index, updates the preview and redraws the grid so the
                    // border moves. It also rebuilds the tiles behind the dialog so they show the
                    // new avatar.
                    selectedIndex = position
                    profileManager.updateProfileAvatar(profile.id, position)
                    ivCurrentAvatar.setImageResource(avatars[position])
                    notifyDataSetChanged()
                    loadProfiles()
                }
            }

            // One item for each entry in AVATAR_DRAWABLES.
            override fun getItemCount(): Int = avatars.size
        }

        // Delete Button
        view.findViewById<TextView>(R.id.btn_delete_profile).setOnClickListener {
            // Deletion needs a second confirmation dialog. Cancelling it leaves the edit dialog
            // open.
            android.app.AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setTitle("Excluir Perfil")
                .setMessage("Tem certeza que deseja excluir o perfil \"${profile.name}\"?")
                .setPositiveButton("Excluir") { _, _ ->
                    profileManager.deleteProfile(profile.id)
                    dialog.dismiss()
                    // Deleting the last profile leaves nothing to select, so the screen is
                    // replaced by LoginActivity. Otherwise the tiles are rebuilt without the
                    // deleted profile.
                    if (profileManager.getProfileCount() == 0) {
                        val intent = Intent(this, LoginActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else {
                        loadProfiles()
                    }
                    // The toast is shown in both cases.
                    android.widget.Toast.makeText(this, "Perfil excluído", android.widget.Toast.LENGTH_SHORT).show()
                }
                .setNegativeButton("Cancelar", null)
                .show()
        }

        // Cancel Button
        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            // Only closes the dialog. Any avatar change made in it is already saved.
            dialog.dismiss()
        }

        dialog.show()
        
        // Tamanho do diálogo
        val heightPx = (resources.displayMetrics.heightPixels * 0.80).toInt()
        
        // Sized after show() to 65% of the screen width and 80% of its height. At 1920x1080 that
        // is 1248x864 px.
        dialog.window?.setLayout((screenWidth * 0.65).toInt(), heightPx)

        return true
    }

    /**
     * Back na tela de perfis:
     * - Se veio da HomeActivity (isFromHome=true), volta para o menu do app
     * - Se está na carga inicial do APP e não há perfil ativo, não faz nada
     */
    override fun onBackPressed() {
        // When opened from home, back always leaves this screen.
        if (isFromHome) {
            finish()
        } else {
            // Não pode voltar do perfil sem selecionar um
            if (profileManager.getActiveProfile() == null) {
                // Nada a fazer
            } else {
                // In the startup flow, back leaves only when a profile is already active. With
                // none, the press is swallowed so the user must pick or add a profile.
                finish()
            }
        }
    }

    /**
     * Holds the tile frame together with its image and selection border, so onBindViewHolder can
     * update them without looking them up.
     */
    class AvatarViewHolder(itemView: View, val imageView: ImageView, val border: View) : RecyclerView.ViewHolder(itemView)
}
