/*
 * Tests ProfileSelectorActivity opened the way the home opens it, with two accounts signed in.
 * Each profile shows as a tile in profiles_container, and a "Novo usuário" tile comes last. A long
 * press opens an edit dialog for changing the avatar or deleting the profile. Every change is
 * checked both on the tiles and in ProfileManager. Picking a tile signs that account in and
 * restarts from the splash.
 */
package com.obnoza.app.iptv.ui.profile

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnoza.app.AppDriver
import com.obnoza.app.R
import com.obnoza.app.iptv.data.ProfileManager
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.ui.login.LoginActivity
import com.obnoza.app.iptv.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileSelectorTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.finishAll()

    private fun texts(v: View) = AppDriver.texts(v)

    @Test
    fun profilesSwitchChangeAvatarDeleteAndAddANewUser() {
        AppDriver.passedLicenceCheck()
        // Two accounts signed in on this device, ana last.
        driver.signIn("carla", "c4rla").signIn()
        val profiles = ProfileManager(driver.app)
        // As the home's user button opens it.
        val selector = driver.start(
            Intent(driver.app, ProfileSelectorActivity::class.java).putExtra("from_home", true),
        ).await(ProfileSelectorActivity::class.java)
        val tiles = selector.findViewById<ViewGroup>(R.id.profiles_container)
        // Finds a tile by any text it shows; first throws if no tile has it.
        fun tile(name: String) = (0 until tiles.childCount).map { tiles.getChildAt(it) }.first { name in texts(it) }
        assertEquals(listOf("carla", "ana", "Novo usuário"), texts(tiles))

        // Long press opens the edit dialog: picking the fourth avatar saves it at once.
        tile("carla").performLongClick()
        driver.run(300)
        val edit = ShadowDialog.getLatestDialog()
        // Child 3 is the fourth avatar, saved as zero-based index 3 without pressing any save
        // button.
        edit.findViewById<RecyclerView>(R.id.rv_avatars).getChildAt(3).performClick()
        assertEquals(3, profiles.getProfiles().first { it.username == "carla" }.avatarIndex)
        // Cancel only closes the dialog; the avatar change is already stored.
        edit.findViewById<View>(R.id.btn_cancel).performClick()

        // Deleting ana, after the confirmation.
        tile("ana").performLongClick()
        driver.run(300)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_delete_profile).performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // Deleting needs the positive button of a second confirmation dialog.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        driver.run(300)
        assertEquals("Perfil excluído", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("carla", "Novo usuário"), texts(tiles))
        assertEquals(listOf("carla"), profiles.getProfiles().map { it.username })

        // "Novo usuário" opens the login to add a profile, with the next free avatar.
        tile("Novo usuário").performClick()
        val add = shadowOf(driver.app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, add.component?.className)
        assertTrue(add.getBooleanExtra("add_profile", false))
        // Index 0 is the next free avatar after the deletion; the -1 default makes a missing extra
        // fail.
        assertEquals(0, add.getIntExtra("avatar_index", -1))

        // Picking carla signs her in again and starts over from the splash.
        tile("carla").performClick()
        driver.await(SplashActivity::class.java)
        assertEquals("carla", SessionManager(driver.app).username)
        // The one remaining profile is now the active one.
        assertEquals(profiles.getProfiles().single().id, profiles.getActiveProfileId())
    }
}
