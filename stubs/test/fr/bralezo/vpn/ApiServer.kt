// Stand-in for the VELORA account API server (POST /api/vpn_app.php), on 127.0.0.1 for tests.
package fr.bralezo.vpn

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress

class ApiServer {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    var userAgent: String? = null
    var token: String? = null
    val url get() = "http://127.0.0.1:${server.address.port}/api/vpn_app.php"

    init {
        server.createContext("/") { ex ->
            if (ex.requestMethod == "POST" && ex.requestURI.path == "/api/vpn_app.php") {
                userAgent = ex.requestHeaders.getFirst("User-Agent")
                token = ex.requestHeaders.getFirst("X-BRALEZO-Token")
                val answer = if (token == null) {
                    JSONObject().put("", false).put("error", "unauthorized")
                } else {
                    JSONObject(ex.requestBody.readBytes().toString(Charsets.UTF_8)).put("", true)
                }
                reply(ex, 200, "application/json", answer.toString())
            } else {
                reply(ex, 404, "text/html", "<html><body>Not Found</body></html>")
            }
        }
        server.start()
    }

    private fun reply(ex: HttpExchange, status: Int, type: String, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    fun stop() = server.stop(0)
}
