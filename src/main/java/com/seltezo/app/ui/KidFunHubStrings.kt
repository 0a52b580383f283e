/*
 * Holds fixed per-language text tables for a screen about flower rewards, badges, parent goals and
 * comparing two child profiles. Each public function hands one table and the caller's DisplayLang
 * to UiL10n.pick, which chooses the string. Functions that show numbers then fill the picked
 * pattern with String.format under Locale.US. The two goal labels choose between an "off" table
 * and a numeric pattern based on the count. Nothing is written after setup, so callers may use the
 * functions in any order.
 */
package com.seltezo.app.ui

/**
 * As a Kotlin object this is one shared instance, and its property initializers run once, when the
 * object is first touched. Every table here uses the same 22 language tags, from zh-Hans and
 * zh-Hant through bo. A language added to one table needs to be added to all of them, or pick
 * receives a map without that tag. mapOf keeps the last value when a key is repeated, so a
 * duplicated tag quietly replaces the earlier entry instead of failing.
 */
object KidFunHubStrings {
    /**
     * Heading for the whole hub screen; the English entry reads "Fun & Goals". Like the other
     * tables it is read-only and is reached only through its matching function below.
     */
    private val mTitleHub: Map<String, String> = mapOf(
        "zh-Hans" to "趣味与目标",
        "zh-Hant" to "趣味與目標",
        "en" to "Fun & Goals",
        "ja" to "楽しみと目標",
        "ko" to "재미와 목표",
        "de" to "Spaß & Ziele",
        "fr" to "Amusement et objectifs",
        "es" to "Diversión y metas",
        "ru" to "Развлечения и цели",
        "ar" to "مرح وأهداف",
        "pt" to "Diversão e metas",
        "it" to "Divertimento e obiettivi",
        "tr" to "Eğlence ve hedefler",
        "vi" to "Vui chơi & Mục tiêu",
        "id" to "Seru & Target",
        "th" to "สนุกและเป้าหมาย",
        "ms" to "Seronok & Sasaran",
        "hi" to "मज़ा और लक्ष्य",
        "pl" to "Zabawa i cele",
        "nl" to "Plezier en doelen",
        "mn" to "Сонирхол ба зорилго",
        "bo" to "དགའ་སྤྲོ་དང་དམིགས་འབེན།",
    )
    /**
     * Title for the flower reward section. The keys are language tags and are not checked against
     * DisplayLang here, so a misspelled tag compiles fine and simply never matches.
     */
    private val mTitleFlowers: Map<String, String> = mapOf(
        "zh-Hans" to "小花奖励",
        "zh-Hant" to "小花獎勵",
        "en" to "Flower rewards",
        "ja" to "お花のごほうび",
        "ko" to "꽃 보상",
        "de" to "Blumen-Belohnungen",
        "fr" to "Récompenses fleurs",
        "es" to "Recompensas de flores",
        "ru" to "Награды «цветы»",
        "ar" to "مكافآت الزهور",
        "pt" to "Recompensas de flores",
        "it" to "Ricompense fiori",
        "tr" to "Çiçek ödülleri",
        "vi" to "Phần thưởng hoa",
        "id" to "Hadiah bunga",
        "th" to "รางวัลดอกไม้",
        "ms" to "Ganjaran bunga",
        "hi" to "फूल इनाम",
        "pl" to "Nagrody kwiatów",
        "nl" to "Bloemenbeloningen",
        "mn" to "Цэцгийн шагнал",
        "bo" to "མེ་ཏོག་གི་བྱ་དགའ།",
    )
    /**
     * Title for the parent goal section. In every language the "(on device)" part is written into
     * the string itself, so translators must keep it there; no code adds it.
     */
    private val mTitleGoals: Map<String, String> = mapOf(
        "zh-Hans" to "家长小目标（本地）",
        "zh-Hant" to "家長小目標（本機）",
        "en" to "Parent goals (on device)",
        "ja" to "親の目標（端末のみ）",
        "ko" to "부모 목표(기기만)",
        "de" to "Elternziele (auf dem Gerät)",
        "fr" to "Objectifs parents (sur l’appareil)",
        "es" to "Metas de padres (en el dispositivo)",
        "ru" to "Цели родителей (на устройстве)",
        "ar" to "أهداف الوالدين (على الجهاز)",
        "pt" to "Metas dos pais (no dispositivo)",
        "it" to "Obiettivi genitori (sul dispositivo)",
        "tr" to "Ebeveyn hedefleri (cihazda)",
        "vi" to "Mục tiêu phụ huynh (trên máy)",
        "id" to "Target orang tua (di perangkat)",
        "th" to "เป้าหมายผู้ปกครอง (บนเครื่อง)",
        "ms" to "Sasaran ibu bapa (pada peranti)",
        "hi" to "माता-पिता लक्ष्य (डिवाइस पर)",
        "pl" to "Cele rodziców (na urządzeniu)",
        "nl" to "Ouderdoelen (op apparaat)",
        "mn" to "Эцэг эхийн зорилго (төхөөрөмж дээр)",
        "bo" to "ཕ་མའི་དམིགས་འབེན། (སྒྲིག་ཆའི་སྟེང་།)",
    )
    /**
     * Title for the section comparing profiles. The English "on device" wording matches
     * compareHint and the progress heading, so changing one of them may call for changing the
     * others.
     */
    private val mTitleCompare: Map<String, String> = mapOf(
        "zh-Hans" to "本机宝贝进度对比",
        "zh-Hant" to "本機寶貝進度對比",
        "en" to "Compare profiles (on device)",
        "ja" to "プロフィール比較（端末内）",
        "ko" to "프로필 비교(기기 내)",
        "de" to "Profile vergleichen (auf dem Gerät)",
        "fr" to "Comparer les profils (sur l’appareil)",
        "es" to "Comparar perfiles (en el dispositivo)",
        "ru" to "Сравнить профили (на устройстве)",
        "ar" to "مقارنة الملفات (على الجهاز)",
        "pt" to "Comparar perfis (no dispositivo)",
        "it" to "Confronta profili (sul dispositivo)",
        "tr" to "Profilleri karşılaştır (cihazda)",
        "vi" to "So sánh hồ sơ (trên máy)",
        "id" to "Bandingkan profil (di perangkat)",
        "th" to "เปรียบเทียบโปรไฟล์ (บนเครื่อง)",
        "ms" to "Bandingkan profil (pada peranti)",
        "hi" to "प्रोफ़ाइल तुलना (डिवाइस पर)",
        "pl" to "Porównaj profile (na urządzeniu)",
        "nl" to "Profielen vergelijken (op apparaat)",
        "mn" to "Профайлыг харьцуулах (төхөөрөмж дээр)",
        "bo" to "ཞིབ་བརྗོད་གཉིས་བསྡུར། (སྒྲིག་ཆའི་སྟེང་།)",
    )
    /**
     * Short section title; several languages (fr, nl) reuse the English word "Badges" as their
     * translation.
     */
    private val mTitleBadges: Map<String, String> = mapOf(
        "zh-Hans" to "名号勋章",
        "zh-Hant" to "名號勳章",
        "en" to "Badges",
        "ja" to "バッジ",
        "ko" to "배지",
        "de" to "Abzeichen",
        "fr" to "Badges",
        "es" to "Insignias",
        "ru" to "Значки",
        "ar" to "شارات",
        "pt" to "Distintivos",
        "it" to "Badge",
        "tr" to "Rozetler",
        "vi" to "Huy chương",
        "id" to "Lencana",
        "th" to "เหรียญตรา",
        "ms" to "Lencana",
        "hi" to "बैज",
        "pl" to "Odznaki",
        "nl" to "Badges",
        "mn" to "Одон тэмдэг",
        "bo" to "བྱ་དགའ་རྟགས་མ།",
    )

    /**
     * Title for the profile list section, picked by titleProfiles.
     */
    private val mTitleProfiles: Map<String, String> = mapOf(
        "zh-Hans" to "学习档案",
        "zh-Hant" to "學習檔案",
        "en" to "Profiles",
        "ja" to "プロフィール",
        "ko" to "프로필",
        "de" to "Profile",
        "fr" to "Profils",
        "es" to "Perfiles",
        "ru" to "Профили",
        "ar" to "ملفات",
        "pt" to "Perfis",
        "it" to "Profili",
        "tr" to "Profiller",
        "vi" to "Hồ sơ",
        "id" to "Profil",
        "th" to "โปรไฟล์",
        "ms" to "Profil",
        "hi" to "प्रोफ़ाइल",
        "pl" to "Profile",
        "nl" to "Profielen",
        "mn" to "Профайлууд",
        "bo" to "སློབ་གསོའི་ཡིག་ཆ།",
    )
    /**
     * Label for the action that adds another child profile. The wording fixes the count at a
     * second child, so supporting more profiles would need new text, not just a new value.
     */
    private val mTitleAddSibling: Map<String, String> = mapOf(
        "zh-Hans" to "添加第二个宝贝",
        "zh-Hant" to "新增第二個寶貝",
        "en" to "Add a second child",
        "ja" to "二人目を追加",
        "ko" to "두 번째 아이 추가",
        "de" to "Zweites Kind hinzufügen",
        "fr" to "Ajouter un deuxième enfant",
        "es" to "Añadir un segundo niño",
        "ru" to "Добавить второго ребёнка",
        "ar" to "إضافة طفل ثانٍ",
        "pt" to "Adicionar segunda criança",
        "it" to "Aggiungi un secondo bambino",
        "tr" to "İkinci çocuk ekle",
        "vi" to "Thêm bé thứ hai",
        "id" to "Tambah anak kedua",
        "th" to "เพิ่มเด็กคนที่สอง",
        "ms" to "Tambah anak kedua",
        "hi" to "दूसरा बच्चा जोड़ें",
        "pl" to "Dodaj drugie dziecko",
        "nl" to "Tweede kind toevoegen",
        "mn" to "Хоёр дахь хүүхэд нэмэх",
        "bo" to "ཕྲུ་གུ་གཉིས་པ་ཁ་སྣོན།",
    )
    /**
     * Label for the nickname field of the first profile. Only this one nickname label has a table
     * here, so a label for the second profile would need its own table and function.
     */
    private val mTitleNameP0: Map<String, String> = mapOf(
        "zh-Hans" to "宝贝一昵称",
        "zh-Hant" to "寶貝一暱稱",
        "en" to "Child 1 nickname",
        "ja" to "お子さま1の名前",
        "ko" to "아이1 닉네임",
        "de" to "Kind 1 Spitzname",
        "fr" to "Surnom enfant 1",
        "es" to "Apodo niño 1",
        "ru" to "Имя ребёнка 1",
        "ar" to "اسم الطفل 1",
        "pt" to "Apelido criança 1",
        "it" to "Soprannome bambino 1",
        "tr" to "1. çocuk takma adı",
        "vi" to "Biệt danh bé một",
        "id" to "Nama panggilan anak 1",
        "th" to "ชื่อเล่นเด็กคนที่ 1",
        "ms" to "Nama panggilan anak 1",
        "hi" to "बच्चा 1 उपनाम",
        "pl" to "Pseudonim dziecka 1",
        "nl" to "Bijnaam kind 1",
        "mn" to "1-р хүүхдийн хоч нэр",
        "bo" to "ཕྲུ་གུ་དང་པོའི་མིང་རྟགས།",
    )

    /**
     * Each of these one-line getters reads its stored table and resolves it again on every call,
     * so a change in DisplayLang shows up on the next call without any cache to clear.
     */
    fun titleHub(l: DisplayLang) = UiL10n.pick(l, mTitleHub)
    fun titleFlowers(l: DisplayLang) = UiL10n.pick(l, mTitleFlowers)
    fun titleGoals(l: DisplayLang) = UiL10n.pick(l, mTitleGoals)
    fun titleCompare(l: DisplayLang) = UiL10n.pick(l, mTitleCompare)
    fun titleBadges(l: DisplayLang) = UiL10n.pick(l, mTitleBadges)
    fun titleProfiles(l: DisplayLang) = UiL10n.pick(l, mTitleProfiles)
    fun titleAddSibling(l: DisplayLang) = UiL10n.pick(l, mTitleAddSibling)
    fun titleNameP0(l: DisplayLang) = UiL10n.pick(l, mTitleNameP0)
    /**
     * Unlike its neighbours, this table is written inline, so a new 22-entry map is built on every
     * call before pick reads it. The strings are the same each time, so callers see no difference
     * apart from that allocation.
     */
    fun saveDisplayName(l: DisplayLang) = UiL10n.pick(l, mapOf(
        "zh-Hans" to "保存称呼",
        "zh-Hant" to "保存稱呼",
        "en" to "Save name",
        "ja" to "名前を保存",
        "ko" to "이름 저장",
        "de" to "Name speichern",
        "fr" to "Enregistrer le nom",
        "es" to "Guardar nombre",
        "ru" to "Сохранить имя",
        "ar" to "حفظ الاسم",
        "pt" to "Salvar nome",
        "it" to "Salva nome",
        "tr" to "Adı kaydet",
        "vi" to "Lưu tên",
        "id" to "Simpan nama",
        "th" to "บันทึกชื่อ",
        "ms" to "Simpan nama",
        "hi" to "नाम सहेजें",
        "pl" to "Zapisz nazwę",
        "nl" to "Naam opslaan",
        "mn" to "Нэрийг хадгалах",
        "bo" to "མིང་ཉར་ཚགས།",
    ))

    /**
     * Privacy note shown next to the comparison. Every translation says that the data stays on the
     * device and nothing is uploaded.
     */
    private val mCompareHint: Map<String, String> = mapOf(
        "zh-Hans" to "仅本设备两个档案对比，不上传任何数据。",
        "zh-Hant" to "僅本機兩個檔案對比，不上傳任何資料。",
        "en" to "Only on this device. Nothing is uploaded.",
        "ja" to "この端末内のみ。アップロードはありません。",
        "ko" to "이 기기에서만. 업로드 없음.",
        "de" to "Nur auf diesem Gerät. Kein Upload.",
        "fr" to "Uniquement sur cet appareil. Aucun envoi.",
        "es" to "Solo en este dispositivo. Sin subidas.",
        "ru" to "Только на этом устройстве. Без загрузки.",
        "ar" to "على هذا الجهاز فقط. لا رفع للبيانات.",
        "pt" to "Só neste dispositivo. Sem envio.",
        "it" to "Solo su questo dispositivo. Nessun caricamento.",
        "tr" to "Yalnızca bu cihazda. Yükleme yok.",
        "vi" to "Chỉ trên máy này. Không tải lên dữ liệu.",
        "id" to "Hanya di perangkat ini. Tidak ada unggahan.",
        "th" to "บนเครื่องนี้เท่านั้น ไม่อัปโหลด",
        "ms" to "Hanya pada peranti ini. Tiada muat naik.",
        "hi" to "केवल इस डिवाइस पर। कोई अपलोड नहीं.",
        "pl" to "Tylko na tym urządzeniu. Bez wysyłania.",
        "nl" to "Alleen op dit apparaat. Niets wordt geüpload.",
        "mn" to "Зөвхөн энэ төхөөрөмж дээр. Юу ч ачааллахгүй.",
        "bo" to "སྒྲིག་ཆ་འདིའི་སྟེང་ཁོ་ན། གང་ཡང་མི་སྤྲོད།",
    )
    /**
     * Returns the picked hint unchanged; no formatting is applied, since the text has no
     * placeholders.
     */
    fun compareHint(l: DisplayLang) = UiL10n.pick(l, mCompareHint)

    /**
     * Encouragement shown when no badge has been earned yet. The zh entries end with a wave dash;
     * no other table uses that mark.
     */
    private val mBadgesEmptyHint: Map<String, String> = mapOf(
        "zh-Hans" to "多多学习，勋章会亮起来～",
        "zh-Hant" to "多多學習，勳章會亮起來～",
        "en" to "Keep learning to light up badges.",
        "ja" to "たくさん学ぶとバッジが光ります。",
        "ko" to "열심히 배우면 배지가 빛나요.",
        "de" to "Weiter lernen, dann leuchten die Abzeichen.",
        "fr" to "Continue à apprendre pour allumer les badges.",
        "es" to "Sigue aprendiendo para encender insignias.",
        "ru" to "Продолжай учиться — значки загорятся.",
        "ar" to "واصل التعلم لتضيء الشارات.",
        "pt" to "Continue aprendendo para acender distintivos.",
        "it" to "Continua a studiare per accendere i badge.",
        "tr" to "Öğrenmeye devam et, rozetler parlasın.",
        "vi" to "Cứ học để huy chương sáng lên nhé.",
        "id" to "Terus belajar agar lencana menyala.",
        "th" to "เรียนต่อเพื่อให้เหรียญตราเรืองแสง",
        "ms" to "Terus belajar untuk menyalakan lencana.",
        "hi" to "सीखते रहें ताकि बैज जगमगाएँ।",
        "pl" to "Ucz się dalej, by odznaki zaświeciły.",
        "nl" to "Blijf leren om badges te laten oplichten.",
        "mn" to "Үргэлж суралцаарай, тэмдэг гэрэлтэнэ.",
        "bo" to "སློབ་སྦྱོང་མུ་མཐུད་པས་བྱ་དགའ་འོད་འགྱེད།"
    )
    /**
     * Plain lookup with no placeholders, so a percent sign added to any entry would appear
     * literally, because String.format never sees this text.
     */
    fun badgesEmptyHint(l: DisplayLang) = UiL10n.pick(l, mBadgesEmptyHint)

    /**
     * Heading above the two-profile progress numbers, probably shown alongside streakLine and
     * todayWeekLine. The mn and bo entries put the "on device" part in a different position than
     * the others.
     */
    private val mProgressCompareHeading: Map<String, String> = mapOf(
        "zh-Hans" to "两个宝贝识字进度（本机）",
        "zh-Hant" to "兩個寶貝識字進度（本機）",
        "en" to "On-device literacy (two profiles)",
        "ja" to "二人の学習進捗（端末内）",
        "ko" to "두 프로필의 진행(기기 내)",
        "de" to "Fortschritt für zwei Profile (auf dem Gerät)",
        "fr" to "Progression des deux profils (sur l’appareil)",
        "es" to "Progreso de dos perfiles (en el dispositivo)",
        "ru" to "Прогресс двух профилей (на устройстве)",
        "ar" to "تقدم ملفين (على الجهاز)",
        "pt" to "Progresso de dois perfis (no dispositivo)",
        "it" to "Progresso di due profili (sul dispositivo)",
        "tr" to "İki profil ilerlemesi (cihazda)",
        "vi" to "Tiến độ hai hồ sơ (trên máy)",
        "id" to "Progres dua profil (di perangkat)",
        "th" to "ความคืบหน้าสองโปรไฟล์ (บนเครื่อง)",
        "ms" to "Kemajuan dua profil (pada peranti)",
        "hi" to "दो प्रोफ़ाइल की प्रगति (डिवाइस पर)",
        "pl" to "Postępy dwóch profili (na urządzeniu)",
        "nl" to "Voortgang van twee profielen (op apparaat)",
        "mn" to "Төхөөрөмж дээрх унших бичихийн явц (хоёр профайл)",
        "bo" to "སྒྲིག་ཆའི་སྟེང་ཡི་གེ་སྦྱོང་བ། (ཞིབ་བརྗོད་གཉིས།)"
    )
    /**
     * Plain lookup like the other headings; the result is used as picked.
     */
    fun progressCompareHeading(l: DisplayLang) = UiL10n.pick(l, mProgressCompareHeading)

    /**
     * Each streak pattern has exactly one %d, which streakLine fills with the day count. Plurals
     * are not handled: English shows "day(s)" for every count, and the ru entry uses the
     * abbreviation "дн." to avoid choosing a case ending.
     */
    private val mStreakFmt: Map<String, String> = mapOf(
        "zh-Hans" to "连续学习 %d 天",
        "zh-Hant" to "連續學習 %d 天",
        "en" to "Streak: %d day(s)",
        "ja" to "%d日連続",
        "ko" to "%d일 연속",
        "de" to "%d Tage in Folge",
        "fr" to "Série : %d jour(s)",
        "es" to "Racha: %d día(s)",
        "ru" to "Серия: %d дн.",
        "ar" to "%d أيام متتالية",
        "pt" to "Sequência: %d dia(s)",
        "it" to "Serie: %d giorno/i",
        "tr" to "%d gün üst üste",
        "vi" to "Chuỗi: %d ngày",
        "id" to "Beruntun: %d hari",
        "th" to "ติดต่อกัน %d วัน",
        "ms" to "Berturut: %d hari",
        "hi" to "लकीर: %d दिन",
        "pl" to "Seria: %d dni",
        "nl" to "Reeks: %d dag(en)",
        "mn" to "Дараалан: %d өдөр",
        "bo" to "རིམ་པའི་ཉིན་མོ་ %d",
    )
    /**
     * The count is formatted under Locale.US, so digits stay ASCII even for ar, hi or th. For
     * example en with 3 gives "Streak: 3 day(s)". If a pattern held a second %d, String.format
     * would throw MissingFormatArgumentException; if it had no %d, the number would be dropped
     * without error.
     */
    fun streakLine(l: DisplayLang, streakDays: Int) = String.format(java.util.Locale.US, UiL10n.pick(l, mStreakFmt), streakDays)

    /**
     * Two %d placeholders, filled in order: first today's count, then the week's count. Every
     * entry keeps that order, including ar, whose string is still written today first. A
     * translation that reverses the phrases must use explicit indexes such as %2$d, or the two
     * numbers swap.
     */
    private val mTodayWeekFmt: Map<String, String> = mapOf(
        "zh-Hans" to "今日进度 %d 字 · 本周 %d 字",
        "zh-Hant" to "今日進度 %d 字 · 本週 %d 字",
        "en" to "Today %d chars · This week %d",
        "ja" to "今日 %d 字 · 今週 %d 字",
        "ko" to "오늘 %d자 · 이번 주 %d자",
        "de" to "Heute %d Zeichen · Diese Woche %d",
        "fr" to "Aujourd’hui %d car. · Cette semaine %d",
        "es" to "Hoy %d car. · Esta semana %d",
        "ru" to "Сегодня %d зн. · За неделю %d",
        "ar" to "اليوم %d · هذا الأسبوع %d",
        "pt" to "Hoje %d car. · Esta semana %d",
        "it" to "Oggi %d car. · Questa settimana %d",
        "tr" to "Bugün %d · Bu hafta %d",
        "vi" to "Hôm nay %d chữ · Tuần này %d chữ",
        "id" to "Hari ini %d aksara · Minggu ini %d",
        "th" to "วันนี้ %d ตัว · สัปดาห์นี้ %d ตัว",
        "ms" to "Hari ini %d aksara · Minggu ini %d",
        "hi" to "आज %d अक्षर · इस सप्ताह %d",
        "pl" to "Dziś %d znaków · Ten tydzień %d",
        "nl" to "Vandaag %d tekens · Deze week %d",
        "mn" to "Өнөөдөр %d тэмдэгт · Энэ долоо хоногт %d",
        "bo" to "དེ་རིང་ཡི་གུ %d · བདུན་ཕྲག་འདིར་ %d",
    )
    /**
     * Arguments are passed by position into the picked pattern. For example en with charsToday 5
     * and charsWeek 20 gives "Today 5 chars · This week 20". Locale.US keeps the digits Western in
     * every language.
     */
    fun todayWeekLine(l: DisplayLang, charsToday: Int, charsWeek: Int) =
        String.format(java.util.Locale.US, UiL10n.pick(l, mTodayWeekFmt), charsToday, charsWeek)

    /**
     * Text shown when the daily goal is zero; it carries the full "Daily:" prefix, so it reads as
     * a complete label next to the weekly one.
     */
    private val mDailyOff: Map<String, String> = mapOf(
        "zh-Hans" to "每日：关闭",
        "zh-Hant" to "每日：關閉",
        "en" to "Daily: off",
        "ja" to "毎日：オフ",
        "ko" to "매일: 끔",
        "de" to "Täglich: aus",
        "fr" to "Quotidien : désactivé",
        "es" to "Diario: desactivado",
        "ru" to "Ежедневно: выкл.",
        "ar" to "يومي: إيقاف",
        "pt" to "Diário: desligado",
        "it" to "Giornaliero: off",
        "tr" to "Günlük: kapalı",
        "vi" to "Mỗi ngày: tắt",
        "id" to "Harian: mati",
        "th" to "รายวัน: ปิด",
        "ms" to "Harian: mati",
        "hi" to "दैनिक: बंद",
        "pl" to "Codziennie: wył.",
        "nl" to "Dagelijks: uit",
        "mn" to "Өдөр бүр: унтраасан",
        "bo" to "ཉིན་རེར། ཁ་བསྡམས།",
    )
    /**
     * Daily goal pattern with a single %d for the character count, paired with mDailyOff by
     * dailyGoalLabel.
     */
    private val mDailyOnFmt: Map<String, String> = mapOf(
        "zh-Hans" to "每日：%d 字",
        "zh-Hant" to "每日：%d 字",
        "en" to "Daily: %d chars",
        "ja" to "毎日：%d 字",
        "ko" to "매일: %d자",
        "de" to "Täglich: %d Zeichen",
        "fr" to "Quotidien : %d car.",
        "es" to "Diario: %d car.",
        "ru" to "Ежедневно: %d зн.",
        "ar" to "يومي: %d",
        "pt" to "Diário: %d car.",
        "it" to "Giornaliero: %d car.",
        "tr" to "Günlük: %d karakter",
        "vi" to "Mỗi ngày: %d chữ",
        "id" to "Harian: %d aksara",
        "th" to "รายวัน: %d ตัว",
        "ms" to "Harian: %d aksara",
        "hi" to "दैनिक: %d अक्षर",
        "pl" to "Codziennie: %d znaków",
        "nl" to "Dagelijks: %d tekens",
        "mn" to "Өдөр бүр: %d тэмдэгт",
        "bo" to "ཉིན་རེར། ཡི་གུ་%d",
    )
    /**
     * Only zero selects the off text; any other value, negatives included, goes into the pattern
     * unchanged. For example en with n 0 gives "Daily: off", and with n 10 gives "Daily: 10
     * chars". A zero goal therefore never shows a number.
     */
    fun dailyGoalLabel(l: DisplayLang, n: Int) =
        if (n == 0) UiL10n.pick(l, mDailyOff) else String.format(java.util.Locale.US, UiL10n.pick(l, mDailyOnFmt), n)

    /**
     * Weekly counterpart of mDailyOff, used when the weekly goal is zero. mn writes the week as "7
     * хоног", and its on pattern uses the same prefix.
     */
    private val mWeeklyOff: Map<String, String> = mapOf(
        "zh-Hans" to "每周：关闭",
        "zh-Hant" to "每週：關閉",
        "en" to "Weekly: off",
        "ja" to "毎週：オフ",
        "ko" to "매주: 끔",
        "de" to "Wöchentlich: aus",
        "fr" to "Hebdomadaire : désactivé",
        "es" to "Semanal: desactivado",
        "ru" to "Еженедельно: выкл.",
        "ar" to "أسبوعي: إيقاف",
        "pt" to "Semanal: desligado",
        "it" to "Settimanale: off",
        "tr" to "Haftalık: kapalı",
        "vi" to "Mỗi tuần: tắt",
        "id" to "Mingguan: mati",
        "th" to "รายสัปดาห์: ปิด",
        "ms" to "Mingguan: mati",
        "hi" to "साप्ताहिक: बंद",
        "pl" to "Tygodniowo: wył.",
        "nl" to "Wekelijks: uit",
        "mn" to "7 хоног бүр: унтраасан",
        "bo" to "བདུན་ཕྲག་རེར། ཁ་བསྡམས།",
    )
    /**
     * Weekly goal pattern with one %d, paired with mWeeklyOff by weeklyGoalLabel. Each entry
     * mirrors the daily pattern with the period word changed.
     */
    private val mWeeklyOnFmt: Map<String, String> = mapOf(
        "zh-Hans" to "每周：%d 字",
        "zh-Hant" to "每週：%d 字",
        "en" to "Weekly: %d chars",
        "ja" to "毎週：%d 字",
        "ko" to "매주: %d자",
        "de" to "Wöchentlich: %d Zeichen",
        "fr" to "Hebdomadaire : %d car.",
        "es" to "Semanal: %d car.",
        "ru" to "Еженедельно: %d зн.",
        "ar" to "أسبوعي: %d",
        "pt" to "Semanal: %d car.",
        "it" to "Settimanale: %d car.",
        "tr" to "Haftalık: %d karakter",
        "vi" to "Mỗi tuần: %d chữ",
        "id" to "Mingguan: %d aksara",
        "th" to "รายสัปดาห์: %d ตัว",
        "ms" to "Mingguan: %d aksara",
        "hi" to "साप्ताहिक: %d अक्षर",
        "pl" to "Tygodniowo: %d znaków",
        "nl" to "Wekelijks: %d tekens",
        "mn" to "7 хоног бүр: %d тэмдэгт",
        "bo" to "བདུན་ཕྲག་རེར། ཡི་གུ་%d",
    )
    /**
     * Same rule as dailyGoalLabel: zero picks the off string, and anything else is formatted under
     * Locale.US. For example en with n 50 gives "Weekly: 50 chars", while n 0 gives "Weekly: off".
     */
    fun weeklyGoalLabel(l: DisplayLang, n: Int) =
        if (n == 0) UiL10n.pick(l, mWeeklyOff) else String.format(java.util.Locale.US, UiL10n.pick(l, mWeeklyOnFmt), n)

    /**
     * Explains which actions add to the counts: Next in study, the got-it button in review, and a
     * win in the matching game. The entries differ in length: zh, vi, id, th, ms, hi, pl and nl
     * also mention lighting up badges when a goal is met, while en, ja, ko and the others stop
     * after the three actions.
     */
    private val mGoalHint: Map<String, String> = mapOf(
        "zh-Hans" to "计数：点「下一个」学新字、复习点「认识」、连连看通关；达标可点亮勋章。",
        "zh-Hant" to "計數：點「下一個」學新字、複習點「認識」、連連看通關；達標可點亮勳章。",
        "en" to "Counts: Next in study, “Got it” in review, matching wins.",
        "ja" to "カウント：学習で「次へ」、復習で「わかった」、連連看クリアで加算。",
        "ko" to "집계: 학습에서 다음, 복습에서 알았어요, 연결 게임 클리어.",
        "de" to "Zählt: Weiter beim Lernen, „Verstanden“ bei Wiederholung, Gewinn im Zuordnungsspiel.",
        "fr" to "Compte : Suivant en étude, « Compris » en révision, victoire au jeu d’association.",
        "es" to "Cuenta: Siguiente al estudiar, «Lo tengo» al repasar, victoria en el juego.",
        "ru" to "Считается: «Дальше» в обучении, «Понял» в повторении, победа в игре.",
        "ar" to "يُحسب: التالي في التعلم، «فهمت» في المراجعة، الفوز في المطابقة.",
        "pt" to "Conta: Próximo no estudo, «Entendi» na revisão, vitória no jogo.",
        "it" to "Conta: Avanti nello studio, «Capito» nel ripasso, vittoria nel gioco.",
        "tr" to "Sayım: Çalışmada İleri, tekrarda «Anladım», eşleştirmede başarı.",
        "vi" to "Đếm: Bước tiếp khi học, «Biết rồi» khi ôn, thắng nối ô; đạt mục tiêu để sáng huy chương.",
        "id" to "Dihitung: Lanjut belajar, «Mengerti» saat ulang, menang cocok; capai target untuk lencana.",
        "th" to "นับ: ถัดไปเมื่อเรียน, «เข้าใจแล้ว»ตอนทบทวน, ชนะเกมจับคู่; ถึงเป้าหมายเพื่อเหรียญ.",
        "ms" to "Dikira: Seterusnya semasa belajar, «Faham» semasa ulang, menang padanan; capai sasaran untuk lencana.",
        "hi" to "गिनती: अध्ययन में आगे, समीक्षा में «समझा», मिलान जीत; बैज के लिए लक्ष्य पूरा करें.",
        "pl" to "Liczy się: Dalej w nauce, «Zrozumiałem» w powtórce, wygrana w dopasowaniu; odznaki po celu.",
        "nl" to "Telt: Volgende bij studie, «Begrepen» bij herhaling, winst bij zoek-de-paren; doelen voor badges.",
        "mn" to "Тоолох: Сургалтад «Дараагийн», давталтад «Ойлголоо», тааруулалт хожих.",
        "bo" to "རྩིས། སློབ་སྦྱོང་ལ་«རྗེས་མ།» ཟིན་བྲིས་ལ་«ཤེས་སོང་།» འབྲེལ་སྦྱོར་རྒྱལ་ཁ།"
    )
    /**
     * Returned as picked. The text contains no percent signs and never goes through String.format,
     * so brackets and quote marks need no escaping.
     */
    fun goalHint(l: DisplayLang) = UiL10n.pick(l, mGoalHint)

    /**
     * Bare "off" word with no Daily or Weekly prefix, suited to a control that steps the value
     * down to zero. It differs from mDailyOff and mWeeklyOff, which name the period.
     */
    private val mStepperOff: Map<String, String> = mapOf(
        "zh-Hans" to "关闭",
        "zh-Hant" to "關閉",
        "en" to "Off",
        "ja" to "オフ",
        "ko" to "끔",
        "de" to "Aus",
        "fr" to "Désactivé",
        "es" to "Desactivado",
        "ru" to "Выкл.",
        "ar" to "إيقاف",
        "pt" to "Desligado",
        "it" to "Off",
        "tr" to "Kapalı",
        "vi" to "Tắt",
        "id" to "Mati",
        "th" to "ปิด",
        "ms" to "Mati",
        "hi" to "बंद",
        "pl" to "Wył.",
        "nl" to "Uit",
        "mn" to "Унтраасан",
        "bo" to "ཁ་བསྡམས།",
    )
    /**
     * Plain lookup; the caller decides when a stepper shows this text instead of a number, because
     * nothing here looks at a count.
     */
    fun stepperOff(l: DisplayLang) = UiL10n.pick(l, mStepperOff)
}
