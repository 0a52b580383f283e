/*
 * Opens the settings sheet from the gear on the launched main screen. It checks that switches
 * persist across recreate or in KidEngagementStore, and that the feedback entries build a mail
 * chooser or fall back to a toast. The package manager and activity resolution are shaped through
 * Robolectric shadows before launch. The chooser, clipboard and toasts are read back afterwards.
 */
package com.seltezo.app

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.MailTo
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.seltezo.app.data.KidEngagementStore
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.UiL10n
import com.seltezo.app.ui.UiStrings
import com.seltezo.app.util.AppFeedback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsSheetTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val l = DisplayLang.EN
    /**
     * A getter, so each use fetches the application context of the current test.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun loadTexts() = UiL10n.ensureLoaded(context)

    private fun openSettings() {
        rule.onNodeWithContentDescription(UiStrings.settingsGearContentDescription(l)).performClick()
        // The title check fails fast if the gear did not open the sheet.
        rule.onNodeWithText(UiStrings.appSettingsTitle(l)).assertExists()
    }

    /**
     * performScrollTo fails when the node has no scrollable ancestor, so every target passed here
     * sits in a scrolling container.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    @Test
    fun speakOnShowSwitchedOffStaysOffAfterRecreate() {
        val scenario = AppTestSupport.launch()
        openSettings()
        click(UiStrings.autoSpeakOnShow(l))
        rule.onNodeWithText(UiStrings.autoSpeakOnShow(l)).assertIsOff()

        // After recreate the sheet is closed again, so it is reopened to read the stored switch.
        scenario.recreate()
        rule.waitForIdle()
        openSettings()
        rule.onNodeWithText(UiStrings.autoSpeakOnShow(l)).assertIsOff()
        // Turning auto-speak off still leaves the triple-speak option listed.
        rule.onNodeWithText(UiStrings.speakTriple(l)).assertExists()
    }

    @Test
    fun praiseSwitchedOffIsStoredAndBackLeadsToHub() {
        AppTestSupport.launch()
        openSettings()
        // The praise section opens from its header, and its toggle starts on.
        click(UiStrings.settingsSectionPraiseHeader(l))
        rule.onNodeWithText(UiStrings.settingsPraiseToggle(l)).assertIsOn().performClick()
        rule.onNodeWithText(UiStrings.settingsPraiseToggle(l)).assertIsOff()
        // The switch is written to KidEngagementStore, read here through a new instance.
        assertFalse(KidEngagementStore(context).praiseEnabled)

        click(UiStrings.settingsBack(l))
        rule.onNodeWithText(UiStrings.appSettingsTitle(l)).assertExists()
    }

    @Test
    fun feedbackSendsMailChooserAndCopiesTemplate() {
        // An update was installed: the mail reports that version.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
            .apply { versionName = "1.1"; longVersionCode = 2 }
        AppTestSupport.launch()
        openSettings()
        click(UiStrings.settingsFeedbackSectionHeader(l))

        click(UiStrings.settingsFeedbackSendMail(l))
        // The next started activity is the chooser, which wraps the ACTION_SENDTO mail intent in
        // EXTRA_INTENT.
        val chooser = shadowOf(context as Application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, send.action)
        // MailTo parses the mailto data into recipient, subject and body for the checks.
        val mail = MailTo.parse(send.dataString!!)
        assertEquals(context.getString(R.string.feedback_recipient_email), mail.to)
        assertEquals(AppFeedback.mailSubject(context, l), mail.subject)
        // Flush left: the intro first, no line indented.
        assertTrue(mail.body.startsWith(UiL10n.t("feedbackMailBodyIntro", l)))
        assertFalse(mail.body.lines().any { it.startsWith(" ") })
        assertTrue("App: 1.1 (2)" in mail.body.lines())

        click(UiStrings.settingsFeedbackCopyTemplate(l))
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied template is exactly the mail body, and a toast confirms the copy.
        assertEquals(mail.body, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(UiStrings.settingsCopiedToast(l), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sendMailWithoutMailAppToasts() {
        // With activity checks on, the chooser finds no app and startActivity throws.
        shadowOf(context as Application).checkActivities(true)
        AppTestSupport.launch()
        openSettings()
        click(UiStrings.settingsFeedbackSectionHeader(l))
        click(UiStrings.settingsFeedbackSendMail(l))
        // The failed start ends in the mail-unavailable toast rather than an exception reaching
        // the test.
        assertEquals(UiStrings.settingsMailUnavailableToast(l), ShadowToast.getTextOfLatestToast())
    }
}
