/*
 * Sets the settings sheet back to its Hub sub-page, but only when the sheet is hidden; while
 * showSettingsSheetState is true, nothing changes.
 */
package com.seltezo.app

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

    internal class ResetSettingsSubPage(
        private val showSettingsSheetState: MutableState<Boolean>,
        private val settingsSubPageState: MutableState<SettingsSubPage>,
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // While the sheet is shown, its sub-page is left as it is, so an open sheet does not
            // jump back to Hub.
            if (showSettingsSheetState.value) {
                return
            } else {
                settingsSubPageState.value = SettingsSubPage.Hub
                return
            }
        }
    }
