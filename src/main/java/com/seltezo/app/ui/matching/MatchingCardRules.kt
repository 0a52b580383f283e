package com.seltezo.app.ui.matching

/**
 * Pure token rules of the matching board: how a card visual state resolves to concrete
 * colors and motion.
 */
object MatchingCardRules {
    /** Wrong-tap shake: amplitude, number of cycles and duration of one step. */
    const val SHAKE_DEGREES = 5f
    /**
     * At 5 degrees the shake sits inside the 2..8 bounds declared below.
     */
    const val SHAKE_CYCLES = 3
    const val SHAKE_STEP_MS = 70

    /** How long wrong-pair feedback is shown. */
    const val WRONG_FEEDBACK_MS = 650L

    /** Bounds for a visible yet safe shake amplitude. */
    const val MIN_VISIBLE_SHAKE_DEGREES = 2f
    const val MAX_SAFE_SHAKE_DEGREES = 8f

    /**
     * The order sets precedence: matched beats wrong beats selected, so a matched card flagged
     * wrong still renders MATCHED and never shakes.
     */
    fun visualState(isMatched: Boolean, isWrong: Boolean, isSelected: Boolean): MatchingCardVisualState =
        when {
            isMatched -> MatchingCardVisualState.MATCHED
            isWrong -> MatchingCardVisualState.WRONG
            isSelected -> MatchingCardVisualState.SELECTED
            else -> MatchingCardVisualState.IDLE
        }

    fun stateOf(card: MatchingCard, isWrong: Boolean): MatchingCardVisualState =
        visualState(card.isMatched, isWrong, card.isSelected)

    /** Pairing is defined by the shared match id plus opposite card types. */
    fun isPairMatch(first: MatchingCard, second: MatchingCard): Boolean =
        first.matchId == second.matchId && first.type != second.type

    /** The opaque base fill of a card type; the card ink is composited over it. */
    fun baseFillArgb(type: MatchingCard.CardType): Int =
        if (type == MatchingCard.CardType.CHAR) MatchingCardPalette.CHAR_FILL else MatchingCardPalette.PINYIN_FILL

    fun badgeFillArgb(type: MatchingCard.CardType): Int =
        if (type == MatchingCard.CardType.CHAR) MatchingCardPalette.CHAR_BADGE_FILL else MatchingCardPalette.PINYIN_BADGE_FILL

    fun fillArgb(state: MatchingCardVisualState, type: MatchingCard.CardType): Int = when (state) {
        // A wrong card keeps its type fill, so only the danger stroke, red ink and shake mark the
        // error.
        MatchingCardVisualState.WRONG,
        MatchingCardVisualState.IDLE -> baseFillArgb(type)
        MatchingCardVisualState.SELECTED -> MatchingCardPalette.SELECTED_FILL
        MatchingCardVisualState.MATCHED -> MatchingCardPalette.MATCHED_FILL
    }

    /** Idle strokes are type-encoded; active states use the state color. */
    fun strokeArgb(state: MatchingCardVisualState, type: MatchingCard.CardType): Int = when (state) {
        // Only the idle border encodes card type; every other state replaces it with the state
        // color.
        MatchingCardVisualState.IDLE ->
            if (type == MatchingCard.CardType.CHAR) MatchingCardPalette.CHAR_STROKE else MatchingCardPalette.PINYIN_STROKE
        MatchingCardVisualState.SELECTED -> MatchingCardPalette.SELECTED_STROKE
        MatchingCardVisualState.WRONG -> MatchingCardPalette.DANGER
        MatchingCardVisualState.MATCHED -> MatchingCardPalette.SUCCESS
    }

    fun strokeWidthDp(state: MatchingCardVisualState): Float =
        if (state == MatchingCardVisualState.IDLE) {
            MatchingCardPalette.STROKE_WIDTH_IDLE_DP
        } else {
            // SELECTED, WRONG and MATCHED all share the thicker active stroke.
            MatchingCardPalette.STROKE_WIDTH_ACTIVE_DP
        }

    /** Dash marks the pinyin family; solid idle strokes mark the char family. */
    fun showsDash(state: MatchingCardVisualState, type: MatchingCard.CardType): Boolean =
        state == MatchingCardVisualState.IDLE && type == MatchingCard.CardType.PINYIN

    /** Text ink: white on the selected fill, danger red for a wrong pairing, otherwise black
     * composited over the card fill at [MatchingCardPalette.CARD_INK_ALPHA]. */
    private const val OPAQUE_WHITE = 0xFFFFFFFF.toInt()
    /**
     * compositeOver reads only the RGB channels, so this alpha byte never counts; CARD_INK_ALPHA
     * sets the blend.
     */
    private const val OPAQUE_BLACK = 0xFF000000.toInt()

    fun foregroundArgb(state: MatchingCardVisualState, type: MatchingCard.CardType): Int = when (state) {
        MatchingCardVisualState.SELECTED -> OPAQUE_WHITE
        MatchingCardVisualState.MATCHED -> cardInkOver(MatchingCardPalette.MATCHED_FILL)
        // The idle ink is derived from the same base fill the card draws.
        MatchingCardVisualState.IDLE -> cardInkOver(baseFillArgb(type))
        // DANGER is used as is, with no blend over the fill.
        MatchingCardVisualState.WRONG -> MatchingCardPalette.DANGER
    }

    fun scaleFor(state: MatchingCardVisualState): Float =
        if (state == MatchingCardVisualState.SELECTED) MatchingCardPalette.SELECTED_SCALE else 1f

    /**
     * Alpha 0.55 fades the whole matched card, text included, on top of its fill.
     */
    fun alphaFor(state: MatchingCardVisualState): Float =
        if (state == MatchingCardVisualState.MATCHED) MatchingCardPalette.MATCHED_ALPHA else 1f

    /** Shake amplitude for the state; zero unless wrong feedback is shown. */
    fun shakeDegreesFor(state: MatchingCardVisualState): Float =
        if (state.showsWrongFeedback) SHAKE_DEGREES else 0f

    /** Opaque black at [MatchingCardPalette.CARD_INK_ALPHA] composited over [backgroundArgb]. */
    fun cardInkOver(backgroundArgb: Int): Int =
        WcagContrast.compositeOver(MatchingCardPalette.CARD_INK_ALPHA, OPAQUE_BLACK, backgroundArgb)
}
