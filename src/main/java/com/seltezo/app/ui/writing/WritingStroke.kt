/*
 * Holds one stroke's points in order, with one timestamp per point added by WritingSession.append.
 * It also decides whether the stroke is long enough to count as a real write.
 */
package com.seltezo.app.ui.writing

import kotlin.math.abs

data class WritingStroke(
    val points: List<WritingPoint> = emptyList(),
    val durations: List<Long> = emptyList()
) {
    val isEmpty: Boolean get() = points.isEmpty()
    val totalLength: Float
        get() {
            if (points.size < 2) return 0f
            var total = 0f
            for (i in 1 until points.size) {
                // Length is summed as Manhattan distance, so a step from (0,0) to (0.3,0.4) adds
                // 0.7, not 0.5.
                total += abs(points[i].x - points[i - 1].x) + abs(points[i].y - points[i - 1].y)
            }
            return total
        }

    /**
     * Both limits must hold, so a stroke needs at least 12 points and a total length of at least
     * 0.18.
     */
    fun isMeaningfulWrite(): Boolean =
        points.size >= MIN_POINTS && totalLength >= MIN_TOTAL_LENGTH

    companion object {
        const val MIN_POINTS: Int = 12
        const val MIN_TOTAL_LENGTH: Float = 0.18f
    }
}
