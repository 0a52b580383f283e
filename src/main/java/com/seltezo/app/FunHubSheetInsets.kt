/*
 * Returns zero-size window insets on every side for the fun hub bottom sheet.
 */
package com.seltezo.app

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

internal object FunHubSheetInsets {
    @Composable
    operator fun invoke(
        ): WindowInsets = WindowInsets(0.dp)
}
