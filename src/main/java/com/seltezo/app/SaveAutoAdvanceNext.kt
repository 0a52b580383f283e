/*
 * Saves the current autoAdvanceNextState value to SharedPreferences under the auto_advance_next
 * key.
 */
package com.seltezo.app

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

    internal class SaveAutoAdvanceNext(
        private val prefs: android.content.SharedPreferences,
        private val autoAdvanceNextState: MutableState<Boolean>,
    ) : suspend (CoroutineScope) -> Unit {
        /**
         * The state is read when invoke runs, and apply() queues the write without waiting for it
         * to reach disk.
         */
        override suspend fun invoke(scope: CoroutineScope): Unit = prefs.edit()
            .putBoolean(
                "auto_advance_next",
                autoAdvanceNextState.value,
            ).apply()
    }
