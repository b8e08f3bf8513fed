package com.obnoza.app.stubs

/*
 * STAND-IN: the panel (M3UAPP, api/v5/...) and the checkout's plan-details, answered from
 * stubs/data/panel/panel.json and the PNGs beside it. The licence endpoints (app licence, guim.php)
 * always refuse. The DNS list points at this server's own Xtream, registered
 * devices and FCM tokens are remembered in server.state.
 */

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object PanelRoutes : StubRoutes {

    /** Endpoints the panel answers per MAC (the "mac" query). */
    private val PER_MAC = setOf("home_icon_size", "button_style", "bg_roku", "notice")

    /**
     * panel.json with "{base}" and "{tls}" replaced by the server's plain and TLS addresses. A test changes the
     * panel's data by putting JSON text under server.state["panel.<key>"] (e.g. "panel.settings"), which stands for
     * that key.
     */
    private fun panel(server: StandInServer): JsonObject {
        val data = JsonParser.parseString(StandInServer.data("panel/panel.json").toString()).asJsonObject
        server.state.forEach { (key, value) ->
            if (key.startsWith("panel.")) data.add(key.removePrefix("panel."), JsonParser.parseString(value.toString()))
        }
        val text = data.toString().replace("{base}", server.baseUrl).replace("{tls}", server.tlsBaseUrl)
        return JsonParser.parseString(text).asJsonObject
    }

    override fun handle(request: StubRequest, server: StandInServer): StubResponse? {
        val path = request.path
        if (path.startsWith("api/checkout/")) return planDetails(path, server)
        if (path.startsWith("panel/images/")) return image(path.removePrefix("panel/images/"))
        if (!path.startsWith("api/v5/")) return null
        val endpoint = path.removePrefix("api/v5/")
        val deviceId = request.headers["device-id"].orEmpty()
        // Every panel call names its device; the real panel answers nothing without one.
        if (deviceId.isBlank() && endpoint != "ibo-new-generator/access") {
            return StubResponse.json(JsonObject().apply { addProperty("error", "device-id ausente") }, 400)
        }
        val data = panel(server)
        return when {
            // Licence checks: always refused.
            endpoint == "ibo-new-generator/access" -> StubResponse.json(
                JsonObject().apply {
                    addProperty("allowed", false)
                    addProperty("reason", "subscription_inactive")
                },
            )
            endpoint == "guim.php" -> StubResponse.json(
                JsonObject().apply {
                    addProperty("mac_registered", server.state.containsKey("device:$deviceId"))
                    addProperty("is_paid", false)
                    addProperty("is_google_paid", false)
                    addProperty("status", "unpaid")
                    addProperty("mac_address", request.params["mac_address"].orEmpty())
                    add("urls", JsonArray())
                },
            )

            endpoint == "setting.php" -> StubResponse.json(data["settings"])
            endpoint == "demo_mode" -> StubResponse.json(data["demo_mode"])
            endpoint == "card_settings" -> StubResponse.json(data["card_settings"])
            endpoint == "home_titles" -> StubResponse.json(data["home_titles"])
            endpoint == "home_icons" -> StubResponse.json(data["home_icons"])
            endpoint == "app_update" -> StubResponse.json(data["app_update"])
            endpoint == "qrcode_status" -> StubResponse.json(data["qrcode_status"])
            endpoint in PER_MAC -> {
                // These are asked per MAC.
                if (request.params["mac"].isNullOrBlank()) {
                    StubResponse.json(JsonObject().apply { addProperty("error", "mac ausente") }, 400)
                } else when (endpoint) {
                    "home_icon_size" -> StubResponse.json(data["home_icon_size"])
                    "button_style" -> StubResponse.json(data["button_style"])
                    "bg_roku" -> StubResponse.json(
                        JsonObject().apply {
                            addProperty("url", server.baseUrl + "panel/images/" + data["background"].asString)
                        },
                    )
                    else -> StubResponse.json(JsonObject().apply { add("notices", data["notices"]) })
                }
            }
            endpoint == "logo.php" -> image(data["logo"].asString)
            endpoint == "allads.php" -> StubResponse.json(
                JsonObject().apply {
                    val urls = JsonArray()
                    data["banners"].asJsonArray.forEach { urls.add(server.baseUrl + "panel/images/" + it.asString) }
                    add("banners", urls)
                },
            )
            endpoint.startsWith("extension/") -> {
                val playlist = data["playlists"].asJsonObject[endpoint.removePrefix("extension/")]?.asJsonObject
                val access = playlist?.get("extension")?.asBoolean == true
                StubResponse.json(JsonObject().apply { addProperty("access", access) })
            }
            endpoint == "playlist_renewal_link" -> renewalLink(request, data)
            endpoint == "getdns_list" -> {
                val servers = data["resellers"].asJsonObject[request.params["reseller_code"].orEmpty().trim()]
                StubResponse.json(JsonObject().apply { add("dns", servers ?: JsonArray()) })
            }
            endpoint == "register.php" -> register(request, data, deviceId, server)
            endpoint == "fcm/token" -> {
                val token = request.params["token"].orEmpty()
                if (token.isBlank()) return StubResponse.json(JsonObject().apply { addProperty("success", false) }, 400)
                if (request.method == "DELETE") {
                    server.state.remove("fcm:$deviceId")
                } else {
                    server.state["fcm:$deviceId"] = token
                }
                StubResponse.json(JsonObject().apply { addProperty("success", true) })
            }
            else -> null
        }
    }

    /** The renewal link of a licence playlist, when the playlist belongs to that user. */
    private fun renewalLink(request: StubRequest, data: JsonObject): StubResponse {
        val playlistId = request.params["playlist_id"].orEmpty()
        val playlist = data["playlists"].asJsonObject[playlistId]?.asJsonObject
        if (playlist == null || playlist["user_id"].asString != request.params["user_id"]) {
            return StubResponse.json(JsonObject().apply { addProperty("error", "playlist não encontrada") }, 404)
        }
        return StubResponse.json(
            JsonObject().apply {
                addProperty("user_id", playlist["user_id"].asString)
                addProperty("playlist_id", playlistId)
                addProperty("server_name", playlist["server_name"].asString)
                addProperty("payment_link", playlist["payment_link"].asString)
                addProperty("contact_us", playlist["contact_us"].asString)
            },
        )
    }

    /** Remembers the device when the reseller and the server it chose exist. */
    private fun register(
        request: StubRequest,
        data: JsonObject,
        deviceId: String,
        server: StandInServer,
    ): StubResponse {
        val reseller = request.params["reseller_id"].orEmpty().trim()
        val serverId = request.params["server_id"]?.toIntOrNull()
        val servers = data["resellers"].asJsonObject[reseller]?.asJsonArray
        val known = servers?.any { it.asJsonObject["id"].asInt == serverId } == true
        if (!known || request.params["username"].isNullOrBlank()) {
            return StubResponse.json(
                JsonObject().apply {
                    addProperty("success", false)
                    addProperty("message", "revenda ou servidor desconhecido")
                },
            )
        }
        server.state["device:$deviceId"] = mapOf(
            "reseller" to reseller,
            "username" to request.params["username"].orEmpty(),
            "server_id" to serverId,
        )
        return StubResponse.json(JsonObject().apply { addProperty("success", true) })
    }

    /** api/checkout/{reseller}/{checkout}/plan-details */
    private fun planDetails(path: String, server: StandInServer): StubResponse {
        val parts = path.removePrefix("api/checkout/").split('/')
        if (parts.size != 3 || parts[2] != "plan-details") return StubResponse.notFound()
        val plan = panel(server)["checkout"].asJsonObject["${parts[0]}/${parts[1]}"] ?: return StubResponse.notFound()
        return StubResponse.json(JsonObject().apply { add("data", plan) })
    }

    private fun image(name: String): StubResponse =
        runCatching { StubResponse.bytes(StandInServer.bytes("panel/$name"), "image/png") }
            .getOrElse { StubResponse.notFound() }
}
