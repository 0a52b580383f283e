/*
 * Stores, per kid profile, a reward table with at most one reward per level, an optional salted
 * SHA-256 parent password and an on/off switch for the reward-level feature, all in one
 * SharedPreferences file. The profile id picks that file, so switchProfile changes where every
 * later call reads and writes. A password can be set once through setInitialPassword; after that
 * only changePassword can replace it, and only when the old one verifies. saveRewards compares the
 * new table with the stored one and clears the prompt acknowledgement for each level that was
 * added, removed or changed before it writes the JSON.
 */
package com.seltezo.app.data

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import org.json.JSONArray
import org.json.JSONObject

/**
 * 奖励等级表（每级仅一条）+ 可选家长密码门禁 + 奖励等级功能开关。
 */
class ParentLevelRewardStore(private val context: Context) {

    private val app = context.applicationContext

    /** 按档案隔离，前缀 lr.parentLevelReward. + id */
    private var profileId: String = KidProfileStore.getActiveId(app).ifBlank { "p0" }

    /**
     * The file is looked up again on each access, so calls after switchProfile use the new
     * profile's file.
     */
    private val prefs: SharedPreferences
        get() = app.getSharedPreferences(
            "lr.parentLevelReward.${profileId.ifBlank { "p0" }}",
            Context.MODE_PRIVATE,
        )

    fun switchProfile(newId: String) {
        profileId = newId.ifBlank { "p0" }
    }

    fun currentProfileId(): String = profileId

    data class RewardEntry(val level: Int, val description: String)

    fun hasPassword(): Boolean {
        return !prefs.getString(KEY_HASH, null).isNullOrBlank()
    }

    fun verifyPassword(password: String): Boolean {
        // Missing keys come back as empty strings and are rejected below, so verification fails
        // whenever no password is set.
        val salt = prefs.getString(KEY_SALT, "") ?: return false
        val expected = prefs.getString(KEY_HASH, "") ?: return false
        if (salt.isEmpty() || expected.isEmpty()) return false
        // This must build the hash the same way as the setters: Base64 salt text followed by the
        // password, hashed as UTF-8.
        val actual = sha256Hex(salt + password)
        return actual == expected
    }

    fun setInitialPassword(password: String): Boolean {
        if (password.length < 4) return false
        // An existing password is never overwritten here.
        if (hasPassword()) return false
        val saltBytes = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val salt = Base64.encodeToString(saltBytes, Base64.NO_WRAP)
        val hash = sha256Hex(salt + password)
        prefs.edit()
            .putString(KEY_SALT, salt)
            .putString(KEY_HASH, hash)
            .apply()
        return true
    }

    fun changePassword(oldPassword: String, newPassword: String): Boolean {
        if (newPassword.length < 4) return false
        if (!verifyPassword(oldPassword)) return false
        // A fresh salt on each change means the same password gives a different stored hash.
        val saltBytes = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val salt = Base64.encodeToString(saltBytes, Base64.NO_WRAP)
        val hash = sha256Hex(salt + newPassword)
        prefs.edit()
            .putString(KEY_SALT, salt)
            .putString(KEY_HASH, hash)
            .apply()
        return true
    }

    fun loadRewards(): List<RewardEntry> {
        val raw = prefs.getString(KEY_REWARDS_JSON, "[]") ?: "[]"
        return try {
            val arr = JSONArray(raw)
            buildList {
                for (i in 0 until arr.length()) {
                    // Entries that are not objects, have a level below 1 or have a blank
                    // description are skipped. Malformed JSON gives an empty list. Duplicate
                    // levels are kept.
                    val o = arr.optJSONObject(i) ?: continue
                    val lv = o.optInt("level", -1)
                    val d = o.optString("d", "").trim()
                    if (lv >= 1 && d.isNotEmpty()) add(RewardEntry(lv, d))
                }
            }.sortedBy { it.level }
        } catch (_: Exception) {
            emptyList()
        }
    }

    fun saveRewards(entries: List<RewardEntry>) {
        val before = loadRewards()
        val map = before.associateBy({ it.level }, { it.description })
        // Levels below 1 become 1, and distinctBy keeps the first entry for each level. For
        // example, [(0,"a"),(1,"b")] becomes [(1,"a")].
        val clean = entries
            .map { it.copy(level = it.level.coerceAtLeast(1), description = it.description.trim()) }
            .filter { it.description.isNotEmpty() }
            .distinctBy { it.level }
            .sortedBy { it.level }
        val newMap = clean.associateBy({ it.level }, { it.description })
        // This checks every level in either table. For example, old {2:"x"} and new {2:"y",3:"z"}
        // clear the acks for levels 2 and 3.
        for (lv in (map.keys + newMap.keys)) {
            if (map[lv] != newMap[lv]) {
                LevelRewardPromptAckStore.clearAck(app, profileId, lv)
            }
        }
        val arr = JSONArray()
        for (e in clean) {
            arr.put(
                JSONObject()
                    .put("level", e.level)
                    .put("d", e.description),
            )
        }
        prefs.edit().putString(KEY_REWARDS_JSON, arr.toString()).apply()
    }

    fun hasRewardForLevel(level: Int): Boolean = loadRewards().any { it.level == level }

    /** 为 false 表示奖励等级功能已关闭 */
    fun isFeatureEnabled(): Boolean = prefs.getBoolean(KEY_FEATURE_ENABLED, true)

    fun setFeatureEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_FEATURE_ENABLED, enabled).apply()
    }

    companion object {
        private const val KEY_SALT = "pwd_salt_b64"
        private const val KEY_HASH = "pwd_hash_hex"
        private const val KEY_REWARDS_JSON = "rewards_json_v1"
        private const val KEY_FEATURE_ENABLED = "feature_enabled_v1"

        private fun sha256Hex(s: String): String {
            val md = MessageDigest.getInstance("SHA-256")
            val d = md.digest(s.toByteArray(Charsets.UTF_8))
            // Gives 64 lowercase hex characters.
            return d.joinToString("") { "%02x".format(it) }
        }
    }
}
