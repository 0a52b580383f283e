/*
 * Moves the app's per-profile state to the profile whose id is already in activeProfileIdState. It
 * clears the challenge overlays and feedback speech, then saves the id and rebinds the stores and
 * the gate. It then restores the saved learning position and bumps two counters so that observers
 * see a change. The caller must set activeProfileIdState before invoking, because every step reads
 * the id from there.
 */
package com.seltezo.app

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.seltezo.app.audio.SpeechManager
import com.seltezo.app.data.CharacterRepository
import com.seltezo.app.data.KidEngagementStore
import com.seltezo.app.data.KidProfileStore
import com.seltezo.app.data.LearningSessionStore
import com.seltezo.app.data.ParentLevelRewardStore
import com.seltezo.app.data.ProgressManager
import com.seltezo.app.ui.parentgate.ParentGateSession

import kotlinx.coroutines.CoroutineScope

    internal class SwitchActiveProfile(
        private val speechManager: SpeechManager,
        private val context: Context,
        private val progressManager: ProgressManager,
        private val engagement: KidEngagementStore,
        private val parentLevelRewardStore: ParentLevelRewardStore,
        private val parentGate: ParentGateSession,
        private val maxLevel: Int,
        private val challengeClearOverlayState: MutableState<ChallengeClearOverlayPayload?>,
        private val challengePendingClearState: MutableState<ChallengeClearOverlayPayload?>,
        private val activeProfileIdState: MutableState<String>,
        private val currentLevelState: MutableIntState,
        private val currentIndexState: MutableIntState,
        private val profileRowsState: MutableState<List<Pair<String, String>>>,
        private val progressVersionState: MutableIntState,
        private val engagementTickState: MutableIntState,
    ) : suspend (CoroutineScope) -> Unit {
        /**
         * Runs on a profile switch. Every store is pointed at the same activeProfileIdState
         * value, then the saved level and index are reloaded for it.
         */
        override suspend fun invoke(scope: CoroutineScope) {
            // Both the shown and the pending payload are cleared before any switch, so no
            // challenge result set before the switch stays on screen.
            challengeClearOverlayState.value = null
            challengePendingClearState.value = null
            speechManager.cancelChallengeFeedbackSpeech()
            KidProfileStore.setActiveId(
                context,
                activeProfileIdState.value,
            )
            progressManager.switchProfile(
                activeProfileIdState.value,
            )
            engagement.switchProfile(
                activeProfileIdState.value,
            )
            parentLevelRewardStore.switchProfile(
                activeProfileIdState.value,
            )
            parentGate.rebind(
                activeProfileIdState.value,
            )
            // The load takes maxLevel, the repository's index hint and the profile id, and returns
            // a pair: first is the level and second is the index within it.
            val pair =
                LearningSessionStore.load(
                    context,
                    maxLevel,
                    CharacterRepository.maxZeroBasedIndexHint(context),
                    activeProfileIdState.value,
                )
            currentLevelState.intValue = pair.first
            currentIndexState.intValue = pair.second
            // Reloads the profile rows from the store so that the list reflects the stored
            // profiles after the switch.
            profileRowsState.value = KidProfileStore.loadProfiles(context)
            // Both counters are incremented rather than set, so each switch gives them a new value
            // and their readers update even when the new profile's data matches the old.
            progressVersionState.intValue = progressVersionState.intValue + 1
            engagementTickState.intValue = engagementTickState.intValue + 1
        }
    }
