package com.obnoza.app.iptv.data

import androidx.test.core.app.ApplicationProvider
import com.obnoza.app.stubs.TestStandIn
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class IptvRepositoryTest {
    private lateinit var session: SessionManager
    private lateinit var repository: IptvRepository

    /**
     * Runs before each test; the session fields are set before the repository is built on it.
     */
    @Before
    fun signIn() {
        session = SessionManager(ApplicationProvider.getApplicationContext())
        session.serverUrl = TestStandIn.serverUrl
        session.username = "ana"
        session.password = "s3nha"
        repository = IptvRepository(session)
    }

    @Test
    fun categoriesStreamsAndDetails() = runBlocking {
        val live = repository.getLiveCategories()
        assertEquals(listOf("Notícias", "Esportes", "Adultos +18"), live.map { it.categoryName })
        assertEquals(
            listOf("Canal X HD", "Canal X FHD"),
            repository.getLiveStreamsByCategory("1").map { it.name },
        )
        assertEquals(listOf(1002), repository.getVodStreamsByCategory("11", forceRefresh = true).map { it.streamId })
        assertEquals(listOf("A Casa"), repository.getSeriesByCategory("20", forceRefresh = true).map { it.name })

        val movie = repository.getVodInfo(1001)
        // The duration is read from the movie's info block, in seconds.
        assertEquals(6120, movie.info?.durationSecs)

        // Episodes come keyed by season: two seasons, two and one episodes.
        val series = repository.getSeriesInfo(2001)
        assertEquals("A Casa", series.info?.name)
        assertEquals(listOf("1", "2"), series.episodes?.keys?.sorted())
        assertEquals(listOf("3001", "3002"), series.episodes?.get("1")?.map { it.id })
        assertEquals(2, series.episodes?.get("2")?.single()?.season)
    }

    @Test
    fun shortEpgTitlesAreDecoded() = runBlocking {
        val programs = repository.getShortEpg(101)
        assertEquals(listOf("Jornal da Manhã", "Debate"), programs.map { it.title })
        assertEquals("As notícias do dia.", programs.first().description)
        assertTrue(repository.getShortEpg(999).isEmpty())
    }

    @Test
    fun numbersSentAsTextFractionsOrBooleansAreRead() = runBlocking {
        // "301" and "6" as text, "5400.6" truncated, a boolean in a number slot read as null.
        val adult = repository.getLiveStreamsByCategory("3").single()
        assertEquals(301, adult.streamId)
        assertEquals(6, adult.num)
        assertEquals(5400, repository.getVodInfo(1002).info?.durationSecs)
        val episode = repository.getSeriesInfo(2002).episodes?.get("1")?.single()
        assertEquals(1, episode?.episodeNum)
        assertNull(episode?.info?.durationSecs)
    }

    @Test
    fun aCatalogFetchedWhileTheAccountChangesIsNotCachedForTheNewAccount() = runBlocking {
        // A server whose catalogue is one movie named after the asking user; the user changes to carla while
        // ana's fetch is in flight.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The handler takes the user from the query and switches the session to carla before
        // answering, so the response lands after the account has changed.
        server.createContext("/") { exchange ->
            val user = Regex("username=(\\w+)").find(exchange.requestURI.query)!!.groupValues[1]
            session.username = "carla"
            val body = """[{"stream_id": 1, "name": "$user"}]""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            session.serverUrl = "http://127.0.0.1:${server.address.port}"
            // The forced fetch returns what ana asked for; the next call without forceRefresh can
            // only get "carla" by asking the server again, so ana's result must not be served from
            // cache to carla.
            assertEquals(listOf("ana"), repository.getVodStreams(forceRefresh = true).map { it.name })
            assertEquals(listOf("carla"), repository.getVodStreams().map { it.name })
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            server.stop(0)
        }
    }
}
