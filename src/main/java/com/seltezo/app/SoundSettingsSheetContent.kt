/*
 * Builds the sound settings sheet as one column of stacked controls. It keeps no state of its own:
 * every value comes in as a parameter and every user action goes back out through a callback, so
 * the caller decides what toggling speech, opening settings, retrying or closing does. The engine
 * status passed in decides which rows sit between the speech switch and the closing button.
 */
package com.seltezo.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.seltezo.app.audio.SpeechManager
import com.seltezo.app.audio.TtsEngineUiStatus
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.UiStrings
import com.seltezo.app.ui.chrome.sheetBody

/**
 * Sound sheet: the speech switch and the engine status; while the engine is unavailable, the
 * ways to the system TTS settings and to a new start of the engine.
 */
@Composable
internal fun SoundSettingsSheetContent(
    uiLang: DisplayLang,
    @Suppress("UNUSED_PARAMETER") manager: SpeechManager,
    speechEnabled: Boolean,
    onSpeechEnabledChange: (Boolean) -> Unit,
    ttsUiStatus: TtsEngineUiStatus,
    onOpenTtsSettings: () -> Unit,
    onRetryWarmUp: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The scroll state is remembered so its position survives recomposition, and spacedBy puts 12
    // dp between neighbouring children.
    Column(
        modifier = Modifier.sheetBody(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The switch only reports the new value; it shows the new position only after the caller
        // passes an updated speechEnabled back in.
        SettingsSwitchRow(UiStrings.enableSpeech(uiLang), speechEnabled, onSpeechEnabledChange)

        when (ttsUiStatus) {
            TtsEngineUiStatus.Initializing -> Text(
                UiStrings.ttsInitializingHint(uiLang),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
            )
            // This is the only status that offers recovery, so both actions stay hidden while the
            // engine is starting or ready.
            TtsEngineUiStatus.Unavailable -> {
                Text(
                    UiStrings.ttsUnavailableHint(uiLang),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp,
                )
                Button(onClick = onOpenTtsSettings, modifier = Modifier.fillMaxWidth()) {
                    Text(UiStrings.openTtsSettingsLabel(uiLang))
                }
                OutlinedButton(onClick = onRetryWarmUp, modifier = Modifier.fillMaxWidth()) {
                    Text(UiStrings.retryTtsEngineLabel(uiLang))
                }
            }
            // Ready adds no rows, so a working engine shows only the switch and the done button.
            TtsEngineUiStatus.Ready -> Unit
        }

        TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) {
            Text(UiStrings.settingsDone(uiLang))
        }
    }
}
