package com.seltezo.app

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

    internal class ResetSettingsSubPage(
        private val showSettingsSheetDelegate: MutableState<Boolean>,
        private val settingsSubPageDelegate: MutableState<SettingsSubPage>,
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // The sub-page resets to Hub only while the sheet is hidden; while it is shown, the
            // current sub-page stays.
            if (showSettingsSheetDelegate.value) {
                return
            } else {
                settingsSubPageDelegate.value = SettingsSubPage.Hub
                return
            }
        }
    }
