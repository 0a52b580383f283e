/*
 * Saves the current language's storageKey under "ui_lang_code"; apply() writes asynchronously
 * without blocking.
 */
package com.seltezo.app

import android.content.SharedPreferences

import androidx.compose.runtime.MutableState

import com.seltezo.app.ui.DisplayLang

suspend fun selteZoSaveLanguage(
    prefs: SharedPreferences,
    uiLang: MutableState<DisplayLang>,
) {
    prefs.edit().putString(
        "ui_lang_code",
        uiLang.value.storageKey
    ).apply()
}
