/*
 * Renders the parent level rewards sheet body as a composable lambda that reads and writes state
 * holders passed in by its caller. The content is keyed by a shared integer, so whoever bumps that
 * integer gets a reset sheet. Dismissing the sheet does three things: it clears the shared
 * visibility flag, asks the parent gate to recheck whether a password exists, and increments the
 * engagement tick so anything reading that counter recomposes.
 */
package com.seltezo.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import com.seltezo.app.data.ParentLevelRewardStore
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.ParentLevelRewardsSheetContent
import com.seltezo.app.ui.parentgate.ParentGateSession

internal class ParentRewardSheetLambda(
    private val parentLevelRewardStore: ParentLevelRewardStore,
    private val parentGate: ParentGateSession,
    private val parentRewardSheetKeyState: MutableIntState,
    private val uiLangState: MutableState<DisplayLang>,
    private val showParentRewardSettingsState: MutableState<Boolean>,
    private val engagementTickState: MutableIntState,
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(sheetScope: ColumnScope) {
        // Changing this key throws away all remembered state inside the block, including the
        // dismiss lambda.
        // A new key gives the sheet content fresh state.
        key(parentRewardSheetKeyState.intValue) {
            ParentLevelRewardsSheetContent(
                sheetKey = parentRewardSheetKeyState.intValue,
                store = parentLevelRewardStore,
                uiLang = uiLangState.value,
                onDismiss = remember(parentGate) {
                    {
                        showParentRewardSettingsState.value = false
                        parentGate.refreshPasswordPresence()
                        // The tick is incremented rather than set, so every dismissal yields a new
                        // value that observers can see, even after repeated closes; for example, 4
                        // becomes 5.
                        engagementTickState.intValue = engagementTickState.intValue + 1
                    }
                },
            )
        }
    }
}
