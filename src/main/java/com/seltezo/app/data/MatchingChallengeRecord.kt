/*
 * One finished matching challenge, as serialized to JSON by MatchingChallengeTimeStore.
 */
package com.seltezo.app.data

data class MatchingChallengeRecord(
    val id: String,
    val finishedAtMillis: Long,
    val durationSeconds: Double,
    val cardCount: Int,
    val level: Int,
)
