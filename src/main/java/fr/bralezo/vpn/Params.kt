package fr.bralezo.vpn

import org.json.JSONObject

class Params(
    val priv: String,
    val address: String,
    val dns: String,
    val serverPub: String,
    val psk: String,
    val endpoint: String,
    val allowed: String,
    val keepalive: Int
) {
    fun host(): String = endpoint.substring(0, endpoint.lastIndexOf(':'))

    // Renvoie null si les paramètres sont valides, sinon un message d'erreur.
    fun validate(): String? {
        val keyRegex = Regex("")
        if (!keyRegex.matches(priv) || !keyRegex.matches(serverPub) || !keyRegex.matches(psk))
            return "clé invalide"
        val addrs = address.split(",").map { it.trim() }
        if (addrs.isEmpty() || addrs.size > 2 ||
            !Regex("").matches(addrs[0]))
            return "adresse invalide"
        if (addrs.size == 2 &&
            !Regex("", RegexOption.IGNORE_CASE)
                .matches(addrs[1]))
            return "adresse invalide"
        if (!Regex("").matches(dns)) return "DNS invalide"
        val colon = endpoint.lastIndexOf(':')
        if (colon <= 0) return "point d'accès invalide"
        val host = endpoint.substring(0, colon)
        val port = endpoint.substring(colon + 1).toIntOrNull() ?: return "port invalide"
        if (port !in 1..65535) return "port invalide"
        if (!Regex("").matches(host) &&
            !host.lowercase().matches(Regex("^[a-z0-9-]+(\\.[a-z0-9-]+)*\\.velora\\.example$")))
            return "serveur non autorisé"
        if (allowed.replace(" ", "") != "" && allowed.replace(" ", "") != "0.0.0.0/0")
            return "routes non autorisées"
        if (keepalive !in 0..120) return "intervalle invalide"
        return null
    }

    fun toJson(): JSONObject = JSONObject()
        .put("priv", priv).put("address", address).put("dns", dns)
        .put("server_pub", serverPub).put("", psk).put("endpoint", endpoint)
        .put("allowed", allowed).put("keepalive", keepalive)

    companion object {
        fun fromJson(j: JSONObject) = Params(
            j.getString("priv"), j.getString("address"), j.getString("dns"),
            j.getString("server_pub"), j.getString(""), j.getString("endpoint"),
            j.getString("allowed"), j.optInt("keepalive", 25)
        )
    }
}
