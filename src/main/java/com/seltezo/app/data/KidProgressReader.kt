package com.seltezo.app.data

import android.content.Context
import com.seltezo.app.model.LearningProgress
import org.json.JSONObject

/**
 * Reads stored learning progress from SharedPreferences to compute an overall-completion fraction.
 *
 * A character counts as mastered when:
 *   exposureCount >= 2 && masteryScore >= 0.8
 *
 * For profile "p0", the legacy (un-profiled) key is tried as a fallback when the
 * per-profile records are missing or empty.
 */
object KidProgressReader {

    /**
     * @param totalCharacters Size of the character catalog.
     * @return Mastered count divided by [totalCharacters].
     */
    fun overallCompletion(ctx: Context, profileId: String, totalCharacters: Int): Double {
        // Guards the division below, so an empty catalog reports 0.0 instead of NaN.
        if (totalCharacters == 0) return 0.0
        val ctxApp = ctx.applicationContext
        var map = readFrom(ctxApp, "lr.progress.$profileId")
        // Only profile "p0" falls back to the un-profiled store. Other profiles with no records
        // report 0.0.
        if (map.isNullOrEmpty() && profileId == "p0") {
            map = readFrom(ctxApp, "learning.progress.records")
        }
        if (map.isNullOrEmpty()) return 0.0
        val mastered = map.values.count { it.exposureCount >= 2 && it.masteryScore >= 0.8 }
        // Example: 30 mastered out of 120 characters gives 0.25.
        return mastered.toDouble() / totalCharacters.toDouble()
    }

    private fun readFrom(ctx: Context, prefsName: String): Map<String, LearningProgress>? {
        val raw = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            .getString("records", null) ?: return null
        // Unparseable JSON is treated like a missing value, so the caller sees no progress instead
        // of an exception.
        val obj = runCatching { JSONObject(raw) }.getOrNull() ?: return null
        val out = mutableMapOf<String, LearningProgress>()
        val keys = obj.keys()
        while (keys.hasNext()) {
            val id = keys.next()
            // Entries that are not JSON objects are skipped rather than failing the whole read.
            val o = obj.optJSONObject(id) ?: continue
            out[id] = LearningProgress(
                exposureCount  = o.optInt("exposureCount", 0),
                correctCount   = o.optInt("correctCount", 0),
                incorrectCount = o.optInt("incorrectCount", 0),
                lastReviewedAt = if (o.has("lastReviewedAt")) o.optLong("lastReviewedAt") else null,
            )
        }
        return out
    }
}
