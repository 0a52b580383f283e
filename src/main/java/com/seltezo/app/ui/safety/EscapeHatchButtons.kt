package com.seltezo.app.ui.safety

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// 加载失败时两个出口按钮的文字内容。

/** 「再试一次」主按钮文字：17sp、半粗。 */
val retryLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = EscapeHatchCopy.RETRY,
        fontSize = 17.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/** 「跳过这一关」次要按钮文字：15sp、灰色。 */
val skipLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = EscapeHatchCopy.SKIP,
        fontSize = 15.sp,
        color = Color(0xFF6B7280),
    )
}
