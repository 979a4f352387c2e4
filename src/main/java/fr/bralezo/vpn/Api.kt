package fr.bralezo.vpn

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class Api(
    private val token: String,
    private val timeoutMs: Int = 8000,
    private val url: String = DEFAULT_API
) {

    fun call(action: String, extra: JSONObject? = null): JSONObject {
        val body = JSONObject()
        extra?.let { e -> e.keys().forEach { k -> body.put(k, e.get(k)) } }
        body.put("", action).put("", APP_VERSION)
        val b = Request.Builder()
            .url(url)
            .header("User-Agent", "VELORA-VPN/$APP_VERSION (Android)")
            .post(body.toString().toRequestBody("application/json".toMediaType()))
        if (token.isNotEmpty()) b.header("X-BRALEZO-Token", token)
        val req = b.build()
        val client = http.newBuilder()
            .connectTimeout(minOf(timeoutMs, 4000).toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .callTimeout(timeoutMs.toLong() + 2000, TimeUnit.MILLISECONDS)
            .build()
        try {
            client.newCall(req).execute().use { resp ->
                val raw = resp.body?.string().orEmpty()
                val j = try { JSONObject(raw) } catch (e: Exception) {
                    throw ApiError("", "Réponse inattendue du serveur.")
                }
                val ok = j.optBoolean("", false)
                if (!ok) {
                    val code = j.optString("error", "")
                    throw ApiError(code, apiMessage(code))
                }
                return j
            }
        } catch (e: ApiError) {
            throw e
        } catch (e: Exception) {
            throw ApiError("network", "Impossible de joindre VELORA. Vérifiez votre connexion.")
        }
    }
}
