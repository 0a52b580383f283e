/*
 * Two stateless composables for moments when a child may need a way out. EscapeHatch looks up its
 * wording from EscapeHatchCopy by EscapeReason and shows a centered tappable label, with an
 * optional reassurance line under it. LevelLoadFailedView fills the available area with a
 * placeholder offering retry and skip. Both hand every tap to caller callbacks and keep no state
 * of their own.
 */
package com.seltezo.app.ui.safety

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 情绪逃生口按钮。
 *
 * 位置：由调用方决定放在哪个布局里。
 *
 * 包含：
 *   - 按钮文字与 contentDescription：EscapeHatchCopy.label(reason)
 *   - 副标题：EscapeHatchCopy.reassurance(reason)（为 null 时不显示）
 */
@Composable
fun EscapeHatch(
    reason: EscapeReason,
    onPrimary: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The same label is used as the visible text and as the button's contentDescription, so screen
    // readers announce exactly what is shown.
    val label = EscapeHatchCopy.label(reason)
    val sub = EscapeHatchCopy.reassurance(reason)

    // The caller's modifier goes only on this outer Column, while the button starts from a fresh
    // Modifier, so the caller's sizing or padding is not applied twice.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TextButton(
            onClick = onPrimary,
            modifier = Modifier.semantics { contentDescription = label },
        ) {
            Text(
                text = label,
                color = Color(0xFF2563EB),
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        // The reassurance is nullable. When it is null, only the button is drawn, and
        // spacedBy(4.dp) adds no gap because the Column has a single child.
        if (sub != null) {
            Text(
                text = sub,
                color = Color(0xFF6B7280),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * 关卡字卡片加载失败占位。
 *
 * 占位里有两个按钮：重试（onRetry）/ 跳过（onSkip）。
 */
@Composable
fun LevelLoadFailedView(
    onRetry: () -> Unit,
    onSkip: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, then fillMaxSize and 24.dp padding. The content is then
    // centered in whatever space is left.
    Column(
        modifier = modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "☁",
            fontSize = 48.sp,
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = "这一关的字没加载出来",
            color = Color(0xFF111827),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = "不是你的错，我们再试一次，或者先学别的字。",
            color = Color(0xFF6B7280),
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(20.dp))
        // Retry is the filled, full-width primary action, and skip sits directly below as a
        // lower-emphasis text button with no spacer between them.
        Button(
            onClick = onRetry,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
        ) { Text("再试一次", fontSize = 18.sp, fontWeight = FontWeight.Bold) }
        TextButton(
            onClick = onSkip,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("先学别的字") }
    }
}
