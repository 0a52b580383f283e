/*
 * Draws one side of a flash card for a Chinese character, chosen by isFlipped. The front stacks
 * the pinyin above the large character and a localized tap hint. The back shows the character
 * again, can add the primary and secondary text lines, and ends with a button that hands control
 * back through onOpenWriting. The caller owns all state, including the flip flag and the detail
 * switch, so this code only reflects what it is given.
 */
package com.seltezo.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.seltezo.app.model.ChineseCharacter
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.UiStrings
import com.seltezo.app.ui.hanziKai
import com.seltezo.app.ui.writing.WritingPracticeStrings

/**
 * Being a ColumnScope extension, this can only be called from inside a Column's content lambda.
 */
@Composable
internal fun ColumnScope.FlashCardFace(
    isFlipped: Boolean,
    character: ChineseCharacter,
    lang: DisplayLang,
    primary: String,
    secondary: String?,
    onOpenWriting: () -> Unit,
    backShowsFullDetail: Boolean,
) {
    // The fillMaxSize box with padding gives both faces the same inset frame, so flipping does not
    // shift the card's bounds.
    Box(
        Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        // Unflipped is the front face. The Column centers its children both ways inside the padded
        // box.
        if (!isFlipped) {
            Column(
                Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The pinyin is held to one line with an ellipsis, so a long reading cannot push
                // the character down. The 0.72 alpha dims it below the character's full-opacity
                // ink.
                Text(
                    character.pinyin,
                    style = TextStyle(
                        color = Color(0xFF1C1917).copy(alpha = 0.72f),
                        fontSize = 36.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // This uses the same 96sp hanziKai style as the back face, so the character looks
                // unchanged across a flip.
                Text(
                    character.char,
                    modifier = Modifier.padding(top = 6.dp),
                    color = Color(0xFF1C1917),
                    fontSize = 96.sp,
                    fontFamily = hanziKai,
                    textAlign = TextAlign.Center,
                )
                // The visible hint and its spoken form come from separate UiStrings entries, both
                // picked by lang.
                Text(
                    text = UiStrings.tapToRead(lang),
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .semantics {
                            // This gives accessibility services a description other than the
                            // visible hint text.
                            contentDescription = UiStrings.tapToReadAccessibilityPlay(lang)
                        },
                    style = TextStyle(
                        color = Color(0xFF1C1917).copy(alpha = 0.72f),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                    ),
                )
            }
        } else {
            // The back face. The character stays first, and the optional lines below it are added
            // only when their conditions pass.
            Column(
                Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = character.char,
                    color = Color(0xFF1C1917),
                    fontSize = 96.sp,
                    fontFamily = hanziKai,
                    textAlign = TextAlign.Center,
                )
                // The primary text needs both the detail switch and a non-empty string, so an
                // empty primary leaves no blank 12dp gap. TextDirection.Content takes the
                // direction from the string itself, and the text is capped at four lines.
                if (backShowsFullDetail && primary.isNotEmpty()) {
                    Text(
                        primary,
                        style = TextStyle(
                            color = Color(0xFF1C1917),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            textDirection = TextDirection.Content,
                            lineHeight = 26.sp,
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 8.dp, top = 12.dp, end = 8.dp),
                        maxLines = 4,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // This checks only for null, not emptiness, so secondary = "" still renders an
                // empty Text with its 6dp top padding.
                if (backShowsFullDetail && secondary != null) {
                    Text(
                        secondary,
                        style = TextStyle(
                            color = Color(0xFF6B7280),
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center,
                            textDirection = TextDirection.Content,
                            lineHeight = 20.sp,
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 8.dp, top = 6.dp, end = 8.dp),
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // The button appears on every back face, whatever backShowsFullDetail is. Its
                // click only forwards to onOpenWriting.
                TextButton(
                    onClick = onOpenWriting,
                    modifier = Modifier.padding(top = 16.dp),
                ) {
                    FlashCardButtonLabel(lang)
                }
            }
        }
    }
}

/**
 * The label comes from WritingPracticeStrings.entryLabel for the current lang.
 */
@Composable
private fun FlashCardButtonLabel(lang: DisplayLang) {
    Text(text = WritingPracticeStrings.entryLabel(lang))
}
