/*
 * Plays short sound clips, each on a new MediaPlayer that releases itself when it completes or
 * errors, so clips can overlap and no player is kept in a field. Tap, match, wrong and win all go
 * through play. Play reports the end through finish whether the clip completes, errors, cannot be
 * created or throws. The deal sound first tries invite stems from raw resources or assets, then
 * falls back to a shipped raw clip.
 */
package com.seltezo.app.audio

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.seltezo.app.R
import com.seltezo.app.ui.DisplayLang

/**
 * Short one-shot SFX for challenge (card match). [resId] must exist under res/raw.
 */
class ChallengeSfx(context: Context) {
  private val appContext = context.applicationContext
  /**
   * Callbacks are posted here so onComplete runs on the main thread, whichever thread the player's
   * listeners run on.
   */
  private val mainHandler = Handler(Looper.getMainLooper())

  fun playTap() = play(R.raw.sfx_tap, null)

  fun playMatch() = play(R.raw.sfx_match, null)

  fun playWrong() = play(R.raw.sfx_wrong, null)

  /**
   * @param onComplete called on main thread after playback ends (or immediately if resource missing).
   */
  fun playWin(onComplete: (() -> Unit)? = null) = play(R.raw.sfx_win, onComplete)

  /**
   * Short invite from res/raw or bundled asset `praise/{stem}.wav`.
   * Falls back to `cosyvoice_0006`, then to shipped `sfx_deal` if nothing loads.
   */
  fun playDeal(uiLang: DisplayLang) {
    val primary = BundledVoiceStems.matchingInvite(uiLang)
    if (tryPlayInvite(primary)) return
    // This skips a second try when the fallback was already the primary stem. For example, a
    // failing primary "cosyvoice_0006" goes straight to sfx_deal.
    if (primary != "cosyvoice_0006" && tryPlayInvite("cosyvoice_0006")) return
    play(R.raw.sfx_deal, null)
  }

  private fun tryPlayInvite(stem: String): Boolean {
    // getIdentifier returns 0 when no raw resource has this name, which switches to the asset
    // path.
    val id = appContext.resources.getIdentifier(stem, "raw", appContext.packageName)
    return try {
      val mp =
        if (id != 0) {
          MediaPlayer.create(appContext, id)
        } else {
          val path = "praise/$stem.wav"
          val fd =
            try {
              appContext.assets.openFd(path)
            } catch (_: Exception) {
              // A missing asset is not logged, so the caller quietly moves on to the next
              // fallback.
              return false
            }
          try {
            MediaPlayer().apply {
              setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
              // The descriptor may be closed once setDataSource has returned, before prepare.
              fd.close()
              prepare()
            }
          } catch (e: Exception) {
            try {
              fd.close()
            } catch (_: Exception) {
              /* ignore */
            }
            Log.w(TAG, "invite wav prepare failed: $stem", e)
            return false
          }
        } ?: return false
      mp.setOnCompletionListener { p ->
        try {
          p.release()
        } catch (_: Exception) {
        }
      }
      mp.setOnErrorListener { p, _, _ ->
        try {
          p.release()
        } catch (_: Exception) {
        }
        // Returning true marks the error as handled, so the completion listener does not also run.
        true
      }
      mp.start()
      true
    } catch (e: Exception) {
      Log.w(TAG, "invite play failed: $stem", e)
      false
    }
  }

  private fun play(resId: Int, onComplete: (() -> Unit)?) {
    // With no callback this does nothing. It is called on every exit path.
    fun finish() {
      if (onComplete != null) {
        mainHandler.post { onComplete() }
      }
    }

    try {
      val mp = MediaPlayer.create(appContext, resId) ?: run {
        finish()
        return
      }
      mp.setOnCompletionListener { player ->
        try {
          player.release()
        } catch (_: Exception) {
        }
        finish()
      }
      mp.setOnErrorListener { player, _, _ ->
        try {
          player.release()
        } catch (_: Exception) {
        }
        finish()
        true
      }
      mp.start()
    } catch (_: Exception) {
      finish()
    }
  }

  companion object {
    private const val TAG = "ChallengeSfx"
  }
}
