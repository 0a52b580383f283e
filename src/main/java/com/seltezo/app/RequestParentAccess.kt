package com.seltezo.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.seltezo.app.ui.parentgate.ParentGateSession
import com.seltezo.app.ui.parentgate.ParentGateState

/**
 * Runs [action] when the gate is open. A locked gate keeps [action] pending and shows the gate
 * sheet; a gate without a password keeps the opening of the parent rewards sheet pending instead,
 * since the password is created there.
 */
internal fun requestParentAccess(
    gate: ParentGateSession,
    showFunHub: MutableState<Boolean>,
    rewardSheetKey: MutableIntState,
    showRewardSettings: MutableState<Boolean>,
    pendingAction: MutableState<(() -> Unit)?>,
    showGate: MutableState<Boolean>,
    action: () -> Unit,
) {
    when (gate.state) {
        ParentGateState.UNLOCKED -> action()
        ParentGateState.LOCKED -> {
            pendingAction.value = action
            showGate.value = true
        }
        ParentGateState.NEEDS_SETUP -> {
            pendingAction.value = {
                showFunHub.value = false
                rewardSheetKey.intValue += 1
                showRewardSettings.value = true
            }
            showGate.value = true
        }
    }
}
