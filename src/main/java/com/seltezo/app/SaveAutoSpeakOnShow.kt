/*
 * Saves the current autoSpeakOnShowState value to SharedPreferences under the auto_speak_on_show
 * key.
 */
package com.seltezo.app

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

    internal class SaveAutoSpeakOnShow(
        private val prefs: android.content.SharedPreferences,
        private val autoSpeakOnShowState: MutableState<Boolean>,
    ) : suspend (CoroutineScope) -> Unit {
        /**
         * The state is read when invoke runs, and apply() queues the write without waiting for it
         * to reach disk.
         */
        override suspend fun invoke(scope: CoroutineScope): Unit = prefs.edit()
            .putBoolean(
                "auto_speak_on_show",
                autoSpeakOnShowState.value,
            ).apply()
    }
