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
    private val uiLangDelegate: MutableState<DisplayLang>,
    private val showParentGateDelegate: MutableState<Boolean>,
    private val parentGatePendingActionDelegate: MutableState<(() -> Unit)?>,
) {
    @Composable
    operator fun invoke(
        sheetScope: ColumnScope,
        ) {
        val uiLang =
            uiLangDelegate.value
        val parentGate = parentGate

        ParentGateSheetContent(
            uiLang = uiLang,
            session = parentGate,
            onProceed = remember {
                {
                    // The sheet hides first. The action is read and cleared before it runs, so it
                    // runs at most once. An action that asks for parent access again can set a new
                    // pending action without it being wiped afterwards.
                    showParentGateDelegate.value = false
                    val pendingAction = parentGatePendingActionDelegate.value
                    parentGatePendingActionDelegate.value = null
                    // If no action is pending, nothing runs.
                    pendingAction?.invoke()
                }
            },
            onDismiss = remember {
                {
                    showParentGateDelegate.value = false
                    // Dismissing drops the action, so a later pass never runs a stale one.
                    parentGatePendingActionDelegate.value = null
                }
            },
        )
    }
}
