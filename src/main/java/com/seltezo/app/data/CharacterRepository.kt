/*
 * Loads a Chinese character catalog from app assets on first use and serves it from in-memory
 * state. ensureLoaded reads the manifest, an optional English glossary and a packed UTF-8 roster,
 * and turns them into level-tagged stubs with empty pinyin and meaning. charactersForLevel parses
 * a per-level JSON file on demand and caches the result, and resolveFull swaps stubs for those
 * detailed entries. The gloss functions choose a primary line and an optional secondary line for
 * each display language, using per-language glossary files that are loaded lazily into a
 * concurrent map. Every public accessor except invalidateLevel and localizedSecondaryGloss calls
 * ensureLoaded first.
 */
package com.seltezo.app.data

import android.content.Context
import android.content.res.AssetManager
import com.seltezo.app.model.ChineseCharacter
import com.seltezo.app.ui.DisplayLang
import org.json.JSONArray
import org.json.JSONObject
import java.nio.charset.StandardCharsets.UTF_8
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

object CharacterRepository {

    @Volatile
    private var manifest: Manifest? = null

    /**
     * Acts as the loaded flag: it is written last inside the lock, so once it is non-null the
     * manifest and englishByChar are already set.
     */
    @Volatile
    private var rosterStubs: List<ChineseCharacter>? = null

    private val lock = Any()

    @Volatile
    private var englishByChar: Map<String, String> = emptyMap()

    private val glossaryMaps = ConcurrentHashMap<String, Map<String, String>>()

    data class Manifest(
        val formatVersion: Int,
        val maxLevel: Int,
        val totalCharacters: Int,
        val charsPerLevel: Int,
        val utf8ByteLength: Int,
    )

    fun ensureLoaded(context: Context) {
        // Double-checked locking: the volatile read skips the lock after the first load, and the
        // second check stops a thread that waited on the lock from loading a second time.
        if (rosterStubs != null) return
        synchronized(lock) {
            if (rosterStubs != null) return
            val am = context.applicationContext.assets
            val m = readManifest(am)
            manifest = m
            check(m.formatVersion == 2) { "unsupported manifest formatVersion" }
            englishByChar = loadEnglishGlossary(am)
            val glosses = englishByChar
            // The roster is one UTF-8 string holding every character in order; its byte length and
            // its character count must both match the manifest, otherwise check throws.
            val roster = am.open("roster-utf8.bin").use { it.readBytes() }
            check(roster.size == m.utf8ByteLength) { "roster size mismatch" }
            val whole = String(roster, UTF_8)
            check(whole.length == m.totalCharacters) { "roster character count mismatch" }
            val stubs = ArrayList<ChineseCharacter>(whole.length)
            val cpl = m.charsPerLevel.coerceAtLeast(1)
            // Each UTF-16 unit of the string becomes one stub, so the count check and the level
            // split are both measured in code units.
            for ((i, cp) in whole.withIndex()) {
                val ch = cp.toString()
                // Levels are consecutive 1-based blocks of cpl characters: with charsPerLevel 100,
                // indices 0..99 are level 1 and index 250 is level 3; the coercion on cpl avoids
                // division by zero.
                val level = (i / cpl) + 1
                stubs.add(
                    ChineseCharacter(
                        char = ch,
                        pinyin = "",
                        meaning = "",
                        english = glosses[ch] ?: "",
                        level = level,
                    ),
                )
            }
            rosterStubs = stubs
        }
    }

    fun allCharacters(context: Context): List<ChineseCharacter> {
        ensureLoaded(context)
        return rosterStubs!!
    }

    fun totalCharacters(context: Context): Int {
        ensureLoaded(context)
        return manifest!!.totalCharacters
    }

    fun maxLevel(context: Context): Int {
        ensureLoaded(context)
        return manifest!!.maxLevel
    }

    /**
     * Last zero-based index within one level: charsPerLevel 100 gives 99, and 0 or a negative
     * value gives 0.
     */
    fun maxZeroBasedIndexHint(context: Context): Int {
        ensureLoaded(context)
        return (manifest!!.charsPerLevel.coerceAtLeast(1) - 1)
    }

    /**
     * Holds parsed level lists until invalidateLevel removes an entry; the next charactersForLevel
     * call for that level then re-reads the asset.
     */
    private val levelCache = ConcurrentHashMap<Int, List<ChineseCharacter>>()

    fun invalidateLevel(level: Int) {
        levelCache.remove(level)
    }

    fun charactersForLevel(context: Context, level: Int): List<ChineseCharacter> {
        ensureLoaded(context)
        val m = manifest!!
        // Levels outside 1..maxLevel throw IllegalStateException before any asset is opened.
        check(level in 1..m.maxLevel) { "invalid level $level" }
        val am = context.applicationContext.assets
        val glosses = englishByChar
        return levelCache.computeIfAbsent(level) { lv ->
            val name = "levels/level-${"%03d".format(Locale.US, lv)}.json"
            val text = am.open(name).bufferedReader(UTF_8).use { it.readText() }
            val arr = JSONArray(text)
            val list = ArrayList<ChineseCharacter>(arr.length())
            for (i in 0 until arr.length()) {
                // char, pinyin and level are required and throw JSONException when missing, while
                // meaning defaults to empty. level is taken from the JSON, not from lv. A thrown
                // exception leaves nothing cached.
                val o = arr.getJSONObject(i)
                val char = o.getString("char")
                list.add(
                    ChineseCharacter(
                        char = char,
                        pinyin = o.getString("pinyin"),
                        meaning = o.optString("meaning", ""),
                        english = glosses[char] ?: "",
                        level = o.getInt("level"),
                    ),
                )
            }
            list
        }
    }

    /** Full-detail chars for stubs; loads only referenced levels. */
    fun resolveFull(context: Context, stubs: List<ChineseCharacter>): List<ChineseCharacter> {
        ensureLoaded(context)
        // Groups stubs by level in first-seen order, so the output follows level groups rather
        // than input order: stubs at levels 2, 1, 2 come out as both level-2 entries, then the
        // level-1 entry.
        val order = LinkedHashMap<Int, MutableList<ChineseCharacter>>()
        for (s in stubs) {
            order.getOrPut(s.level) { mutableListOf() }.add(s)
        }
        val out = ArrayList<ChineseCharacter>(stubs.size)
        for ((lv, _) in order) {
            val map = charactersForLevel(context, lv).associateBy { it.char }
            for (s in order[lv]!!) {
                // A stub whose char is absent from its level file is dropped, so the output can be
                // shorter than the input.
                map[s.char]?.let { out.add(it) }
            }
        }
        return out
    }

    private fun loadEnglishGlossary(am: AssetManager): Map<String, String> {
        // A missing or malformed glossary yields an empty map, and english then falls back to an
        // empty string.
        val text = try {
            am.open("en-by-char.json").bufferedReader(UTF_8).use { it.readText() }
        } catch (_: Exception) {
            return emptyMap()
        }
        return try {
            val o = JSONObject(text)
            val m = HashMap<String, String>()
            for (k in o.keys()) {
                m[k] = o.optString(k, "")
            }
            m
        } catch (_: Exception) {
            emptyMap()
        }
    }

    private fun readManifest(am: AssetManager): Manifest {
        val text = am.open("characters-manifest.json").bufferedReader(UTF_8).use { it.readText() }
        val o = JSONObject(text)
        return Manifest(
            formatVersion = o.getInt("formatVersion"),
            maxLevel = o.getInt("maxLevel"),
            totalCharacters = o.getInt("totalCharacters"),
            charsPerLevel = o.getInt("charsPerLevel"),
            utf8ByteLength = o.getInt("utf8ByteLength"),
        )
    }

    /**
     * Primary line for display language. [meaning] is Simplified-oriented (dataset); [english] is a
     * short English gloss from the optional en glossary asset or empty.
     */
    fun localizedGloss(
        context: Context,
        character: ChineseCharacter,
        lang: DisplayLang,
    ): String {
        ensureLoaded(context)
        val m = character.meaning.trim()
        val e = character.english.trim()
        // Fallback order: EN uses english, then meaning; ZH_HANS uses meaning, then english;
        // ZH_HANT uses the zt glossary, then meaning, then english; other languages use their
        // glossary, then english, then meaning.
        val raw =
            when (lang) {
                DisplayLang.EN ->
                    if (e.isNotEmpty()) {
                        e
                    } else {
                        m
                    }
                DisplayLang.ZH_HANS ->
                    m.ifEmpty { e }
                DisplayLang.ZH_HANT -> {
                    val t = glossaryLookup(context, "zt", character.char)
                    when {
                        !t.isNullOrEmpty() -> t
                        m.isNotEmpty() -> m
                        else -> e
                    }
                }
                else -> {
                    val code = lang.glossaryResourceCode
                    val loc =
                        if (code != null) {
                            // An empty glossary value counts as absent, and a null
                            // glossaryResourceCode skips the lookup entirely.
                            glossaryLookup(context, code, character.char)?.takeIf { it.isNotEmpty() }
                        } else {
                            null
                        }
                    when {
                        loc != null -> loc
                        e.isNotEmpty() -> e
                        else -> m
                    }
                }
            }
        return normalizeGlossString(raw)
    }

    /**
     * Second line only when it adds information beyond [primary]. [meaning] is Simplified; [english]
     * is a short phrase from the glossary when present.
     */
    fun localizedSecondaryGloss(
        context: Context,
        character: ChineseCharacter,
        lang: DisplayLang,
        primary: String,
    ): String? {
        val m = character.meaning.trim()
        val e = character.english.trim()
        // Candidates are compared in normalized form, so a line that differs from primary only in
        // whitespace is not returned. ZH_HANS offers only english, ZH_HANT tries english then
        // meaning, and the other languages try meaning then english.
        val primaryNorm = normalizeGlossString(primary)
        val mNorm = normalizeGlossString(m)
        val eNorm = normalizeGlossString(e)
        return when (lang) {
            DisplayLang.ZH_HANS ->
                if (eNorm.isNotEmpty() && eNorm != primaryNorm) eNorm else null
            DisplayLang.ZH_HANT -> {
                when {
                    eNorm.isNotEmpty() && eNorm != primaryNorm -> eNorm
                    mNorm.isNotEmpty() && mNorm != primaryNorm -> mNorm
                    else -> null
                }
            }
            else -> {
                when {
                    mNorm.isNotEmpty() && mNorm != primaryNorm -> mNorm
                    eNorm.isNotEmpty() && eNorm != primaryNorm -> eNorm
                    else -> null
                }
            }
        }
    }

    /** Collapse whitespace variants and line breaks into single spaces. */
    private fun normalizeGlossString(raw: String): String {
        val t = raw.trim()
        if (t.isEmpty()) return t
        return t
            .replace('\u00A0', ' ')
            .replace('\u2003', ' ')
            .replace('\u3000', ' ')
            .replace('\t', ' ')
            .replace(Regex("[\\r\\n]+"), " ")
            .replace(Regex(" {2,}"), " ")
            .trim()
    }

    private fun glossaryLookup(context: Context, code: String, char: String): String? {
        // Each code's file is loaded once and cached, including an empty map when the file is
        // missing, so a failed load is not retried.
        val m =
            glossaryMaps.computeIfAbsent(code) { c ->
                loadGlossaryMap(context.applicationContext.assets, c)
            }
        return m[char]
    }

    private fun loadGlossaryMap(am: AssetManager, code: String): Map<String, String> {
        val name = "glossaries/$code-by-char.json"
        val text =
            try {
                am.open(name).bufferedReader(UTF_8).use { it.readText() }
            } catch (_: Exception) {
                return emptyMap()
            }
        return try {
            val o = JSONObject(text)
            val m = HashMap<String, String>()
            for (k in o.keys()) {
                // Values are normalized at load time, so cached glossary entries are already
                // single-spaced.
                m[k] = normalizeGlossString(o.optString(k, ""))
            }
            m
        } catch (_: Exception) {
            emptyMap()
        }
    }

}
