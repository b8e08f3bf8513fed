package com.obnoza.app.stubs

/*
 * STAND-IN part: the games-guide API (`api/jogos/{day}`, 0 = yesterday, 1 = today ... 4), answering from
 * stubs/data/football.json. Each match there has a day offset and a time; the server picks the day's
 * matches and writes their `datacompleta` on the real calendar (America/Sao_Paulo). It wants a Bearer token.
 */

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.ZoneId

class FootballRoutes : StubRoutes {
    private val data: JsonObject by lazy { StandInServer.data("football.json").asJsonObject }
    private val path = Regex("api/jogos/(\\d+)")

    override fun handle(request: StubRequest, server: StandInServer): StubResponse? {
        val day = path.matchEntire(request.path)?.groupValues?.get(1)?.toInt() ?: return null
        if (!request.headers["authorization"].orEmpty().startsWith("Bearer ")) {
            return StubResponse.json("{\"message\":\"Unauthenticated.\"}", 401)
        }
        if (day > 4) return StubResponse.json("{\"jogos\":[]}")
        val offset = day - 1
        val date = LocalDate.now(ZoneId.of("America/Sao_Paulo")).plusDays(offset.toLong())
        val jogos = JsonArray()
        data.getAsJsonArray("matches").map { it.asJsonObject }
            .filter { it["day_offset"].asInt == offset }
            .forEach { m ->
                jogos.add(m.deepCopy().apply {
                    addProperty("datacompleta", "$date ${m["hora"].asString}")
                    remove("day_offset")
                    remove("hora")
                })
            }
        return StubResponse.json(JsonObject().apply { add("jogos", jogos) })
    }
}
