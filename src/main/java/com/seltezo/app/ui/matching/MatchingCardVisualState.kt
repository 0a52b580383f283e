package com.seltezo.app.ui.matching

/**
 * How a matching card currently looks. Border, text color and motion of a card are all
 * derived from this one state.
 */
enum class MatchingCardVisualState {
    /** Nothing to report. */
    IDLE,

    /** Picked, waiting for its partner. */
    SELECTED,

    /** A wrong pairing just happened - danger border and shake cue. */
    WRONG,

    /** Locked in place. */
    MATCHED;

    /**
     * True for WRONG alone; shakeDegreesFor keys on it, so no other state shakes.
     */
    val showsWrongFeedback: Boolean get() = this == WRONG

    val isLocked: Boolean get() = this == MATCHED
}
