package fr.bralezo.vpn

import okhttp3.ConnectionPool
import okhttp3.Dns
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.net.Inet4Address
import java.net.InetAddress
import java.util.concurrent.TimeUnit

const val APP_VERSION = "1.0.5"
const val DEFAULT_API = "https://client.velora.example/api/vpn_app.php"

// Place les adresses IPv4 avant les autres.
private val v4First = object : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        val all = Dns.SYSTEM.lookup(hostname)
        val v4 = all.filterIsInstance<Inet4Address>()
        val other = all.filter { it !is Inet4Address }
        return v4 + other
    }
}

internal val http: OkHttpClient = OkHttpClient.Builder()
    .dns(v4First)
    .connectionPool(ConnectionPool(0, 1, TimeUnit.SECONDS))
    .retryOnConnectionFailure(false)
    .build()

fun apiMessage(code: String): String = when (code) {
    "service_inactive" -> "Votre abonnement VELORA VPN n'est pas actif."
    "dedicated" -> "Votre IP dédiée ne change pas."
    "rate" -> "Trop de tentatives. Patientez quelques minutes."
    "unauthorized" -> "Cet appareil a été supprimé de votre espace client."
    "unavailable" -> "Le service est momentanément indisponible."
    "bad_code" -> "Code invalide, expiré ou déjà utilisé."
    "not_connected" -> "Connectez-vous d'abord pour changer d'IP."
    "bad_key" -> "Clé refusée par le serveur. Réessayez."
    "limit" -> "Nombre maximal d'appareils atteint pour cet abonnement."
    "no_ip" -> "Erreur côté serveur. Réessayez dans un instant."
    "server" -> "Erreur côté serveur. Réessayez dans un instant."
    else -> "Erreur de communication avec VELORA."
}

class ApiError(val code: String, message: String) : Exception(message)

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
