/*
 * Shows the back-to-learn button text as a Text inside a row, with the wording taken from
 * UiStrings for the language currently held in uiLang.
 */
package com.seltezo.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.UiStrings

/** 「返回學習」按鈕文字（依 [uiLang]） */
@Composable
fun RowScope.BackToLearnLabel(uiLang: MutableState<DisplayLang>) {
    Text(UiStrings.backToLearn(uiLang.value))
}
