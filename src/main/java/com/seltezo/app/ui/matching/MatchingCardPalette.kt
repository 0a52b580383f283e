package com.seltezo.app.ui.matching

/**
 * Centralized visual tokens for the matching board: values live here, derived colors are
 * computed by [MatchingCardRules].
 *
 * The char/pinyin type distinction does not rest on hue alone: the pinyin idle border is
 * dashed and each card carries a type badge.
 */
object MatchingCardPalette {
    // Base fills: char cards warm cream, pinyin cards cool blue.
    val CHAR_FILL = 0xFFFFFCF5.toInt()
    /**
     * Each fill is opaque, which cardInkOver needs because it composites over it as an opaque
     * background.
     */
    val PINYIN_FILL = 0xFFEDF5FF.toInt()

    val CHAR_STROKE = 0xFFD9AD33.toInt()
    val PINYIN_STROKE = 0xFF4D85D9.toInt()

    /** Selected-state fill; the selected stroke uses the same color. */
    val SELECTED_FILL = 0xFF2663EB.toInt()
    /**
     * An alias, so changing SELECTED_FILL also recolors the selected border, and the border shows
     * no contrast against its own fill.
     */
    val SELECTED_STROKE = SELECTED_FILL

    /** Matched-card fill. */
    val MATCHED_FILL = 0xFFDAF5E1.toInt()

    /** Base green of the matched state. */
    val MATCHED_BASE_GREEN = 0xFF34C759.toInt()

    const val MATCHED_ALPHA = 0.55f
    const val MATCHED_FILL_ALPHA = 0.18f

    const val SELECTED_SCALE = 1.04f

    const val RADIUS_DP = 12f
    const val STROKE_WIDTH_IDLE_DP = 2f
    /**
     * Used for every state except IDLE, per strokeWidthDp.
     */
    const val STROKE_WIDTH_ACTIVE_DP = 3f
    const val MIN_HEIGHT_DP = 84f

    const val CHAR_FONT_SIZE_SP = 28f
    const val PINYIN_FONT_SIZE_SP = 20f

    val DANGER = 0xFFC73333.toInt()
    val SUCCESS = 0xFF338C47.toInt()

    /** Dash pattern for the pinyin idle border, a cue in addition to the hue. */
    val PINYIN_DASH = floatArrayOf(5f, 3f)

    // Type badges, so the char/pinyin distinction does not rely on hue alone.
    const val BADGE_SIZE_DP = 28f
    const val BADGE_INSET_DP = 6f
    val CHAR_BADGE_FILL = 0xFF8C610A.toInt()
    val PINYIN_BADGE_FILL = 0xFF2957AD.toInt()
    const val BADGE_FONT_SIZE_SP = 15f

    /** Alpha of the black card ink composited over a card fill (see [MatchingCardRules.cardInkOver]). */
    const val CARD_INK_ALPHA = 0.88f

    /** WCAG 1.4.3 contrast floor for teaching text. */
    const val TEACHING_MIN_CONTRAST = 4.5f
    /** WCAG 1.4.11 contrast floor for supporting, non-text distinctions. */
    const val SUPPORTING_MIN_CONTRAST = 3.0f

    /** Gap between legend chips. */
    const val LEGEND_CHIP_GAP_DP = 12f

    /** Static legend hint text style. */
    const val LEGEND_HINT_FONT_SIZE_SP = 14f
    val LEGEND_HINT_INK = 0xFF666666.toInt()
}
