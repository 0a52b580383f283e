/*
 * Tests SpeechManager directly against Robolectric's ShadowTextToSpeech, without any UI. Each
 * manager reports engine status changes into statuses, and each speak call takes an onDone
 * callback that increments done. The tests answer the engine's init by hand and then drive the
 * main looper with idle to see when onDone is delivered. They check the utterances and language
 * the engine received, stop and shutdown, the status sequence and the toasts.
 */
package com.seltezo.app.audio

import android.content.Context
import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.test.core.app.ApplicationProvider
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.UiL10n
import com.seltezo.app.ui.UiStrings
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SpeechManagerTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * Every status the manager reports, in order, across the whole test.
     */
    private val statuses = mutableListOf<TtsEngineUiStatus>()
    private var done = 0

    @Before
    fun setUp() {
        UiL10n.ensureLoaded(context)
        // Lets the shadow engine accept Simplified Chinese, which speakHanzi sets as its language.
        ShadowTextToSpeech.addLanguageAvailability(Locale.SIMPLIFIED_CHINESE)
    }

    @After
    fun tearDown() = ShadowTextToSpeech.reset()

    /**
     * Runs the tasks posted to the main looper; onDone is delivered there, not during the speak
     * call.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Always the newest engine, so after a retry it returns the replacement.
     */
    private fun engine() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())

    /** A manager whose engine has answered with [result]. */
    private fun started(result: Int = TextToSpeech.SUCCESS): SpeechManager {
        val manager = SpeechManager(context) { statuses += it }
        engine().onInitListener.onInit(result)
        idle()
        return manager
    }

    @Test
    fun speaksTheCharacterTheGivenTimesThenCallsOnDoneOnce() {
        val manager = started()
        assertEquals(listOf(TtsEngineUiStatus.Initializing, TtsEngineUiStatus.Ready), statuses)

        // Both repetitions reach the engine at once, but onDone waits for the looper and fires
        // once for the pair.
        manager.speakHanzi("水", 2) { done++ }
        assertEquals(listOf("水", "水"), engine().spokenTextList)
        assertEquals(Locale.SIMPLIFIED_CHINESE, engine().currentLanguage)
        assertEquals(0, done)
        idle()
        assertEquals(1, done)
    }

    @Test
    fun speechOffSpeaksNothingAndStillCallsOnDone() {
        val manager = started()
        // With speech off, onDone is still posted, so callers waiting on it carry on.
        manager.setEnabled(false)

        manager.speakChallengeNumber(12, DisplayLang.DE) { done++ }
        assertEquals(0, done)
        idle()
        assertEquals(1, done)
        assertTrue(engine().spokenTextList.isEmpty())
    }

    @Test
    fun cancelStopsTheEngineAndDropsOnDone() {
        val manager = started()
        manager.speakChallengeNumber(7, DisplayLang.FR) { done++ }
        assertEquals(Locale.FRENCH, engine().currentLanguage)

        // Cancelling stops the engine, and the pending onDone is not delivered even after idle.
        manager.cancelChallengeFeedbackSpeech()
        idle()
        assertTrue(engine().isStopped)
        assertEquals(0, done)
    }

    @Test
    fun failedInitIsUnavailableWithToastAndRetryStartsANewEngine() {
        val manager = started(TextToSpeech.ERROR)
        assertEquals(TtsEngineUiStatus.Unavailable, statuses.last())
        assertEquals(UiStrings.ttsEngineAttachFailed(DisplayLang.EN), ShadowToast.getTextOfLatestToast())
        // Speaking with no engine still answers.
        manager.speakHanzi("山", 1) { done++ }
        idle()
        assertEquals(1, done)

        val old = engine()
        // Retry shuts down the failed engine, creates another and reports Initializing until the
        // new one answers.
        manager.manualRetryWarmUp()
        assertTrue(old.isShutdown)
        assertNotSame(old, engine())
        assertEquals(TtsEngineUiStatus.Initializing, statuses.last())
        engine().onInitListener.onInit(TextToSpeech.SUCCESS)
        idle()
        assertEquals(TtsEngineUiStatus.Ready, statuses.last())
    }

    @Test
    fun threeFailedSpeechesInARowShowTheFailureToast() {
        val manager = started()
        // Sets the language of the failure toast checked below.
        manager.uiLang = DisplayLang.ZH_HANS
        // A shut-down engine refuses every speak.
        ShadowTextToSpeech.getLastTextToSpeechInstance().shutdown()

        repeat(2) { manager.speakHanzi("火", 1) { done++ } }
        // Two failures in a row are not enough for a toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        manager.speakHanzi("火", 1) { done++ }
        idle()
        // Each failed speak still calls its onDone, three in all.
        assertEquals(3, done)
        assertEquals(UiStrings.ttsSpeakRepeatedFailure(DisplayLang.ZH_HANS), ShadowToast.getTextOfLatestToast())
    }
}
