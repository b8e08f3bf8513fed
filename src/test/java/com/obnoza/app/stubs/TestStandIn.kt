package com.obnoza.app.stubs

/** One stand-in server for the whole test run, with the app's outside servers pointed at it. */
object TestStandIn {
    val server: StandInServer by lazy { StandInServer.start().also { it.pointAppHere() } }

    /** The stand-in's address as the app stores a server URL (no trailing slash). */
    val serverUrl: String get() = server.baseUrl.removeSuffix("/")
}
