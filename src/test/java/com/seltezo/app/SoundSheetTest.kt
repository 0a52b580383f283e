/*
 * Checks the sound sheet reached from settings: the speech switch persists across recreate, and a
 * failed engine start shows a toast and an unavailable hint with buttons for system settings and a
 * retry. The engine's answer is driven by hand through the ShadowTextToSpeech instance the app
 * created. Activity checks make any settings intent fail to resolve.
 */
package com.seltezo.app

import android.app.Application
import android.content.Context
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.UiL10n
import com.seltezo.app.ui.UiStrings
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SoundSheetTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val l = DisplayLang.EN
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun loadTexts() = UiL10n.ensureLoaded(context)

    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /** Gear, then the settings entry that leads to the sound sheet. */
    private fun openSoundSheet() {
        rule.onNodeWithContentDescription(UiStrings.settingsGearContentDescription(l)).performClick()
        click(UiStrings.enableSpeech(l))
        // The settings title being gone shows the sound sheet is now in its place.
        rule.onNodeWithText(UiStrings.appSettingsTitle(l)).assertDoesNotExist()
    }

    @Test
    fun speechSwitchedOffStaysOffAfterRecreate() {
        val scenario = AppTestSupport.launch()
        openSoundSheet()
        // The host's engine has not answered yet.
        rule.onNodeWithText(UiStrings.ttsInitializingHint(l)).assertExists()
        // Speech starts on, and one click turns it off.
        rule.onNodeWithText(UiStrings.enableSpeech(l)).assertIsOn().performClick()
        rule.onNodeWithText(UiStrings.enableSpeech(l)).assertIsOff()

        scenario.recreate()
        rule.waitForIdle()
        // Recreate closes the sheets, so the gear and entry are used again to read the stored
        // switch.
        openSoundSheet()
        rule.onNodeWithText(UiStrings.enableSpeech(l)).assertIsOff()
    }

    @Test
    fun unavailableEngineOffersSettingsWithToastWhenNoneOpensAndRetries() {
        // With activity checks on, no settings activity resolves and startActivity throws.
        shadowOf(context as Application).checkActivities(true)
        AppTestSupport.launch()
        openSoundSheet()
        // Reporting ERROR on the app's latest engine makes it unavailable, which brings the toast
        // and hint; waitForIdle lets them appear.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.ERROR)
        rule.waitForIdle()
        assertEquals(UiStrings.ttsEngineAttachFailed(l), ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText(UiStrings.ttsUnavailableHint(l)).assertExists()

        // The settings button cannot start any activity here, so a second toast follows.
        click(UiStrings.openTtsSettingsLabel(l))
        assertEquals(UiStrings.ttsSettingsOpenFailedToast(l), ShadowToast.getTextOfLatestToast())

        // Retry starts the engine again, and the hint goes back to initializing until a new answer
        // arrives.
        click(UiStrings.retryTtsEngineLabel(l))
        rule.onNodeWithText(UiStrings.ttsInitializingHint(l)).assertExists()
    }
}
