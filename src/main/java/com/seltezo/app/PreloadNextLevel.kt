/*
 * Requests the characters for the level one past currentLevelState and ignores the returned list,
 * so the caller gets no result and never sees an exception.
 */
package com.seltezo.app

import android.content.Context

import androidx.compose.runtime.MutableIntState

import com.seltezo.app.data.CharacterRepository

import kotlinx.coroutines.CoroutineScope

    /** 预加载下一小节的识字列表，失败时清除该小节的缓存。 */
    internal class PreloadNextLevel(
        private val context: Context,
        private val currentLevelState: MutableIntState,
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            try {
                // Example: with currentLevelState at 3 this asks for level 4; no bound is checked
                // here against a highest level.
                CharacterRepository.charactersForLevel(
                    context,
                    currentLevelState.intValue + 1,
                )
            } catch (e: Exception) {
                CharacterRepository.invalidateLevel(currentLevelState.intValue + 1)
            }
        }
    }
