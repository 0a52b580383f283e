/*
 * Holds fixed Chinese texts for escape exits and maps each EscapeReason to a button label and an
 * optional reassurance line.
 */
package com.seltezo.app.ui.safety

/**
 * 逃生出口的文案：按钮文字、安抚语以及加载失败卡片的文字。
 */
internal object EscapeHatchCopy {

    // ── 加载失败态的卡片文案 ──
    const val SKIP = "跳过这一关"
    const val RETRY = "再试一次"
    const val LOAD_FAILED_TITLE = "这一关的字没加载出来"
    const val LOAD_FAILED_BODY = "不是你的错，我们再试一次，或者先学别的字。"

    /** 按 [EscapeReason] 给出按钮文案。 */
    fun label(reason: EscapeReason): String = when (reason) {
        // Both when blocks have no else, so a new EscapeReason must be added to each.
        EscapeReason.Challenge -> "先回去学"
        // Reuses SKIP so the load-failed button shows the same text as the skip label.
        EscapeReason.LevelLoadFailed -> SKIP
        EscapeReason.ClearOverlayStuck -> "知道了"
    }

    /**
     * 按 [EscapeReason] 给出按钮下方的安抚语；null 表示没有安抚语。
     */
    fun reassurance(reason: EscapeReason): String? = when (reason) {
        EscapeReason.Challenge -> "随时可以再来玩，进度会保留"
        EscapeReason.LevelLoadFailed -> "先学别的字，这一关等会儿再试"
        EscapeReason.ClearOverlayStuck -> null
    }
}
