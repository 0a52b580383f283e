/*
 * Defines the app's display languages, each with a storage key, a JSON key and an optional
 * glossary resource code, plus the locale used for spoken challenge prompts and a short label for
 * the language menu. fromStorageKey turns a saved string back into an entry and falls back to EN
 * for anything it does not recognise. The two Chinese variants differ from the rest through two
 * flags and through the Chinese branches used by the string tables elsewhere in this package.
 */
package com.seltezo.app.ui

/**
 * storageKey and jsonKey are the same for every entry; glossaryResourceCode is null only for
 * ZH_HANS and EN, and ZH_HANT uses "zt" rather than its own key.
 */
enum class DisplayLang(val storageKey: String, val jsonKey: String, val glossaryResourceCode: String?) {
    /** 简体中文 zh-Hans */
    ZH_HANS("zh-Hans", "zh-Hans", null),

    /** 繁體中文 zh-Hant */
    ZH_HANT("zh-Hant", "zh-Hant", "zt"),
    EN("en", "en", null),
    JA("ja", "ja", "ja"),
    KO("ko", "ko", "ko"),
    DE("de", "de", "de"),
    FR("fr", "fr", "fr"),
    ES("es", "es", "es"),
    RU("ru", "ru", "ru"),
    AR("ar", "ar", "ar"),
    PT("pt", "pt", "pt"),
    IT("it", "it", "it"),
    TR("tr", "tr", "tr"),
    VI("vi", "vi", "vi"),
    ID("id", "id", "id"),
    TH("th", "th", "th"),
    MS("ms", "ms", "ms"),
    HI("hi", "hi", "hi"),
    PL("pl", "pl", "pl"),
    NL("nl", "nl", "nl"),
    /** Mongolian */
    MN("mn", "mn", "mn"),
    /** Tibetan */
    BO("bo", "bo", "bo");

    /**
     * True only for the two Chinese entries. It repeats the test in usesHanziMeaningPrimaryOnCard,
     * so changing one flag leaves the other as it is.
     */
    val usesMandarinChallengeResources: Boolean get() = this == ZH_HANS || this == ZH_HANT

    /** 卡片主标题是否与汉字义一致 */
    val usesHanziMeaningPrimaryOnCard: Boolean get() = this == ZH_HANS || this == ZH_HANT

    /**
     * The when has no else branch, so a new enum entry will not compile until it is given a locale
     * here. Some entries use Locale constants and others build a tag that includes a region.
     */
    fun challengeSpokenLocale(): java.util.Locale = when (this) {
        ZH_HANS -> java.util.Locale.SIMPLIFIED_CHINESE
        // Traditional Chinese speaks with the zh-TW region tag, not the zh-Hant script tag it
        // stores.
        ZH_HANT -> java.util.Locale.forLanguageTag("zh-TW")
        EN -> java.util.Locale.US
        JA -> java.util.Locale.JAPANESE
        KO -> java.util.Locale.KOREAN
        DE -> java.util.Locale.GERMAN
        FR -> java.util.Locale.FRENCH
        ES -> java.util.Locale.forLanguageTag("es-ES")
        RU -> java.util.Locale.forLanguageTag("ru-RU")
        AR -> java.util.Locale.forLanguageTag("ar")
        PT -> java.util.Locale.forLanguageTag("pt-BR")
        IT -> java.util.Locale.ITALIAN
        TR -> java.util.Locale.forLanguageTag("tr-TR")
        VI -> java.util.Locale.forLanguageTag("vi-VN")
        ID -> java.util.Locale.forLanguageTag("id-ID")
        TH -> java.util.Locale.forLanguageTag("th-TH")
        MS -> java.util.Locale.forLanguageTag("ms-MY")
        HI -> java.util.Locale.forLanguageTag("hi-IN")
        PL -> java.util.Locale.forLanguageTag("pl-PL")
        NL -> java.util.Locale.forLanguageTag("nl-NL")
        MN -> java.util.Locale.forLanguageTag("mn-MN")
        BO -> java.util.Locale.forLanguageTag("bo-IN")
    }

    /** Short label for in-app language menu (native names where standard). */
    fun shortMenuLabel(): String = when (this) {
        ZH_HANS -> "简体"
        ZH_HANT -> "繁體"
        EN -> "EN"
        JA -> "日本語"
        KO -> "한국어"
        DE -> "DE"
        FR -> "FR"
        ES -> "ES"
        RU -> "RU"
        AR -> "عربي"
        PT -> "PT"
        IT -> "IT"
        TR -> "TR"
        VI -> "Tiếng Việt"
        ID -> "Bahasa Indonesia"
        TH -> "ไทย"
        MS -> "Bahasa Melayu"
        HI -> "हिन्दी"
        PL -> "Polski"
        NL -> "Nederlands"
        MN -> "蒙古文"
        BO -> "藏文"
    }

    companion object {
        /**
         * Matching is exact and case-sensitive. "chinese" becomes "zh-Hans" and gives ZH_HANS,
         * while "ZH" or "en-US" match nothing and give EN.
         */
        fun fromStorageKey(key: String): DisplayLang {
            val k = if (key == "zh" || key == "chinese") "zh-Hans" else key
            return entries.find { it.storageKey == k } ?: EN
        }
    }
}
