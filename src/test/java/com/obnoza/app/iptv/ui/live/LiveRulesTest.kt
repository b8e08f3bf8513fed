/*
 * Unit checks of three live-TV rules: how ChannelGrouping merges quality variants of a channel,
 * how EpgAdapter shows guide times and the live badge, and how ParentalManager handles the PIN and
 * adult names. The guide test binds a fresh adapter per programme. It changes the default time
 * zone and restores it in finally so later tests run in the original zone.
 */
package com.obnoza.app.iptv.ui.live

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.obnoza.app.R
import com.obnoza.app.iptv.data.ParentalManager
import com.obnoza.app.iptv.model.EpgProgram
import com.obnoza.app.iptv.model.LiveStream
import com.obnoza.app.iptv.ui.live.adapter.EpgAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class LiveRulesTest {

    @Test
    fun qualityVariantsGroupUnderTheirBaseNameWithTheBestFirst() {
        val groups = ChannelGrouping.group(
            listOf(
                LiveStream(1, "Canal X HD", 101), LiveStream(7, "ESPN HD H.265", 7), LiveStream(2, "Canal X FHD", 102),
                LiveStream(null, "espn sd", 8), LiveStream(9, "Globo", 9),
            ),
        )
        assertEquals(listOf("Canal X", "ESPN", "Globo"), groups.map { it.baseName })
        // FHD ranks above HD, so streamId 102 leads its group although 101 came first in the
        // input.
        assertEquals(listOf(102, 101), groups[0].variants.map { it.streamId })
        assertEquals(2, groups[0].displayNum)
        // "ESPN HD H.265" and lower-case "espn sd" land in one group, the HD entry first.
        assertEquals(listOf(7, 8), groups[1].variants.map { it.streamId })
        // A quality label keeps a trailing mark after the quality word; a name with no quality
        // word gets "Padrão".
        assertEquals("FHD ²", ChannelGrouping.qualityLabel("ESPN FHD ²"))
        assertEquals("Padrão", ChannelGrouping.qualityLabel("Globo"))
    }

    @Test
    fun guideTimesShowInTheDeviceZoneAndOnlyTheAiringProgrammeIsLive() {
        val saved = TimeZone.getDefault()
        // With a fixed zone three hours behind UTC, a guide time of 10:00 UTC shows as 07:00.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"))
        try {
            // The airing programme's times are written in UTC, one minute either side of now, in
            // the same pattern as the fixed rows.
            val utc = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }
            val now = System.currentTimeMillis()
            val rows = listOf(
                EpgProgram("Debate", start = "2026-01-01 10:00:00", end = "2026-01-01 11:00:00"),
                EpgProgram("Agora", start = utc.format(Date(now - 60_000)), end = utc.format(Date(now + 60_000))),
                EpgProgram("Sem hora", start = "amanhã", end = "2026-01-01 11:00:00"),
            ).map { program ->
                val adapter = EpgAdapter().apply { submitList(listOf(program)) }
                // Each row is a real view holder created and bound outside any RecyclerView, with
                // a bare FrameLayout as parent.
                adapter.onCreateViewHolder(FrameLayout(ApplicationProvider.getApplicationContext()), 0)
                    .also { adapter.onBindViewHolder(it, 0) }.itemView
            }
            fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
            assertEquals("07:00 - 08:00", rows[0].text(R.id.tvEpgTime))
            assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.tvBadgeLive).visibility })
            // An unparseable start leaves the time text empty rather than failing the bind.
            assertEquals("", rows[2].text(R.id.tvEpgTime))
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    @Test
    fun pinDefaultsTo0000AndGuardsAdultNamesOnlyWhileEnabled() {
        val parental = ParentalManager(ApplicationProvider.getApplicationContext())
        // With no PIN set, "0000" is accepted.
        assertTrue(parental.verifyPin("0000"))
        assertFalse(parental.verifyPin("1234"))
        assertTrue(parental.isAdultCategory("Adultos +18"))
        assertTrue(parental.isAdultChannel("Canal Privê", "Canais XXX"))
        assertFalse(parental.isAdultCategory("Notícias"))

        // After setPin, only the new PIN verifies.
        parental.setPin("4321")
        assertFalse(parental.verifyPin("0000"))
        parental.setPinEnabled(false)
        // With the PIN turned off, adult categories are no longer flagged.
        assertFalse(parental.isAdultCategory("Adultos +18"))
    }
}
