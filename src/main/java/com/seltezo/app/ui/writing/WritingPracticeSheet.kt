/*
 * Shows a full-screen dialog where the learner traces one character. The character is spoken aloud
 * when the title mark is tapped, when writing begins, after a successful stroke, or when the
 * canvas is cleared. WritingPracticeSheet holds two pieces of state keyed to character.char:
 * readingLabel, which Header shows as a spinner with text while speech runs, and speakToken, which
 * lets only the newest speech completion clear that label. TopBar and WritingCanvas route their
 * events into speak. Done, the back request and disposal each pass through cancelPendingSpeech
 * before leaving. Finished writing only calls onPracticed; the sheet stays open until dismissed.
 */
package com.seltezo.app.ui.writing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.seltezo.app.audio.SpeechManager
import com.seltezo.app.model.ChineseCharacter
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.HanziOptical
import com.seltezo.app.ui.UiL10n
import com.seltezo.app.ui.chrome.topContentSafe
import com.seltezo.app.ui.hanziKai

/**
 * Full-screen handwriting practice dialog: explicit Done, tap-to-listen mark, header, and writing canvas.
 *
 * @param character The character to practice writing.
 * @param uiLang The UI display language.
 * @param speechManager Speech manager instance.
 * @param onPracticed Called when the writing canvas reports the character as practiced.
 * @param onDismiss Called when the sheet is dismissed.
 */
@Composable
fun WritingPracticeSheet(
    character: ChineseCharacter,
    uiLang: DisplayLang,
    speechManager: SpeechManager,
    onPracticed: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Null hides the progress row in Header. Keying remember on character.char resets the label to
    // null when a different character is shown.
    var readingLabel by remember(character.char) { mutableStateOf<String?>(null) }
    /** Bumped each speak; completion updates [readingLabel] only if this equals current token. */
    var speakToken by remember(character.char) { mutableIntStateOf(0) }

    // Bumping the token makes any in-flight completion stale, so it cannot later clear a label set
    // by a newer speak. Example: speak takes token 1, cancel moves it to 2, the next speak takes
    // 3, and the old callback compares 1 with 3 and does nothing.
    fun cancelPendingSpeech() {
        speakToken++
        readingLabel = null
        speechManager.cancelHanziSpeech()
    }

    // Runs on leaving composition or on a character change, so speech for the previous character
    // is stopped and its label dropped.
    DisposableEffect(character.char) {
        onDispose { cancelPendingSpeech() }
    }

    // Every label speaks the same character.char; the label only changes the text shown beside the
    // spinner. When speech is disabled it clears the label without taking a token. Two quick calls
    // take tokens 1 and 2, so only the second completion clears the label.
    fun speak(label: String) {
        if (!speechManager.isEnabled()) {
            readingLabel = null
            return
        }
        val next = ++speakToken
        readingLabel = label
        speechManager.speakHanzi(character.char, 1) {
            if (next == speakToken) {
                readingLabel = null
            }
        }
    }

    // Back/system dismissal cancels speech before onDismiss, matching the Done button. Outside
    // taps are ignored, and dropping the platform default width lets the Surface fill the screen.
    Dialog(
        onDismissRequest = {
            cancelPendingSpeech()
            onDismiss()
        },
        properties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = WritingPalette.canvas,
        ) {
            // Insets are applied before the horizontal padding, so the 16dp margin sits inside the
            // safe area.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .topContentSafe()
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp),
            ) {
                TopBar(
                    uiLang = uiLang,
                    onTitleTap = { speak(WritingPracticeStrings.tapToListenLabel(uiLang)) },
                    onDone = {
                        cancelPendingSpeech()
                        onDismiss()
                    },
                )
                Spacer(Modifier.height(12.dp))
                Header(
                    character = character,
                    uiLang = uiLang,
                    readingLabel = readingLabel,
                )
                Spacer(Modifier.height(12.dp))
                // Only a stroke reported as ok is spoken; failed strokes stay silent. Completion
                // forwards to onPracticed but does not dismiss the sheet.
                WritingCanvas(
                    character = character,
                    uiLang = uiLang,
                    onWriteBegan = { speak(WritingPracticeStrings.onStrokeBeginLabel(uiLang)) },
                    onStrokeFinished = { ok ->
                        if (ok) speak(WritingPracticeStrings.onStrokeEndLabel(uiLang))
                    },
                    onWriteCompleted = { onPracticed() },
                    onClear = { speak(WritingPracticeStrings.clearSpeechLabel(uiLang)) },
                    modifier = Modifier.fillMaxWidth(),
                )
                // Absorbs the leftover height so the bar, header and canvas stay packed at the
                // top.
                Spacer(Modifier.weight(1f))
            }
        }
    }
}

/**
 * Done button on the left, title centred, tap-to-listen mark on the right.
 *
 * @param uiLang The current UI display language.
 * @param onTitleTap Callback invoked when the mark is tapped.
 * @param onDone Callback invoked when the Done button is pressed.
 */
@Composable
private fun TopBar(
    uiLang: DisplayLang,
    onTitleTap: () -> Unit,
    onDone: () -> Unit,
) {
    // Done and the mark both use the minimum touch-target size; the weighted title takes whatever
    // width remains between them and centres its text there.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Left: Done button
        TextButton(
            onClick = onDone,
            modifier = Modifier.height(WritingPalette.MIN_TOUCH_TARGET_DP.dp),
        ) {
            // Label text comes from UiL10n under the "done" key, so it follows uiLang.
            Text(
                text = UiL10n.t("done", uiLang),
                fontSize = 16.sp,
            )
        }

        // Centre title
        Text(
            text = WritingPracticeStrings.title(uiLang),
            modifier = Modifier.weight(1f),
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            color = WritingPalette.ink,
            textAlign = TextAlign.Center,
        )

        // Right: tap-to-listen circle
        Surface(
            onClick = onTitleTap,
            shape = CircleShape,
            color = WritingPalette.accent.copy(alpha = 0.15f),
            modifier = Modifier
                .size(WritingPalette.MIN_TOUCH_TARGET_DP.dp)
                .semantics { contentDescription = WritingPracticeStrings.tapToListenLabel(uiLang) },
        ) {
            // The glyph is decorative; screen readers get the tapToListenLabel set through
            // semantics on the enclosing Surface.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier.fillMaxSize(),
            ) {
                Text(
                    text = "≋",
                    color = WritingPalette.accent,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

/**
 * Header: pinyin and hanzi stacked on the left; speaking progress on the right.
 */
@Composable
private fun Header(
    character: ChineseCharacter,
    uiLang: DisplayLang,
    readingLabel: String?,
) {
    // Only readingLabel changes while the sheet is open, so this row recomposes mainly when speech
    // starts or ends.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Left: pinyin + hanzi
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = character.pinyin,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                color = WritingPalette.inkSecondary,
            )
            // The font size is computed by HanziOptical.opticalSize from the header base size and
            // this specific character. The fixed 48sp line height keeps the row height steady
            // across characters.
            Text(
                text = character.char,
                fontFamily = hanziKai,
                fontSize = (HanziOptical.opticalSize(WritingPalette.HEADER_CHARACTER_SIZE_DP, character.char)).sp,
                lineHeight = 48.sp,
                color = WritingPalette.ink,
            )
        }

        // Pushes the speaking indicator to the right edge regardless of how wide the pinyin or
        // character is.
        Spacer(Modifier.weight(1f))

        // Right: speaking progress
        if (readingLabel != null) {
            // Visible only between a speak call and its matching completion or a cancel, i.e.
            // while readingLabel is non-null.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Indeterminate spinner: speech length isn't known here, so it only signals that
                // speech is in progress.
                CircularProgressIndicator(
                    modifier = Modifier.size(14.dp),
                    strokeWidth = 2.dp,
                    color = WritingPalette.accent,
                )
                Text(
                    text = readingLabel,
                    fontSize = 12.sp,
                    color = WritingPalette.accent,
                )
            }
        }
    }
}
