/*
 * Settles a two-card pick in challenge mode. It plays a match or wrong sound, holds the feedback
 * for a short delay, then marks the pair matched or just deselects it and clears both index lists.
 * Once every card is matched and a deck is present, it works out the elapsed time and records the
 * completion. It then bumps the records epoch and publishes a payload for the clear overlay.
 */
package com.seltezo.app

import android.content.Context
import android.os.SystemClock

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.seltezo.app.audio.buildChallengeFeedbackSteps
import com.seltezo.app.audio.ChallengeSfx
import com.seltezo.app.data.MatchingChallengeTimeStore
import com.seltezo.app.data.ProgressManager
import com.seltezo.app.model.ChineseCharacter
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.GameMode
import com.seltezo.app.ui.UiStrings
import com.seltezo.app.ui.matching.MatchingCard
import com.seltezo.app.ui.matching.MatchingCardRules

import kotlinx.coroutines.delay

suspend fun selteZoChallengeMatchSettle(
    selectedIndices: SnapshotStateList<Int>,
    matchingCards: SnapshotStateList<MatchingCard>,
    challengeSfx: ChallengeSfx,
    wrongIndices: SnapshotStateList<Int>,
    maxLevel: Int,
    context: Context,
    progressManager: ProgressManager,
    mode: MutableState<GameMode>,
    challengeDeck: MutableState<List<ChineseCharacter>?>,
    currentLevel: MutableIntState,
    challengeMatchStartElapsedRealtimeMs: MutableState<Long>,
    challengeRecordsEpoch: MutableIntState,
    uiLang: MutableState<DisplayLang>,
    challengePendingClear: MutableState<ChallengeClearOverlayPayload?>,
) {
    // Only an exact pair in challenge mode is settled, so callers must invoke this after the
    // second pick; any other state returns untouched.
    if (mode.value != GameMode.CHALLENGE || selectedIndices.size != 2) return
    val firstIndex = selectedIndices[0]
    val secondIndex = selectedIndices[1]
    val firstCard = matchingCards[firstIndex]
    val secondCard = matchingCards[secondIndex]
    val isMatch = MatchingCardRules.isPairMatch(firstCard, secondCard)
    if (isMatch) challengeSfx.playMatch() else {
        challengeSfx.playWrong()
        // Clearing first leaves wrongIndices holding exactly this pair for the wrong-feedback
        // delay.
        wrongIndices.clear()
        wrongIndices.add(firstIndex)
        wrongIndices.add(secondIndex)
    }
    // The pair stays visibly selected (or flagged wrong) during the delay; a match waits 400 ms.
    delay(if (isMatch) 400 else MatchingCardRules.WRONG_FEEDBACK_MS)
    if (isMatch) {
        // Entries are replaced with copies rather than mutated so the snapshot list notifies its
        // observers.
        matchingCards[firstIndex] = matchingCards[firstIndex].copy(isMatched = true, isSelected = false)
        matchingCards[secondIndex] = matchingCards[secondIndex].copy(isMatched = true, isSelected = false)
    } else {
        matchingCards[firstIndex] = matchingCards[firstIndex].copy(isSelected = false)
        matchingCards[secondIndex] = matchingCards[secondIndex].copy(isSelected = false)
    }
    selectedIndices.clear()
    wrongIndices.clear()
    // Only settle the round once every card on the board has been matched.
    if (matchingCards.isEmpty() || matchingCards.any { !it.isMatched }) return
    // With no deck the finished round is not recorded and no overlay appears.
    val deck = challengeDeck.value ?: return
    val pairs = deck.size
    val level = currentLevel.intValue
    val matchStart = challengeMatchStartElapsedRealtimeMs.value
    // A start of 0 means unset and yields 0; e.g. start 10000, now 73500 gives 63500 ms, so 63.5
    // s.
    val elapsedMs = if (matchStart > 0L) SystemClock.elapsedRealtime() - matchStart else 0L
    val elapsedSeconds = elapsedMs.coerceAtLeast(0L) / 1000.0
    // The deck size is passed as the card count, and the returned previous best feeds both the
    // speech line and the feedback steps.
    val previousBest = MatchingChallengeTimeStore.recordCompletion(context = context, profileId = progressManager.currentProfileId(), durationSeconds = elapsedSeconds, cardCount = pairs, level = level)
    // Bumping the epoch lets observers of the records know they changed.
    challengeRecordsEpoch.intValue = challengeRecordsEpoch.intValue + 1
    val lang = uiLang.value
    val hintLine = UiStrings.matchingChallengeSpeechLine(lang, elapsedSeconds, previousBest)
    val feedbackSteps = buildChallengeFeedbackSteps(context, lang, elapsedSeconds, previousBest)
    challengePendingClear.value = ChallengeClearOverlayPayload(elapsedSeconds, hintLine, feedbackSteps, deck.toList(), pairs, level, maxLevel)
}
