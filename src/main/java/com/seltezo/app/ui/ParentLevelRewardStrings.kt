/*
 * Holds the short texts for the parent-controlled level reward feature. Each function is a pure
 * lookup that takes a DisplayLang and returns Simplified Chinese, Traditional Chinese, or English
 * for every other language. The texts cover the entry button and hint, the on/off mode, creating,
 * entering and changing the parent password, editing rows that pair a level with a prize, password
 * errors, and the dialog a child sees after clearing a stage. The object keeps no state, and only
 * childDialogBody takes a value besides the language.
 */
package com.seltezo.app.ui

/** 家长过关奖励相关短文案 */
object ParentLevelRewardStrings {
    /**
     * The else branch means all eighteen non-Chinese languages, including JA and KO, get the
     * English text.
     */
    fun hubButtonTitle(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "过关奖励（家长）"
        DisplayLang.ZH_HANT -> "過關獎勵（家長）"
        else -> "Level rewards (parents)"
    }

    /**
     * The text promises that editing needs the password and that prize text is hidden from the
     * child.
     */
    fun hubHint(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "设置关卡与奖品需家长密码；孩子看不到奖品内容。"
        DisplayLang.ZH_HANT -> "設定關卡與獎品需家長密碼；孩子看不到獎品內容。"
        else -> "Password required to edit; children never see prize text."
    }
    fun sheetTitle(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "过关奖励"
        DisplayLang.ZH_HANT -> "過關獎勵"
        else -> "Level rewards"
    }
    fun featureModeTitle(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "过关奖励模式"
        DisplayLang.ZH_HANT -> "過關獎勵模式"
        else -> "Level reward mode"
    }
    /**
     * The text describes switching the mode off as hiding the child's reward prompt while keeping
     * the saved levels and prizes.
     */
    fun featureModeHint(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "关闭后，孩子通关不再弹出「向家长申请奖励」；已保存的关卡与奖品仍保留。"
        DisplayLang.ZH_HANT -> "關閉後，孩子通關不再彈出「向家長申請獎勵」；已儲存的關卡與獎品仍保留。"
        else -> "When off, no reward prompt after clearing a stage; saved rules stay on device."
    }
    /**
     * This title is for creating the password the first time; unlockTitle is for entering an
     * existing one.
     */
    fun setPasswordTitle(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "首次请设置家长密码"
        DisplayLang.ZH_HANT -> "首次請設定家長密碼"
        else -> "Create a parent password"
    }
    fun unlockTitle(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "输入家长密码"
        DisplayLang.ZH_HANT -> "輸入家長密碼"
        else -> "Enter parent password"
    }
    fun passwordLabel(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "密码"
        DisplayLang.ZH_HANT -> "密碼"
        else -> "Password"
    }
    /**
     * This label goes with passwordLabel when a password is typed twice to confirm it.
     */
    fun passwordConfirmLabel(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "再次输入"
        DisplayLang.ZH_HANT -> "再次輸入"
        else -> "Confirm"
    }
    fun unlockAction(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "解锁"
        DisplayLang.ZH_HANT -> "解鎖"
        else -> "Unlock"
    }
    fun saveAction(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "保存奖励"
        DisplayLang.ZH_HANT -> "儲存獎勵"
        else -> "Save"
    }
    fun addRowAction(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "添加一条"
        DisplayLang.ZH_HANT -> "新增一條"
        else -> "Add"
    }
    fun levelLabel(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "关卡"
        DisplayLang.ZH_HANT -> "關卡"
        else -> "Level"
    }
    fun prizeLabel(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "奖品（一句话）"
        DisplayLang.ZH_HANT -> "獎品（一句話）"
        else -> "Prize (one line)"
    }
    fun removeRow(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "删除"
        DisplayLang.ZH_HANT -> "刪除"
        else -> "Remove"
    }
    fun changePasswordSection(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "修改密码"
        DisplayLang.ZH_HANT -> "修改密碼"
        else -> "Change password"
    }
    /**
     * The English "Current" and "New" are short and only make sense under the
     * changePasswordSection heading.
     */
    fun oldPassword(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "当前密码"
        DisplayLang.ZH_HANT -> "目前密碼"
        else -> "Current"
    }
    fun newPassword(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "新密码"
        DisplayLang.ZH_HANT -> "新密碼"
        else -> "New"
    }
    fun childDialogTitle(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "向家长申请奖励"
        DisplayLang.ZH_HANT -> "向家長申請獎勵"
        else -> "Ask your parent for the reward"
    }

    /**
     * The level is placed into the text as given, so level 3 reads "clearing stage 3" in English
     * and "第 3 关" in Simplified Chinese. Every variant states that the prize is not shown on this
     * screen.
     */
    fun childDialogBody(l: DisplayLang, level: Int): String = when (l) {
        DisplayLang.ZH_HANS ->
            "恭喜你通过第 $level 关！本关有家长准备的奖励约定。\n" +
                "请把这个画面给家长看，或口头提醒家长兑现约定。具体奖品由家长保管，这里不会显示。"
        DisplayLang.ZH_HANT ->
            "恭喜你通過第 $level 關！本關有家長準備的獎勵約定。\n" +
                "請把這個畫面給家長看，或口頭提醒家長兌現約定。具體獎品由家長保管，這裡不會顯示。"
        else ->
            "Great job clearing stage $level! A parent reward is set for this stage.\n" +
                "Show this screen to a parent or remind them. The prize text is never shown here."
    }

    /**
     * The two Chinese variants share one branch because their text is the same.
     */
    fun childDialogOk(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS, DisplayLang.ZH_HANT -> "知道了"
        else -> "OK"
    }
    /**
     * The minimum of 4 is written into each string rather than passed in, so changing the limit
     * means editing all three texts.
     */
    fun errorShortPassword(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "密码至少 4 位"
        DisplayLang.ZH_HANT -> "密碼至少 4 位"
        else -> "At least 4 characters"
    }
    /**
     * Used when the two password entries differ; "Does not match" has no subject, so it relies on
     * the field it sits beside.
     */
    fun errorMismatch(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "两次输入不一致"
        DisplayLang.ZH_HANT -> "兩次輸入不一致"
        else -> "Does not match"
    }
    /**
     * Unlike the other two errors, this one applies to entering an existing password rather than
     * creating a new one.
     */
    fun errorWrongPassword(l: DisplayLang) = when (l) {
        DisplayLang.ZH_HANS -> "密码不正确"
        DisplayLang.ZH_HANT -> "密碼不正確"
        else -> "Wrong password"
    }
}
