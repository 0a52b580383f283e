/*
 * Wraps composable content in ParentGateSection, passing the stored display language, gate session
 * and access-request callback, so a caller supplies only the body to place behind the parent gate.
 */
package com.seltezo.app

import androidx.compose.runtime.Composable

import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.parentgate.ParentGateSection
import com.seltezo.app.ui.parentgate.ParentGateSession

internal class KidFunHubContentProtectedLambda(
    private val uiLang: DisplayLang,
    private val gate: ParentGateSession,
    private val onRequestAccess: () -> Unit,
) {
    @Composable
    operator fun invoke(body: @Composable () -> Unit) {
        ParentGateSection(
            uiLang,
            gate,
            onRequestAccess,
            body,
        )
    }
}
