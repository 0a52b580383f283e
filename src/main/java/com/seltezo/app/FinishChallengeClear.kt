package com.seltezo.app

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.seltezo.app.audio.ChallengeFeedbackPlayer
import com.seltezo.app.audio.SpeechManager
import com.seltezo.app.data.KidEngagementStore
import com.seltezo.app.data.LearningSessionStore
import com.seltezo.app.data.LevelRewardPromptAckStore
import com.seltezo.app.data.ParentLevelRewardStore
import com.seltezo.app.data.ProgressManager
import com.seltezo.app.model.ChineseCharacter
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.GameMode
import com.seltezo.app.ui.matching.MatchingCard

import kotlinx.coroutines.CoroutineScope

/**
 * Ends a cleared round: stops the feedback, counts the win, empties the board, moves on to the
 * next level (saved for the profile), flags the child reward prompt and returns to learning.
 */
internal fun finishChallengeClear(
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
    overlayPayload: ChallengeClearOverlayPayload,
) {
    feedbackPlayer.cancel()
    speechManager.cancelChallengeFeedbackSpeech()
    challengeClearOverlay.value = null
    challengePendingClear.value = null
    finishedClearPlayId.value = overlayPayload.playId

    engagement.onChallengeCompleted(overlayPayload.deckSize)
    engagement.syncBadges(progressManager.overallCompletion(totalChars))
    engagementTick.intValue = engagementTick.intValue + 1
    progressVersion.intValue = progressVersion.intValue + 1

    matchingCards.clear()
    selectedIndices.clear()
    wrongIndices.clear()
    challengeDeck.value = null
    challengeMatchStartElapsedRealtimeMs.value = 0L

    // The level the round was played on, not whatever currentLevel holds now.
    val level = overlayPayload.levelSnapshot
    val profileId = activeProfileId.value
    if (level < overlayPayload.maxLevelSnapshot) {
        currentLevel.intValue = level + 1
        currentIndex.intValue = 0
        LearningSessionStore.save(context, level + 1, 0, profileId)
    }
    if (parentLevelRewardStore.isFeatureEnabled() &&
        parentLevelRewardStore.hasRewardForLevel(level) &&
        !LevelRewardPromptAckStore.isAcknowledged(context, profileId, level)
    ) {
        pendingChildRewardLevel.value = level
    }
    mode.value = GameMode.LEARN
}
