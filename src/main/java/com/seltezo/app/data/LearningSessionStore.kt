package com.seltezo.app.data

import android.content.Context
import android.content.SharedPreferences
import kotlin.math.max

/** Persists current level/index per card-learning profile (session progress). */
object LearningSessionStore {
    private const val LEGACY_PREFS = "learning.session"
    private const val KEY_LEVEL = "currentLevel"
    private const val KEY_INDEX = "currentIndex"

    /** Per-profile preferences file, so each profile keeps its own session position. */
    private fun prefs(ctx: Context, profileId: String): SharedPreferences =
        ctx.applicationContext.getSharedPreferences("$LEGACY_PREFS.$profileId", Context.MODE_PRIVATE)

    /**
     * Returns (level, index), clamped. Level goes into 1..maxLevel, with maxLevel raised to at
     * least 1. Index goes into 0..maxZeroBasedIndexHint, and a negative hint counts as 0. Example:
     * a stored level 9 with maxLevel 5 loads as 5.
     */
    fun load(
        context: Context,
        maxLevel: Int,
        maxZeroBasedIndexHint: Int,
        profileId: String,
    ): Pair<Int, Int> {
        // Blank ids map to "p0", as in save, so reads and writes use the same file.
        val id = profileId.ifBlank { "p0" }
        val prefs = prefs(context, id)
        // One-time migration: when a p0 profile is loading and the per-id key
        // is empty, copy any pre-existing legacy non-namespaced session over
        // so existing p0 users keep their position.
        if (!prefs.contains(KEY_LEVEL) && id == "p0") {
            val legacy = context.applicationContext.getSharedPreferences(LEGACY_PREFS, Context.MODE_PRIVATE)
            if (legacy.contains(KEY_LEVEL)) {
                // apply() updates the in-memory preferences at once, so the reads below already
                // see the migrated values.
                prefs.edit()
                    .putInt(KEY_LEVEL, legacy.getInt(KEY_LEVEL, 1))
                    .putInt(KEY_INDEX, legacy.getInt(KEY_INDEX, 0))
                    .apply()
            }
        }
        val lvl = prefs.getInt(KEY_LEVEL, 1).coerceIn(1, maxLevel.coerceAtLeast(1))
        val maxIdx = max(0, maxZeroBasedIndexHint)
        val ix = prefs.getInt(KEY_INDEX, 0).coerceIn(0, maxIdx)
        return Pair(lvl, ix)
    }

    /**
     * Values are stored unclamped; load clamps them when reading.
     */
    fun save(context: Context, level: Int, index: Int, profileId: String) {
        val id = profileId.ifBlank { "p0" }
        val prefs = prefs(context, id)
        prefs.edit()
            .putInt(KEY_LEVEL, level)
            .putInt(KEY_INDEX, index)
            .apply()
    }
}
