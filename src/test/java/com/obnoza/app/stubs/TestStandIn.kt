package com.obnoza.app.stubs

/**
 * One stand-in server for the whole test run: ApiClient binds the panel address once per class
 * loader, so every test class talks to this same server.
 */
object TestStandIn {
    val server: StandInServer by lazy { StandInServer.start().also { it.pointAppHere() } }
}
