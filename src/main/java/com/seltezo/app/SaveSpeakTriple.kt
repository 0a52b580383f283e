/*
 * Saves the current speakTripleState value to SharedPreferences under the learn_speak_triple key.
 */
package com.seltezo.app

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

    internal class SaveSpeakTriple(
        private val prefs: android.content.SharedPreferences,
        private val speakTripleState: MutableState<Boolean>,
    ) : suspend (CoroutineScope) -> Unit {
        /**
         * The state is read when invoke runs, and apply() queues the write without waiting for it
         * to reach disk.
         */
        override suspend fun invoke(scope: CoroutineScope): Unit = prefs.edit()
            .putBoolean(
                "learn_speak_triple",
                speakTripleState.value,
            ).apply()
    }
