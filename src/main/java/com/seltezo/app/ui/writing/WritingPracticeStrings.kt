/*
 * Returns localised text for the writing practice screen. Each function passes one fixed key and
 * the chosen DisplayLang to UiL10n. The keys are string literals, so renaming one in the
 * localisation table means editing the matching function here.
 */
package com.seltezo.app.ui.writing

import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.UiL10n

/**
 * Display-language copy for the writing practice screen.
 */
object WritingPracticeStrings {
    fun title(l: DisplayLang): String =
        UiL10n.t("writingPracticeTitle", l)

    /**
     * The character to write is passed to UiL10n.format as its argument rather than joined onto
     * the text here.
     */
    fun tapAndWrite(char: String, l: DisplayLang): String =
        UiL10n.format("writingTapAndWrite", l, char)

    fun onStrokeBeginLabel(l: DisplayLang): String =
        UiL10n.t("writingOnStrokeBegin", l)

    fun onStrokeEndLabel(l: DisplayLang): String =
        UiL10n.t("writingOnStrokeEnd", l)

    fun tapToListenLabel(l: DisplayLang): String =
        UiL10n.t("writingTapToListen", l)

    fun clearSpeechLabel(l: DisplayLang): String =
        UiL10n.t("writingClearSpeech", l)

    fun clear(l: DisplayLang): String =
        UiL10n.t("writingClear", l)

    fun clearAccessibility(l: DisplayLang): String =
        UiL10n.t("writingClearAccessibility", l)

    fun writtenWell(l: DisplayLang): String =
        UiL10n.t("writingWrittenWell", l)

    fun entryLabel(l: DisplayLang): String =
        UiL10n.t("writingEntryLabel", l)
}
