/*
 * Loads the character list for the level held in currentLevelState and returns it, or returns null
 * when the repository call throws.
 */
package com.seltezo.app

import android.content.Context

import androidx.compose.runtime.MutableIntState

import com.seltezo.app.data.CharacterRepository
import com.seltezo.app.model.ChineseCharacter

import kotlinx.coroutines.CoroutineScope

    internal class LoadCurrentLevel(
        private val context: Context,
        private val currentLevelState: MutableIntState,
    ) : suspend (CoroutineScope) -> List<ChineseCharacter>? {
        override suspend fun invoke(scope: CoroutineScope): List<ChineseCharacter>? {
            return try {
                CharacterRepository.charactersForLevel(
                    context,
                    currentLevelState.intValue,
                )
            } catch (e: Exception) {
                // On failure, the cache entry for the level just requested is cleared, and the
                // null result tells the caller that no list is available.
                CharacterRepository.invalidateLevel(currentLevelState.intValue)
                null
            }
        }
    }
