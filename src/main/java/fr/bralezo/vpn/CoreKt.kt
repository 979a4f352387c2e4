@file:JvmName("CoreKt")

package fr.bralezo.vpn

import org.json.JSONObject

fun joinAddr(p: JSONObject): String {
    val v6 = p.optString("address6", "")
    return p.getString("address") + if (v6.isNotEmpty()) ", $v6" else ""
}
