/*
 * Supplies the update prompt and status texts in simplified Chinese, traditional Chinese or
 * English, chosen by DisplayLang. Every DisplayLang value other than ZH_HANS and ZH_HANT falls
 * back to English. body builds its sentence around the release's versionName and appends the notes
 * on a new line when they are non-empty.
 */
package com.seltezo.app.update

import com.seltezo.app.ui.DisplayLang

object AppUpdateStrings {
    fun title(lang: DisplayLang): String =
        when (lang) {
            DisplayLang.ZH_HANS -> "发现新版本"
            DisplayLang.ZH_HANT -> "發現新版本"
            else -> "Update available"
        }

    fun body(lang: DisplayLang, release: RemoteAppRelease): String {
        val base = when (lang) {
            DisplayLang.ZH_HANS -> "新版本 ${release.versionName} 已发布。"
            DisplayLang.ZH_HANT -> "新版本 ${release.versionName} 已發布。"
            else -> "Version ${release.versionName} is available."
        }
        // Example: versionName 2.1 with notes "Fixes" in English gives "Version 2.1 is available."
        // then "Fixes" on the next line; empty notes leave only the first sentence.
        return if (release.notes.isEmpty()) base else "$base\n${release.notes}"
    }

    fun later(lang: DisplayLang): String =
        when (lang) {
            DisplayLang.ZH_HANS -> "稍后"
            DisplayLang.ZH_HANT -> "稍後"
            else -> "Later"
        }

    fun updateNow(lang: DisplayLang): String =
        when (lang) {
            // Both Chinese scripts share one string because it is written the same in each.
            DisplayLang.ZH_HANS, DisplayLang.ZH_HANT -> "立即更新"
            else -> "Update"
        }

    fun downloading(lang: DisplayLang): String =
        when (lang) {
            DisplayLang.ZH_HANS -> "正在下载新版本…"
            DisplayLang.ZH_HANT -> "正在下載新版本…"
            else -> "Downloading…"
        }

    fun downloadFailed(lang: DisplayLang): String =
        when (lang) {
            DisplayLang.ZH_HANS -> "下载失败，请稍后再试。"
            DisplayLang.ZH_HANT -> "下載失敗，請稍後再試。"
            else -> "Download failed. Try again later."
        }

    fun needInstallPermission(lang: DisplayLang): String =
        when (lang) {
            DisplayLang.ZH_HANS -> "请允许安装应用后再继续更新。"
            DisplayLang.ZH_HANT -> "請允許安裝應用後再繼續更新。"
            else -> "Allow app installs, then continue the update."
        }
}
