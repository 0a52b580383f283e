/*
 * A composable lambda that returns window insets of 0.dp on every side, which leaves the parent
 * reward sheet content without system-bar padding.
 */
package com.seltezo.app

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

internal object ParentRewardSheetInsets : @Composable () -> WindowInsets {
    // No extra insets around the sheet content.
    @Composable
    override fun invoke(): WindowInsets {
        return WindowInsets(left = 0.dp)
    }
}
