/*
 * Launches MainActivity through AppTestSupport under Robolectric and checks the main screen end to
 * end: the agreement gate, language choice, card navigation, writing, review, praise and the
 * keep-screen-on flag. Tests seed stores or Robolectric shadows before launch and drive the UI by
 * its English texts. They then read ProgressManager and KidEngagementStore to confirm what was
 * recorded. Some content loads off the main thread, so lookups that follow a launch or a level
 * change go through waitFor instead of relying on idle alone.
 */
package com.seltezo.app

import android.app.Activity
import android.speech.tts.TextToSpeech
import android.view.WindowManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.lifecycle.Lifecycle
import com.seltezo.app.data.CharacterRepository
import com.seltezo.app.data.KidEngagementStore
import com.seltezo.app.data.LearningSessionStore
import com.seltezo.app.data.ProgressManager
import com.seltezo.app.model.ChineseCharacter
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.UiStrings
import com.seltezo.app.ui.writing.WritingPracticeStrings
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val en = DisplayLang.EN
    /**
     * The first level-1 character, used only as the key for reading its recorded progress.
     */
    private val yi = ChineseCharacter("一", "yī", "", level = 1)

    /** Levels and the review queue load off the main thread, which the rule does not wait for. */
    private fun waitFor(text: String) =
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun agreementMustBeTickedAcceptedAndIsRemembered() {
        val scenario = AppTestSupport.launch(accepted = false)
        // Accept stays disabled until the read checkbox is ticked.
        rule.onNodeWithText(UiStrings.agreementAccept(en)).assertIsNotEnabled()
        rule.onNodeWithText(UiStrings.agreementReadCheckbox(en)).assertIsDisplayed()
        rule.onNodeWithText(UiStrings.agreementReadCheckbox(en)).performClick()
        rule.onNodeWithText(UiStrings.agreementAccept(en)).assertIsEnabled().performClick()
        waitFor(UiStrings.next(en))
        // After recreating the activity, the main screen must appear again with no agreement,
        // because the acceptance was stored.
        scenario.recreate()
        waitFor(UiStrings.next(en))
    }

    @Test
    fun declineClosesTheActivity() {
        val scenario = AppTestSupport.launch(accepted = false)
        lateinit var activity: Activity
        // The activity reference is taken before the click so its finishing flag can be read
        // afterwards.
        scenario.onActivity { activity = it }
        rule.onNodeWithText(UiStrings.agreementDeclineExit(en)).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun languageChoiceFollowsTheUiAndSurvivesRestart() {
        val scenario = AppTestSupport.launch()
        // The menu opens from the current language's short label and closes on the chosen one; the
        // Next button then reads in Simplified Chinese.
        rule.onNodeWithText(en.shortMenuLabel()).performClick()
        rule.onNodeWithText(DisplayLang.ZH_HANS.shortMenuLabel()).performClick()
        waitFor(UiStrings.next(DisplayLang.ZH_HANS))
        rule.onNodeWithText(UiStrings.next(DisplayLang.ZH_HANS)).assertIsDisplayed()
        scenario.recreate()
        waitFor(UiStrings.next(DisplayLang.ZH_HANS))
    }

    @Test
    fun learningMovesRecordsStudyAndKeepsThePosition() {
        val scenario = AppTestSupport.launch()
        waitFor("一")
        rule.onNodeWithText(UiStrings.level(en, 1)).assertIsDisplayed()
        rule.onNodeWithText(UiStrings.next(en)).performClick()
        // One Next tap moves from 1/8 to 2/8, counts one exposure of 一 and awards one flower.
        rule.onNodeWithText("2/8").assertIsDisplayed()
        assertEquals(1, ProgressManager(AppTestSupport.context).progressFor(yi).exposureCount)
        assertEquals(1, KidEngagementStore(AppTestSupport.context).flowerCount)
        // After recreate the saved position 2/8 comes back, and Previous then steps to 1/8.
        scenario.recreate()
        waitFor("2/8")
        rule.onNodeWithText(UiStrings.previous(en)).performClick()
        rule.onNodeWithText("1/8").assertIsDisplayed()
    }

    @Test
    fun lastCardOfALevelMovesToTheNextLevelAndSpeaksOnlyItsCard() {
        // Index 7 of level 1 is the eighth and last card, shown as 8/8.
        LearningSessionStore.save(AppTestSupport.context, 1, 7, "p0")
        // Makes the shadow engine report Simplified Chinese as available, so the app can set it as
        // the speech language.
        ShadowTextToSpeech.addLanguageAvailability(Locale.SIMPLIFIED_CHINESE)
        AppTestSupport.launch()
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The shadow engine does not call its init listener itself; reporting SUCCESS by hand lets
        // the app start speaking.
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        waitFor("8/8")
        rule.onNodeWithText(UiStrings.next(en)).performClick()
        waitFor("1/8")
        rule.onNodeWithText(UiStrings.level(en, 2)).assertIsDisplayed()
        val level2 = CharacterRepository.charactersForLevel(AppTestSupport.context, 2)
        // The last utterance is the first card of level 2, and 一, level 1's first card, never
        // reached the engine, so the move did not pass through the start of level 1.
        assertEquals(level2[0].char, engine.spokenTextList.last())
        assertFalse("一" in engine.spokenTextList)
    }

    @Test
    fun writingTwoStrokesIsWrittenWellAndRecorded() {
        AppTestSupport.launch()
        waitFor("一")
        rule.onNodeWithText("一").performClick()
        rule.onNodeWithText(WritingPracticeStrings.entryLabel(en)).performClick()
        // Once writing opens, two nodes show 一; the last one is taken as the guide in the writing
        // square.
        val guide = rule.onAllNodesWithText("一").onLast()
        // The guide glyph sits at the centre of the writing square; each stroke crosses the square.
        guide.performTouchInput { swipe(center - Offset(120f, 0f), center + Offset(120f, 0f), 300) }
        guide.performTouchInput { swipe(center - Offset(0f, 120f), center + Offset(0f, 120f), 300) }
        rule.onNodeWithText(WritingPracticeStrings.writtenWell(en)).assertIsDisplayed()
        assertEquals(1, ProgressManager(AppTestSupport.context).progressFor(yi).writingCount)
    }

    @Test
    fun reviewRecordsAnswersAndEndsWithTheNoReviewText() {
        AppTestSupport.launch()
        // Review is entered through the button showing a count of 0; the header then shows card 1
        // of 8.
        waitFor(UiStrings.reviewWithCount(en, 0))
        rule.onNodeWithText(UiStrings.reviewWithCount(en, 0)).performClick()
        waitFor(UiStrings.reviewHeader(en, 1, 8))
        rule.onNodeWithText(UiStrings.dontKnow(en)).performClick()
        // One miss then seven hits cover all eight cards; the miss lands on 一 as the first card,
        // and the seven hits add up in reviewCorrectTotal.
        repeat(7) { rule.onNodeWithText(UiStrings.know(en)).performClick() }
        rule.onNodeWithText(UiStrings.noReviewTitle(en)).assertIsDisplayed()
        assertEquals(1, ProgressManager(AppTestSupport.context).progressFor(yi).incorrectCount)
        assertEquals(7, KidEngagementStore(AppTestSupport.context).reviewCorrectTotal)
        rule.onNodeWithText(UiStrings.backToLearn(en)).performClick()
        waitFor(UiStrings.next(en))
    }

    @Test
    fun praiseShowsAfterALearnedCharacterOnlyWhilePraiseIsOn() {
        val played = mutableListOf<DataSource>()
        // The provider records every data source a media player is given and returns zero duration
        // and preparation delay, so playback needs no real file.
        ShadowMediaPlayer.setMediaInfoProvider { played += it; ShadowMediaPlayer.MediaInfo(0, 0) }
        // The five praise clips as android.resource URIs; the test passes if any one of them was
        // played.
        val praiseClips = listOf(
            R.raw.cosyvoice_e_0001, R.raw.cosyvoice_e_0002, R.raw.cosyvoice_e_0003,
            R.raw.cosyvoice_e_0004, R.raw.cosyvoice_e_0005,
        ).map { DataSource.toDataSource("android.resource://${AppTestSupport.context.packageName}/$it") }
        // A device locale with Persian digits still finds the level file and the praise clip.
        val deviceLocale = Locale.getDefault()
        Locale.setDefault(Locale.forLanguageTag("fa"))
        try {
            AppTestSupport.launch()
            waitFor(UiStrings.next(en))
            // With the clock paused, time only moves through advanceTimeBy, so the praise is
            // sampled at 500 ms and again 2,000 ms later.
            rule.mainClock.autoAdvance = false
            rule.onNodeWithText(UiStrings.next(en)).performClick()
            rule.mainClock.advanceTimeBy(500)
            assertTrue(praiseShown())
            assertTrue(played.any { it in praiseClips })
            rule.mainClock.advanceTimeBy(2_000)
            // By 2,500 ms after the tap the praise is gone again.
            assertFalse(praiseShown())
        } finally {
            // Restoring the default locale keeps the Persian locale from leaking into later tests
            // in the same process.
            Locale.setDefault(deviceLocale)
        }
    }

    /**
     * True when any of the praise emoji is on screen.
     */
    private fun praiseShown() = listOf("⭐", "🌸", "✨", "👍", "🧑‍🏫").any {
        rule.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun screenStaysOnOnlyWhileInFront() {
        val scenario = AppTestSupport.launch()
        fun flagOn(): Boolean {
            var on = false
            // The keep-screen-on bit is read from the window flags inside onActivity.
            scenario.onActivity { on = it.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0 }
            return on
        }
        assertTrue(flagOn())
        // Moving back to STARTED pauses the activity, which clears the flag; resuming sets it
        // again.
        scenario.moveToState(Lifecycle.State.STARTED)
        assertFalse(flagOn())
        scenario.moveToState(Lifecycle.State.RESUMED)
        assertTrue(flagOn())
    }
}
