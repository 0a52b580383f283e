/*
 * Plays a feedback step list in order on the main thread, starting each step from the previous
 * step's completion callback. Clips go through one shared MediaPlayer and numbers go through
 * SpeechManager. A new play call replaces the current sequence, and cancel stops it. Callbacks
 * from a replaced or cancelled sequence see the mismatch and stop without calling onComplete.
 * Clips that are missing or fail are skipped, so the chain still reaches its end.
 */
package com.seltezo.app.audio

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.seltezo.app.audio.ChallengeFeedbackStep.SpokenNumber
import com.seltezo.app.audio.ChallengeFeedbackStep.Wav

class ChallengeFeedbackPlayer(
    context: Context,
    private val speechManager: SpeechManager,
) {
    private val appContext = context.applicationContext
    private var mediaPlayer: MediaPlayer? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    @Volatile
    private var cancelled = false
    /** The sequence now playing; a callback of an older sequence finds another one here and stops. */
    @Volatile
    private var currentSteps: List<ChallengeFeedbackStep>? = null

    fun play(
        steps: List<ChallengeFeedbackStep>,
        speechEnabled: Boolean,
        onComplete: () -> Unit,
    ) {
        // Resetting the flag lets a player that was cancelled earlier play again.
        cancelled = false
        currentSteps = steps
        // onComplete is still posted when speech is off or there are no steps, so callers always
        // move on.
        if (!speechEnabled || steps.isEmpty()) {
            mainHandler.post { onComplete() }
            return
        }
        mainHandler.post {
            playFromIndex(steps, 0, onComplete)
        }
    }

    fun cancel() {
        cancelled = true
        try {
            mediaPlayer?.release()
        } catch (_: Exception) {
        }
        mediaPlayer = null
    }

    private fun playFromIndex(
        steps: List<ChallengeFeedbackStep>,
        index: Int,
        onComplete: () -> Unit,
    ) {
        // A cancelled or replaced sequence stops without calling onComplete.
        if (cancelled || steps !== currentSteps) return
        if (index >= steps.size) {
            // The condition is checked again because the sequence may be cancelled or replaced
            // before this posted callback runs.
            mainHandler.post { if (!cancelled && steps === currentSteps) onComplete() }
            return
        }
        when (val step = steps[index]) {
            is Wav -> {
                playWav(step.stem) {
                    playFromIndex(steps, index + 1, onComplete)
                }
            }
            is SpokenNumber -> {
                speechManager.speakChallengeNumber(step.value, step.lang) {
                    playFromIndex(steps, index + 1, onComplete)
                }
            }
        }
    }

    private fun playWav(rawStem: String, then: () -> Unit) {
        // A raw resource with this stem is tried first; the asset file under challenge_cosy is the
        // fallback.
        val resId = appContext.resources.getIdentifier(rawStem, "raw", appContext.packageName)
        val assetPath = "challenge_cosy/$rawStem.wav"
        try {
            // Only one clip plays at a time, so any earlier player is released before a new one is
            // made.
            mediaPlayer?.release()
            val player: MediaPlayer? = when {
                resId != 0 -> MediaPlayer.create(appContext, resId)
                else -> {
                    val fd = try {
                        appContext.assets.openFd(assetPath)
                    } catch (_: Exception) {
                        Log.w(TAG, "missing challenge wav: $assetPath (and raw/$rawStem)")
                        // A clip missing from both places is skipped, and the chain continues with
                        // the next step.
                        mainHandler.post { then() }
                        return
                    }
                    MediaPlayer().apply {
                        setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                        fd.close()
                        prepare()
                    }
                }
            }
            // MediaPlayer.create returns null when it cannot prepare the resource; that clip is
            // skipped the same way.
            if (player == null) {
                mainHandler.post { then() }
                return
            }
            mediaPlayer = player
            player.setOnCompletionListener {
                try {
                    it.release()
                } catch (_: Exception) {
                }
                // The field is cleared only if it still holds this player, because a newer clip
                // may already have replaced it.
                if (mediaPlayer == it) mediaPlayer = null
                mainHandler.post { then() }
            }
            player.start()
        } catch (e: Exception) {
            Log.w(TAG, "wav play failed $rawStem", e)
            // Any failure while setting up or starting playback also moves on to the next step
            // instead of stalling the sequence.
            mainHandler.post { then() }
        }
    }

    private companion object {
        private const val TAG = "ChallengeFeedbackPlayer"
    }
}
