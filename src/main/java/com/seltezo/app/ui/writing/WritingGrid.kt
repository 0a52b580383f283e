/*
 * Draws one square writing cell centred in the available space. The cell has a paper-coloured
 * rounded fill, a dashed centre cross with optional dashed diagonals, and a solid rounded border.
 * All sizes come from WritingPalette dp values, which are converted to pixels on each draw, so the
 * cell follows the current density.
 */
package com.seltezo.app.ui.writing

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

@Composable
fun WritingGrid(
    modifier: Modifier = Modifier,
    showDiagonals: Boolean = false
) {
    // The draw lambda is remembered per diagonal setting; the square is centred in the
    // available space and sized to its shorter side.
    Canvas(
        modifier = modifier,
        onDraw = remember<DrawScope.() -> Unit>(showDiagonals) {
            onDraw@{
                val side = minOf(size.width, size.height)
                // A zero or negative width or height leaves the canvas blank instead of drawing
                // degenerate shapes.
                if (side <= 0f) return@onDraw
                // The leftover space on the longer axis is split evenly; for example, a 300x200 px
                // canvas gives side 200, left 50 and top 0.
                val left = (size.width - side) / 2f
                val top = (size.height - side) / 2f
                val center = Offset(left + side / 2f, top + side / 2f)
                val radius = CornerRadius(WritingPalette.RADIUS_S_DP.dp.toPx())
                drawRoundRect(
                    color = WritingPalette.paper,
                    topLeft = Offset(left, top),
                    size = Size(side, side),
                    cornerRadius = radius
                )

                // All guide lines go into one path, so a single drawPath applies one stroke and
                // dash pattern to every line.
                val guidePath = Path().apply {
                    // Horizontal and vertical centre lines, plus optional diagonals.
                    moveTo(center.x - side / 2f, center.y)
                    lineTo(center.x + side / 2f, center.y)
                    moveTo(center.x, center.y - side / 2f)
                    lineTo(center.x, center.y + side / 2f)
                    // The diagonals run corner to corner of the square and cross at the same
                    // centre as the cross lines.
                    if (showDiagonals) {
                        moveTo(center.x - side / 2f, center.y - side / 2f)
                        lineTo(center.x + side / 2f, center.y + side / 2f)
                        moveTo(center.x + side / 2f, center.y - side / 2f)
                        lineTo(center.x - side / 2f, center.y + side / 2f)
                    }
                }
                // The dash intervals need at least two entries in GRID_DASH; here 7 dp on and 5 dp
                // off, converted to pixels.
                drawPath(
                    guidePath,
                    color = WritingPalette.cardInk.copy(alpha = WritingPalette.GRID_CENTER_LINE_OPACITY),
                    style = Stroke(
                        width = WritingPalette.GRID_CENTER_LINE_WIDTH_DP.dp.toPx(),
                        pathEffect = PathEffect.dashPathEffect(
                            floatArrayOf(
                                WritingPalette.GRID_DASH[0].dp.toPx(),
                                WritingPalette.GRID_DASH[1].dp.toPx()
                            )
                        )
                    )
                )
                // The border is drawn last so it sits over the ends of the dashed guides. The
                // stroke is centred on the square's edge, so half its width falls outside the
                // fill.
                drawRoundRect(
                    color = WritingPalette.cardInk.copy(alpha = WritingPalette.GRID_BORDER_OPACITY),
                    topLeft = Offset(left, top),
                    size = Size(side, side),
                    cornerRadius = radius,
                    style = Stroke(
                        width = WritingPalette.GRID_BORDER_WIDTH_DP.dp.toPx()
                    )
                )
            }
        }
    )
}
