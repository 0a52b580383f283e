/*
 * Draws one matching-game card as a Compose tile. Its colours, stroke width, dash, scale and alpha
 * all come from MatchingCardRules, keyed on the card's visual state and type, and its fixed sizes
 * come from MatchingCardPalette. An effect keyed on the state plays a rotation shake while the
 * state shows wrong feedback and resets the rotation otherwise. Taps reach onTap through
 * clickable, which is disabled while the state is locked, and through the accessibility click
 * action. MatchingGameStrings supplies both the spoken label and the corner badge text.
 */
package com.seltezo.app.ui.matching

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.HanziOptical
import com.seltezo.app.ui.hanziKai

/** Paints one matching card (rules + accessibility labels). */
@Composable
fun MatchingCardTile(
    card: MatchingCard,
    state: MatchingCardVisualState,
    uiLang: DisplayLang,
    modifier: Modifier = Modifier,
    onTap: () -> Unit,
) {
    val shake = remember { Animatable(0f) }
    // Keying on state restarts this effect on every state change, which cancels any shake still
    // running, so the else branch must snap the rotation back to zero or the card could stay
    // tilted.
    LaunchedEffect(state) {
        if (state.showsWrongFeedback) {
            val spec = tween<Float>(durationMillis = MatchingCardRules.SHAKE_STEP_MS, easing = LinearEasing)
            // Each cycle swings to +SHAKE_DEGREES and then to -SHAKE_DEGREES, and a final step
            // returns to zero. Every step takes SHAKE_STEP_MS, so the whole shake lasts (2 ×
            // SHAKE_CYCLES + 1) × SHAKE_STEP_MS; for example, 3 cycles at 50 ms gives 350 ms.
            repeat(MatchingCardRules.SHAKE_CYCLES) {
                shake.animateTo(MatchingCardRules.SHAKE_DEGREES, spec)
                shake.animateTo(-MatchingCardRules.SHAKE_DEGREES, spec)
            }
            shake.animateTo(0f, spec)
        } else {
            shake.snapTo(0f)
        }
    }

    // Card type picks the text style below: character cards get the kai font, an optical size and
    // one line, while other cards get the fixed pinyin size and up to two lines.
    val isCharacterCard = card.type == MatchingCard.CardType.CHAR
    val bg = Color(MatchingCardRules.fillArgb(state, card.type))
    val fg = Color(MatchingCardRules.foregroundArgb(state, card.type))
    val stroke = Color(MatchingCardRules.strokeArgb(state, card.type))
    val strokeWidth = MatchingCardRules.strokeWidthDp(state).dp
    val showsDash = MatchingCardRules.showsDash(state, card.type)
    val scale = MatchingCardRules.scaleFor(state)
    val alpha = MatchingCardRules.alphaFor(state)

    val shape = RoundedCornerShape(MatchingCardPalette.RADIUS_DP.dp)
    val accessibilityLabel = MatchingGameStrings.accessibilityLabel(
        card.type,
        card.content,
        state == MatchingCardVisualState.MATCHED,
        uiLang,
    )

    Box(
        modifier = modifier
            .heightIn(min = MatchingCardPalette.MIN_HEIGHT_DP.dp)
            .graphicsLayer {
                rotationZ = shake.value
                scaleX = scale
                scaleY = scale
                this.alpha = alpha
            }
            .clip(shape)
            .drawBehind {
                val radiusPx = MatchingCardPalette.RADIUS_DP.dp.toPx()
                drawRoundRect(color = bg, cornerRadius = CornerRadius(radiusPx))
                // A stroke is drawn centred on its path, so the rect is inset by half the stroke
                // width and shrunk by the full width to keep the whole border inside the clip. For
                // example, a 4 px stroke gets a 2 px inset and a rect 4 px smaller in each
                // dimension.
                val strokePx = strokeWidth.toPx()
                val inset = strokePx / 2f
                drawRoundRect(
                    color = stroke,
                    topLeft = Offset(inset, inset),
                    size = androidx.compose.ui.geometry.Size(
                        size.width - strokePx, size.height - strokePx
                    ),
                    cornerRadius = CornerRadius(radiusPx),
                    style = Stroke(
                        width = strokePx,
                        pathEffect = if (showsDash) {
                            // Dash intervals come from PINYIN_DASH and start at phase 0, and only
                            // states and types that MatchingCardRules.showsDash accepts get them.
                            PathEffect.dashPathEffect(MatchingCardPalette.PINYIN_DASH, 0f)
                        } else null,
                    ),
                )
            }
            .clickable(enabled = !state.isLocked, onClick = onTap)
            .clearAndSetSemantics {
                contentDescription = accessibilityLabel
                role = Role.Button
                // The accessibility click calls onTap and returns true to report that the action
                // was handled.
                onClick(label = null) { onTap(); true }
            },
    ) {
        Text(
            text = card.content,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 12.dp),
            color = fg,
            fontSize = if (isCharacterCard) {
                HanziOptical.opticalSize(MatchingCardPalette.CHAR_FONT_SIZE_SP, card.content).sp
            } else MatchingCardPalette.PINYIN_FONT_SIZE_SP.sp,
            fontFamily = if (isCharacterCard) hanziKai else null,
            fontWeight = if (isCharacterCard) FontWeight.Medium else FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            maxLines = if (isCharacterCard) 1 else 2,
        )

        // Type badge in the top-start corner.
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(MatchingCardPalette.BADGE_INSET_DP.dp)
                .size(MatchingCardPalette.BADGE_SIZE_DP.dp)
                .background(Color(MatchingCardRules.badgeFillArgb(card.type)), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The badge letter is white on the type-specific fill, and its text comes from
            // MatchingGameStrings for the current UI language.
            Text(
                text = MatchingGameStrings.badge(card.type, uiLang),
                color = androidx.compose.ui.graphics.Color.White,
                fontSize = MatchingCardPalette.BADGE_FONT_SIZE_SP.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
        }
    }
}
