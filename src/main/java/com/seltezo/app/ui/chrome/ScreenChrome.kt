package com.seltezo.app.ui.chrome

/**
 * 悬浮键盘额外底部内边距与顶部内边距的换算。
 */
object ScreenChrome {

    /**
     * @param windowHeightPx 界面根容器高度（px）
     * @param imeBottomInsetPx 键盘底部内边距（px）
     * @param imeTopPx 可见键盘顶边在窗口内 y（px）；无法确定时 null
     */
    fun floatingImeExtraBottomPx(
        windowHeightPx: Int,
        imeBottomInsetPx: Int,
        imeTopPx: Int?,
    ): Int {
        if (imeTopPx == null || windowHeightPx <= 0) return 0
        val fromTop = (windowHeightPx - imeTopPx).coerceAtLeast(0)
        val sys = imeBottomInsetPx.coerceAtLeast(0)
        // Example: height 2000, top 1400, inset 500 gives 600 - 500 = 100 px of extra bottom
        // padding.
        val pure = fromTop - sys
        // A gap of 8 px or less counts as no floating keyboard.
        return if (pure > 8) pure else 0
    }

    /**
     * @param reportedTopPx 顶部内边距对应的 px；不大于 0 或密度无效时用 [FALLBACK_STATUS_TOP_DP]。
     */
    fun topInsetDp(reportedTopPx: Int, density: Float): Float =
        if (reportedTopPx > 0 && !(density <= 0f)) {
            reportedTopPx / density
        } else {
            FALLBACK_STATUS_TOP_DP.toFloat()
        }

    const val FALLBACK_STATUS_TOP_DP: Int = 48
}
