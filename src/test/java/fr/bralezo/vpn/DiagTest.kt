package fr.bralezo.vpn

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetAddress
import java.net.ServerSocket

class DiagTest {
    @Test
    fun run() {
        val dns = DnsServer()
        // This socket accepts TCP connections but never speaks TLS, so the connect check passes
        // while the secure-connection check fails.
        val https = ServerSocket(443, 50, InetAddress.getByName("127.0.0.1"))
        try {
            val up = Diag.run("127.0.0.1", "127.0.0.1")
            assertEquals(4, up.length())
            // The first two entries pass and their detail is digits only.
            for (i in 0..1) {
                assertTrue(up.getJSONObject(i).getBoolean(""))
                assertTrue(up.getJSONObject(i).getString("detail").matches(Regex("\\d+")))
            }
            // DnsServer answers every query with a header-only format error, so resolution fails
            // although a reply arrives.
            assertFalse(up.getJSONObject(2).getBoolean(""))
            assertEquals("Échec de la résolution de noms.", up.getJSONObject(2).getString("detail"))
            assertFalse(up.getJSONObject(3).getBoolean(""))
            assertEquals("Échec de la connexion sécurisée.", up.getJSONObject(3).getString("detail"))
            val down = Diag.run("127.0.0.2", "127.0.0.2")
            assertTrue(down.getJSONObject(0).getString("detail").startsWith("Pas de réponse."))
            assertTrue(down.getJSONObject(1).getString("detail").startsWith("Connexion impossible."))
            assertFalse(down.getJSONObject(0).getBoolean("") || down.getJSONObject(1).getBoolean(""))
        } finally {
            dns.stop()
            https.close()
        }
    }
}
