package com.seltezo.app.audio

import com.seltezo.app.ui.DisplayLang
import java.util.Locale

/**
 * APK 內置語音檔名（不含副檔名）。
 *
 * - 鼓勵語：`cosyvoice_0001`（zh-Hans）；`cosyvoice_zt_0001`（zh-Hant）；`cosyvoice_e_0001`（en）。
 * - 其他語言：`praise_<lang>_0001`。
 */
object BundledVoiceStems {

    private fun stem(lang: DisplayLang, index: Int): String {
        // Index is zero-padded to four Latin digits, e.g. 6 becomes "0006", whatever the device locale.
        val n = String.format(Locale.US, "%04d", index)
        // For other languages, hyphens in storageKey become underscores, because resource names
        // cannot contain '-'.
        return when (lang) {
            DisplayLang.ZH_HANS -> "cosyvoice_$n"
            DisplayLang.ZH_HANT -> "cosyvoice_zt_$n"
            DisplayLang.EN -> "cosyvoice_e_$n"
            else -> "praise_${lang.storageKey.replace('-', '_')}_$n"
        }
    }

    fun praise(lang: DisplayLang, index: Int): String = stem(lang, index)

    /** 匹配提示（0006）。 */
    fun matchingInvite(lang: DisplayLang): String = stem(lang, 6)
}
