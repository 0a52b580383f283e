/*
 * Remembers, per profile, a set of acknowledged level numbers stored as one comma-separated
 * string. acknowledge and clearAck each load the whole set, change one level and write the sorted
 * set back, while isAcknowledged only reads it.
 */
package com.seltezo.app.data

import android.content.Context
import android.content.SharedPreferences

/**
 * Tracks, per profile, which level-reward prompts have been acknowledged.
 */
object LevelRewardPromptAckStore {
    private const val KEY_LEVELS = "acked_levels_csv"

    private fun prefs(context: Context, profileId: String): SharedPreferences {
        val id = profileId.ifBlank { "p0" }
        return context.applicationContext.getSharedPreferences(
            "lr.levelRewardPromptAck.$id",
            Context.MODE_PRIVATE,
        )
    }

    fun isAcknowledged(context: Context, profileId: String, level: Int): Boolean =
        loadSet(context, profileId).contains(level)

    fun acknowledge(context: Context, profileId: String, level: Int) {
        val id = profileId.ifBlank { "p0" }
        // Adding a level that is already present leaves the set unchanged, so repeated calls
        // rewrite the same string; for example, {3,1} plus 2 saves "1,2,3".
        val next = loadSet(context, id) + level
        prefs(context, id).edit()
            .putString(KEY_LEVELS, next.sorted().joinToString(","))
            .apply()
    }

    /** Removes [level] from the ack set, so [isAcknowledged] goes back to false. */
    fun clearAck(context: Context, profileId: String, level: Int) {
        val id = profileId.ifBlank { "p0" }
        val next = loadSet(context, id) - level
        prefs(context, id).edit()
            .putString(KEY_LEVELS, next.sorted().joinToString(","))
            .apply()
    }

    /**
     * A missing or blank value gives an empty set, and pieces that are not integers are dropped,
     * so "2,x,5" yields {2,5}.
     */
    private fun loadSet(context: Context, profileId: String): Set<Int> =
        prefs(context, profileId).getString(KEY_LEVELS, "")
            .orEmpty()
            .takeIf { it.isNotBlank() }
            ?.split(',')
            ?.mapNotNull { it.toIntOrNull() }
            ?.toSet()
            ?: emptySet()
}
