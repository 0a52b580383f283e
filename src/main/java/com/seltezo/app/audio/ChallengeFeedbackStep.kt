/*
 * One voice feedback step: a clip named by stem, or a spoken number.
 */
package com.seltezo.app.audio

import com.seltezo.app.ui.DisplayLang

sealed class ChallengeFeedbackStep {
    data class Wav(val stem: String) : ChallengeFeedbackStep()
    data class SpokenNumber(val value: Int, val lang: DisplayLang) : ChallengeFeedbackStep()
}
