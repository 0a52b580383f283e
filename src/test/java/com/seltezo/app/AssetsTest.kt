/*
 * Checks that the bundled text and character data the app reads are complete. One test calls every
 * string accessor in English and Simplified Chinese and requires non-blank results. The other
 * checks three levels of eight characters and that stubs resolve back to the same full entries.
 */
package com.seltezo.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.seltezo.app.data.CharacterRepository
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.UiL10n
import com.seltezo.app.ui.UiStrings
import com.seltezo.app.ui.matching.MatchingCard
import com.seltezo.app.ui.matching.MatchingGameStrings
import com.seltezo.app.ui.parentgate.ParentGateStrings
import com.seltezo.app.ui.writing.WritingPracticeStrings
import com.seltezo.app.util.AppFeedback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssetsTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Test
    fun everyTextTheCodeReadsResolvesInBothLanguages() {
        UiL10n.ensureLoaded(context)
        // Only these two languages are checked. The reflective list below calls each method whose
        // sole parameter is DisplayLang, with the object as receiver; such a method must be public
        // and return String, or invoke or the cast throws.
        for (l in listOf(DisplayLang.EN, DisplayLang.ZH_HANS)) {
            // Every accessor that takes only the language, so keys added later are covered too.
            val plain = listOf(UiStrings, ParentGateStrings, WritingPracticeStrings, MatchingGameStrings).flatMap { o ->
                o.javaClass.declaredMethods
                    .filter { it.parameterTypes.contentEquals(arrayOf(DisplayLang::class.java)) }
                    .map { it.invoke(o, l) as String }
            }
            // Accessors with more arguments are listed by hand. The four speech lines cover no
            // earlier time, a close one, a larger one and a smaller one.
            val formatted = listOf(
                UiStrings.level(l, 2),
                UiStrings.corpusLine(l, 24, 1, 3),
                UiStrings.progressLine(l, 50, 4),
                UiStrings.matchingInstructions(l, 8),
                UiStrings.matchingChallengeHistoryDurationLine(l, 12.34),
                UiStrings.matchingChallengeHistoryMetaLine(l, 2, 16, 0L),
                UiStrings.matchingChallengeSpeechLine(l, 12.0, null),
                UiStrings.matchingChallengeSpeechLine(l, 12.0, 12.2),
                UiStrings.matchingChallengeSpeechLine(l, 12.0, 15.0),
                UiStrings.matchingChallengeSpeechLine(l, 15.0, 12.0),
                UiStrings.reviewHeader(l, 3, 7),
                WritingPracticeStrings.tapAndWrite("山", l),
                MatchingGameStrings.accessibilityLabel(MatchingCard.CardType.CHAR, "山", true, l),
                AppFeedback.mailSubject(context, l),
                AppFeedback.mailBodyTemplate(context, l),
            )
            // Guards the reflection: if the filter matched nothing, the blank check below would
            // still pass on an empty list.
            assertTrue(plain.size >= 80)
            (plain + formatted).forEach { assertTrue(l.name, it.isNotBlank()) }
            // 12.34 must show with at least its first decimal.
            assertTrue(UiStrings.matchingChallengeHistoryDurationLine(l, 12.34).contains("12.3"))
            assertTrue(UiStrings.progressLine(l, 50, 4).contains("50%"))
        }
    }

    @Test
    fun characterSetLoadsAndResolvesFullEntries() {
        // Three levels of eight characters, 24 in all.
        assertEquals(3, CharacterRepository.maxLevel(context))
        assertEquals(24, CharacterRepository.totalCharacters(context))
        val expected = listOf("一二三人大小口日", "月山水火木田土上", "下中天手目耳马鸟")
        val levels = (1..3).map { CharacterRepository.charactersForLevel(context, it) }
        levels.forEachIndexed { i, chars ->
            assertEquals(expected[i], chars.joinToString("") { it.char })
            assertTrue(chars.all { it.level == i + 1 && it.pinyin.isNotEmpty() && it.meaning.isNotEmpty() && it.english.isNotEmpty() })
        }
        // allCharacters gives stubs in level order; resolveFull must turn them back into entries
        // equal to the three level lists joined.
        val stubs = CharacterRepository.allCharacters(context)
        assertEquals(expected.joinToString(""), stubs.joinToString("") { it.char })
        assertEquals(levels.flatten(), CharacterRepository.resolveFull(context, stubs))
        assertEquals("yī", levels[0][0].pinyin)
        assertEquals("one", levels[0][0].english)
    }
}
