/*
 * Shows a full-screen praise overlay with one of five emoji styles chosen by a clamped index.
 * PraiseFxOverlay fades and scales the whole layer in and out with AnimatedVisibility over a faint
 * dark scrim. It then sends style 1 to a rising flower, style 4 to a nodding teacher card, and
 * every other style to a still card. The visible flag is passed down, so the animated layers
 * restart or hold their motion when it changes.
 */
package com.seltezo.app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 正确表扬层：5 种样式，由 index（0–4，超出范围会被截断）选择。
 *
 * - 0：星星 ⭐
 * - 1：花 — 🌸 自下往上弹起
 * - 2：✨ + 💡
 * - 3：👍
 * - 4：老师点头（3D）— 🧑‍🏫 绕横轴**上下点头**
 */
@Composable
fun PraiseFxOverlay(visible: Boolean, index: Int) {
    // Out-of-range values are clamped, so 7 becomes 4 (teacher nod) and -2 becomes 0 (star).
    val idx = index.coerceIn(0, 4)
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn() + scaleIn(initialScale = 0.88f),
        exit = fadeOut() + scaleOut(targetScale = 0.92f),
    ) {
        // 0x12000000 is black at alpha 0x12, about 7% opacity, so the screen dims only slightly
        // behind the centered content.
        Box(Modifier.fillMaxSize().background(Color(0x12000000)), contentAlignment = Alignment.Center) {
            when (idx) {
                1 -> FlowerRiseLayer(visible)
                4 -> TeacherNodLayer(visible)
                else -> StandardPraiseCard(idx)
            }
        }
    }
}

@Composable
private fun FlowerRiseLayer(visible: Boolean) {
    // The offset starts 280 dp below center, and remember keeps the same Animatable across
    // recompositions.
    val rise = remember { Animatable(280f) }
    // The effect is keyed on visible, so the rise replays each time the overlay is shown; when
    // visible turns false it does nothing, and the flower keeps its offset during the exit fade.
    LaunchedEffect(visible) {
        if (!visible) return@LaunchedEffect
        // Snapping back to 280 makes a repeated show start from the bottom, not from 0 where the
        // last run ended.
        rise.snapTo(280f)
        // A damping ratio below 1 lets the flower overshoot the center slightly before it settles.
        rise.animateTo(0f, spring(dampingRatio = 0.76f, stiffness = 380f))
    }
    Text(
        "🌸",
        fontSize = 68.sp,
        modifier = Modifier.offset(y = rise.value.dp)
    )
}

@Composable
private fun TeacherNodLayer(visible: Boolean) {
    val density = LocalDensity.current.density
    // cameraDistance is in pixels, so scaling by density keeps the perspective the same across
    // screens; at density 3 it is 36.
    val cameraDist = density * 12f
    val nodTransition = rememberInfiniteTransition(label = "teacherNod")
    // The angle swings from -11° to 13° in 340 ms and then reverses, so one full nod takes 680 ms.
    val nodAngle = nodTransition.animateFloat(
        initialValue = -11f,
        targetValue = 13f,
        animationSpec = infiniteRepeatable(
            animation = tween(340, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "nod"
    )
    // While hidden the head is held level, though the infinite transition keeps running as long as
    // this is composed.
    val nodRotationX = if (visible) nodAngle.value else 0f
    Card(
        modifier = Modifier
            .shadow(12.dp, RoundedCornerShape(22.dp))
            .padding(8.dp),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xF2FFFFFF)),
    ) {
        Box(Modifier.padding(horizontal = 28.dp, vertical = 22.dp), contentAlignment = Alignment.Center) {
            Text(
                "🧑‍🏫",
                fontSize = 62.sp,
                modifier = Modifier.graphicsLayer {
                    // The pivot sits 18% down from the top, so the lower part of the emoji swings
                    // further, which reads as a nod.
                    transformOrigin = TransformOrigin(0.5f, 0.18f)
                    rotationX = nodRotationX
                    cameraDistance = cameraDist
                }
            )
        }
    }
}

@Composable
private fun StandardPraiseCard(idx: Int) {
    // The card styling matches the teacher card, so all card styles look alike.
    Card(
        modifier = Modifier
            .shadow(12.dp, RoundedCornerShape(22.dp))
            .padding(8.dp),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xF2FFFFFF)),
    ) {
        Box(Modifier.padding(horizontal = 28.dp, vertical = 22.dp), contentAlignment = Alignment.Center) {
            // Only 0, 2 and 3 arrive here, because 1 and 4 take the other layers; any other idx
            // would leave just the padded card.
            when (idx) {
                0 -> Text("⭐", fontSize = 52.sp)
                2 -> Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("✨", fontSize = 40.sp)
                    Spacer(Modifier.width(6.dp))
                    Text("💡", fontSize = 46.sp)
                }
                3 -> Text("👍", fontSize = 52.sp)
            }
        }
    }
}
