/*
 * Turns a badge id into a display title for a given DisplayLang. title matches the id against a
 * fixed set of nine ids, builds that badge's table of translations keyed by language tag, and
 * passes the table together with the language to UiL10n.pick, which makes the final choice. Every
 * table uses the same 22 tags, from zh-Hans and zh-Hant through mn and bo, so a language added to
 * one table should be added to all of them. No state is kept between calls, so they can be made in
 * any order.
 */
package com.seltezo.app.ui

/**
 * Localized badge titles keyed by badge id; unknown ids are returned unchanged.
 */
object BadgeStrings {

  /**
   * The when compares id by exact, case-sensitive string equality, so "Streak_3" or " streak_3"
   * falls through to the else branch. Only the matching branch calls its table function, so each
   * lookup builds just one map. Adding a badge takes a new branch here plus a new table, because a
   * table with no branch is never reached. What happens when l has no entry in the table is
   * decided inside UiL10n.pick, not here.
   */
  fun title(id: String, l: DisplayLang): String = when (id) {
    "weekly_goal" -> UiL10n.pick(l, weeklyGoalTitles())
    "challenge_1" -> UiL10n.pick(l, challenge1Titles())
    "scholar_20" -> UiL10n.pick(l, scholar20Titles())
    "first_step" -> UiL10n.pick(l, firstStepTitles())
    "review_20" -> UiL10n.pick(l, review20Titles())
    "flowers_10" -> UiL10n.pick(l, flowers10Titles())
    "daily_goal" -> UiL10n.pick(l, dailyGoalTitles())
    "streak_3" -> UiL10n.pick(l, streak3Titles())
    "streak_7" -> UiL10n.pick(l, streak7Titles())
    else -> id
  }

  /**
   * Each table is a function rather than a stored property, so mapOf builds a fresh 22-entry map
   * on every call to title and nothing is cached. The keys must be spelled exactly as in the other
   * tables, since a differently spelled tag is simply a different key. Kotlin allows the trailing
   * comma after the last pair, which lets entries be reordered or appended without touching their
   * neighbours.
   */
  private fun weeklyGoalTitles() = mapOf(
    "zh-Hans" to "本周小冠军",
    "zh-Hant" to "本週小冠軍",
    "en" to "Weekly Champ",
    "ja" to "今週のチャンプ",
    "ko" to "이번 주 챔프",
    "de" to "Wochen-Champion",
    "fr" to "Champion de la semaine",
    "es" to "Campeón semanal",
    "ru" to "Чемпион недели",
    "ar" to "بطل الأسبوع",
    "pt" to "Campeão da semana",
    "it" to "Campione settimanale",
    "tr" to "Haftanın şampiyonu",
    "vi" to "Vô địch tuần",
    "id" to "Juara mingguan",
    "th" to "แชมป์ประจำสัปดาห์",
    "ms" to "Juara minggu",
    "hi" to "साप्ताहिक चैंपियन",
    "pl" to "Mistrz tygodnia",
    "nl" to "Kampioen van de week",
    "mn" to "7 хоногийн аварга",
    "bo" to "བདུན་ཕྲག་གི་རྒྱལ་བ།",
  )

  /**
   * Reached for challenge_1; same 22 tags and layout as weeklyGoalTitles.
   */
  private fun challenge1Titles() = mapOf(
    "zh-Hans" to "挑战勇士",
    "zh-Hant" to "挑戰勇士",
    "en" to "Challenge Hero",
    "ja" to "チャレンジヒーロー",
    "ko" to "도전 영웅",
    "de" to "Challenge-Held",
    "fr" to "Héros du défi",
    "es" to "Héroe del reto",
    "ru" to "Герой испытания",
    "ar" to "بطل التحدي",
    "pt" to "Herói do desafio",
    "it" to "Eroe della sfida",
    "tr" to "Meydan okuma kahramanı",
    "vi" to "Anh hùng thử thách",
    "id" to "Pahlawan tantangan",
    "th" to "ฮีโร่ความท้าทาย",
    "ms" to "Wira cabaran",
    "hi" to "चुनौती नायक",
    "pl" to "Bohater wyzwań",
    "nl" to "Uitdagingheld",
    "mn" to "Сорилтын баатар",
    "bo" to "འགྲན་སློང་དཔའ་བོ།",
  )

  /**
   * Reached for scholar_20. The 20 in the id appears in none of these titles, unlike the streak
   * tables, where the count is part of the text.
   */
  private fun scholar20Titles() = mapOf(
    "zh-Hans" to "识字小达人",
    "zh-Hant" to "識字小達人",
    "en" to "Little Scholar",
    "ja" to "勉強の達人",
    "ko" to "작은 학자",
    "de" to "Kleiner Gelehrter",
    "fr" to "Petit érudit",
    "es" to "Pequeño erudito",
    "ru" to "Юный учёный",
    "ar" to "طالب صغير",
    "pt" to "Pequeno estudioso",
    "it" to "Piccolo studioso",
    "tr" to "Küçük bilgin",
    "vi" to "Học giả nhỏ",
    "id" to "Pelajar kecil",
    "th" to "นักเรียนตัวน้อย",
    "ms" to "Murid kecil",
    "hi" to "छोटा विद्वान",
    "pl" to "Mały uczony",
    "nl" to "Kleine geleerde",
    "mn" to "Жижиг эрдэмтэн",
    "bo" to "ཆུང་བའི་རིག་པ་མཁན།",
  )

  /**
   * Reached for first_step. The zh-Hans and zh-Hant values are the same string here, but both keys
   * are still kept so this table carries the full tag set like the others.
   */
  private fun firstStepTitles() = mapOf(
    "zh-Hans" to "第一步",
    "zh-Hant" to "第一步",
    "en" to "First Step",
    "ja" to "ファーストステップ",
    "ko" to "첫 걸음",
    "de" to "Erster Schritt",
    "fr" to "Premier pas",
    "es" to "Primer paso",
    "ru" to "Первый шаг",
    "ar" to "الخطوة الأولى",
    "pt" to "Primeiro passo",
    "it" to "Primo passo",
    "tr" to "İlk adım",
    "vi" to "Bước đầu",
    "id" to "Langkah pertama",
    "th" to "ก้าวแรก",
    "ms" to "Langkah pertama",
    "hi" to "पहला कदम",
    "pl" to "Pierwszy krok",
    "nl" to "Eerste stap",
    "mn" to "Эхний алхам",
    "bo" to "གོམ་པ་དང་པོ།",
  )

  /**
   * Reached for review_20; as with scholar_20, the number in the id is not shown in any title.
   */
  private fun review20Titles() = mapOf(
    "zh-Hans" to "复习小能手",
    "zh-Hant" to "複習小能手",
    "en" to "Review Star",
    "ja" to "復習スター",
    "ko" to "복습 스타",
    "de" to "Wiederholungs-Star",
    "fr" to "Star des révisions",
    "es" to "Estrella del repaso",
    "ru" to "Звезда повторений",
    "ar" to "نجم المراجعة",
    "pt" to "Estrela da revisão",
    "it" to "Stella del ripasso",
    "tr" to "Tekrar yıldızı",
    "vi" to "Ngôi sao ôn tập",
    "id" to "Bintang ulangan",
    "th" to "ดาวทบทวน",
    "ms" to "Bintang ulang kaji",
    "hi" to "समीक्षा स्टार",
    "pl" to "Gwiazda powtórek",
    "nl" to "Ster van herhaling",
    "mn" to "Давтлага од",
    "bo" to "ཟིན་བྲིས་སྐར་མ།",
  )

  /**
   * Reached for flowers_10. The two Chinese keys again share one string, and the 10 from the id is
   * not part of any title.
   */
  private fun flowers10Titles() = mapOf(
    "zh-Hans" to "小花收集家",
    "zh-Hant" to "小花收集家",
    "en" to "Flower Collector",
    "ja" to "お花コレクター",
    "ko" to "꽃 수집가",
    "de" to "Blumensammler",
    "fr" to "Collectionneur de fleurs",
    "es" to "Coleccionista de flores",
    "ru" to "Собиратель цветов",
    "ar" to "جامع الزهور",
    "pt" to "Colecionador de flores",
    "it" to "Collezionista di fiori",
    "tr" to "Çiçek koleksiyoncusu",
    "vi" to "Người sưu tập hoa",
    "id" to "Kolektor bunga",
    "th" to "นักสะสมดอกไม้",
    "ms" to "Pengumpul bunga",
    "hi" to "फूल संग्रहकर्ता",
    "pl" to "Zbieracz kwiatów",
    "nl" to "Bloemenverzamelaar",
    "mn" to "Цэцэг цуглуулагч",
    "bo" to "མེ་ཏོག་བསྡུ་རུབ་པ།",
  )

  /**
   * Reached for daily_goal; the per-day counterpart of weeklyGoalTitles, with the same tag set.
   */
  private fun dailyGoalTitles() = mapOf(
    "zh-Hans" to "今日小目标",
    "zh-Hant" to "今日小目標",
    "en" to "Daily Goal",
    "ja" to "今日の目標",
    "ko" to "오늘 목표",
    "de" to "Tagesziel",
    "fr" to "Objectif du jour",
    "es" to "Meta diaria",
    "ru" to "Дневная цель",
    "ar" to "هدف اليوم",
    "pt" to "Meta diária",
    "it" to "Obiettivo giornaliero",
    "tr" to "Günlük hedef",
    "vi" to "Mục tiêu hàng ngày",
    "id" to "Target harian",
    "th" to "เป้าหมายรายวัน",
    "ms" to "Sasaran harian",
    "hi" to "दैनिक लक्ष्य",
    "pl" to "Cel dzienny",
    "nl" to "Dagelijks doel",
    "mn" to "Өдрийн зорилго",
    "bo" to "ཉིན་གཅིག་གི་དམིགས་འབེན།",
  )

  /**
   * Reached for streak_3. Most entries write the count as the ASCII digit 3, but the Arabic entry
   * uses the Arabic-Indic digit ٣ and the Chinese entries spell it out in words. Changing the
   * count therefore means editing those entries by hand rather than replacing one digit
   * everywhere.
   */
  private fun streak3Titles() = mapOf(
    "zh-Hans" to "坚持三天",
    "zh-Hant" to "堅持三天",
    "en" to "3-Day Streak",
    "ja" to "3日連続",
    "ko" to "3일 연속",
    "de" to "3-Tage-Serie",
    "fr" to "Série de 3 jours",
    "es" to "Racha de 3 días",
    "ru" to "Серия 3 дня",
    "ar" to "٣ أيام متتالية",
    "pt" to "Sequência de 3 dias",
    "it" to "Serie di 3 giorni",
    "tr" to "3 gün serisi",
    "vi" to "Chuỗi 3 ngày",
    "id" to "Rangkaian 3 hari",
    "th" to "ต่อเนื่อง 3 วัน",
    "ms" to "Siri 3 hari",
    "hi" to "3 दिन की लकीर",
    "pl" to "Seria 3 dni",
    "nl" to "Reeks van 3 dagen",
    "mn" to "3 өдрийн дараалал",
    "bo" to "ཉིན་མོ་གསུམ་རིམ་པ།",
  )

  /**
   * Mirrors streak3Titles with 7 in place of 3. The Arabic entry again uses an Arabic-Indic digit,
   * and the Chinese and Bo entries spell the length out in words rather than digits.
   */
  private fun streak7Titles() = mapOf(
    "zh-Hans" to "坚持一周",
    "zh-Hant" to "堅持一週",
    "en" to "7-Day Streak",
    "ja" to "7日連続",
    "ko" to "7일 연속",
    "de" to "7-Tage-Serie",
    "fr" to "Série de 7 jours",
    "es" to "Racha de 7 días",
    "ru" to "Серия 7 дней",
    "ar" to "٧ أيام متتالية",
    "pt" to "Sequência de 7 dias",
    "it" to "Serie di 7 giorni",
    "tr" to "7 gün serisi",
    "vi" to "Chuỗi 7 ngày",
    "id" to "Rangkaian 7 hari",
    "th" to "ต่อเนื่อง 7 วัน",
    "ms" to "Siri 7 hari",
    "hi" to "7 दिन की लकीर",
    "pl" to "Seria 7 dni",
    "nl" to "Reeks van 7 dagen",
    "mn" to "7 өдрийн дараалал",
    "bo" to "ཉིན་མོ་བདུན་རིམ་པ།",
  )
}
