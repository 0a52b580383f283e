/*
 * Keeps the global list of child profiles, stored as a JSON array of id/name pairs, and the active
 * profile id, both in one SharedPreferences file. Readers fall back to "p0" and a single default
 * profile when data is missing, blank or unreadable. KidEngagementStore uses the active id to
 * choose its per-profile file.
 */
package com.seltezo.app.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * 全局多宝贝档案列表与当前激活 id。
 */
object KidProfileStore {
    private const val PREFS = "kid.profiles.v1"
    private const val KEY_LIST = "profilesJson"
    private const val KEY_ACTIVE = "activeId"

    fun getActiveId(ctx: Context): String {
        val p = ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Both a missing key and a stored blank value give "p0".
        return p.getString(KEY_ACTIVE, "p0").orEmpty().ifBlank { "p0" }
    }

    fun setActiveId(ctx: Context, id: String) {
        val p = ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Blank ids are stored as "p0", matching getActiveId's fallback.
        p.edit().putString(KEY_ACTIVE, if (id.isBlank()) "p0" else id).apply()
    }

    fun loadProfiles(ctx: Context): MutableList<Pair<String, String>> {
        val p = ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val s = p.getString(KEY_LIST, null)
        // A corrupt array, an entry without id or name, or an empty list all lead to the default
        // list, which is returned but not written back.
        if (!s.isNullOrEmpty()) {
            try {
                val arr = JSONArray(s)
                val list = mutableListOf<Pair<String, String>>()
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    list.add(o.getString("id") to o.getString("name"))
                }
                if (list.isNotEmpty()) return list
            } catch (_: Throwable) {
                /* 损坏则用默认 */
            }
        }
        return mutableListOf("p0" to "宝贝一")
    }

    fun saveProfiles(ctx: Context, list: List<Pair<String, String>>) {
        val arr = JSONArray()
        for ((id, name) in list) {
            // Replaces the whole stored list, keeping the given order.
            arr.put(JSONObject().put("id", id).put("name", name))
        }
        val p = ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        p.edit().putString(KEY_LIST, arr.toString()).apply()
    }

    /** 第一次添加宝贝二时确保存在 p1。 */
    fun ensureSecondProfile(ctx: Context): MutableList<Pair<String, String>> {
        val list = loadProfiles(ctx).toMutableList()
        // Adds p1 and saves only when it is absent; if the stored list was missing or unreadable,
        // this also writes the default p0 entry next to it.
        if (list.none { it.first == "p1" }) {
            list.add("p1" to "宝贝二")
            saveProfiles(ctx, list)
        }
        return list
    }
}
