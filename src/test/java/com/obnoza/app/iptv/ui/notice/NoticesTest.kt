/*
 * Checks notices from the theme-8 home's badge through the list and detail, and pushes through
 * IboFirebaseMessagingService. The first test follows the unread count in three places, the badge,
 * the list header and each row's dot, as one notice is opened and then all are marked read. The
 * second test passes RemoteMessages straight into a service built by Robolectric.setupService and
 * reads posted notifications from the shadow NotificationManager. It then starts the
 * notification's content intent and checks the new FCM token reaches TestStandIn.server.state
 * under an fcm: key built from the device id.
 */
package com.obnoza.app.iptv.ui.notice

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.obnoza.app.AppDriver
import com.obnoza.app.R
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.push.IboFirebaseMessagingService
import com.obnoza.app.iptv.ui.home.theme8.HomeTheme8Activity
import com.obnoza.app.stubs.TestStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NoticesTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.finishAll()

    private fun texts(v: View) = AppDriver.texts(v)

    /**
     * Texts of the dialog shown last, so it must be called after the dialog opens.
     */
    private fun dialogTexts() = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    @Test
    fun noticesButtonListsUnreadNewestFirstAndOpeningOrMarkingAllReadsThem() {
        AppDriver.passedLicenceCheck()
        val home = driver.signIn().launch().await(HomeTheme8Activity::class.java)
        val button = home.findViewById<View>(R.id.navNotifications)
        // Waits for the badge to load the count of unread notices.
        driver.run { button.findViewById<TextView>(R.id.tvNavBadge).text == "3" }
        button.performClick()
        val list = driver.await(NoticeListActivity::class.java)
        driver.run { "3 não lidos" in driver.texts() }
        val titles = listOf("Novo app disponível", "Jogos de hoje", "Manutenção programada")
        // filter keeps screen order, so this checks the titles appear newest first.
        assertEquals(titles, driver.texts().filter { it in titles })
        val rows = list.findViewById<RecyclerView>(R.id.rvNoticeList)
        // One entry per bound row, in on-screen order, true while that row's unread dot shows.
        fun unreadDots() = (0 until rows.childCount).map {
            rows.getChildAt(it).findViewById<View>(R.id.dotNoticeItemUnread).visibility == View.VISIBLE
        }
        assertEquals(listOf(true, true, true), unreadDots())

        // Opening one shows it and marks it read.
        rows.getChildAt(1).performClick()
        driver.run(300)
        // The detail dialog shows title, body and a close button.
        assertEquals(listOf("Jogos de hoje", "Confira o guia de jogos na tela inicial.", "Fechar"), dialogTexts())
        ShadowDialog.getLatestDialog().dismiss()
        assertTrue("2 não lidos" in driver.texts())
        assertEquals(listOf(true, false, true), unreadDots())

        list.findViewById<View>(R.id.btnNoticeListMarkAll).performClick()
        driver.run(300)
        assertTrue("0 não lidos" in driver.texts())
        assertEquals(listOf(false, false, false), unreadDots())
    }

    @Test
    fun pushMessageShowsANotificationThatOpensItsNoticeAndTheTokenIsRegistered() {
        AppDriver.passedLicenceCheck()
        val service = Robolectric.setupService(IboFirebaseMessagingService::class.java)
        val manager = driver.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A data-only message shows nothing.
        service.onMessageReceived(RemoteMessage.Builder("avisos@fcm.googleapis.com").addData("notice_id", "7").build())
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
        // A notification message as Firebase hands it over: notification keys plus the data payload.
        val message = RemoteMessage(Bundle().apply {
            putString("from", "/topics/avisos")
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Novo app disponível")
            putString("gcm.n.body", "Baixe a versão nova no site.")
            putString("notice_id", "12")
        })
        service.onMessageReceived(message)
        // single() also proves the earlier data-only message posted nothing.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Novo app disponível", shadowOf(notification).contentTitle)
        // The PendingIntent's saved intent is what a tap would start.
        val tap = shadowOf(notification.contentIntent).savedIntent
        driver.start(tap).await(NoticeActivity::class.java)
        driver.run { ShadowDialog.getLatestDialog() != null }
        // This notice's dialog has a download button besides OK.
        assertEquals(listOf("Novo app disponível", "Baixe a versão nova no site.", "Baixar", "OK"), dialogTexts())

        service.onNewToken("token-push-1")
        val key = "fcm:" + M3UAppRepository(driver.app).getMacHeaderDeviceId()
        // Registering the token is asynchronous, so the test polls the server state before
        // comparing.
        driver.run { TestStandIn.server.state[key] != null }
        assertEquals("token-push-1", TestStandIn.server.state[key])
    }
}
