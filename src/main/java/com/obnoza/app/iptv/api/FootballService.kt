/*
 * Retrofit suspend endpoint that fetches the matches for a given day index and returns the raw,
 * unparsed HTTP response.
 */
package com.obnoza.app.iptv.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface FootballService {
    /**
     * Lista de jogos do dia.
     */
    @GET("api/jogos/{dayIndex}")
    suspend fun getMatches(
        @Path("dayIndex") dayIndex: Int
    ): Response<ResponseBody>
}
