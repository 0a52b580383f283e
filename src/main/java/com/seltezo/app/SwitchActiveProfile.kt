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
        private val challengeClearOverlayDelegate: MutableState<ChallengeClearOverlayPayload?>,
        private val challengePendingClearDelegate: MutableState<ChallengeClearOverlayPayload?>,
        private val activeProfileIdDelegate: MutableState<String>,
        private val currentLevelDelegate: MutableIntState,
        private val currentIndexDelegate: MutableIntState,
        private val profileRowsDelegate: MutableState<List<Pair<String, String>>>,
        private val progressVersionDelegate: MutableIntState,
        private val engagementTickDelegate: MutableIntState,
    ) : suspend (CoroutineScope) -> Unit {
        /**
         * Runs on a profile switch. Every store is pointed at the same activeProfileIdDelegate
         * value, then the saved level and index are reloaded for it.
         */
        override suspend fun invoke(scope: CoroutineScope) {
            // Drop both shown and pending challenge overlays and stop their speech first, so
            // nothing from the previous profile carries over.
            challengeClearOverlayDelegate.value = null
            challengePendingClearDelegate.value = null
            speechManager.cancelChallengeFeedbackSpeech()
            KidProfileStore.setActiveId(
                context,
                activeProfileIdDelegate.value,
            )
            progressManager.switchProfile(
                activeProfileIdDelegate.value,
            )
            engagement.switchProfile(
                activeProfileIdDelegate.value,
            )
            parentLevelRewardStore.switchProfile(
                activeProfileIdDelegate.value,
            )
            parentGate.rebind(
                activeProfileIdDelegate.value,
            )
            // The pair's first value is the level and its second the index; the limits passed are
            // maxLevel and the repository's index hint.
            val pair =
                LearningSessionStore.load(
                    context,
                    maxLevel,
                    CharacterRepository.maxZeroBasedIndexHint(context),
                    activeProfileIdDelegate.value,
                )
            currentLevelDelegate.intValue = pair.first
            currentIndexDelegate.intValue = pair.second
            profileRowsDelegate.value = KidProfileStore.loadProfiles(context)
            // The counters are incremented, not set, so readers see a change even when the loaded
            // numbers are unchanged.
            progressVersionDelegate.intValue = progressVersionDelegate.intValue + 1
            engagementTickDelegate.intValue = engagementTickDelegate.intValue + 1
        }
    }
