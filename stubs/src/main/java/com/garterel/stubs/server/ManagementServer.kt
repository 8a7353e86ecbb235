/*
 * Stand-in for the compute management server, which cannot be had here: a small REST server that
 * does the session work (login, CSRF token and cookie checks, logout) and serves an inventory that
 * is read from a JSON file.
 */
package com.garterel.stubs.server

import io.vertx.core.Future
import io.vertx.core.Promise
import io.vertx.core.Vertx
import io.vertx.core.buffer.Buffer
import io.vertx.core.http.HttpMethod
import io.vertx.core.http.HttpServer
import io.vertx.core.http.HttpServerOptions
import io.vertx.core.http.HttpServerRequest
import io.vertx.core.json.JsonArray
import io.vertx.core.json.JsonObject
import io.vertx.core.net.KeyCertOptions
import io.vertx.core.net.PfxOptions
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.system.exitProcess

/**
 * Answers `POST /sessions` for [user] and [password], then, inside an open session, `GET /chassis`,
 * `GET /nodes` and `GET /events` from [inventory] (keys `chassisList`, `nodeList`, `events`) and
 * `DELETE /sessions`.
 */
class ManagementServer(
        private val user: String,
        private val password: String,
        private val inventory: JsonObject
) {
    /** Open sessions: CSRF token to session ID. */
    private val sessions = ConcurrentHashMap<String, String>()

    /**
     * Listens on [host] and [port] (0 picks a free one), over HTTPS when [keyStore] is given.
     */
    fun start(vertx: Vertx, port: Int, host: String = "127.0.0.1", keyStore: KeyCertOptions? = null): Future<HttpServer> {
        val options = HttpServerOptions().apply {
            keyStore?.let {
                isSsl = true
                keyCertOptions = it
            }
        }
        return Promise.promise<HttpServer>().also { promise ->
            vertx.createHttpServer(options)
                    .requestHandler { request -> request.bodyHandler { body -> handle(request, body) } }
                    .listen(port, host, promise)
        }.future()
    }

    private fun handle(request: HttpServerRequest, body: Buffer) {
        val route = request.method() to request.path()
        val token = openSessionToken(request)
        when {
            route == HttpMethod.POST to "/sessions" -> login(request, body)
            token == null -> reply(request, 403, messages("No session is open for this request."))
            route == HttpMethod.DELETE to "/sessions" -> {
                sessions.remove(token)
                reply(request, 200, JsonObject())
            }
            route == HttpMethod.GET to "/chassis" -> reply(request, 200, JsonObject().put("chassisList", list("chassisList")))
            route == HttpMethod.GET to "/nodes" -> reply(request, 200, JsonObject().put("nodeList", list("nodeList")))
            route == HttpMethod.GET to "/events" -> reply(request, 200, list("events"))
            else -> reply(request, 404, messages("No such resource: ${request.method()} ${request.path()}"))
        }
    }

    private fun login(request: HttpServerRequest, body: Buffer) {
        val credentials = runCatching { body.toJsonObject() }.getOrNull()
        if (credentials?.getValue("UserId") != user || credentials.getValue("password") != password) {
            reply(request, 401, messages("The user name or password is not valid."))
            return
        }
        val sessionId = UUID.randomUUID().toString()
        val token = UUID.randomUUID().toString()
        sessions[token] = sessionId
        request.response()
                .putHeader("Set-Cookie", listOf("csrf=$token; Path=/", "SESSION=$sessionId; Path=/; HttpOnly"))
        reply(request, 200, JsonObject().put("response", JsonObject().put("session", JsonObject().put("id", sessionId))))
    }

    /**
     * The token of the open session whose CSRF token the `X-Csrf-Token` header gives and the cookie
     * header carries, or null.
     */
    private fun openSessionToken(request: HttpServerRequest): String? {
        val token = request.getHeader("X-Csrf-Token") ?: return null
        val cookies = request.getHeader("cookie")?.split(";")?.map { it.trim() } ?: return null
        return token.takeIf { sessions.containsKey(it) && "csrf=$it" in cookies }
    }

    private fun list(key: String): JsonArray = inventory.getJsonArray(key) ?: JsonArray()

    private fun messages(explanation: String) =
            JsonObject().put("messages", JsonArray().add(JsonObject().put("explanation", explanation)))

    private fun reply(request: HttpServerRequest, status: Int, body: Any) {
        request.response()
                .setStatusCode(status)
                .putHeader("Content-Type", "application/json")
                .end(body.toString())
    }
}

/**
 * Starts the server from `name=value` settings: `port`, `user`, `password`, `inventory` (a JSON
 * file), and optionally `key_store` and `key_store_password` (PKCS12) to serve HTTPS.
 */
fun main(args: Array<String>) {
    val settings = args.associate { it.substringBefore('=') to it.substringAfter('=') }
    val keyStore = settings["key_store"]?.let { PfxOptions().setPath(it).setPassword(settings["key_store_password"]) }
    ManagementServer(
            settings.getValue("user"),
            settings.getValue("password"),
            JsonObject(File(settings.getValue("inventory")).readText())
    ).start(Vertx.vertx(), settings.getValue("port").toInt(), keyStore = keyStore).onComplete {
        if (it.succeeded()) {
            println("Management server stand-in listening on port ${it.result().actualPort()}${if (keyStore != null) " (HTTPS)" else ""}")
        } else {
            it.cause().printStackTrace()
            exitProcess(1)
        }
    }
}
