package com.seltezo.app.ui.matching

import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.UiL10n

/**
 * Resolves the matching board's card copy - the type badges, the matched suffix and the merged
 * activation label - against the selected locale.
 *
 * Kept out of [MatchingCardRules], which holds only pure token rules.
 */
object MatchingGameStrings {
    /**
     * A fullwidth colon, used unchanged for every locale and with no spaces around it.
     */
    private const val LABEL_SEPARATOR = "\uff1a"

    // Type badges, resolved for the selected locale.
    fun charBadge(l: DisplayLang) = UiL10n.t("matchingCharBadge", l)
    fun pinyinBadge(l: DisplayLang) = UiL10n.t("matchingPinyinBadge", l)

    fun matchedSuffix(l: DisplayLang) = UiL10n.t("matchingMatchedSuffix", l)

    /** The merged activation label: badge first, then the read aloud content, then the matched
     * suffix when the card is matched. */
    fun accessibilityLabel(type: MatchingCard.CardType, content: String, isMatched: Boolean, l: DisplayLang): String =
        buildString {
            append(badge(type, l))
            append(LABEL_SEPARATOR)
            append(content)
            // The suffix follows the content directly, so any spacing must come from the localized
            // string.
            if (isMatched) append(matchedSuffix(l))
        }

    /** Static board hint, resolved for the selected locale. */
    fun legendHint(l: DisplayLang) = UiL10n.t("matchingLegendHint", l)

    /**
     * Every type other than CHAR gets the pinyin badge.
     */
    fun badge(type: MatchingCard.CardType, l: DisplayLang) =
        if (type == MatchingCard.CardType.CHAR) charBadge(l) else pinyinBadge(l)
}
