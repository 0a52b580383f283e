/*
 * Shows the review button text with the due review count, worded by UiStrings for the language in
 * uiLang, as a Text inside a row.
 */
package com.seltezo.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.UiStrings

@Composable
fun RowScope.ReviewWithCountLabel(dueReviewCount: Int, uiLang: MutableState<DisplayLang>) {
    Text(UiStrings.reviewWithCount(uiLang.value, dueReviewCount))
}
