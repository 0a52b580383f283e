package com.seltezo.app

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.seltezo.app.data.KidEngagementStore
import com.seltezo.app.ui.DisplayLang

/**
 * Settings sheet content. It writes every change back through the caller's state holders, so the
 * caller keeps owning all sheet state.
 */
internal class SettingsSheetLambda(
    private val engagement: KidEngagementStore,
    private val context: Context,
    private val settingsSubPageDelegate: MutableState<SettingsSubPage>,
    private val showSettingsSheetDelegate: MutableState<Boolean>,
    private val showSoundSheetDelegate: MutableState<Boolean>,
    private val uiLangDelegate: MutableState<DisplayLang>,
    private val engagementTickDelegate: MutableIntState,
    private val autoSpeakOnShowDelegate: MutableState<Boolean>,
    private val speakTripleDelegate: MutableState<Boolean>,
    private val autoAdvanceNextDelegate: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(sheetScope: ColumnScope) {
        AppSettingsSheetContent(
            page = settingsSubPageDelegate.value,
            onSubPageChange = remember {
                { page: SettingsSubPage -> settingsSubPageDelegate.value = page }
            },
            onOpenSoundSettings = remember {
                {
                    // Close settings and reset it to Hub before opening the sound sheet, so
                    // settings reopens at its hub page.
                    showSettingsSheetDelegate.value = false
                    settingsSubPageDelegate.value = SettingsSubPage.Hub
                    showSoundSheetDelegate.value = true
                }
            },
            uiLang = uiLangDelegate.value,
            engagement = engagement,
            engagementVersion = engagementTickDelegate.intValue,
            activity = context,
            onPraiseEnabledChange = remember(engagement) {
                { enabled: Boolean ->
                    engagement.setPraiseEnabled(enabled)
                    // The store is not Compose state. Bumping the tick changes engagementVersion,
                    // so the content recomposes and reads the new value.
                    engagementTickDelegate.intValue = engagementTickDelegate.intValue + 1
                }
            },
            autoSpeakOnShow = autoSpeakOnShowDelegate.value,
            onAutoSpeakOnShowChange = remember {
                { enabled: Boolean -> autoSpeakOnShowDelegate.value = enabled }
            },
            speakTriple = speakTripleDelegate.value,
            onSpeakTripleChange = remember {
                { enabled: Boolean -> speakTripleDelegate.value = enabled }
            },
            autoAdvanceNext = autoAdvanceNextDelegate.value,
            onAutoAdvanceNextChange = remember {
                { enabled: Boolean -> autoAdvanceNextDelegate.value = enabled }
            },
            onDismiss = remember {
                {
                    // Dismissing also resets to Hub, so the next open never lands on a sub-page.
                    showSettingsSheetDelegate.value = false
                    settingsSubPageDelegate.value = SettingsSubPage.Hub
                }
            },
        )
    }
}
