/*
 * Shared colours and sizes for the writing practice screens. WritingGrid reads paper, cardInk and
 * the GRID_ and radius values from here. Names ending in _DP are plain floats that callers turn
 * into pixels with dp.toPx().
 */
package com.seltezo.app.ui.writing

import androidx.compose.ui.graphics.Color

internal object WritingPalette {
    val paper: Color = Color.White
    val cardInk: Color = Color.Black.copy(alpha = 0.88f)
    val canvas: Color = Color(0xFFF2F2F7)
    val ink: Color = Color(0xFF000000)
    val inkSecondary: Color = Color(0xFF3C3C43).copy(alpha = 0.60f)
    val accent: Color = Color(0xFF1C66B8)
    val success: Color = Color(0xFF338C47)
    val strokeInk: Color = Color(0xFF293352)

    // Guide character size relative to the writing square.
    const val GUIDE_CHARACTER_SIZE_RATIO = 0.72f

    const val GUIDE_CHARACTER_OPACITY = 0.48f

    const val HEADER_CHARACTER_SIZE_DP = 40f

    // Dash and gap lengths, in dp, of the grid centre lines.
    val GRID_DASH = floatArrayOf(7f, 5f)

    const val GRID_CENTER_LINE_WIDTH_DP = 1.5f
    /**
     * Callers apply opacities through Color.copy(alpha = ...), which replaces cardInk's 0.88 alpha
     * rather than multiplying it, so the centre lines end up at exactly 0.30.
     */
    const val GRID_CENTER_LINE_OPACITY = 0.30f

    const val GRID_BORDER_WIDTH_DP = 2.5f
    const val GRID_BORDER_OPACITY = 0.46f
    const val EM_BOX_FACTOR = 1.2f
    const val MIN_TOUCH_TARGET_DP = 44f
    const val RADIUS_S_DP = 8f
    const val GAP_S_DP = 8f
    const val GAP_M_DP = 12f
    const val GAP_L_DP = 16f
}
