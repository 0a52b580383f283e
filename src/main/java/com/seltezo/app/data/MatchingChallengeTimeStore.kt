/*
 * Keeps each profile's matching-challenge results, newest first, as a JSON array string under one
 * key per profile in a single shared preferences file. recordCompletion loads the existing list,
 * puts a new record at the front, trims the list to MAX_RECORDS and rewrites the whole array
 * through saveAll, while loadRecords parses it back.
 */
package com.seltezo.app.data

import android.content.Context
import java.util.UUID
import kotlin.math.max
import org.json.JSONArray
import org.json.JSONObject

object MatchingChallengeTimeStore {
    private const val PREFS_NAME = "matching_challenge_times"
    /**
     * Because new records go at the front, records beyond this count are the oldest and are
     * dropped on each save.
     */
    private const val MAX_RECORDS = 200

    private fun storageKey(profileId: String): String {
        val normalized = profileId.ifBlank { "p0" }
        return "matching.challenge.times.$normalized"
    }

    fun loadRecords(context: Context, profileId: String): List<MatchingChallengeRecord> {
        val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val raw = prefs.getString(storageKey(profileId), null) ?: return emptyList()
        // Any parse failure, such as an entry that is not an object, discards the whole list and
        // returns an empty one rather than partial results.
        return runCatching {
            val array = JSONArray(raw)
            buildList {
                for (index in 0 until array.length()) {
                    val obj = array.getJSONObject(index)
                    add(
                        MatchingChallengeRecord(
                            id = obj.optString("id"),
                            finishedAtMillis = obj.optLong("finishedAt"),
                            durationSeconds = obj.optDouble("durationSeconds"),
                            cardCount = obj.optInt("cardCount"),
                            level = obj.optInt("level"),
                        )
                    )
                }
            }
        }.getOrElse { emptyList() }
    }

    fun recordCompletion(
        context: Context,
        profileId: String,
        durationSeconds: Double,
        cardCount: Int,
        level: Int,
    ): Double? {
        val normalizedProfile = profileId.ifBlank { "p0" }
        val current = loadRecords(context, normalizedProfile)
        // The newest stored record's duration, or null when the profile has no records, is
        // returned after the new record is saved.
        val previousSeconds = current.firstOrNull()?.durationSeconds
        // Inputs are clamped: negative durations and card counts become 0, and levels below 1
        // become 1, so level 0 is saved as 1.
        val record = MatchingChallengeRecord(
            id = UUID.randomUUID().toString(),
            finishedAtMillis = System.currentTimeMillis(),
            durationSeconds = max(0.0, durationSeconds),
            cardCount = max(0, cardCount),
            level = max(1, level),
        )
        val updated = buildList {
            add(record)
            addAll(current)
        }.take(MAX_RECORDS)
        saveAll(context, normalizedProfile, updated)
        return previousSeconds
    }

    private fun saveAll(context: Context, profileId: String, records: List<MatchingChallengeRecord>) {
        val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val array = JSONArray()
        records.forEach { record ->
            val obj = JSONObject()
            obj.put("id", record.id)
            obj.put("finishedAt", record.finishedAtMillis)
            obj.put("durationSeconds", record.durationSeconds)
            obj.put("cardCount", record.cardCount)
            obj.put("level", record.level)
            array.put(obj)
        }
        // The new array replaces this profile's previous value in full, and apply writes it
        // asynchronously.
        prefs.edit().putString(storageKey(profileId), array.toString()).apply()
    }
}
