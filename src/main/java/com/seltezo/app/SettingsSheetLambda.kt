/*
 * Builds the app settings sheet body from shared state holders. Each toggle writes back to its
 * MutableState, so the caller's state drives the next recomposition. The sheet tracks a sub-page,
 * and both leaving for sound settings and dismissing reset it to Hub, so the next opening starts
 * there. The praise setting lives in the engagement store rather than in Compose state, so
 * changing it also bumps the engagement tick, which is passed back in as engagementVersion so the
 * content rereads the store.
 */
package com.seltezo.app

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.seltezo.app.data.KidEngagementStore
import com.seltezo.app.ui.DisplayLang

internal class SettingsSheetLambda(
    private val engagement: KidEngagementStore,
    private val context: Context,
    private val settingsSubPageState: MutableState<SettingsSubPage>,
    private val showSettingsSheetState: MutableState<Boolean>,
    private val showSoundSheetState: MutableState<Boolean>,
    private val uiLangState: MutableState<DisplayLang>,
    private val engagementTickState: MutableIntState,
    private val autoSpeakOnShowState: MutableState<Boolean>,
    private val speakTripleState: MutableState<Boolean>,
    private val autoAdvanceNextState: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(sheetScope: ColumnScope) {
        AppSettingsSheetContent(
            page = settingsSubPageState.value,
            onSubPageChange = remember {
                { page: SettingsSubPage -> settingsSubPageState.value = page }
            },
            onOpenSoundSettings = remember {
                {
                    // This closes settings and opens the sound sheet in one step. The sub-page is
                    // reset first, so that reopening settings later does not land on a sub-page.
                    showSettingsSheetState.value = false
                    settingsSubPageState.value = SettingsSubPage.Hub
                    showSoundSheetState.value = true
                }
            },
            uiLang = uiLangState.value,
            engagement = engagement,
            engagementVersion = engagementTickState.intValue,
            context = context,
            onPraiseEnabledChange = remember(engagement) {
                { enabled: Boolean ->
                    engagement.setPraiseEnabled(enabled)
                    // Without this bump the sheet would not notice the store change. For example,
                    // tick 2 becomes 3, engagementVersion changes, and the praise toggle rereads
                    // its value.
                    engagementTickState.intValue = engagementTickState.intValue + 1
                }
            },
            autoSpeakOnShow = autoSpeakOnShowState.value,
            onAutoSpeakOnShowChange = remember {
                { enabled: Boolean -> autoSpeakOnShowState.value = enabled }
            },
            speakTriple = speakTripleState.value,
            onSpeakTripleChange = remember {
                { enabled: Boolean -> speakTripleState.value = enabled }
            },
            autoAdvanceNext = autoAdvanceNextState.value,
            onAutoAdvanceNextChange = remember {
                { enabled: Boolean -> autoAdvanceNextState.value = enabled }
            },
            onDismiss = remember {
                {
                    showSettingsSheetState.value = false
                    settingsSubPageState.value = SettingsSubPage.Hub
                }
            },
        )
    }
}
