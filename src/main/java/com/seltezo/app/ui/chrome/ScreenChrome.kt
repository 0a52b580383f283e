/*
 * Computes the padding that keeps screen content clear of the status bar, display cutout,
 * navigation bar and soft keyboard, including a keyboard that floats above the bottom edge instead
 * of docking there. ScreenChrome does the pure pixel arithmetic. rememberFloatingImeExtra feeds it
 * live root-view insets on every global layout pass and exposes the result as Dp state. sheetBody
 * stacks all these paddings on a scrollable column. keepVisibleAboveIme scrolls a focused control
 * back into view after a focus change or a keyboard change.
 */
package com.seltezo.app.ui.chrome

import android.os.Build
import android.view.ViewTreeObserver
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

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
        // Without a keyboard rect, or before the root has been measured, no extra space is added.
        if (imeTopPx == null || windowHeightPx <= 0) return 0
        val fromTop = (windowHeightPx - imeTopPx).coerceAtLeast(0)
        val imeInsetPx = imeBottomInsetPx.coerceAtLeast(0)
        // Example: window 2000, keyboard top 1200 gives fromTop 800; with an inset of 500 the
        // overlap beyond the inset is 300, which is returned.
        val extraPx = fromTop - imeInsetPx
        // A gap of 8 px or less counts as zero, so a small mismatch between the inset and the
        // keyboard rect adds no padding.
        return if (extraPx > 8) extraPx else 0
    }

    /**
     * @param reportedTopPx 顶部内边距对应的 px；不大于 0 或密度无效时用 [FALLBACK_STATUS_TOP_DP]。
     */
    fun topInsetDp(reportedTopPx: Int, density: Float): Float =
        if (reportedTopPx > 0 && !(density <= 0f)) {
            // Example: 96 px at density 2.0 gives 48 dp.
            reportedTopPx / density
        } else {
            FALLBACK_STATUS_TOP_DP.toFloat()
        }

    const val FALLBACK_STATUS_TOP_DP: Int = 48
}

/**
 * 状态栏/刘海/相机开孔安全区：用 [statusBars] 与 [displayCutout] 的并集取顶部 inset。
 */
fun Modifier.topContentSafe(): Modifier = composed {
    val density = LocalDensity.current
    // The union takes the larger top inset of the two, so a cutout deeper than the status bar
    // still sets the padding.
    val statusAndCutoutTop = WindowInsets.statusBars
        .union(WindowInsets.displayCutout)
        .getTop(density)
    // If the reported inset is 0, the 48 dp fallback applies, so the top padding is never zero.
    val top = ScreenChrome.topInsetDp(statusAndCutoutTop, density.density).dp
    this.padding(top = top)
}

/**
 * 根据根视图的 ime inset 与浮动键盘的边界矩形，计算需要额外让出的底部距离。
 */
@Composable
fun rememberFloatingImeExtra(): Dp {
    val view = LocalView.current
    val density = LocalDensity.current
    // The listener writes this state; reading it on return makes callers recompose when the
    // overlap changes.
    val extraPx = remember { mutableIntStateOf(0) }
    DisposableEffect(view) {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val insets = view.rootWindowInsets
            // The typed ime inset needs API 30; on older versions it counts as 0.
            val legacyImeBottom = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && insets != null) {
                insets.getInsets(android.view.WindowInsets.Type.ime()).bottom
            } else 0
            // Only the first bounding rect is used; its top is the keyboard edge in window
            // coordinates, and null below API 31 yields 0 extra.
            val floatingImeOverlayTop = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && insets != null) {
                insets.getBoundingRects(android.view.WindowInsets.Type.ime()).firstOrNull()?.top
            } else {
                null
            }
            extraPx.intValue = ScreenChrome.floatingImeExtraBottomPx(
                view.height,
                legacyImeBottom,
                floatingImeOverlayTop
            )
        }
        // Recomputed on every layout pass; the listener is removed on dispose or when the view
        // changes, so it never outlives the composition.
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        onDispose { view.viewTreeObserver.removeOnGlobalLayoutListener(listener) }
    }
    return with(density) { extraPx.intValue.toDp() }
}

/**
 * 底部表单：可纵向滚动，顶部让出状态栏/刘海，底部让出导航栏与软键盘，
 * 在 imePadding 之后再加与浮动键盘重叠量对齐的底部内边距。
 */
fun Modifier.sheetBody(scroll: ScrollState): Modifier = composed {
    val floatingExtra = rememberFloatingImeExtra()
    // The paddings sit inside verticalScroll, so the inset space scrolls with the content and the
    // last field can be scrolled above the keyboard; imePadding follows navigationBarsPadding so
    // only the keyboard height beyond the bar is added.
    this
        .fillMaxWidth()
        .verticalScroll(scroll)
        .topContentSafe()
        .navigationBarsPadding()
        .imePadding()
        .padding(bottom = floatingExtra)
        .padding(20.dp)
}

/**
 * Bottom sheet 等场景：聚焦时延迟调用 bringIntoView，让当前控件露出于软键盘之上；
 * 软键盘 inset 或浮动键盘额外距离变化时再补发一次。
 */
fun Modifier.keepVisibleAboveIme(): Modifier = composed {
    val requester = remember { BringIntoViewRequester() }
    val scope = rememberCoroutineScope()
    val isFocused = remember { mutableStateOf(false) }
    val density = LocalDensity.current
    val imeBottom = WindowInsets.ime.getBottom(density)
    val floatingExtra = rememberFloatingImeExtra()
    // Each change of focus, keyboard inset or floating overlap restarts the effect and cancels the
    // pending delay, so the scroll fires once values hold still for 160 ms.
    LaunchedEffect(isFocused.value, imeBottom, floatingExtra) {
        if (!isFocused.value) return@LaunchedEffect
        if (imeBottom <= 0 && floatingExtra <= 0.dp) return@LaunchedEffect
        delay(160L)
        requester.bringIntoView()
    }
    bringIntoViewRequester(requester)
        .onFocusChanged { focusState ->
            isFocused.value = focusState.isFocused
            if (focusState.isFocused) {
                scope.launch {
                    // Launched in the remembered scope, so this call is not cancelled by the
                    // effect's key changes; it runs even when no keyboard is reported, and may
                    // follow the effect's own call.
                    delay(280L)
                    requester.bringIntoView()
                }
            }
        }
}
