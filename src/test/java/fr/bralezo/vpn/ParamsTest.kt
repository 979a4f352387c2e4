/*
 * Checks Params validation, the JSON round trips of Sec and Params, joinAddr, and CxTunnel. The
 * helper p builds Params that validate by default, so each case changes one argument and expects
 * its matching message.
 */
package fr.bralezo.vpn

import com.wireguard.android.backend.Tunnel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ParamsTest {
    private fun p(
        priv: String = "", address: String = "", dns: String = "",
        endpoint: String = "vpn1.velora.example:51820", allowed: String = "0.0.0.0/0", keepalive: Int = 25
    ) = Params(priv, address, dns, "", "", endpoint, allowed, keepalive)

    @Test
    fun validate() {
        assertNull(p().validate())
        assertNull(p(allowed = "").validate())
        assertEquals("clé invalide", p(priv = "x").validate())
        assertEquals("adresse invalide", p(address = "10.0.0.2").validate())
        assertEquals("DNS invalide", p(dns = "10.0.0.1").validate())
        // "h:abc" gets the port error although "h" is not the allowed host, so the port is checked
        // before the host.
        assertEquals("point d'accès invalide", p(endpoint = "vpn1").validate())
        assertEquals("port invalide", p(endpoint = "h:abc").validate())
        assertEquals("serveur non autorisé", p(endpoint = "evil.com:51820").validate())
        assertEquals("routes non autorisées", p(allowed = "10.0.0.0/8").validate())
        assertEquals("intervalle invalide", p(keepalive = 200).validate())
        // host() is the endpoint without its ":51820" port.
        assertEquals("vpn1.velora.example", p().host())
    }

    @Test
    fun jsonRoundTrips() {
        val j = Sec("tok", "phone", p(keepalive = 40)).toJson()
        val s = Sec.fromJson(JSONObject(j.toString()))
        // Comparing serialized text checks that both values and key order survive the round trip.
        assertEquals(j.toString(), s.toJson().toString())
        val pj = p().toJson().apply { remove("keepalive") }
        // With keepalive absent, fromJson falls back to 25.
        assertEquals(25, Params.fromJson(pj).keepalive)
    }

    @Test
    fun joinAddrAddsV6() {
        val j = JSONObject().put("address", "10.0.0.2/32")
        assertEquals("10.0.0.2/32", joinAddr(j))
        // address6, when present, is appended after ", ".
        assertEquals("10.0.0.2/32, fd00::2/128", joinAddr(j.put("address6", "fd00::2/128")))
    }

    @Test
    fun tunnel() {
        val t = CxTunnel()
        assertEquals("veloravpn", t.getName())
        // Only checks that onStateChange does not throw.
        t.onStateChange(Tunnel.State.UP)
    }
}
