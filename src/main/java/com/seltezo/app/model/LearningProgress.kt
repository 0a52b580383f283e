/*
 * Immutable answer counters deriving mastery and review status.
 */
package com.seltezo.app.model

data class LearningProgress(
    val exposureCount: Int = 0,
    val correctCount: Int = 0,
    val incorrectCount: Int = 0,
    val writingCount: Int = 0,
    val lastReviewedAt: Long? = null
) {
    val masteryScore: Double
        get() {
            val total = correctCount + incorrectCount
            // No answers gives 0.0, avoiding division by zero.
            return if (total == 0) 0.0 else correctCount.toDouble() / total
        }

    val needsReview: Boolean
        get() = incorrectCount > correctCount || (exposureCount >= 3 && masteryScore < 0.75)
}
