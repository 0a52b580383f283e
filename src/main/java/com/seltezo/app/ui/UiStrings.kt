/*
 * Turns screen, settings and speech text needs into localized strings for a given DisplayLang,
 * mostly by passing a fixed key to UiL10n.t, or by passing a key plus a map of named values to
 * UiL10n.formatNamed. A few functions first round, clamp or format their numeric inputs, or pick
 * between key families, before the lookup. The gloss functions instead delegate to
 * CharacterRepository and need an Android Context. No state is kept, so every call is independent
 * and can be made in any order.
 */
package com.seltezo.app.ui

import android.content.Context
import com.seltezo.app.data.CharacterRepository
import com.seltezo.app.model.ChineseCharacter
import java.text.DateFormat
import java.util.Date
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.round

/**
 * Function names often differ from the keys they look up (for example preparing reads
 * "loadingLevel"), so search by key string when tracing a translation.
 */
object UiStrings {
    fun tapToRead(l: DisplayLang) = UiL10n.t("tapToRead", l)

    fun tapToReadAccessibilityPlay(l: DisplayLang) = UiL10n.t("tapToReadAccessibilityPlay", l)

    fun speakTriple(l: DisplayLang) = UiL10n.t("speakTripleLabel", l)

    fun autoSpeakOnShow(l: DisplayLang) = UiL10n.t("autoSpeakOnShowLabel", l)

    /**
     * The map key "level" must match the placeholder name inside the "levelLabel" template, as in
     * every formatNamed call here.
     */
    fun level(l: DisplayLang, level: Int) = UiL10n.formatNamed("levelLabel", l, mapOf("level" to level))

    fun corpusLine(
        l: DisplayLang,
        total: Int,
        currentLevel: Int,
        maxLevel: Int,
    ) = UiL10n.formatNamed(
        "corpusLine",
        l,
        mapOf("total" to total, "currentLevel" to currentLevel, "maxLevel" to maxLevel),
    )

    fun progressLine(
        l: DisplayLang,
        percent: Int,
        dueReview: Int,
    ) = UiL10n.formatNamed(
        "progressLine",
        l,
        mapOf("percent" to percent, "dueReview" to dueReview),
    )

    /**
     * The key is "loadingLevel", not "preparing".
     */
    fun preparing(l: DisplayLang) = UiL10n.t("loadingLevel", l)

    fun agreementScreenTitle(l: DisplayLang) = UiL10n.t("agreementScreenTitle", l)

    fun agreementIntro(l: DisplayLang) = UiL10n.t("agreementIntro", l)

    fun agreementReadCheckbox(l: DisplayLang) = UiL10n.t("agreementReadCheckbox", l)

    fun agreementDeclineExit(l: DisplayLang) = UiL10n.t("agreementDeclineExit", l)

    fun agreementAccept(l: DisplayLang) = UiL10n.t("agreementAccept", l)

    fun enableSpeech(l: DisplayLang) = UiL10n.t("enableSpeech", l)

    fun ttsUnavailableHint(l: DisplayLang) = UiL10n.t("ttsUnavailableHint", l)

    fun openTtsSettingsLabel(l: DisplayLang) = UiL10n.t("openTtsSettingsLabel", l)

    fun retryTtsEngineLabel(l: DisplayLang) = UiL10n.t("retryTtsEngineLabel", l)

    fun ttsInitializingHint(l: DisplayLang) = UiL10n.t("ttsInitializingHint", l)

    fun ttsSettingsOpenFailedToast(l: DisplayLang) = UiL10n.t("ttsSettingsOpenFailedToast", l)

    fun ttsEngineAttachFailed(l: DisplayLang) = UiL10n.t("ttsEngineAttachFailed", l)

    fun ttsSpeakRepeatedFailure(l: DisplayLang) = UiL10n.t("ttsSpeakRepeatedFailure", l)

    fun flashCardHeroAccessibilityLabel(l: DisplayLang) = UiL10n.t("flashCardHeroAccessibilityLabel", l)

    fun defaultProfileChild1Name(l: DisplayLang) = UiL10n.t("defaultProfileChild1Name", l)

    fun defaultProfileChild2Name(l: DisplayLang) = UiL10n.t("defaultProfileChild2Name", l)

    fun matchingTitle(l: DisplayLang) = UiL10n.t("matchingTitle", l)

    fun matchingInstructions(
        l: DisplayLang,
        count: Int,
    ) = UiL10n.formatNamed("matchingInstructions", l, mapOf("characterCount" to count))

    fun matchingChallengeClearTitle(l: DisplayLang) = UiL10n.t("matchingChallengeClearTitle", l)

    fun matchingChallengeClearWaitingHint(l: DisplayLang) = UiL10n.t("matchingChallengeClearWaitingHint", l)

    fun matchingChallengeHistoryTitle(l: DisplayLang) = UiL10n.t("matchingChallengeHistoryTitle", l)

    fun matchingChallengeHistoryNewestFirst(l: DisplayLang) = UiL10n.t("matchingChallengeHistoryNewestFirst", l)

    fun matchingChallengeHistoryEmptyTitle(l: DisplayLang) = UiL10n.t("matchingChallengeHistoryEmptyTitle", l)

    fun matchingChallengeHistoryEmptyHint(l: DisplayLang) = UiL10n.t("matchingChallengeHistoryEmptyHint", l)

    fun matchingChallengeHistoryDurationLine(
        l: DisplayLang,
        seconds: Double,
    ): String {
        // Rounds to one decimal place and clamps negatives to zero: 12.34 becomes round(123.4)/10
        // = 12.3, and -3.0 becomes 0.0. kotlin.math.round sends ties to the even integer, so 12.25
        // gives round(122.5) = 122, that is 12.2.
        val safe = max(0.0, round(seconds * 10.0) / 10.0)
        return UiL10n.formatNamed("matchingChallengeHistoryDurationLine", l, mapOf("seconds" to safe))
    }

    fun matchingChallengeHistoryMetaLine(
        l: DisplayLang,
        level: Int,
        cardCount: Int,
        finishedAtMillis: Long,
    ): String {
        // The short date and time come from the JVM default locale, not from l, so this part can
        // differ in language from the rest of the line; it fills the "t" placeholder.
        val dt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(finishedAtMillis))
        return UiL10n.formatNamed(
            "matchingChallengeHistoryMetaLine",
            l,
            mapOf("level" to level, "cardCount" to cardCount, "t" to dt),
        )
    }

    /**
     * Builds the spoken result of a matching challenge run, comparing it with the previous run
     * time when there is one.
     */
    fun matchingChallengeSpeechLine(
        l: DisplayLang,
        currentSeconds: Double,
        previousSeconds: Double?,
    ): String {
        val safeCur = max(0.0, currentSeconds)
        // Whole seconds for the first-run message, ties to even: 7.5 speaks 8 and 6.5 speaks 6.
        val curRounded = max(0, round(safeCur).toInt())
        // This flag chooses between the matchingSpeechM... and matchingSpeechE... key families in
        // every branch below.
        val zh = l.usesMandarinChallengeResources
        // A null previous time means there is nothing to compare against, so only the current time
        // is spoken.
        return if (previousSeconds == null) {
            if (zh) {
                UiL10n.formatNamed("matchingSpeechMFirst", l, mapOf("curRounded" to curRounded))
            } else {
                UiL10n.formatNamed("matchingSpeechEFirst", l, mapOf("curRounded" to curRounded))
            }
        } else {
            // Positive delta means this run took less time than the previous one. For example,
            // previous 20.0 and current 17.6 give delta 2.4, which is spoken as 2 seconds faster.
            // The previous time is not clamped.
            val delta = previousSeconds - safeCur
            // The floor of 1 keeps the message from ever saying 0 seconds. A delta of exactly 0.5
            // fails the "same" test, rounds to 0 under ties-to-even, and is lifted to 1 here.
            val dRounded = max(1, round(abs(delta)).toInt())
            when {
                // Differences under half a second count as the same: previous 10.0 and current
                // 10.3 give delta -0.3, which uses the "Same" key with no number.
                abs(delta) < 0.5 ->
                    if (zh) {
                        UiL10n.t("matchingSpeechMSame", l)
                    } else {
                        UiL10n.t("matchingSpeechESame", l)
                    }
                delta > 0 ->
                    if (zh) {
                        UiL10n.formatNamed("matchingSpeechMFaster", l, mapOf("d" to dRounded))
                    } else {
                        UiL10n.formatNamed("matchingSpeechEFaster", l, mapOf("d" to dRounded))
                    }
                else ->
                    if (zh) {
                        UiL10n.formatNamed("matchingSpeechMSlower", l, mapOf("d" to dRounded))
                    } else {
                        UiL10n.formatNamed("matchingSpeechESlower", l, mapOf("d" to dRounded))
                    }
            }
        }
    }

    fun noReviewTitle(l: DisplayLang) = UiL10n.t("noReviewTitle", l)

    fun noReviewSubtitle(l: DisplayLang) = UiL10n.t("noReviewSubtitle", l)

    fun previous(l: DisplayLang) = UiL10n.t("previous", l)

    fun dontKnow(l: DisplayLang) = UiL10n.t("dontKnow", l)

    fun know(l: DisplayLang) = UiL10n.t("know", l)

    fun reviewLabel(l: DisplayLang) = UiL10n.t("review", l)

    /**
     * The label and count are joined with a space in code rather than through a template, so the
     * word order is the same in every language, e.g. "<review> 5".
     */
    fun reviewWithCount(
        l: DisplayLang,
        count: Int,
    ) = "${reviewLabel(l)} $count"

    fun next(l: DisplayLang) = UiL10n.t("next", l)

    fun autoAdvanceNext(l: DisplayLang) = UiL10n.t("autoAdvanceNextLabel", l)

    fun finishReview(l: DisplayLang) = UiL10n.t("finishReview", l)

    fun startChallenge(l: DisplayLang) = UiL10n.t("startChallenge", l)

    fun backToLearn(l: DisplayLang) = UiL10n.t("backToLearn", l)

    /**
     * No language argument; the output is always the plain fraction, e.g. 3 and 10 give "3/10".
     */
    fun modeLearnProgress(
        cur: Int,
        total: Int,
    ) = "$cur/$total"

    fun modeReviewEmpty(l: DisplayLang) = UiL10n.t("modeReviewEmpty", l)

    fun reviewHeader(
        l: DisplayLang,
        cur: Int,
        total: Int,
    ) = UiL10n.formatNamed("modeReviewProgress", l, mapOf("cur" to cur, "total" to total))

    fun modeChallenge(l: DisplayLang) = UiL10n.t("modeChallenge", l)

    fun glossPrimary(
        context: Context,
        c: ChineseCharacter,
        l: DisplayLang,
    ) = CharacterRepository.localizedGloss(context, c, l)

    /**
     * The primary gloss text already computed by the caller is passed through to the repository
     * along with the character and language.
     */
    fun glossSecondary(
        context: Context,
        c: ChineseCharacter,
        l: DisplayLang,
        primary: String,
    ) = CharacterRepository.localizedSecondaryGloss(context, c, l, primary)

    fun appSettingsTitle(l: DisplayLang) = UiL10n.t("appSettingsSheetTitle", l)

    fun settingsDone(l: DisplayLang) = UiL10n.t("done", l)

    /**
     * The praise settings read "encouragementPrompts..." keys.
     */
    fun settingsSectionPraiseHeader(l: DisplayLang) = UiL10n.t("encouragementPromptsSectionHeader", l)

    fun settingsPraiseToggle(l: DisplayLang) = UiL10n.t("encouragementPromptsToggleTitle", l)

    fun settingsPraiseFootnote(l: DisplayLang) = UiL10n.t("encouragementPromptsFootnote", l)

    fun settingsFeedbackSectionHeader(l: DisplayLang) = UiL10n.t("feedbackSectionTitle", l)

    fun settingsFeedbackSendMail(l: DisplayLang) = UiL10n.t("feedbackSendMailButton", l)

    fun settingsFeedbackCopyTemplate(l: DisplayLang) = UiL10n.t("feedbackCopyTemplateButton", l)

    fun settingsFeedbackFootnote(l: DisplayLang) = UiL10n.t("feedbackSectionFootnote", l)

    /**
     * The title and message are joined with a newline, so the toast shows them on two lines.
     */
    fun settingsMailUnavailableToast(l: DisplayLang) =
        UiL10n.t("feedbackMailUnavailableTitle", l) + "\n" +
            UiL10n.t("feedbackMailUnavailableMessage", l)

    /**
     * The title and message are joined with a spaced dash on one line, unlike the mail-unavailable
     * toast.
     */
    fun settingsCopiedToast(l: DisplayLang) =
        UiL10n.t("feedbackCopiedTitle", l) +
            " — " +
            UiL10n.t("feedbackCopiedMessage", l)

    fun settingsGearContentDescription(l: DisplayLang) = UiL10n.t("encouragementPromptsGearAccessibility", l)

    fun settingsFunHubHint(l: DisplayLang) = UiL10n.t("encouragementPromptsFunHubHint", l)

    fun settingsContactEntry(l: DisplayLang) = UiL10n.t("settingsContactEntry", l)

    fun settingsBack(l: DisplayLang) = UiL10n.t("settingsBack", l)
}
