package com.seltezo.app

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

@Composable
fun soundSheetInsets(): WindowInsets {
    // Zero insets: content gets no system padding.
    return WindowInsets(0.dp)
}
