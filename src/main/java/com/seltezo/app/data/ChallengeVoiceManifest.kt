/*
 * Reads a JSON object that maps locale keys to voice phrase rows from the app assets on first use.
 * It then serves one row per display language, falling back to the "en" row. Loading uses
 * double-checked locking: ready is read without the lock, checked again inside it, and set only
 * after byLocale is assigned.
 */
package com.seltezo.app.data

import android.content.Context
import com.seltezo.app.ui.DisplayLang
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Per-locale challenge voice rows loaded once from `assets/challenge_voice_manifest.json`.
 */
object ChallengeVoiceManifest {
  private val ready = AtomicBoolean(false)
  /**
   * This is written only inside the lock, before ready is set, so readers that see ready true also
   * see the full map.
   */
  private var byLocale: Map<String, ChallengeVoiceManifestRow> = emptyMap()

  fun ensureLoaded(context: Context) {
    if (ready.get()) return
    synchronized(this) {
      if (ready.get()) return
      // A missing or malformed asset throws here and leaves ready false, so a later call tries the
      // load again.
      val text =
        context.applicationContext.assets.open("challenge_voice_manifest.json").bufferedReader(Charsets.UTF_8).use {
          it.readText()
        }
      val root = JSONObject(text)
      val m = HashMap<String, ChallengeVoiceManifestRow>()
      val keys = root.keys()
      while (keys.hasNext()) {
        val k = keys.next()
        // Each top-level value must be an object. Missing fields become empty strings.
        val o = root.getJSONObject(k)
        m[k] =
          ChallengeVoiceManifestRow(
            firstIntro = o.optString("firstIntro", ""),
            firstOutro = o.optString("firstOutro", ""),
            same = o.optString("same", ""),
            fasterPrefix = o.optString("fasterPrefix", ""),
            fasterSuffix = o.optString("fasterSuffix", ""),
            slowerPrefix = o.optString("slowerPrefix", ""),
            slowerSuffix = o.optString("slowerSuffix", ""),
            deltaMode = o.optString("deltaMode", "sandwich"),
          )
      }
      byLocale = m
      ready.set(true)
    }
  }

  fun row(context: Context, lang: DisplayLang): ChallengeVoiceManifestRow? {
    ensureLoaded(context)
    // Returns null only when neither the language's key nor "en" is present.
    return byLocale[lang.jsonKey] ?: byLocale["en"]
  }

  /** Clip stem `cv_{storageKey with '-' as '_'}_{fragment}`. */
  fun cosyStem(lang: DisplayLang, fragment: String): String =
    "cv_${lang.storageKey.replace('-', '_')}_$fragment"
}
