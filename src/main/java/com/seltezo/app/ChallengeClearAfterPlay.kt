/*
 * Finishes a challenge clear once the win sound has ended. It reads the pending clear payload,
 * suspends until ChallengeSfx.playWin calls back, and then checks that the same clear is still
 * pending. If praise is off, it hands the payload and the same state holders it received to
 * finishChallengeClear. Otherwise it moves the payload from the pending slot to the overlay slot.
 * The payload's playId carries the link across the suspension, so if a newer clear replaced the
 * pending value while the sound played, this call does nothing.
 */
package com.seltezo.app

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.seltezo.app.audio.ChallengeFeedbackPlayer
import com.seltezo.app.audio.ChallengeSfx
import com.seltezo.app.audio.SpeechManager
import com.seltezo.app.data.KidEngagementStore
import com.seltezo.app.data.ParentLevelRewardStore
import com.seltezo.app.data.ProgressManager
import com.seltezo.app.model.ChineseCharacter
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.GameMode
import com.seltezo.app.ui.matching.MatchingCard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 通關後播放 [ChallengeSfx.playWin]，等播放結束；若待處理的仍是同一次通關：
 * 關閉誇讚時直接 [finishChallengeClear]，否則顯示通關覆蓋。
 */
internal suspend fun CoroutineScope.challengeClearAfterPlay(
    feedbackPlayer: ChallengeFeedbackPlayer,
    speechManager: SpeechManager,
    engagement: KidEngagementStore,
    challengeSfx: ChallengeSfx,
    progressManager: ProgressManager,
    totalChars: Int,
    matchingCards: SnapshotStateList<MatchingCard>,
    selectedIndices: SnapshotStateList<Int>,
    wrongIndices: SnapshotStateList<Int>,
    parentLevelRewardStore: ParentLevelRewardStore,
    context: Context,
    challengeClearOverlay: MutableState<ChallengeClearOverlayPayload?>,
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
    pendingChildRewardLevel: MutableState<Int?>,
) {
    // With nothing pending there is no clear to finish. The payload is captured now because the
    // pending state may change while this function is suspended.
    val payload = challengePendingClear.value ?: return
    val playId = payload.playId
    // Turns the callback-based playWin into a suspension point, so the checks below run only after
    // the win sound has finished.
    suspendCancellableCoroutine { cont ->
        challengeSfx.playWin {
            // Resumes only while the continuation is still active, so a callback that arrives
            // after cancellation does not try to resume it.
            if (cont.isActive) cont.resume(Unit, {})
        }
        cont.invokeOnCancellation { }
    }
    // 播放期間若已換成另一次通關則不處理
    if (challengePendingClear.value?.playId != playId) return
    // With praise disabled no overlay is shown, and finishChallengeClear receives the payload
    // directly.
    if (!engagement.praiseEnabled) {
        finishChallengeClear(
            feedbackPlayer = feedbackPlayer,
            speechManager = speechManager,
            engagement = engagement,
            overlayPayload = payload,
            progressManager = progressManager,
            totalChars = totalChars,
            matchingCards = matchingCards,
            selectedIndices = selectedIndices,
            wrongIndices = wrongIndices,
            parentLevelRewardStore = parentLevelRewardStore,
            context = context,
            challengeClearOverlay = challengeClearOverlay,
            challengePendingClear = challengePendingClear,
            finishedClearPlayId = finishedClearPlayId,
            engagementTick = engagementTick,
            progressVersion = progressVersion,
            challengeDeck = challengeDeck,
            challengeMatchStartElapsedRealtimeMs = challengeMatchStartElapsedRealtimeMs,
            currentLevel = currentLevel,
            currentIndex = currentIndex,
            mode = mode,
            scope = scope,
            speechEnabled = speechEnabled,
            uiLang = uiLang,
            activeProfileId = activeProfileId,
            pendingChildRewardLevel = pendingChildRewardLevel,
        )
        return
    }
    // Moving the payload from pending to overlay shows the clear screen. Because pending is
    // emptied, a later call for this clear returns at the first check.
    challengeClearOverlay.value = payload
    challengePendingClear.value = null
}
