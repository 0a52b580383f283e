/*
 * Keeps per-character learning counters for the active kid profile in an in-memory map and stores
 * them as one JSON string in a SharedPreferences file named after that profile. Each record call
 * builds an updated copy of the character's progress, puts it back in the map and rewrites the
 * whole map at once. The map is filled by load when the object is built and again after
 * switchProfile, which saves the outgoing profile first. Review selection, session merging and
 * completion read only the in-memory map.
 */
package com.seltezo.app.data

import android.content.Context
import android.content.SharedPreferences
import com.seltezo.app.model.ChineseCharacter
import com.seltezo.app.model.LearningProgress
import org.json.JSONObject

private const val WRITING_COUNT_MAX = 9999

/**
 * Records a kid's learning/review activity, per kid profile. Scoped by profile so each
 * child tracks their own progress. Local SharedPreferences only — no network.
 */
class ProgressManager(private val context: Context) {
    private val app = context.applicationContext
    /**
     * A blank stored id becomes "p0", which is also the only profile that load lets inherit data
     * from the legacy store.
     */
    private var profileId: String = KidProfileStore.getActiveId(app).ifBlank { "p0" }
    // Store used before progress was kept per profile.
    private val legacyPrefsName = "learning.progress.records"

    private var records = mutableMapOf<String, LearningProgress>()

    /**
     * The file is looked up on every call, so it follows profileId once switchProfile changes it.
     */
    private fun prefs(): SharedPreferences = app.getSharedPreferences("lr.progress.$profileId", Context.MODE_PRIVATE)

    init { load() }

    /** Switch to another profile (saving the current one first) and load it. */
    fun switchProfile(newId: String) {
        // The save has to happen before profileId changes, otherwise the old profile's records
        // would be written into the new profile's file.
        save()
        profileId = newId.ifBlank { "p0" }
        KidProfileStore.setActiveId(app, profileId)
        load()
    }

    fun currentProfileId(): String = profileId

    fun progressFor(character: ChineseCharacter): LearningProgress =
        records[character.char] ?: LearningProgress()

    fun recordStudy(character: ChineseCharacter) {
        val current = progressFor(character)
        records[character.char] = current.copy(
            exposureCount = current.exposureCount + 1,
            lastReviewedAt = System.currentTimeMillis()
        )
        save()
    }

    fun recordReview(character: ChineseCharacter, isCorrect: Boolean) {
        val current = progressFor(character)
        records[character.char] = current.copy(
            correctCount = current.correctCount + if (isCorrect) 1 else 0,
            incorrectCount = current.incorrectCount + if (!isCorrect) 1 else 0,
            lastReviewedAt = System.currentTimeMillis()
        )
        save()
    }

    fun recordStrokePractice(character: ChineseCharacter) {
        val current = progressFor(character)
        // The count is capped, so a character already at 9999 stays at 9999.
        records[character.char] = current.copy(writingCount = minOf(current.writingCount + 1, WRITING_COUNT_MAX))
        save()
    }

    /** Prioritize characters that need review. Falls back to the first half of the sorted list. */
    fun reviewCharacters(allCharacters: List<ChineseCharacter>, limit: Int = 8): List<ChineseCharacter> {
        // Boolean keys sort false before true, so characters with needsReview come first, then
        // those with a lower masteryScore, then those with more exposures.
        val sorted = allCharacters.sortedWith(
            compareBy<ChineseCharacter> { !progressFor(it).needsReview }
                .thenBy { progressFor(it).masteryScore }
                .thenByDescending { progressFor(it).exposureCount }
        )
        val needing = sorted.filter { progressFor(it).needsReview }
        // With no characters needing review, 10 characters and limit 8 give min(8, max(1, 5)) = 5,
        // and a single character still gives 1.
        return if (needing.isNotEmpty()) needing.take(limit) else sorted.take(minOf(limit, maxOf(1, sorted.size / 2)))
    }

    /**
     * The session's characters up to and including the current index (at least one),
     * followed by the global candidates, without duplicates.
     */
    fun mergeSessionWithReviewCandidates(
        sessionLevelCharsInOrder: List<ChineseCharacter>,
        currentIndexInLevel: Int,
        globalStubs: List<ChineseCharacter>
    ): List<ChineseCharacter> {
        val seen = LinkedHashSet<String>()
        val merged = mutableListOf<ChineseCharacter>()
        if (sessionLevelCharsInOrder.isNotEmpty()) {
            // Index 2 in a five-character level takes 3 characters, a negative index still takes
            // 1, and an index past the end takes all of them.
            val count = (currentIndexInLevel + 1).coerceIn(1, sessionLevelCharsInOrder.size)
            for (item in sessionLevelCharsInOrder.take(count)) if (seen.add(item.char)) merged.add(item)
        }
        // The seen set is keyed by the char string, so a stub whose char already came from the
        // session is dropped and the session's instance is kept.
        for (item in globalStubs) if (seen.add(item.char)) merged.add(item)
        return merged
    }

    fun overallCompletion(totalCharacters: Int): Double {
        if (totalCharacters == 0) return 0.0
        val mastered = records.values.count { it.exposureCount >= 2 && it.masteryScore >= 0.8 }
        return mastered.toDouble() / totalCharacters
    }

    // MARK: - Persistence

    private fun save() {
        val root = JSONObject()
        for ((char, p) in records) {
            val o = JSONObject()
                .put("exposureCount", p.exposureCount)
                .put("correctCount", p.correctCount)
                .put("incorrectCount", p.incorrectCount)
                .put("writingCount", p.writingCount)
            // The key is left out when the value is null, and load reads a missing key back as
            // null.
            p.lastReviewedAt?.let { o.put("lastReviewedAt", it) }
            root.put(char, o)
        }
        // The whole map is serialized again on every change, and apply returns before the write
        // reaches disk.
        prefs().edit().putString("records", root.toString()).apply()
    }

    private fun load() {
        var json = prefs().getString("records", null)
        // One-shot migration: pre-profile single-child users inherit their progress into p0.
        if (json.isNullOrEmpty() && profileId == "p0") {
            val legacy = app.getSharedPreferences(legacyPrefsName, Context.MODE_PRIVATE)
                .getString("records", null)
            if (!legacy.isNullOrEmpty()) {
                prefs().edit().putString("records", legacy).apply()
                json = legacy
            }
        }
        if (json.isNullOrEmpty()) {
            records = mutableMapOf()
            return
        }
        // Unparseable data leaves the current records untouched.
        val root = runCatching { JSONObject(json) }.getOrNull() ?: return
        val map = mutableMapOf<String, LearningProgress>()
        val keys = root.keys()
        while (keys.hasNext()) {
            val char = keys.next()
            // Values that are not JSON objects are skipped, and missing counters default to 0.
            val o = root.optJSONObject(char) ?: continue
            map[char] = LearningProgress(
                exposureCount = o.optInt("exposureCount", 0),
                correctCount = o.optInt("correctCount", 0),
                incorrectCount = o.optInt("incorrectCount", 0),
                writingCount = o.optInt("writingCount", 0),
                lastReviewedAt = if (o.has("lastReviewedAt")) o.optLong("lastReviewedAt") else null
            )
        }
        // The map is replaced in one step, so records left from a previously loaded profile do not
        // carry over.
        records = map
    }
}
