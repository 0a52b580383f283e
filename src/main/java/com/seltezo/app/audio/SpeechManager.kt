package com.seltezo.app.audio

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import android.widget.Toast
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.UiStrings
import java.util.Locale

/**
 * Speaks characters and challenge numbers through the system TTS engine.
 *
 * Every speak request gets its onDone exactly once, on the main thread: after its last utterance,
 * on error, when a newer request flushes it, or at once when speech is off or the engine is not
 * ready. A cancelled request gets no onDone. [onStatusChange] is called on the main thread on
 * every status change.
 */
class SpeechManager(
    context: Context,
    private val onStatusChange: (TtsEngineUiStatus) -> Unit = {},
) {
    private val appContext = context.applicationContext
    private val prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Language of the toasts; the screen keeps it equal to the display language. */
    var uiLang: DisplayLang = DisplayLang.EN

    var status: TtsEngineUiStatus = TtsEngineUiStatus.Initializing
        private set

    private var tts: TextToSpeech? = null

    /** Bumped for every new engine, so callbacks of a replaced engine are ignored. */
    private var engineGeneration = 0
    private var nextUtterance = 0
    private var failuresInRow = 0

    private class Request(val kind: Kind, val ids: MutableSet<String>, val onDone: () -> Unit)

    private enum class Kind { Hanzi, ChallengeNumber }

    /** Utterance id to its request; touched only on the main thread. */
    private val pending = HashMap<String, Request>()

    init {
        startEngine()
    }

    fun isEnabled(): Boolean = prefs.getBoolean(KEY_ENABLED, true)

    fun setEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply()
        if (!enabled) {
            // Speech stops at once; whoever waits on it still gets its onDone.
            tts?.stop()
            finishAllPending()
        }
    }

    fun speakHanzi(char: String, times: Int, onDone: () -> Unit) {
        speak(Kind.Hanzi, char, times, Locale.SIMPLIFIED_CHINESE, onDone)
    }

    fun cancelHanziSpeech() = cancel(Kind.Hanzi)

    fun speakChallengeNumber(value: Int, lang: DisplayLang, onDone: () -> Unit) {
        speak(Kind.ChallengeNumber, value.toString(), 1, lang.challengeSpokenLocale(), onDone)
    }

    fun cancelChallengeFeedbackSpeech() = cancel(Kind.ChallengeNumber)

    /** Drops the current engine and starts a new one; pending requests finish first. */
    fun manualRetryWarmUp() {
        finishAllPending()
        releaseEngine()
        startEngine()
    }

    /** Releases the engine; for the owner's dispose. */
    fun shutdown() {
        finishAllPending()
        releaseEngine()
    }

    private fun startEngine() {
        val generation = ++engineGeneration
        setStatus(TtsEngineUiStatus.Initializing)
        tts = try {
            // onInit may come during the constructor (no engine installed), so it is posted and
            // handled after tts is assigned.
            TextToSpeech(appContext) { result ->
                mainHandler.post { onEngineInit(generation, result) }
            }.also { it.setOnUtteranceProgressListener(progressListener(generation)) }
        } catch (e: Exception) {
            Log.w(TAG, "TextToSpeech could not be created", e)
            null
        }
        if (tts == null) onEngineFailed()
    }

    private fun releaseEngine() {
        engineGeneration++
        try {
            tts?.stop()
            tts?.shutdown()
        } catch (e: Exception) {
            Log.w(TAG, "TextToSpeech shutdown failed", e)
        }
        tts = null
    }

    private fun onEngineInit(generation: Int, result: Int) {
        if (generation != engineGeneration) return
        val engine = tts
        if (result != TextToSpeech.SUCCESS || engine == null) {
            onEngineFailed()
            return
        }
        // Ready only once the Mandarin voice is set; without it the engine is of no use here.
        val langResult = engine.setLanguage(Locale.SIMPLIFIED_CHINESE)
        setStatus(
            if (langResult >= TextToSpeech.LANG_AVAILABLE) TtsEngineUiStatus.Ready
            else TtsEngineUiStatus.Unavailable
        )
    }

    private fun onEngineFailed() {
        setStatus(TtsEngineUiStatus.Unavailable)
        Toast.makeText(appContext, UiStrings.ttsEngineAttachFailed(uiLang), Toast.LENGTH_LONG).show()
    }

    private fun setStatus(value: TtsEngineUiStatus) {
        status = value
        onStatusChange(value)
    }

    private fun speak(kind: Kind, text: String, times: Int, locale: Locale, onDone: () -> Unit) {
        val engine = tts
        if (!isEnabled() || engine == null || status != TtsEngineUiStatus.Ready) {
            mainHandler.post { onDone() }
            return
        }
        // A new request replaces what is playing, so the replaced requests are finished here
        // rather than waiting for the engine to report them stopped.
        finishAllPending()
        val ids = (0 until times.coerceAtLeast(1)).map { "u${++nextUtterance}" }
        val request = Request(kind, ids.toMutableSet(), onDone)
        ids.forEach { pending[it] = request }
        engine.setLanguage(locale)
        ids.forEachIndexed { i, id ->
            val mode = if (i == 0) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD
            if (engine.speak(text, mode, null, id) != TextToSpeech.SUCCESS) {
                finish(request, failed = true)
                return
            }
        }
    }

    private fun progressListener(generation: Int) = object : UtteranceProgressListener() {
        override fun onStart(utteranceId: String?) {}

        override fun onDone(utteranceId: String?) = post(utteranceId, failed = false, whole = false)

        @Deprecated("Deprecated in Java")
        override fun onError(utteranceId: String?) = post(utteranceId, failed = true, whole = true)

        override fun onError(utteranceId: String?, errorCode: Int) =
            post(utteranceId, failed = true, whole = true)

        override fun onStop(utteranceId: String?, interrupted: Boolean) =
            post(utteranceId, failed = null, whole = true)

        // The engine calls back on its own thread; the bookkeeping stays on the main thread.
        private fun post(utteranceId: String?, failed: Boolean?, whole: Boolean) {
            mainHandler.post {
                if (generation != engineGeneration) return@post
                val request = pending[utteranceId] ?: return@post
                if (whole) {
                    finish(request, failed)
                } else {
                    pending.remove(utteranceId)
                    request.ids.remove(utteranceId)
                    if (request.ids.isEmpty()) finish(request, failed = false)
                }
            }
        }
    }

    /** [failed] null: stopped before the end, which neither counts as a failure nor resets the count. */
    private fun finish(request: Request, failed: Boolean?) {
        request.ids.forEach { pending.remove(it) }
        request.ids.clear()
        if (failed == true) {
            failuresInRow++
            if (failuresInRow >= FAILURES_BEFORE_TOAST) {
                failuresInRow = 0
                Toast.makeText(appContext, UiStrings.ttsSpeakRepeatedFailure(uiLang), Toast.LENGTH_LONG).show()
            }
        } else if (failed == false) {
            failuresInRow = 0
        }
        mainHandler.post { request.onDone() }
    }

    private fun finishAllPending() {
        pending.values.toSet().forEach { finish(it, failed = null) }
    }

    private fun cancel(kind: Kind) {
        val dropped = pending.filterValues { it.kind == kind }.keys
        if (dropped.isEmpty()) return
        dropped.forEach { pending.remove(it) }
        tts?.stop()
    }

    private companion object {
        private const val TAG = "SpeechManager"
        private const val PREFS = "seltezo_speech"
        private const val KEY_ENABLED = "speech_enabled"
        private const val FAILURES_BEFORE_TOAST = 3
    }
}
