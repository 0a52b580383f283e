/*
 * Shows the matching-challenge history sheet: a title, then either a pair of empty-state texts or
 * a short note followed by one rounded card per record in list order. Each card shows the round's
 * duration as its headline and a meta line built from level, card count and finish time. UiStrings
 * produces all the wording and formatting. The composable only displays; loading and ordering the
 * records happen in its caller.
 */
package com.seltezo.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.seltezo.app.data.MatchingChallengeRecord
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.UiStrings
import com.seltezo.app.ui.chrome.sheetBody

/** The profile's challenge rounds in the order given (newest first), or the empty text. */
@Composable
fun MatchingChallengeHistorySheetContent(
    uiLang: DisplayLang,
    records: List<MatchingChallengeRecord>,
) {
    // sheetBody with a scroll state keeps a long history reachable inside the sheet.
    Column(
        modifier = Modifier.sheetBody(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            UiStrings.matchingChallengeHistoryTitle(uiLang),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
        // An empty list shows only the two empty-state texts and no cards.
        if (records.isEmpty()) {
            Text(
                UiStrings.matchingChallengeHistoryEmptyTitle(uiLang),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                UiStrings.matchingChallengeHistoryEmptyHint(uiLang),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 14.sp,
            )
        } else {
            // The newest-first note appears only when there are records. The list is not sorted
            // here, so the note holds only if the caller passes records newest first.
            Text(
                UiStrings.matchingChallengeHistoryNewestFirst(uiLang),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
            )
            // Each record gets its own card. The surfaceVariant background, 12dp rounded corners
            // and inner padding separate one round from the next.
            records.forEach { record ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            MaterialTheme.colorScheme.surfaceVariant,
                            RoundedCornerShape(12.dp),
                        )
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    /**
                     * The duration line is the card's headline, formatted from the stored seconds.
                     */
                    Text(
                        UiStrings.matchingChallengeHistoryDurationLine(uiLang, record.durationSeconds),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    /**
                     * finishedAtMillis is passed through as a raw number, and
                     * matchingChallengeHistoryMetaLine turns it into text.
                     */
                    Text(
                        UiStrings.matchingChallengeHistoryMetaLine(
                            uiLang,
                            record.level,
                            record.cardCount,
                            record.finishedAtMillis,
                        ),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp,
                    )
                }
            }
        }
    }
}
