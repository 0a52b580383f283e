/*
 * Turns a clear time, and the previous time if there is one, into an ordered list of voice steps
 * for playback. A first attempt announces the rounded seconds between optional intro and outro
 * clips. A later attempt reports "same", faster or slower, and the manifest row decides whether
 * the number comes before its suffix clip.
 */
package com.seltezo.app.audio

import android.content.Context
import com.seltezo.app.audio.ChallengeFeedbackStep.SpokenNumber
import com.seltezo.app.audio.ChallengeFeedbackStep.Wav
import com.seltezo.app.data.ChallengeVoiceManifest
import com.seltezo.app.ui.DisplayLang
import kotlin.math.max

fun buildChallengeFeedbackSteps(
    context: Context,
    uiLang: DisplayLang,
    currentSeconds: Double,
    previousSeconds: Double?,
): List<ChallengeFeedbackStep> {
    ChallengeVoiceManifest.ensureLoaded(context)
    // With no manifest row for the language the list is empty, and the player then completes at
    // once without sound.
    val row = ChallengeVoiceManifest.row(context, uiLang) ?: return emptyList()
    val current = max(0.0, currentSeconds)
    // Negative input is clamped to zero, so -3.0 becomes 0 and 12.4 becomes 12.
    val currentDisplay = max(0, kotlin.math.round(current).toInt())

    if (previousSeconds == null) {
        return buildList {
            if (row.firstIntro.isNotEmpty()) {
                add(Wav(ChallengeVoiceManifest.cosyStem(uiLang, "intro_first")))
            }
            add(SpokenNumber(value = currentDisplay, lang = uiLang))
            if (row.firstOutro.isNotEmpty()) {
                add(Wav(ChallengeVoiceManifest.cosyStem(uiLang, "outro_first")))
            }
        }
    }

    // A positive delta means this attempt was faster; for example, previous 15.2 and current 12.9
    // give a delta of 2.3, a diff of 2 and the faster clips.
    val delta = previousSeconds - current
    // max keeps the spoken difference at least 1; a delta of exactly 0.5 passes the check below
    // but rounds to 0 under half-to-even rounding, so it is spoken as 1.
    val diff = max(1, kotlin.math.abs(delta).let { kotlin.math.round(it).toInt() })
    if (kotlin.math.abs(delta) < 0.5) {
        return listOf(Wav(ChallengeVoiceManifest.cosyStem(uiLang, "same")))
    }

    val numberFirst = row.deltaMode == "numberFirst"
    return if (delta > 0) {
        if (numberFirst) {
            listOf(
                SpokenNumber(value = diff, lang = uiLang),
                Wav(ChallengeVoiceManifest.cosyStem(uiLang, "faster_suffix")),
            )
        } else {
            listOf(
                Wav(ChallengeVoiceManifest.cosyStem(uiLang, "faster_prefix")),
                SpokenNumber(value = diff, lang = uiLang),
                Wav(ChallengeVoiceManifest.cosyStem(uiLang, "faster_suffix")),
            )
        }
    } else {
        if (numberFirst) {
            listOf(
                SpokenNumber(value = diff, lang = uiLang),
                Wav(ChallengeVoiceManifest.cosyStem(uiLang, "slower_suffix")),
            )
        } else {
            listOf(
                Wav(ChallengeVoiceManifest.cosyStem(uiLang, "slower_prefix")),
                SpokenNumber(value = diff, lang = uiLang),
                Wav(ChallengeVoiceManifest.cosyStem(uiLang, "slower_suffix")),
            )
        }
    }
}
