/*
 * Draws a centered legend for the matching board: one circular chip per card type, then a hint
 * line, with all text taken from MatchingGameStrings for the given display language. The chip
 * fills come from MatchingCardRules.badgeFillArgb, so the legend shows the same colors the cards
 * use for CHAR and PINYIN. Sizes, gap and hint ink come from MatchingCardPalette.
 */
package com.seltezo.app.ui.matching

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.seltezo.app.ui.DisplayLang

@Composable
fun MatchingLegendBlock(
    uiLang: DisplayLang,
    modifier: Modifier = Modifier,
) {
    // fillMaxWidth is added to the caller's modifier so the centering spans the full available
    // width.
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The chips are separated by the palette gap, and the row as a whole is centered by the
        // column.
        Row(
            horizontalArrangement = Arrangement.spacedBy(MatchingCardPalette.LEGEND_CHIP_GAP_DP.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            MatchingLegendChip(
                content = MatchingGameStrings.charBadge(uiLang),
                color = Color(MatchingCardRules.badgeFillArgb(MatchingCard.CardType.CHAR)),
            )
            MatchingLegendChip(
                content = MatchingGameStrings.pinyinBadge(uiLang),
                color = Color(MatchingCardRules.badgeFillArgb(MatchingCard.CardType.PINYIN)),
            )
        }
        // This gap separates the chips from the hint text.
        Spacer(Modifier.height(6.dp))
        Text(
            text = MatchingGameStrings.legendHint(uiLang),
            color = Color(MatchingCardPalette.LEGEND_HINT_INK),
            fontSize = MatchingCardPalette.LEGEND_HINT_FONT_SIZE_SP.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        )
    }
}

@Composable
private fun MatchingLegendChip(content: String, color: Color) {
    // A fixed-size filled circle with the label centered inside it.
    Box(
        modifier = Modifier
            .size(MatchingCardPalette.BADGE_SIZE_DP.dp)
            .background(color, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // Single-line, white and bold text, so a long localized label is cut off instead of
        // wrapping out of the circle.
        Text(
            text = content,
            color = Color.White,
            fontSize = MatchingCardPalette.BADGE_FONT_SIZE_SP.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
        )
    }
}
