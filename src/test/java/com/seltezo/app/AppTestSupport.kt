package com.seltezo.app

import android.content.Context
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.seltezo.app.legal.LegalTexts

/** Shared set-up for the tests that start the app as a user would. */
object AppTestSupport {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    fun prefs() = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE)

    /** Starts MainActivity; with [accepted] the agreement counts as accepted before the start. */
    fun launch(accepted: Boolean = true): ActivityScenario<MainActivity> {
        if (accepted) prefs().edit().putBoolean(LegalTexts.EULA_V1_ACCEPTED_KEY, true).commit()
        return ActivityScenario.launch(MainActivity::class.java)
    }
}
