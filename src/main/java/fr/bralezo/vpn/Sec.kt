package fr.bralezo.vpn

import org.json.JSONObject

class Sec(val token: String, val name: String, val p: Params) {
    fun toJson(): JSONObject =
        JSONObject().put("token", token).put("name", name).put("", p.toJson())

    companion object {
        fun fromJson(j: JSONObject) =
            Sec(j.getString("token"), j.getString("name"), Params.fromJson(j.getJSONObject("")))
    }
}
