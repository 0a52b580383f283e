package com.seltezo.app

import com.seltezo.app.audio.ChallengeFeedbackStep
import com.seltezo.app.model.ChineseCharacter

/** Data needed to show the clear overlay. */
data class ChallengeClearOverlayPayload(
    val elapsedSeconds: Double,
    val hintLine: String,
    val feedbackSteps: List<ChallengeFeedbackStep>,
    val deckSnapshot: List<ChineseCharacter>,
    val deckSize: Int,
    val levelSnapshot: Int,
    val maxLevelSnapshot: Int,
    /** Defaults to a fresh timestamp so each payload is distinct. */
    val playId: Long = System.nanoTime(),
)
