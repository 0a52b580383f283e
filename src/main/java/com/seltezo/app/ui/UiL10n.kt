/*
 * Loads a JSON table of UI strings from the app's assets once and looks entries up by key, using
 * the display language's text with English as the fallback. ensureLoaded must run before t, format
 * or formatNamed, which read the shared root and throw if the key is absent or its kind does not
 * match. formatNamed orders named values by the entry's params and passes them to format.
 */
package com.seltezo.app.ui

import android.content.Context
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * Central UI / chrome localization. Source of truth: assets/ui_l10n.json
 */
object UiL10n {
    private lateinit var root: JSONObject
    private val ready = AtomicBoolean(false)

    fun ensureLoaded(context: Context) {
        // The unlocked check skips the lock once loaded, and the check inside the lock stops a
        // waiting thread from reading the file again; ready is set only after root is assigned.
        if (ready.get()) return
        synchronized(this) {
            if (ready.get()) return
            val text = context.applicationContext.assets.open("ui_l10n.json").bufferedReader().use { it.readText() }
            root = JSONObject(text)
            ready.set(true)
        }
    }

    fun t(entryKey: String, lang: DisplayLang): String {
        val entry = root.getJSONObject("entries").getJSONObject(entryKey)
        require(entry.getString("kind") == "plain") { "$entryKey is not plain" }
        val strings = entry.getJSONObject("strings")
        val key = lang.jsonKey
        // A missing or empty string for this language falls back to en, and to the entry key
        // itself when there is no en string.
        return if (strings.has(key) && strings.optString(key).isNotEmpty()) {
            strings.getString(key)
        } else {
            strings.optString("en", entryKey)
        }
    }

    fun format(entryKey: String, lang: DisplayLang, vararg args: Any?): String {
        val entry = root.getJSONObject("entries").getJSONObject(entryKey)
        require(entry.getString("kind") == "format") { "$entryKey is not format" }
        val fmt = entry.getJSONObject("fmt")
        val key = lang.jsonKey
        // Unlike t, a missing en pattern throws here.
        val pattern = if (fmt.has(key) && fmt.optString(key).isNotEmpty()) fmt.getString(key) else fmt.getString("en")
        // Locale.US keeps number output fixed whatever the device locale, so "%.1f" with 2.5 gives
        // "2.5".
        return String.format(Locale.US, pattern, *args)
    }

    /** Named placeholders, ordered by the entry's `params` array. */
    fun formatNamed(entryKey: String, lang: DisplayLang, named: Map<String, Any?>): String {
        val entry = root.getJSONObject("entries").getJSONObject(entryKey)
        require(entry.getString("kind") == "format") { "$entryKey is not format" }
        val params = entry.getJSONArray("params")
        val ordered = Array(params.length()) { i ->
            val name = params.getString(i)
            // A param mapped to null also throws, since the elvis operator treats it like a
            // missing one.
            named[name] ?: throw IllegalArgumentException("missing param $name for $entryKey")
        }
        return format(entryKey, lang, *ordered)
    }

    /**
     * Pick best string from a translation map; fall back to [fallbackKey], then first non-empty value.
     */
    fun pick(lang: DisplayLang, strings: Map<String, String>, fallbackKey: String = "en"): String {
        val k = lang.jsonKey
        // For {"en": "", "fr": "Oui"} and a language key not in the map, this returns "Oui"; an
        // empty map gives "".
        return strings[k].takeUnless { it.isNullOrEmpty() }
            ?: strings[fallbackKey].takeUnless { it.isNullOrEmpty() }
            ?: strings.values.firstOrNull { it.isNotEmpty() }.orEmpty()
    }
}
