package com.seltezo.app.ui.matching

import kotlin.math.pow

/**
 * WCAG 2.x relative-luminance contrast, pure and Compose-free (like [MatchingCardRules]) so the
 * realized matching-game text pairs can be measured instead of trusted as asserted constants.
 */
object WcagContrast {
    /**
     * Shift 16, 8 or 0 selects red, green or blue; the alpha byte is ignored, so colors are
     * measured as opaque.
     */
    private fun channel(argb: Int, shift: Int): Int = (argb shr shift) and 0xFF

    private fun linearize(channel8bit: Int): Float {
        val c = channel8bit / 255f
        return if (c <= 0.03928f) c / 12.92f else ((c + 0.055f) / 1.055f).toDouble().pow(2.4).toFloat()
    }

    fun relativeLuminance(argb: Int): Float =
        0.2126f * linearize(channel(argb, 16)) +
            0.7152f * linearize(channel(argb, 8)) +
            0.0722f * linearize(channel(argb, 0))

    fun ratio(a: Int, b: Int): Float {
        val la = relativeLuminance(a)
        val lb = relativeLuminance(b)
        val lighter = if (la > lb) la else lb
        val darker = if (la > lb) lb else la
        // The 0.05 offset bounds the ratio: white on black gives 1.05 / 0.05 = 21, and equal
        // colors give 1.
        return (lighter + 0.05f) / (darker + 0.05f)
    }

    /** Alpha-composite [foregroundArgb] at [alpha] over an opaque [backgroundArgb]; the result is opaque. */
    fun compositeOver(alpha: Float, foregroundArgb: Int, backgroundArgb: Int): Int {
        // Out-of-range alpha is clamped, so values above 1 yield the foreground and values below 0
        // the background.
        val a = alpha.coerceIn(0f, 1f)
        fun mix(shift: Int): Int {
            val fg = channel(foregroundArgb, shift)
            val bg = channel(backgroundArgb, shift)
            return (Math.round(fg * a + bg * (1f - a)) and 0xFF) shl shift
        }
        // The result alpha is forced to 0xFF whatever either input's alpha was.
        return (0xFF shl 24) or mix(16) or mix(8) or mix(0)
    }
}
