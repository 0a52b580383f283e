package com.seltezo.app.ui.writing

import kotlin.math.min
import kotlin.math.sqrt

/**
 * Streaming and layout policy for the finger-writing canvas.
 */
object WritingSession {
    const val MEANINGFUL_STROKE_TARGET: Int = 2

    // Line width relative to the writing square, and its upper bound.
    const val LINE_WIDTH_RATIO = 0.055f
    const val MAX_LINE_WIDTH_RATIO = 0.095f

    // Minimum distance between consecutive samples, relative to the square size.
    const val MIN_SAMPLE_DISTANCE_RATIO = 0.006f

    /**
     * Sizes below 1 px are clamped to 1, so the threshold stays positive; a 500 px square gives 3
     * px.
     */
    fun minSampleDistance(sizePx: Float): Float =
        sizePx.coerceAtLeast(1f) * MIN_SAMPLE_DISTANCE_RATIO

    /**
     * Append a touch sample, unless it lies closer than [minSampleDistance] to the
     * previous one, in which case the stroke is returned unchanged.
     */
    fun append(point: WritingPoint, stroke: WritingStroke, sizePx: Float, timestamp: Long): WritingStroke {
        val last = stroke.points.lastOrNull()
        if (last != null) {
            val dx = point.x - last.x
            val dy = point.y - last.y
            // The step is scaled by the square size to compare in pixels; at 500 px a step of
            // 0.005 is 2.5 px and is dropped.
            if (sqrt(dx * dx + dy * dy) * sizePx.coerceAtLeast(1f) <
                minSampleDistance(sizePx)
            ) {
                return stroke
            }
        }
        // One timestamp is added per kept sample, so durations and points stay the same length.
        return stroke.copy(
            points = stroke.points + point,
            durations = stroke.durations + timestamp
        )
    }

    /**
     * Pen-width profile for the active write: thinner at the ends and full width
     * through the middle.
     */
    fun widthProfile(pointCount: Int, index: Int, sizePx: Float): Float {
        val maxWidth = sizePx.coerceAtLeast(1f)
        // With one point or none the base width is returned, which also avoids dividing by zero
        // below.
        if (pointCount <= 1) return maxWidth * LINE_WIDTH_RATIO
        val phase = index.toFloat() / (pointCount - 1).toFloat()
        val envelope = when {
            // Ramps from 0.55 to 1 over the first 18% and falls to 0.75 over the last 18%; at 500
            // px that is 15.1 px at the start, 27.5 px mid-stroke and 20.6 px at the end.
            phase < 0.18f -> 0.55f + 0.45f * (phase / 0.18f)
            phase > 0.82f -> 1f - 0.25f * ((phase - 0.82f) / 0.18f)
            else -> 1f
        }
        return maxWidth * min(MAX_LINE_WIDTH_RATIO, LINE_WIDTH_RATIO * envelope)
    }
}
