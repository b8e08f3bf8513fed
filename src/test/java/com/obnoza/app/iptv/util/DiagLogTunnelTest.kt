/*
 * Checks that DiagLogTunnel.redact masks the username and password with ***, both as query
 * parameters of API URLs and as path segments of stream URLs, and leaves the rest of each line
 * unchanged.
 */
package com.obnoza.app.iptv.util

import org.junit.Assert.assertEquals
import org.junit.Test

class DiagLogTunnelTest {

    @Test
    fun redactMasksCredentialsInUrls() {
        assertEquals(
            "--> GET http://srv.example/player_api.php?username=***&password=***&action=get_live_streams",
            DiagLogTunnel.redact("--> GET http://srv.example/player_api.php?username=ana&password=s3nha&action=get_live_streams"),
        )
        assertEquals(
            "GET http://srv.example/live/***/***/101.ts",
            DiagLogTunnel.redact("GET http://srv.example/live/ana/s3nha/101.ts"),
        )
    }
}
