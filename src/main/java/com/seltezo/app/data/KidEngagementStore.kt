/*
 * Keeps per-child encouragement state in a SharedPreferences file named after the active profile
 * id: flower count, review and challenge totals, day streak, daily and weekly character counts
 * with their goals, badges and praise lines. Each study event runs rollDay to zero stale day or
 * week counters, then touchStreak, bumps the counters, writes them, checks goals and saves
 * everything. switchProfile must save before it changes profileId, because prefs() picks the file
 * from that field. Badges come from KidBadgeEvaluator through syncBadges. Praise text is read
 * lazily from an asset JSON, with built-in five-line fallbacks.
 */
package com.seltezo.app.data

import android.content.Context
import android.content.SharedPreferences
import com.seltezo.app.audio.BundledVoiceStems
import com.seltezo.app.ui.DisplayLang
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.IsoFields
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.random.Random
import org.json.JSONObject

/**
 * 轻量陪伴：小红花、连击、今日/本周目标、徽章与鼓励语。
 * 状态按 [KidProfileStore] 的 activeId 分片。
 */
class KidEngagementStore(private val context: Context) {
    private val app = context.applicationContext
    /**
     * Starts on the active profile from KidProfileStore and falls back to "p0" if that is blank;
     * every prefs() call reads this field, so changing it changes which file is read and written.
     */
    private var profileId: String = run {
        val id = KidProfileStore.getActiveId(app)
        if (id.isNotBlank()) id else "p0"
    }

    var flowerCount: Int = 0
        private set
    var reviewCorrectTotal: Int = 0
        private set
    var challengeWins: Int = 0
        private set

    var streakDays: Int = 0
        private set
    var dailyGoalChars: Int = 0
        private set
    var weeklyGoalChars: Int = 0
        private set
    var praiseEnabled: Boolean = true
        private set

    var charsToday: Int = 0
        private set
    var charsWeek: Int = 0
        private set
    var dailyGoalMetOnce: Boolean = false
        private set
    var weeklyGoalMetOnce: Boolean = false
        private set

    var hasAnyStudy: Boolean = false
        private set

    /** 当前档案已解锁的徽章键（由累计与目标状态计算后写入）。 */
    var unlockedBadges: Set<String> = emptySet()
        private set

    /**
     * Runs before the property initializers declared below it (praiseLinesByLang and the fallback
     * lists), so load() and rollDay() must not touch those.
     */
    init {
        load()
    }

    /**
     * One file per profile, e.g. profile "p1" uses kid.engagement.v1.p1.
     */
    private fun prefs(): SharedPreferences =
        app.getSharedPreferences("kid.engagement.v1.$profileId", Context.MODE_PRIVATE)

    fun switchProfile(newId: String) {
        // Save must run while profileId still names the old profile; otherwise the old counters
        // would be written into the new profile's file.
        save()
        profileId = newId.ifBlank { "p0" }
        // Reload replaces every counter with the new profile's values and resets its stale day and
        // week counts.
        load()
    }

    private fun ymd(): String {
        val cal = Calendar.getInstance()
        // Locale.US keeps the digits ASCII, so the key compares exactly and touchStreak can parse
        // it back as yyyy-MM-dd.
        return "%04d-%02d-%02d".format(
            Locale.US,
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH) + 1,
            cal.get(Calendar.DAY_OF_MONTH)
        )
    }

    private fun weekKey(): String {
        val z = ZonedDateTime.now(ZoneId.systemDefault())
        // Uses the ISO week-based year rather than the calendar year, so days around New Year that
        // belong to a neighbouring year's week share one key; week 3 gives "W03".
        val y = z.get(IsoFields.WEEK_BASED_YEAR)
        val w = z.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
        return "$y-W${"%02d".format(Locale.US, w)}"
    }

    private fun rollDay() {
        val p = prefs()
        val t = ymd()
        // A missing or different stored date means a new day, so charsToday is zeroed in both
        // memory and storage; the goal-met flags are not touched.
        if (p.getString("todayYmd", null) != t) {
            p.edit().putString("todayYmd", t).putInt("charsToday", 0).apply()
            charsToday = 0
        }
        val w = weekKey()
        // Same rule per ISO week for charsWeek.
        if (p.getString("weekKey", null) != w) {
            p.edit().putString("weekKey", w).putInt("charsWeek", 0).apply()
            charsWeek = 0
        }
    }

    /** 当日首次有效学习调用一次，刷新连击。 */
    private fun touchStreak() {
        val p = prefs()
        val t = ymd()
        val last = p.getString("lastStreakYmd", null)
        // Today is already counted, so further events on the same day leave the streak unchanged.
        if (last == t) return
        val cal0 = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val todayMs = cal0.timeInMillis
        if (last != null) {
            val parseCal = Calendar.getInstance()
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
                timeZone = TimeZone.getDefault()
            }
            // The stored date is parsed in the default time zone and cut to midnight, so both
            // sides are local midnights.
            val d = sdf.parse(last)?.time ?: 0L
            parseCal.timeInMillis = d
            parseCal.set(Calendar.HOUR_OF_DAY, 0)
            parseCal.set(Calendar.MINUTE, 0)
            parseCal.set(Calendar.SECOND, 0)
            parseCal.set(Calendar.MILLISECOND, 0)
            val lastMs = parseCal.timeInMillis
            // 四舍五入，避免夏令时切换日（23/25 小时）算错天数
            val diffDays = Math.round((todayMs - lastMs) / (24.0 * 60 * 60 * 1000)).toInt()
            // Example: last study yesterday gives diffDays 1 and a streak of 4 becomes 5, capped
            // at 999; a two-day gap gives 2 and resets to 1, as does 0 or less from a clock set
            // back.
            streakDays = if (diffDays == 1) (streakDays + 1).coerceAtMost(999) else 1
        } else {
            // No earlier streak date means this is the first counted day.
            streakDays = 1
        }
        p.edit().putString("lastStreakYmd", t).putInt("streakDays", streakDays).apply()
    }

    /**
     * One learning step earns one flower and one character for today and this week; rollDay runs
     * first so that after midnight or a new week the increments land on freshly reset counters.
     */
    fun onLearnAdvancedOneChar() {
        rollDay()
        touchStreak()
        hasAnyStudy = true
        // Flowers stop at 9999; later events still add characters but no flowers.
        flowerCount = (flowerCount + 1).coerceAtMost(9999)
        charsToday++
        charsWeek++
        prefs().edit()
            .putInt("flowerCount", flowerCount)
            .putInt("charsToday", charsToday)
            .putInt("charsWeek", charsWeek)
            .putBoolean("hasAnyStudy", true)
            .apply()
        // checkGoals sees the already incremented counts, then save() rewrites every field,
        // including the streak set by touchStreak.
        checkGoals()
        save()
    }

    /**
     * Same flow as a learning step, plus one to the review total.
     */
    fun onReviewCorrect() {
        rollDay()
        touchStreak()
        hasAnyStudy = true
        flowerCount = (flowerCount + 1).coerceAtMost(9999)
        reviewCorrectTotal++
        charsToday++
        charsWeek++
        prefs().edit()
            .putInt("flowerCount", flowerCount)
            .putInt("reviewCorrect", reviewCorrectTotal)
            .putInt("charsToday", charsToday)
            .putInt("charsWeek", charsWeek)
            .putBoolean("hasAnyStudy", true)
            .apply()
        checkGoals()
        save()
    }

    /** 完成一局打卡挑战：连击、今日/本周字数与目标计入整轮牌数，小红花按半副牌（至少 1 朵）计。 */
    fun onChallengeCompleted(deckSize: Int) {
        rollDay()
        touchStreak()
        hasAnyStudy = true
        challengeWins++
        val flowers = maxOf(1, deckSize / 2)
        flowerCount = (flowerCount + flowers).coerceAtMost(9999)
        charsToday += deckSize
        charsWeek += deckSize
        prefs().edit()
            .putInt("flowerCount", flowerCount)
            .putInt("challengeWins", challengeWins)
            .putInt("charsToday", charsToday)
            .putInt("charsWeek", charsWeek)
            .putBoolean("hasAnyStudy", true)
            .apply()
        checkGoals()
        save()
    }

    private fun checkGoals() {
        // A goal of 0 counts as unset and is never met. Once true, the flags are not cleared here,
        // in rollDay or in load, so they record that a goal was ever reached. Example: goal 10,
        // charsToday moves from 9 to 10, and the flag turns on.
        if (dailyGoalChars > 0 && charsToday >= dailyGoalChars) dailyGoalMetOnce = true
        if (weeklyGoalChars > 0 && charsWeek >= weeklyGoalChars) weeklyGoalMetOnce = true
        prefs()
            .edit()
            .putBoolean("dailyGoalMet", dailyGoalMetOnce)
            .putBoolean("weeklyGoalMet", weeklyGoalMetOnce)
            .apply()
    }

    fun setDailyGoal(v: Int) {
        // Clamped to 0..200, e.g. 250 becomes 200 and -5 becomes 0, which turns the daily goal
        // off; goals are not rechecked here, only on the next study event.
        dailyGoalChars = v.coerceIn(0, 200)
        prefs().edit().putInt("dailyGoalChars", dailyGoalChars).apply()
    }

    fun setWeeklyGoal(v: Int) {
        // Clamped to 0..2000, with the same off-at-0 rule.
        weeklyGoalChars = v.coerceIn(0, 2000)
        prefs().edit().putInt("weeklyGoalChars", weeklyGoalChars).apply()
    }

    fun setPraiseEnabled(v: Boolean) {
        praiseEnabled = v
        prefs().edit().putBoolean("praiseEnabled", v).apply()
    }

    /**
     * 根据累计互动计算徽章：累计口径用 [flowerCount]/[reviewCorrectTotal]/[challengeWins]；
     * 目标类用历史「曾达成」标志。
     */
    fun syncBadges(overallCompletion: Double) {
        // overallCompletion is passed through unchanged; every other input is this store's current
        // counter or flag.
        val set = KidBadgeEvaluator.evaluate(
            flowers = flowerCount,
            streak = streakDays,
            reviewCorrect = reviewCorrectTotal,
            challengeWins = challengeWins,
            dailyGoalHit = dailyGoalMetOnce,
            weeklyGoalHit = weeklyGoalMetOnce,
            overallCompletion = overallCompletion,
            hasAnyStudy = hasAnyStudy,
        )
        // Writes only when the set differs, as a comma-joined string that load() splits back.
        if (set != unlockedBadges) {
            unlockedBadges = set
            prefs().edit()
                .putString("badges", set.joinToString(","))
                .apply()
        }
    }

    /** 按语言键缓存的内置鼓励语（来自 assets，读取失败则为空）。 */
    private var praiseLinesByLang: Map<String, List<String>>? = null

    private fun bundledPraiseLines(lang: DisplayLang): List<String>? {
        // Loaded once; a read or JSON failure caches an empty map, so the asset is not retried and
        // every language uses the fallback.
        if (praiseLinesByLang == null) {
            praiseLinesByLang = try {
                val raw = app.assets.open("praise/praise_lines.json")
                    .bufferedReader(StandardCharsets.UTF_8)
                    .use { it.readText() }
                val root = JSONObject(raw)
                val m = HashMap<String, List<String>>()
                val it = root.keys()
                while (it.hasNext()) {
                    val k = it.next()
                    val arr = root.getJSONArray(k)
                    // Each top-level key maps to its array of strings, in order.
                    m[k] = List(arr.length()) { i -> arr.getString(i) }
                }
                m
            } catch (_: Exception) {
                emptyMap()
            }
        }
        // Null when the language key is absent from the asset.
        return praiseLinesByLang!![lang.jsonKey]
    }

    /** 在该语言档中随机取前 5 条之一（不足 5 条时用内置兜底），并配上同序号的录音。 */
    fun randomPraiseLine(lang: DisplayLang): PraisePlaybackLine {
        // One index in 0..4 picks both the text and the stem, so stem number index+1 (1..5)
        // matches the line; e.g. index 2 gives the third line and stem 3.
        val index = Random.nextInt(5)
        val lines = bundledPraiseLines(lang)
        // Only a language's first five lines are ever used; with fewer than five, this call uses
        // the built-in list instead.
        val text = if (lines != null && lines.size >= 5) {
            lines[index]
        } else {
            when (lang) {
                // Both Chinese scripts share the simplified fallback, and every other language
                // gets English.
                DisplayLang.ZH_HANS, DisplayLang.ZH_HANT -> praiseZhFallback[index]
                else -> praiseEnFallback[index]
            }
        }
        val stem = BundledVoiceStems.praise(lang, index + 1)
        return PraisePlaybackLine(text, stem)
    }

    /**
     * Needs at least five entries, since randomPraiseLine indexes 0..4 here and in the English
     * list.
     */
    private val praiseZhFallback = listOf(
        "你真棒！",
        "发一朵小红花给你！",
        "又记住一个啦！",
        "给你点个赞！",
        "认真的小朋友最可爱！"
    )
    private val praiseEnFallback = listOf(
        "Awesome!",
        "Here's a little red flower for you!",
        "Got another one memorized!",
        "Thumbs up for you!",
        "Diligent kids are the cutest!"
    )

    /**
     * Picks from the fallback lines only, with no asset lookup and no voice stem.
     */
    fun randomPraiseZh(): String = praiseZhFallback.random()

    fun randomPraiseEn(): String = praiseEnFallback.random()

    private fun load() {
        val p = prefs()
        flowerCount = p.getInt("flowerCount", 0)
        reviewCorrectTotal = p.getInt("reviewCorrect", 0)
        challengeWins = p.getInt("challengeWins", 0)
        charsToday = p.getInt("charsToday", 0)
        charsWeek = p.getInt("charsWeek", 0)
        streakDays = p.getInt("streakDays", 0)
        dailyGoalChars = p.getInt("dailyGoalChars", 0)
        weeklyGoalChars = p.getInt("weeklyGoalChars", 0)
        praiseEnabled = p.getBoolean("praiseEnabled", true)
        dailyGoalMetOnce = p.getBoolean("dailyGoalMet", false)
        weeklyGoalMetOnce = p.getBoolean("weeklyGoalMet", false)
        hasAnyStudy = p.getBoolean("hasAnyStudy", false)
        // An empty string or stray commas produce no empty badge keys.
        unlockedBadges = p.getString("badges", "")
            .orEmpty()
            .let { s ->
                if (s.isEmpty()) emptySet()
                else s.split(',').filter { it.isNotEmpty() }.toSet()
            }
        // Clears counts left from an earlier day or week before callers read them.
        rollDay()
    }

    private fun save() {
        // Rewrites every field, so values that the per-event edits skip, such as streak and goals,
        // are persisted too.
        prefs().edit()
            .putInt("flowerCount", flowerCount)
            .putInt("reviewCorrect", reviewCorrectTotal)
            .putInt("challengeWins", challengeWins)
            .putInt("charsToday", charsToday)
            .putInt("charsWeek", charsWeek)
            .putInt("streakDays", streakDays)
            .putInt("dailyGoalChars", dailyGoalChars)
            .putInt("weeklyGoalChars", weeklyGoalChars)
            .putBoolean("praiseEnabled", praiseEnabled)
            .putBoolean("dailyGoalMet", dailyGoalMetOnce)
            .putBoolean("weeklyGoalMet", weeklyGoalMetOnce)
            .putBoolean("hasAnyStudy", hasAnyStudy)
            .putString("badges", unlockedBadges.joinToString(","))
            .apply()
    }
}
