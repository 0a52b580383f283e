/*
 * When its DisposableEffect leaves, cancels whatever Job the shared state holds; a null value does
 * nothing.
 */
package com.seltezo.app

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Job

class RevealJobDisposable(
    private val revealJobState: MutableState<Job?>,
) : DisposableEffectResult {
    override fun dispose() {
        revealJobState.value?.cancel()
    }
}
