package fr.bralezo.vpn

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ApiTest {
    /**
     * JUnit creates a new ApiTest for each test method, so each test gets its own server on a
     * fresh ephemeral port.
     */
    private val server = ApiServer()

    @After
    fun stop() = server.stop()

    /**
     * Every error case calls "status" and expects ApiError to be thrown; the exception is returned
     * so its code and message can be checked.
     */
    private fun error(api: Api): ApiError = assertThrows(ApiError::class.java) { api.call("status") }

    @Test
    fun callReturnsAnswer() {
        // The server echoes the request body, so the fields read below are the ones sent here.
        val j = Api("tok", url = server.url).call("status", JSONObject().put("name", "phone").put("n", 2))
        assertEquals("phone", j.getString("name"))
        assertEquals(2, j.getInt("n"))
        assertEquals("VELORA-VPN/1.0.5 (Android)", server.userAgent)
        assertEquals("tok", server.token)
    }

    @Test
    fun errors() {
        // The server answers unauthorized only when the token header is missing, so this expects
        // Api to omit that header for an empty token.
        val e = error(Api("", url = server.url))
        assertEquals("unauthorized", e.code)
        assertEquals(apiMessage("unauthorized"), e.message)
        // A different path makes the server send its 404 HTML page, which Api must report with an
        // empty code and the unexpected-answer message.
        val bad = error(Api("tok", url = server.url.replace("vpn_app", "other")))
        assertEquals("", bad.code)
        assertEquals("Réponse inattendue du serveur.", bad.message)
        // Once stopped, the port no longer accepts requests, so the call fails before any answer
        // and is reported as "network".
        server.stop()
        assertEquals("network", error(Api("tok", url = server.url)).code)
    }

    @Test
    fun messages() {
        assertEquals("Trop de tentatives. Patientez quelques minutes.", apiMessage("rate"))
        // An unknown code falls back to the general communication-error message.
        assertEquals("Erreur de communication avec VELORA.", apiMessage("nope"))
    }
}
