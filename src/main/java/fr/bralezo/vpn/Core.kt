/*
 * Joins a JSON peer's IPv4 and optional IPv6 addresses into one string, and keeps the Application
 * passed to init.
 */
package fr.bralezo.vpn

import android.app.Application
import org.json.JSONObject

fun joinAddr(p: JSONObject): String {
    val v6 = p.optString("address6", "")
    return p.getString("address") + if (v6.isNotEmpty()) ", $v6" else ""
}

object Core {
    lateinit var app: Application
        private set

    fun init(app: Application) {
        this.app = app
    }
}
