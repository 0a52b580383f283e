/*
 * Builds the sound settings sheet body and wires its controls to the speech manager, the shared
 * state holders and the system text-to-speech settings screen. The speech toggle writes the shared
 * flag first and then tells the manager, which keeps the switch and the engine in step. The engine
 * status is only read here from a shared state, and a retry of warm-up is handed to the manager.
 * Dismissing clears only this sheet's visibility flag.
 */
package com.seltezo.app

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.seltezo.app.audio.SpeechManager
import com.seltezo.app.audio.TtsEngineUiStatus
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.UiStrings
import com.seltezo.app.util.SystemSpeechSettings

internal class SoundSheetLambda(
    private val speechManager: SpeechManager,
    private val context: Context,
    private val uiLangState: MutableState<DisplayLang>,
    private val speechEnabledState: MutableState<Boolean>,
    private val ttsUiStatusState: MutableState<TtsEngineUiStatus>,
    private val showSoundSheetState: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(sheetScope: ColumnScope) {
        SoundSettingsSheetContent(
            uiLang = uiLangState.value,
            manager = speechManager,
            speechEnabled = speechEnabledState.value,
            onSpeechEnabledChange = remember(speechManager) {
                { enabled: Boolean ->
                    speechEnabledState.value = enabled
                    // The state is updated before the manager is told. This means the switch shows
                    // the new choice immediately, whatever the manager then does.
                    speechManager.setEnabled(enabled)
                }
            },
            ttsUiStatus = ttsUiStatusState.value,
            onOpenTtsSettings = remember(context) {
                {
                    // The failure toast text is built at tap time, because the lambda reads
                    // uiLangState.value inside its body. A language change after the callback was
                    // remembered is therefore still reflected.
                    SystemSpeechSettings.openTtsOrAccessibility(
                        context,
                        UiStrings.ttsSettingsOpenFailedToast(uiLangState.value)
                    )
                }
            },
            onRetryWarmUp = remember(speechManager) {
                {
                    // The retry is keyed on speechManager, so a different manager instance gets a
                    // fresh callback that targets it.
                    speechManager.manualRetryWarmUp()
                }
            },
            onDismiss = remember {
                {
                    showSoundSheetState.value = false
                }
            },
        )
    }
}
