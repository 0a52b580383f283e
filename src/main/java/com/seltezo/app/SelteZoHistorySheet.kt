/*
 * Compose wrapper that reads the current language and challenge history records from their states
 * and passes both values to MatchingChallengeHistorySheetContent.
 */
package com.seltezo.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.seltezo.app.data.MatchingChallengeRecord
import com.seltezo.app.ui.DisplayLang

@Composable
fun ColumnScope.SelteZoHistorySheet(
    uiLang: MutableState<DisplayLang>,
    challengeHistoryRecords: MutableState<List<MatchingChallengeRecord>>,
) {
    MatchingChallengeHistorySheetContent(uiLang.value, challengeHistoryRecords.value)
}
