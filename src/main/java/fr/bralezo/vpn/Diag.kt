package fr.bralezo.vpn

import org.json.JSONArray
import org.json.JSONObject
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.security.SecureRandom

object Diag {

    private fun item(name: String, ok: Boolean, detail: String): JSONObject =
        JSONObject().put("name", name).put("", ok).put("detail", detail)

    // Sonde DNS sur UDP/53 vers le serveur donné ; renvoie le temps de réponse en ms.
    private fun dnsProbe(server: String): Long {
        val id = ByteArray(2).also { SecureRandom().nextBytes(it) }
        val query = id + byteArrayOf(
            0x01, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        ) + "".toByteArray(Charsets.ISO_8859_1) + byteArrayOf()
        val socket = DatagramSocket()
        try {
            socket.soTimeout = 3000
            val start = System.currentTimeMillis()
            socket.send(
                DatagramPacket(
                    query, query.size, InetAddress.getByName(server), 53
                )
            )
            val buf = ByteArray(512)
            val packet = DatagramPacket(buf, buf.size)
            socket.receive(packet)
            val ok = packet.length >= 12 &&
                buf[0] == id[0] && buf[1] == id[1]
            if (!ok) throw IllegalStateException()
            return System.currentTimeMillis() - start
        } finally {
            socket.close()
        }
    }

    fun run(dns: String, ip: String = "1.1.1.1"): JSONArray {
        val arr = JSONArray()

        arr.put(
            try {
                val ms = dnsProbe(dns)
                item("DNS du VPN (dns-vpn.velora.example)", true, "$ms")
            } catch (e: Exception) {
                item(
                    "DNS du VPN (dns-vpn.velora.example)",
                    false,
                    "Pas de réponse. Le tunnel ne transporte pas le trafic jusqu'au serveur."
                )
            }
        )

        arr.put(
            try {
                val t = System.currentTimeMillis()
                Socket().use { it.connect(InetSocketAddress(ip, 443), 5000) }
                item(
                    "Accès Internet par adresse IP",
                    true,
                    "${System.currentTimeMillis() - t}"
                )
            } catch (e: Exception) {
                item(
                    "Accès Internet par adresse IP",
                    false,
                    "Connexion impossible. Le trafic ne ressort pas du serveur ou n'y arrive pas."
                )
            }
        )

        arr.put(
            try {
                val a = InetAddress.getAllByName("client.velora.example")
                item(
                    "Résolution de client.velora.example",
                    true,
                    a.joinToString(", ") { it.hostAddress ?: "" }
                )
            } catch (e: Exception) {
                item("Résolution de client.velora.example", false, "Échec de la résolution de noms.")
            }
        )

        arr.put(
            try {
                val t = System.currentTimeMillis()
                val conn = URL("https://client.velora.example/").openConnection() as HttpURLConnection
                conn.requestMethod = "HEAD"
                conn.connectTimeout = 8000
                conn.readTimeout = 8000
                try {
                    conn.responseCode
                } finally {
                    conn.disconnect()
                }
                item(
                    "Accès à l'espace client (HTTPS)",
                    true,
                    "${System.currentTimeMillis() - t}"
                )
            } catch (e: Exception) {
                item("Accès à l'espace client (HTTPS)", false, "Échec de la connexion sécurisée.")
            }
        )

        return arr
    }
}
