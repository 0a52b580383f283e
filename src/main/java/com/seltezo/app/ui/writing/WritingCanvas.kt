/*
 * Shows a square practice box in which the user traces a Chinese character over a faint guide
 * glyph, with a footer that holds a hint and a Clear button. Touch positions are divided by the
 * box's side length, so each point is stored as a 0..1 fraction and is scaled back to pixels only
 * when drawn. A pointer loop builds the active stroke through WritingSession.append, commits it on
 * lift, and reports begin, stroke and completion events to the caller. The footer's Clear bumps a
 * counter that is a key for the remembered stroke state and for the pointer loop, so both start
 * fresh.
 */
package com.seltezo.app.ui.writing

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.seltezo.app.model.ChineseCharacter
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.HanziOptical
import com.seltezo.app.ui.hanziKai

/**
 * The callbacks are wrapped in rememberUpdatedState because the pointerInput block restarts only
 * when the character or clearSeed changes, and without the wrapper it would keep calling the first
 * lambdas it saw.
 */
@Composable
fun WritingCanvas(
    character: ChineseCharacter,
    uiLang: DisplayLang,
    onWriteBegan: () -> Unit,
    onStrokeFinished: (Boolean) -> Unit,
    onWriteCompleted: () -> Unit,
    onClear: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val latestBegan = rememberUpdatedState(onWriteBegan)
    val latestFinished = rememberUpdatedState(onStrokeFinished)
    val latestCompleted = rememberUpdatedState(onWriteCompleted)
    // Holds the box's smaller side in pixels, written by onSizeChanged and read by the gesture
    // loop to normalise positions.
    val boxSizePx = remember { mutableFloatStateOf(0f) }
    // Bumping clearSeed resets the stroke state remembered below.
    val clearSeed = remember(character.char) { mutableIntStateOf(0) }
    val strokes = remember(character.char, clearSeed.intValue) { mutableStateOf<List<WritingStroke>>(emptyList()) }
    val activeStroke = remember(character.char, clearSeed.intValue) { mutableStateOf(WritingStroke()) }
    val isDrawing = remember(character.char, clearSeed.intValue) { mutableStateOf(false) }
    // This is keyed only on the character and not on clearSeed, so pressing Clear does not re-arm
    // onWriteCompleted for the same character.
    val completedNotified = remember(character.char) { mutableStateOf(false) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .onSizeChanged { size ->
                    boxSizePx.floatValue = minOf(size.width, size.height).toFloat()
                }
                .pointerInput(character.char, clearSeed.intValue) {
                    // The loop runs until the coroutine is cancelled, which happens when either
                    // pointerInput key changes; each pass handles one touch from down to lift.
                    awaitPointerEventScope {
                        while (true) {
                            val down = awaitFirstDown(requireUnconsumed = false)
                            val size = boxSizePx.floatValue
                            // Until the box has been measured, a touch is skipped so that it never
                            // divides by zero.
                            if (size <= 0f) continue
                            isDrawing.value = true
                            val point = WritingPoint(
                                x = down.position.x / size,
                                y = down.position.y / size,
                            )
                            // Each stroke starts from an empty WritingStroke, and the down point
                            // is not clamped, unlike the move points below.
                            val first = WritingSession.append(
                                point,
                                WritingStroke(),
                                size,
                                System.currentTimeMillis(),
                            )
                            activeStroke.value = first
                            // onWriteBegan fires only for the first stroke since the last reset,
                            // and only when append returned a one-point stroke.
                            if (strokes.value.isEmpty() && first.points.size == 1) {
                                latestBegan.value()
                            }
                            val pointerId = down.id
                            while (true) {
                                val event = awaitPointerEvent()
                                val change = event.changes.find { it.id == pointerId }
                                // The gesture ends when the tracked pointer is lifted or no longer
                                // appears in the event, and the code falls through to commit the
                                // stroke.
                                if (change == null || !change.pressed) break
                                // Move points are clamped because a finger can leave the box while
                                // it is still down; in a 300 px box, x = 330 gives 1.1 and then
                                // 1.0.
                                val px = change.position.x / size
                                val py = change.position.y / size
                                val updated = WritingSession.append(
                                    WritingPoint(px.coerceIn(0f, 1f), py.coerceIn(0f, 1f)),
                                    activeStroke.value,
                                    size,
                                    System.currentTimeMillis(),
                                )
                                activeStroke.value = updated
                                // The move is consumed so that enclosing scrollables do not also
                                // act on it.
                                change.consume()
                            }
                            if (isDrawing.value) {
                                isDrawing.value = false
                                // Every stroke is committed, even one that is not meaningful, but
                                // only meaningful strokes trigger the callbacks and count toward
                                // the target.
                                val finished = activeStroke.value
                                activeStroke.value = WritingStroke()
                                strokes.value = strokes.value + finished
                                if (finished.isMeaningfulWrite()) {
                                    latestFinished.value(true)
                                    val meaningful = strokes.value.count { it.isMeaningfulWrite() }
                                    // Completion fires once, on the stroke where the meaningful
                                    // count first reaches MEANINGFUL_STROKE_TARGET; later strokes
                                    // are blocked by completedNotified.
                                    if (meaningful >= WritingSession.MEANINGFUL_STROKE_TARGET && !completedNotified.value) {
                                        completedNotified.value = true
                                        latestCompleted.value()
                                    }
                                }
                            }
                        }
                    }
                },
        ) {
            val boxDp = maxWidth
            val guideFontSize = boxDp.value * WritingPalette.GUIDE_CHARACTER_SIZE_RATIO
            // The guide size is a fixed share of the box width, adjusted by HanziOptical and
            // capped at width / 1.2, so a 300 dp box never gets a glyph larger than 250.
            val charFont = minOf(HanziOptical.opticalSize(guideFontSize, character.char), boxDp.value / 1.2f)
            Box(modifier = Modifier.matchParentSize()) {
                WritingGrid(Modifier.matchParentSize())
                Text(
                    text = character.char,
                    fontSize = charFont.sp,
                    fontFamily = hanziKai,
                    fontWeight = FontWeight.Medium,
                    color = WritingPalette.cardInk.copy(alpha = WritingPalette.GUIDE_CHARACTER_OPACITY),
                    maxLines = 1,
                    modifier = Modifier.align(Alignment.Center),
                )
                // Committed strokes are drawn first and the stroke in progress on top of them, the
                // latter only while a touch is active.
                Canvas(modifier = Modifier.matchParentSize()) {
                    strokes.value.forEach { stroke ->
                        drawStroke(stroke)
                    }
                    if (isDrawing.value && !activeStroke.value.isEmpty) {
                        drawStroke(activeStroke.value)
                    }
                }
                // The badge is recomputed from the current strokes rather than from
                // completedNotified, so it disappears after Clear even though the completion
                // callback does not fire again.
                val meaningful = strokes.value.count { it.isMeaningfulWrite() }
                if (meaningful >= WritingSession.MEANINGFUL_STROKE_TARGET) {
                    Surface(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(12.dp),
                        shape = CircleShape,
                        color = WritingPalette.success,
                    ) {
                        Text(
                            text = WritingPracticeStrings.writtenWell(uiLang),
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = Color.White,
                        )
                    }
                }
            }
        }

        // Clear first bumps clearSeed, which drops the strokes and restarts the gesture loop, and
        // then calls the caller's onClear.
        WritingFooter(
            character = character,
            uiLang = uiLang,
            onClear = {
                clearSeed.intValue += 1
                onClear()
            },
        )
    }
}

/**
 * Lays out the instruction text, which takes all leftover width, beside a Clear button kept at
 * least MIN_TOUCH_TARGET_DP tall.
 */
@Composable
private fun WritingFooter(
    character: ChineseCharacter,
    uiLang: DisplayLang,
    onClear: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = WritingPracticeStrings.tapAndWrite(character.char, uiLang),
            modifier = Modifier.weight(1f),
            fontSize = 14.sp,
            color = WritingPalette.ink,
        )
        TextButton(
            onClick = onClear,
            modifier = Modifier
                .heightIn(min = WritingPalette.MIN_TOUCH_TARGET_DP.dp)
                .semantics {
                    // Screen readers announce this description for the button instead of its short
                    // visible label.
                    contentDescription = WritingPracticeStrings.clearAccessibility(uiLang)
                },
        ) {
            Text(
                text = WritingPracticeStrings.clear(uiLang),
                fontSize = 14.sp,
            )
        }
    }
}

/**
 * Draws a stroke in two passes: a round-capped polyline of constant width for the body, then a
 * circle at each point whose size comes from widthProfile.
 */
private fun DrawScope.drawStroke(stroke: WritingStroke) {
    val w = size.width
    val h = size.height
    val boxSize = minOf(w, h)
    val lineWidth = boxSize * WritingSession.LINE_WIDTH_RATIO
    val points = stroke.points
    // A path needs at least two points, so a one-point stroke skips this and shows only as the dot
    // drawn below.
    if (points.size > 1) {
        val path = Path()
        // Fractions are scaled by width and height separately; in a 300 × 300 canvas, the point
        // (0.5, 0.25) lands at (150, 75).
        points.forEachIndexed { index, p ->
            val x = p.x * w
            val y = p.y * h
            if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        drawPath(
            path = path,
            color = WritingPalette.strokeInk,
            style = Stroke(
                width = lineWidth,
                cap = StrokeCap.Round,
                join = StrokeJoin.Round,
            ),
        )
    }
    // The per-point diameters depend on the point count and the index, which lets widthProfile
    // vary the thickness along the stroke on top of the fixed line width.
    points.forEachIndexed { index, p ->
        val diameter = WritingSession.widthProfile(points.size, index, boxSize)
        drawCircle(
            color = WritingPalette.strokeInk,
            radius = diameter / 2f,
            center = Offset(p.x * w, p.y * h),
        )
    }
}
