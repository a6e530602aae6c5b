// Stand-in for the app's backend server, which can't be had here: an HTTP server on 127.0.0.1 that
// serves each course's test series from stubs/backend.json, keeps the payments, purchases and leads
// that it receives, answers the ids that it assigns and computes PayTM checksums with its merchant key.
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest

object BackendStub {
    private val gson = Gson()
    private val data = gson.fromJson(File("stubs/backend.json").readText(), JsonObject::class.java)
    private val fieldsType = object : TypeToken<Map<String, String>>() {}.type
    private var server: HttpServer? = null
    private var nextId = 1

    /** What each POST endpoint received, in order. */
    val received = mutableMapOf<String, MutableList<Map<String, String>>>()

    fun start(port: Int) {
        received.clear()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val endpoint = exchange.requestURI.path.trim('/')
        val answer: Any? = when {
            exchange.requestMethod == "GET" && endpoint == "testseries" -> {
                val query = exchange.requestURI.rawQuery.orEmpty().split('&').associate {
                    URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
                }
                data.getAsJsonObject("courses")[query["courseid"]] ?: JsonArray()
            }
            exchange.requestMethod == "POST" && endpoint in listOf("payment", "purchase", "lead", "checksum") -> {
                val fields: Map<String, String> = gson.fromJson(exchange.requestBody.reader(), fieldsType)
                received.getOrPut(endpoint) { mutableListOf() }.add(fields)
                when (endpoint) {
                    "payment" -> mapOf("purchaseid" to nextId++)
                    "checksum" -> mapOf("orderid" to fields["orderid"], "checksum" to checksum(fields))
                    else -> mapOf("id" to nextId++)
                }
            }
            else -> null
        }
        val body = (if (answer == null) "{}" else gson.toJson(answer)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (answer == null) 404 else 200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    /** SHA-256 of the order's fields, sorted by name, and the merchant key. */
    private fun checksum(order: Map<String, String>): String {
        val text = order.toSortedMap().values.joinToString("|") + "|" + data["merchantKey"].asString
        return MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
