/*
 * Renders the parent gate sheet in the current display language and resolves the pending action
 * that the fun hub stores in shared state. Proceeding runs that action once and dismissing drops
 * it; both hide the gate.
 */
package com.seltezo.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.parentgate.ParentGateSession
import com.seltezo.app.ui.parentgate.ParentGateSheetContent

// Bottom-sheet content for the parent gate; runs the pending action once the gate is passed.
internal class ParentGateSheetLambda(
    private val parentGate: ParentGateSession,
    private val uiLangState: MutableState<DisplayLang>,
    private val showParentGateState: MutableState<Boolean>,
    private val parentGatePendingActionState: MutableState<(() -> Unit)?>,
) {
    @Composable
    operator fun invoke(
        sheetScope: ColumnScope,
        ) {
        val uiLang =
            uiLangState.value

        ParentGateSheetContent(
            uiLang = uiLang,
            session = parentGate,
            onProceed = remember {
                {
                    showParentGateState.value = false
                    // The action is read and cleared before it runs, so a second proceed finds
                    // null, and an action that stores a new pending action is not wiped by this
                    // clear.
                    val pendingAction = parentGatePendingActionState.value
                    parentGatePendingActionState.value = null
                    pendingAction?.invoke()
                }
            },
            onDismiss = remember {
                {
                    // The stored action is discarded without running, so a later pass through the
                    // gate cannot trigger it.
                    showParentGateState.value = false
                    parentGatePendingActionState.value = null
                }
            },
        )
    }
}
