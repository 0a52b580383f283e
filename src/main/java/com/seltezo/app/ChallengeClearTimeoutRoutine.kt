/*
 * Puts a time limit on a challenge clear. It records the overlay showing at launch, waits eight
 * seconds and, if that same overlay (matched by playId) is still up, finishes the clear itself. It
 * takes the same state as the feedback routine and forwards it in the same order to
 * finishChallengeClear.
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

internal suspend fun challengeClearTimeoutRoutine(
    challengeClearOverlay: MutableState<ChallengeClearOverlayPayload?>,
    feedbackPlayer: ChallengeFeedbackPlayer,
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
    speechEnabled: MutableState<Boolean>,
    uiLang: MutableState<DisplayLang>,
    activeProfileId: MutableState<String>,
    pendingChildRewardLevel: MutableState<Int?>
) {
    // If no overlay is showing at launch there is nothing to time out, so the routine returns
    // before waiting.
    val payload = challengeClearOverlay.value ?: return
    // The 8_000 ms wait is far longer than the 550 ms lead-in of challengeClearFeedbackRoutine.
    // Cancelling the calling coroutine during this wait ends the routine without finishing the
    // clear.
    delay(8_000)
    // Fallback: finish the clear if the same overlay is still showing after the timeout
    if (challengeClearOverlay.value?.playId != payload.playId) return
    // Only playId is compared, so this also runs when the same overlay is still up because spoken
    // feedback is still playing. The payload passed is the one read before the delay.
    finishChallengeClear(
        feedbackPlayer, speechManager, engagement, progressManager,
        totalChars, matchingCards, selectedIndices, wrongIndices,
        parentLevelRewardStore, context, challengeClearOverlay, challengePendingClear,
        finishedClearPlayId, engagementTick, progressVersion, challengeDeck,
        challengeMatchStartElapsedRealtimeMs, currentLevel, currentIndex, mode, scope,
        speechEnabled, uiLang, activeProfileId, pendingChildRewardLevel, payload
    )
}
