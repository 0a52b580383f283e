/*
 * Plays the matching challenge through the Compose UI on Robolectric: cards are found by
 * accessibility label, tapped in pairs, and the main clock is moved past settle and feedback
 * delays. Sounds are checked by recording every data source handed to ShadowMediaPlayer. After a
 * round the tests read the time, engagement, session and reward stores. The last test checks the
 * feedback steps built for each time comparison.
 */
package com.seltezo.app

import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.espresso.Espresso
import com.seltezo.app.audio.ChallengeFeedbackStep.SpokenNumber
import com.seltezo.app.audio.ChallengeFeedbackStep.Wav
import com.seltezo.app.audio.buildChallengeFeedbackSteps
import com.seltezo.app.data.CharacterRepository
import com.seltezo.app.data.KidEngagementStore
import com.seltezo.app.data.LearningSessionStore
import com.seltezo.app.data.LevelRewardPromptAckStore
import com.seltezo.app.data.MatchingChallengeTimeStore
import com.seltezo.app.data.ParentLevelRewardStore
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.ParentLevelRewardStrings
import com.seltezo.app.ui.UiStrings
import com.seltezo.app.ui.matching.MatchingCard.CardType
import com.seltezo.app.ui.matching.MatchingGameStrings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class ChallengeTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val lang = DisplayLang.EN
    private val context: Context get() = AppTestSupport.context

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun tapText(text: String) {
        // The text can also sit in nodes that take no clicks, so only clickable matches count, and
        // the first one is tapped.
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()
        compose.waitForIdle()
    }

    private fun tapCard(label: String) {
        // Cards can lie outside the visible grid, so the node is scrolled into view before the
        // click.
        compose.onNodeWithContentDescription(label).performScrollTo().performClick()
    }

    private fun charLabel(char: String, matched: Boolean = false) =
        MatchingGameStrings.accessibilityLabel(CardType.CHAR, char, matched, lang)

    private fun pinyinLabel(pinyin: String) =
        MatchingGameStrings.accessibilityLabel(CardType.PINYIN, pinyin, false, lang)

    /** Taps a pair and lets the settle delay (400 ms match / 650 ms miss) pass. */
    private fun tapPair(first: String, second: String) {
        tapCard(first)
        tapCard(second)
        // One 700 ms step is longer than both delays, so it serves a hit and a miss alike.
        compose.mainClock.advanceTimeBy(700)
        compose.waitForIdle()
    }

    private fun startChallenge() {
        // The button is enabled once the level's characters have loaded off the main thread.
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText(UiStrings.startChallenge(lang)) and isEnabled()).fetchSemanticsNodes().isNotEmpty()
        }
        tapText(UiStrings.startChallenge(lang))
    }

    /** Deals the level and matches every pair. */
    private fun playRound(level: Int) {
        startChallenge()
        // Each character is paired with its own pinyin, so every pair in the loop is a match and
        // the round ends when the deck is used up.
        for (c in CharacterRepository.charactersForLevel(context, level)) {
            tapPair(charLabel(c.char), pinyinLabel(c.pinyin))
        }
    }

    /**
     * Used by tests that do not check feedback, so no praise overlay holds up the return to the
     * start screen.
     */
    private fun praiseOff() = KidEngagementStore(context).setPraiseEnabled(false)

    @Test
    fun wrongPairThenFullRoundRecordsTimeAndAdvancesLevel() {
        // Every source a MediaPlayer is given passes through the provider below, so this list
        // holds all sounds played, in order.
        val played = mutableListOf<DataSource>()
        // Lets MediaPlayer.create succeed with clips that end at once, so the sounds can be seen.
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            played += source
            ShadowMediaPlayer.MediaInfo(0, 0)
        }
        // Raw sounds are matched by the resource URI carrying their id.
        fun rawSource(resId: Int) = DataSource.toDataSource("android.resource://${context.packageName}/$resId")
        // Asset clips are told apart by their offset in the resource apk.
        DataSource.setFileDescriptorTransform { _, offset -> "asset@$offset" }
        // Opens the asset's descriptor and wraps it as a source; with the transform above, it
        // equals any played source at the same offset.
        fun clip(stem: String) = context.assets.openFd("challenge_cosy/$stem.wav").use {
            DataSource.toDataSource(it.fileDescriptor, it.startOffset, it.length)
        }
        AppTestSupport.launch()
        startChallenge()
        val deck = CharacterRepository.charactersForLevel(context, 1)

        // A wrong pair plays the wrong sound and leaves both cards unmatched and tappable again.
        tapPair(charLabel(deck[0].char), pinyinLabel(deck[1].pinyin))
        assertTrue(rawSource(R.raw.sfx_wrong) in played)
        compose.onNodeWithContentDescription(charLabel(deck[0].char)).assertExists()
        tapPair(charLabel(deck[0].char), pinyinLabel(deck[0].pinyin))
        assertTrue(rawSource(R.raw.sfx_match) in played)
        compose.onNodeWithContentDescription(charLabel(deck[0].char, matched = true)).assertExists()

        for (c in deck.drop(1)) tapPair(charLabel(c.char), pinyinLabel(c.pinyin))
        assertTrue(rawSource(R.raw.sfx_win) in played)
        // Praise is on: the clear overlay shows until the feedback or the 8 s fallback ends it.
        compose.onNodeWithText(UiStrings.matchingChallengeClearTitle(lang)).assertExists()
        // 600 ms lets the feedback steps run, so the intro and outro clips are recorded; the
        // longer advance below then closes the overlay.
        compose.mainClock.advanceTimeBy(600)
        compose.waitForIdle()
        assertTrue(clip("cv_en_intro_first") in played && clip("cv_en_outro_first") in played)
        compose.mainClock.advanceTimeBy(8_000)
        compose.waitForIdle()

        compose.onNodeWithText(UiStrings.matchingChallengeClearTitle(lang)).assertDoesNotExist()
        // Results are stored under "p0". One round gives one record, whose card count is the deck
        // size, 8 here.
        val records = MatchingChallengeTimeStore.loadRecords(context, "p0")
        assertEquals(1, records.size)
        assertEquals(deck.size, records[0].cardCount)
        assertEquals(1, records[0].level)
        val engagement = KidEngagementStore(context)
        assertEquals(1, engagement.challengeWins)
        // Half the deck size: 8 characters give 4.
        assertEquals(deck.size / 2, engagement.flowerCount)
        // The session pair reads back as (2, 0), in line with the Level 2 label checked below.
        assertEquals(2 to 0, LearningSessionStore.load(context, 3, 7, "p0"))
        compose.waitUntil(10_000) { shown(UiStrings.startChallenge(lang)) }
        compose.onNodeWithText(UiStrings.level(lang, 2)).assertExists()

        // After a slower earlier round, the next round's feedback says "faster".
        MatchingChallengeTimeStore.recordCompletion(context, "p0", 999.0, deck.size, 1)
        playRound(2)
        compose.mainClock.advanceTimeBy(600)
        compose.waitForIdle()
        assertTrue(clip("cv_en_faster_suffix") in played)
    }

    @Test
    fun historySheetShowsEmptyTextThenTheRound() {
        praiseOff()
        AppTestSupport.launch()
        compose.waitUntil(10_000) { shown(UiStrings.startChallenge(lang)) }
        tapText(UiStrings.matchingChallengeHistoryTitle(lang))
        compose.onNodeWithText(UiStrings.matchingChallengeHistoryEmptyTitle(lang)).assertExists()
        Espresso.pressBack()
        compose.waitForIdle()

        playRound(1)
        compose.waitUntil(10_000) { shown(UiStrings.startChallenge(lang)) }
        tapText(UiStrings.matchingChallengeHistoryTitle(lang))
        compose.onNodeWithText(UiStrings.matchingChallengeHistoryEmptyTitle(lang)).assertDoesNotExist()
        compose.onNodeWithText("Level 1 · 8 cards", substring = true).assertExists()
    }

    @Test
    fun levelRewardPromptShowsOnceAfterClear() {
        praiseOff()
        // The last level does not advance, so the same level can be cleared twice.
        LearningSessionStore.save(context, 3, 0, "p0")
        ParentLevelRewardStore(context).apply {
            // The feature is on and holds a reward only for level 3, the level this test clears.
            setFeatureEnabled(true)
            saveRewards(listOf(ParentLevelRewardStore.RewardEntry(3, "Zoo trip")))
        }
        AppTestSupport.launch()

        playRound(3)
        compose.waitUntil(10_000) { shown(ParentLevelRewardStrings.childDialogTitle(lang)) }
        compose.onNodeWithText(ParentLevelRewardStrings.childDialogBody(lang, 3)).assertExists()
        // The child dialog names the level but not the reward text from the parent store.
        compose.onNodeWithText("Zoo trip", substring = true).assertDoesNotExist()
        tapText(ParentLevelRewardStrings.childDialogOk(lang))
        // Acknowledging stores the flag for "p0" and level 3, which keeps the second clear below
        // from showing the dialog.
        assertTrue(LevelRewardPromptAckStore.isAcknowledged(context, "p0", 3))
        compose.onNodeWithText(ParentLevelRewardStrings.childDialogTitle(lang)).assertDoesNotExist()

        playRound(3)
        compose.waitUntil(10_000) { shown(UiStrings.startChallenge(lang)) }
        assertEquals(2, MatchingChallengeTimeStore.loadRecords(context, "p0").size)
        compose.onNodeWithText(ParentLevelRewardStrings.childDialogTitle(lang)).assertDoesNotExist()
    }

    @Test
    fun feedbackStepsFollowFirstFasterSlowerSame() {
        fun en(fragment: String) = Wav("cv_en_$fragment")
        // 12.6 s with no earlier time rounds to 13 and is spoken between the first-time intro and
        // outro.
        assertEquals(
            listOf(en("intro_first"), SpokenNumber(13, lang), en("outro_first")),
            buildChallengeFeedbackSteps(context, lang, 12.6, null),
        )
        // English says the number first; a half-second difference still says 1.
        assertEquals(
            listOf(SpokenNumber(1, lang), en("faster_suffix")),
            buildChallengeFeedbackSteps(context, lang, 9.5, 10.0),
        )
        // In Simplified Chinese, 15.0 against an earlier 12.0 is 3 s slower, spoken between a
        // prefix clip and a suffix clip.
        assertEquals(
            listOf(
                Wav("cv_zh_Hans_slower_prefix"),
                SpokenNumber(3, DisplayLang.ZH_HANS),
                Wav("cv_zh_Hans_slower_suffix"),
            ),
            buildChallengeFeedbackSteps(context, DisplayLang.ZH_HANS, 15.0, 12.0),
        )
        // 10.3 against 10.0 is 0.3 s apart, which gives only the same clip and no number step.
        assertEquals(listOf(en("same")), buildChallengeFeedbackSteps(context, lang, 10.3, 10.0))
    }
}
