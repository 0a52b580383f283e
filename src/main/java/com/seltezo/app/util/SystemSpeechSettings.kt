/*
 * Tries the TTS settings action, then the explicit TextToSpeechSettingsActivity component, then
 * accessibility settings, in that order; it stops at the first one that starts, and shows the
 * toast only after every attempt has thrown.
 */
package com.seltezo.app.util

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.widget.Toast

/**
 * Opens the system text-to-speech settings, falling back to accessibility settings;
 * shows a toast if none of them can be opened.
 */
object SystemSpeechSettings {

    fun openTtsOrAccessibility(context: Context, toastIfAllFailed: String) {
        val candidates = mutableListOf(
            Intent("com.android.settings.TTS_SETTINGS"),
            try {
                Intent().setClassName(
                    "com.android.settings",
                    "com.android.settings.Settings\$TextToSpeechSettingsActivity",
                )
            } catch (_: Exception) {
                null
            },
            Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS),
        )
        // filterNotNull drops the entry left null when building the explicit-component Intent
        // throws.
        for (intent in candidates.filterNotNull()) {
            try {
                // NEW_TASK lets startActivity work when context is not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
                return
            } catch (_: Exception) {
            }
        }
        Toast.makeText(context.applicationContext, toastIfAllFailed, Toast.LENGTH_LONG).show()
    }
}
