package com.seltezo.app.ui.safety

/**
 * 情绪逃生口的触发原因。
 */
enum class EscapeReason {
    /**
     * 挑战页的退出入口。
     */
    Challenge,

    /**
     * 关卡字卡片加载失败，显示 LevelLoadFailedView。
     */
    LevelLoadFailed,

    /**
     * 叠加层卡住，未能清除。
     */
    ClearOverlayStuck,
}
