/*
 * Waits briefly after a challenge clear overlay appears, then either plays the overlay's spoken
 * feedback steps and finishes the clear from the playback lambda, or finishes it at once. The
 * overlay's playId is captured up front and checked again after the delay and inside the lambda,
 * so a dismissed or newer overlay stops this run. All game state is forwarded unchanged to
 * finishChallengeClear, together with the payload read at the start.
 */
package com.seltezo.app

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.seltezo.app.audio.ChallengeFeedbackPlayer
import com.seltezo.app.audio.SpeechManager
import com.seltezo.app.data.KidEngagementStore
import com.seltezo.app.data.ParentLevelRewardStore
import com.seltezo.app.data.ProgressManager
import com.seltezo.app.model.ChineseCharacter
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.GameMode
import com.seltezo.app.ui.matching.MatchingCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun challengeClearFeedbackRoutine(
    feedbackPlayer: ChallengeFeedbackPlayer,
    challengeClearOverlay: MutableState<ChallengeClearOverlayPayload?>,
    speechEnabled: MutableState<Boolean>,
    speechManager: SpeechManager,
    engagement: KidEngagementStore,
    progressManager: ProgressManager,
    totalChars: Int,
    matchingCards: SnapshotStateList<MatchingCard>,
    selectedIndices: SnapshotStateList<Int>,
    wrongIndices: SnapshotStateList<Int>,
    parentLevelRewardStore: ParentLevelRewardStore,
    context: Context,
    challengePendingClear: MutableState<ChallengeClearOverlayPayload?>,
    finishedClearPlayId: MutableState<Long?>,
    engagementTick: MutableIntState,
    progressVersion: MutableIntState,
    challengeDeck: MutableState<List<ChineseCharacter>?>,
    challengeMatchStartElapsedRealtimeMs: MutableState<Long>,
    currentLevel: MutableIntState,
    currentIndex: MutableIntState,
    mode: MutableState<GameMode>,
    scope: CoroutineScope,
    uiLang: MutableState<DisplayLang>,
    activeProfileId: MutableState<String>,
    pendingChildRewardLevel: MutableState<Int?>
) {
    // The payload is read once, so the same snapshot reaches finishChallengeClear even if the
    // state changes later. If no overlay is showing, nothing runs.
    val payload = challengeClearOverlay.value ?: return
    val playId = payload.playId
    // This is a 550 ms lead-in before any audio. If the calling coroutine is cancelled during it,
    // delay throws and the clear is not finished here.
    delay(550)
    // Skip if the overlay was dismissed or replaced by a newer clear in the meantime
    if (challengeClearOverlay.value?.playId != playId) return
    // Speech needs both conditions. For example, with speech off or an empty feedbackSteps list,
    // the else branch finishes straight away with no audio.
    if (speechEnabled.value && payload.feedbackSteps.isNotEmpty()) {
        // speechEnabled.value is read again as it is passed in. The trailing lambda is the only
        // place this path finishes the clear, and ChallengeFeedbackPlayer decides when it runs.
        feedbackPlayer.play(payload.feedbackSteps, speechEnabled.value) {
            // The overlay can change while the steps play, so playId is checked again when the
            // lambda runs. A mismatch returns from the lambda only.
            if (challengeClearOverlay.value?.playId != playId) return@play
            // This passes the payload captured before the delay, not whatever the overlay holds
            // now.
            finishChallengeClear(
                feedbackPlayer, speechManager, engagement, progressManager,
                totalChars, matchingCards, selectedIndices, wrongIndices,
                parentLevelRewardStore, context, challengeClearOverlay, challengePendingClear,
                finishedClearPlayId, engagementTick, progressVersion, challengeDeck,
                challengeMatchStartElapsedRealtimeMs, currentLevel, currentIndex, mode, scope,
                speechEnabled, uiLang, activeProfileId, pendingChildRewardLevel, payload
            )
        }
    } else {
        finishChallengeClear(
            feedbackPlayer, speechManager, engagement, progressManager,
            totalChars, matchingCards, selectedIndices, wrongIndices,
            parentLevelRewardStore, context, challengeClearOverlay, challengePendingClear,
            finishedClearPlayId, engagementTick, progressVersion, challengeDeck,
            challengeMatchStartElapsedRealtimeMs, currentLevel, currentIndex, mode, scope,
            speechEnabled, uiLang, activeProfileId, pendingChildRewardLevel, payload
        )
    }
}
